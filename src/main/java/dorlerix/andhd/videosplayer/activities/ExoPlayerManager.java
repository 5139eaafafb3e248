/*
 * Wraps a single ExoPlayer instance. The constructor builds it with an adaptive track selector and
 * a data-source factory, and sets it to play as soon as it is ready. prepare loads the current
 * item id from PlayerManager as a progressive media source, saveState copies the position and
 * play-when-ready flag into PlayerManager, and release frees the player. After release the player
 * is null: the guarded methods then do nothing and getPlayer returns null, while prepare has no
 * guard and needs a live player.
 */
package dorlerix.andhd.videosplayer.activities;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import com.karumi.dexter.R;

import dorlerix.andhd.videosplayer.PlayerManager;

public class ExoPlayerManager {

    private SimpleExoPlayer player;
    private DefaultTrackSelector trackSelector;
    private DataSource.Factory dataSourceFactory;

    PlayerManager appState = PlayerManager.getInstance();

    Context context;

    public ExoPlayerManager(Context context) {
        this.context = context;

        initPlayer();
    }


    private void initPlayer() {

        // Init a ExoPlayer
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        // The user-agent string is built from the app_name string resource.
        dataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, context.getString(R.string.app_name)));
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
        trackSelector = new DefaultTrackSelector(context, videoTrackSelectionFactory);
        player = new SimpleExoPlayer.Builder(context).setTrackSelector(trackSelector).setBandwidthMeter(bandwidthMeter).build();
        // Playback starts automatically once the player has been prepared.
        player.setPlayWhenReady(true);
    }

    public SimpleExoPlayer getPlayer() {
        return player;
    }

    public boolean isPlaying() {
        if (player == null) {
            return false;
        }

        // Reports the play-when-ready flag, so it is also true while the player is buffering with
        // playback requested.
        return player.getPlayWhenReady();
    }

    public SimpleExoPlayer getCurrentPlayer() {
        return player;
    }


    public void saveState() {
        if (player == null) {
            return;
        }

        // Save App state
        appState.lastTimestamp = player.getCurrentPosition();
        appState.autoPlay = player.getPlayWhenReady();
    }

    public void prepare(boolean resetPosition, boolean resetState) {

        // A new factory is made on every call; the default extractors detect the container format
        // from the data.
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        ProgressiveMediaSource.Factory mediaSourceFactory = new ProgressiveMediaSource.Factory(dataSourceFactory);
        mediaSourceFactory.setExtractorsFactory(extractorsFactory);


        // The current item id is parsed as a URI, so it has to be a path or URI string.
        ProgressiveMediaSource videoSource = mediaSourceFactory.createMediaSource(MediaItem.fromUri(Uri.parse(PlayerManager.getInstance().getCurrentItemId())));
        // Both flags are passed straight through; resetPosition true starts the media from the
        // beginning.
        player.prepare(videoSource, resetPosition, resetState);
    }

    public void release() {
        if (player != null) {
            player.release();
            // Clearing the fields turns the later null-guarded calls into no-ops.
            player = null;
            trackSelector = null;
        }
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (player == null) {
            return;
        }

        player.setPlayWhenReady(playWhenReady);
    }

    public void setPlaybackSpeed(float playbackSpeed) {
        if (player == null) {
            return;
        }

        // The single value is the speed factor: 1.0 is normal, and 1.5 plays half again as fast.
        player.setPlaybackParameters(new PlaybackParameters(playbackSpeed));
    }
}
