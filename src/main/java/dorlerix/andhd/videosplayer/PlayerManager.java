/*
 * Process-wide singleton that holds shared playback state and forwards player commands to the
 * current VideoService. Screens read and write its public fields directly: current item and
 * folder, queue, playlist and flags. Each command method first checks service and, when none is
 * attached, does nothing or returns a neutral value. Toggle, next and previous go through
 * service.handleAction with the action strings declared here.
 */
package dorlerix.andhd.videosplayer;

import com.google.android.exoplayer2.SimpleExoPlayer;

import java.util.ArrayList;

import dorlerix.andhd.videosplayer.Services.FolderInfo;
import dorlerix.andhd.videosplayer.Services.VideoItem;
import dorlerix.andhd.videosplayer.Services.VideoService;

public class PlayerManager {
    /**
     * Created eagerly when the class loads, so getInstance needs no locking and always returns the
     * same object.
     */
    private static final PlayerManager INSTANCE = new PlayerManager();
    /**
     * The three actions VideoService.handleAction takes (also sent by its notification buttons).
     */
    public static final String ACTION_TOGGLE_PAUSE = "fastest.videos.playing.application.togglepause";
    public static final String ACTION_NEXT = "fastest.videos.playing.application.next";
    public static final String ACTION_PREVIOUS = "fastest.videos.playing.application.previous";
    public VideoItem currentItem;
    /**
     * Null until assigned from outside; every forwarding method below checks for null before use.
     */
    public VideoService service;
    public FolderInfo currentFolder;
    public boolean selectionMode = false;
    public long lastTimestamp = 0;
    public boolean autoPlay = true;
    public boolean listChanged = false;
    public boolean playOnConnect = false;
    public ArrayList<VideoItem> queue = new ArrayList<>();
    public ArrayList<VideoItem> playlist = new ArrayList<>();
    public boolean isFirstLaunch = false;

    private PlayerManager(){

    }

    public static PlayerManager getInstance(){
        return INSTANCE;
    }

    public void stopPlayback() {
        if (service == null) {
            return;
        }
        service.stopPlayback();
    }

    public int getCurrentPosition() {
        if (service == null) {
            // -1 means no service, which keeps it apart from a real position of 0.
            return -1;
        }
        return service.getCurrentPosition();
    }

    public String getCurrentItemId() {
        // With no current item a fixed constant string is returned instead of null, so callers can
        // compare ids without a null check.
        return currentItem != null ? currentItem.getPath() : "77777777777";
    }

    public SimpleExoPlayer getPlayer() {
        if (service == null) {
            // Unlike the boolean getters, this returns null when no service is attached, so
            // callers must check the result.
            return null;
        }
        return service.getPlayer();
    }

    public boolean isPlaying() {
        if (service == null) {
            return false;
        }
        return service.isPlaying();
    }

    public void resumePlayback() {
        if (service == null) {
            return;
        }
        service.resumePlayback();
    }

    public void togglePause() {
        if (service == null) {
            return;
        }
        // Goes through handleAction with the same action string a notification button would send,
        // so both paths run the same code in the service.
        service.handleAction(ACTION_TOGGLE_PAUSE);
    }

    public void playNext() {
        if (service == null) {
            return;
        }
        service.handleAction(ACTION_NEXT);
    }

    public void playPrevious() {
        if (service == null) {
            return;
        }
        service.handleAction(ACTION_PREVIOUS);
    }

    /**
     * True while the popup player (PlayerFloatingService) shows.
     */
    public boolean isPopupActive() {
        if (service == null) {
            return false;
        }
        return service.isPopupActive();
    }

    /**
     * Settings' background-audio switch: whether playback goes on when the player screen leaves.
     */
    public void onBackgroundAudioEnabled() {
        if (service == null) {
            return;
        }
        // Does nothing when no service is attached, so the switch takes effect only while a
        // service is set.
        service.setBackgroundAudio(true);
    }

    public void onBackgroundAudioDisabled() {
        if (service == null) {
            return;
        }
        service.setBackgroundAudio(false);
    }
}
