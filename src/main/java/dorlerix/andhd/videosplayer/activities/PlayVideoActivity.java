/*
 * Shows the playback held by the PlayerManager singleton. onCreate fills the list with the
 * playlist and asks the bound service to play the current item. onStart and onStop attach and
 * detach the service's player from the view and tell the service whether the screen is visible,
 * which decides whether playback pauses. The screen closes at once when no service is bound or no
 * item is chosen.
 */
package dorlerix.andhd.videosplayer.activities;

import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;

import fastest.videos.playing.application.R;

import dorlerix.andhd.videosplayer.PlayerManager;
import dorlerix.andhd.videosplayer.adapters.PlayingListAdapter;

/**
 * The player screen: PlayerManager's player in a PlayerView, and the playlist below it.
 */
public class PlayVideoActivity extends AppCompatActivity {

    PlayerManager appState = PlayerManager.getInstance();
    PlayerView playerView;
    PlayingListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video);
        playerView = findViewById(R.id.player_view);
        RecyclerView playingList = findViewById(R.id.playing_list);
        playingList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PlayingListAdapter(this);
        playingList.setAdapter(adapter);
        adapter.setVideos(appState.playlist);

        // Without a bound service or a chosen item there is nothing to play, so the screen closes.
        if (appState.service == null || appState.currentItem == null) {
            finish();
            return;
        }
        // The current item plays from lastTimestamp unless the service already plays it.
        if (!appState.isPlaying() || !isPlayingCurrentItem()) {
            appState.service.startPlayback(appState.lastTimestamp, false);
        }
    }

    /**
     * True only when the player's current media Uri equals the current item's id parsed as a Uri.
     * A missing player, media item or playback properties counts as not playing it.
     */
    private boolean isPlayingCurrentItem() {
        SimpleExoPlayer player = appState.getPlayer();
        MediaItem item = player == null ? null : player.getCurrentMediaItem();
        return item != null && item.playbackProperties != null
                && Uri.parse(appState.getCurrentItemId()).equals(item.playbackProperties.uri);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // No bound service means there is no player to attach and no one to tell.
        if (appState.service == null) {
            return;
        }
        // Marks the screen open, so setBackgroundAudio won't pause playback while the screen is
        // shown.
        appState.service.onPlayerOpened();
        // The service makes a new player after release, so the view takes it on every start.
        playerView.setPlayer(appState.getPlayer());
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (appState.service == null) {
            return;
        }
        // The view lets go of the player before the service decides, from the background-audio
        // setting, whether to pause.
        playerView.setPlayer(null);
        appState.service.onPlayerClosed();
    }
}
