/*
 * Plays one local video file whose path arrives in the "link" intent extra, using an ExoPlayer
 * instance shown in a PlayerView. onCreate builds the player, prepares a progressive source for
 * that file and starts playback, with a spinner shown until the player first reports STATE_READY.
 * onPause only pauses playback. onBackPressed and onDestroy stop and release the player, so the
 * activity owns the player for its whole lifetime.
 */
package dorlerix.andhd.videosplayer.statussaver.Activity;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import fastest.videos.playing.application.R;

import java.io.File;

import dorlerix.andhd.videosplayer.statussaver.Util.StatusSelector;

public class VideoPlayer extends AppCompatActivity {

    private StatusSelector statusSelector;

    /**
     * Created once in onCreate; nothing in this class restarts playback after onPause sets
     * playWhenReady to false.
     */
    private SimpleExoPlayer player;
    private PlayerView playerView;
    private ProgressBar progressBar;

    public void onBackPressed() {

        // The player is stopped and released before super finishes the activity.
        if (player != null) {
            player.setPlayWhenReady(false);
            player.stop();
            player.release();

        }
        super.onBackPressed();
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_video_player);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The content is laid out behind the status bar.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        this.statusSelector = new StatusSelector(this);
        this.statusSelector.initialize();
        this.statusSelector.setup();
        // The extra is treated as a file path, and a missing extra makes new File(null) throw a
        // NullPointerException.
        String link = getIntent().getStringExtra("link");
        playerView = findViewById(R.id.player_view);
        progressBar=findViewById(R.id.progressBar_video_play);
        progressBar.setVisibility(View.VISIBLE);
        player = new SimpleExoPlayer.Builder(this).setTrackSelector(new DefaultTrackSelector(this)).build();
        playerView.setPlayer(player);
        // The user agent is built from the app name string, and the factory supplies the data
        // source that reads the file URI.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, getResources().getString(R.string.app_name)));
        MediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(Uri.fromFile(new File(link))));
        player.prepare(mediaSource);
        // With playWhenReady set after prepare, playback starts on its own once enough is
        // buffered.
        player.setPlayWhenReady(true);

        player.addListener(new Player.EventListener() {
            public void onPlayerError(ExoPlaybackException error) {
                // Errors are only logged under the tag "show_error", and the spinner stays visible
                // because only STATE_READY hides it.
                Log.d("show_error", error.toString());
                Player.EventListener.super.onPlayerError(error);
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // The spinner is hidden once the player is ready to play.
                if (playbackState == Player.STATE_READY){
                    // Nothing makes the spinner visible again, so later rebuffering shows no
                    // spinner.
                    progressBar.setVisibility(View.GONE);
                }
                Player.EventListener.super.onPlayerStateChanged(playWhenReady, playbackState);
            }
        });
    }
    /**
     * Pausing keeps the player and its resources, unlike onDestroy.
     */
    protected void onPause() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
        super.onPause();
    }

    protected void onDestroy() {
        if (player != null) {
            player.setPlayWhenReady(false);
            player.stop();
            // Release frees the player's resources, and the player is not used after this.
            player.release();
        }
        super.onDestroy();
    }

}
