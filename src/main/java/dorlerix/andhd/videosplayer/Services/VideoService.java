/*
 * Runs video playback in a foreground service. Activities bind to it and call startPlayback,
 * stopPlayback and resumePlayback. The notification's previous, toggle and next buttons return as
 * start intents carrying PlayerManager's action strings, which handleAction routes. State is
 * shared through the PlayerManager singleton: currentItem picks what plays, queue and playlist
 * drive skipping, and lastTimestamp holds the position. The ExoPlayerManager is created on first
 * playback and dropped by release. onPlayerOpened, onPlayerClosed and setBackgroundAudio decide
 * whether leaving the player screen pauses.
 */
package dorlerix.andhd.videosplayer.Services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;

import com.google.android.exoplayer2.SimpleExoPlayer;

import fastest.videos.playing.application.R;

import java.util.ArrayList;

import dorlerix.andhd.videosplayer.PlayerManager;
import dorlerix.andhd.videosplayer.activities.ExoPlayerManager;
import dorlerix.andhd.videosplayer.activities.PlayVideoActivity;
import dorlerix.andhd.videosplayer.folderhide.PlayerFloatingService;

/**
 * Foreground playback service, started and bound by BaseActivity. It plays PlayerManager's current
 * item through ExoPlayerManager, or hands it to the popup player (PlayerFloatingService).
 */
public class VideoService extends Service {

    private static final String CHANNEL_ID = "video_playback";
    /**
     * The same id is used for startForeground and every later notify, so updates replace the one
     * notification.
     */
    private static final int NOTIFICATION_ID = 1;

    private final IBinder binder = new ServiceBinder();
    /**
     * The singleton shared with the activities; this service reads queue and playlist and writes
     * currentItem and lastTimestamp.
     */
    private final PlayerManager appState = PlayerManager.getInstance();
    /**
     * Null until the first startPlayback and again after release; the methods that use it check
     * for null first.
     */
    private ExoPlayerManager playerManager;
    // Whether playback goes on when the player screen leaves, and whether that screen shows.
    private boolean backgroundAudio;
    private boolean playerOpen;

    /**
     * Returns the service instance itself, so bound callers call its methods directly.
     */
    public class ServiceBinder extends Binder {
        public VideoService getService() {
            return VideoService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Read here, read again on each startPlayback, and changed by setBackgroundAudio.
        backgroundAudio = PrefsHelper.getInstance(this).isBackgroundAudioEnabled();
        // Notification channels exist only from API 26. IMPORTANCE_LOW shows the notification
        // without sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    getString(R.string.playback_channel), NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
        // Goes foreground at once. If no item is set yet, the notification title falls back to the
        // app name.
        startForeground(NOTIFICATION_ID, buildNotification());
    }

    /**
     * Start requests carrying one of PlayerManager's actions come from the notification buttons.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start without an action, or a restart with a null intent, does nothing here.
        if (intent != null && intent.getAction() != null) {
            handleAction(intent.getAction());
        }
        // If the process is killed, the system does not recreate the service until it is started
        // again.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        release();
        super.onDestroy();
    }

    /**
     * Plays PlayerManager's current item from position; with popup it goes to the popup player
     * instead and this service's player pauses.
     */
    public void startPlayback(long position, boolean popup) {
        // Without a current item there is nothing to play, and nothing changes.
        if (appState.currentItem == null) {
            return;
        }
        if (popup) {
            // The service's own player is paused first. The popup gets the item's path and the
            // start position as extras.
            stopPlayback();
            Intent popupIntent = new Intent(this, PlayerFloatingService.class);
            popupIntent.putExtra("video_url", appState.currentItem.getPath());
            popupIntent.putExtra("video_duration", position);
            startService(popupIntent);
            return;
        }
        if (playerManager == null) {
            playerManager = new ExoPlayerManager(this);
        }
        // Re-read so a settings change made since onCreate applies.
        backgroundAudio = PrefsHelper.getInstance(this).isBackgroundAudioEnabled();
        playerManager.prepare(true, true);
        playerManager.getPlayer().seekTo(position);
        playerManager.setPlayWhenReady(true);
        // Stored at once so a resume after release restarts from here. The notification is then
        // rebuilt so its title shows the new item.
        appState.lastTimestamp = position;
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, buildNotification());
    }

    /**
     * Pauses and keeps the position in PlayerManager.lastTimestamp.
     */
    public void stopPlayback() {
        if (playerManager == null) {
            return;
        }
        playerManager.saveState();
        playerManager.setPlayWhenReady(false);
    }

    /**
     * With no player (never started, or released), playback starts over from lastTimestamp;
     * otherwise it only unpauses.
     */
    public void resumePlayback() {
        if (playerManager == null) {
            startPlayback(appState.lastTimestamp, false);
            return;
        }
        playerManager.setPlayWhenReady(true);
    }

    /**
     * Returns -1 when there is no player, otherwise ExoPlayer's position in milliseconds cast to
     * int. Positions beyond about 24.8 days would not fit.
     */
    public int getCurrentPosition() {
        if (playerManager == null) {
            return -1;
        }
        return (int) playerManager.getPlayer().getCurrentPosition();
    }

    public boolean isPlaying() {
        return playerManager != null && playerManager.isPlaying();
    }

    /**
     * Can be null; PlayVideoActivity hands the result straight to its PlayerView.
     */
    public SimpleExoPlayer getPlayer() {
        return playerManager == null ? null : playerManager.getPlayer();
    }

    /**
     * Frees the player; the next startPlayback makes a new one.
     */
    public void release() {
        if (playerManager != null) {
            playerManager.release();
            playerManager = null;
        }
    }

    /**
     * Toggle chooses pause or resume from the current playing state. Unknown actions are ignored.
     */
    public void handleAction(String action) {
        if (PlayerManager.ACTION_TOGGLE_PAUSE.equals(action)) {
            if (isPlaying()) {
                stopPlayback();
            } else {
                resumePlayback();
            }
        } else if (PlayerManager.ACTION_NEXT.equals(action)) {
            skip(1);
        } else if (PlayerManager.ACTION_PREVIOUS.equals(action)) {
            skip(-1);
        }
    }

    /**
     * Moves through the queue; a current item that is not in it (folder play) moves through the
     * playlist. Nothing happens past either end.
     */
    private void skip(int step) {
        ArrayList<VideoItem> list = appState.queue.contains(appState.currentItem) ? appState.queue : appState.playlist;
        // indexOf gives -1 for an item missing from the list. So with an item in neither list,
        // next gives index 0 and plays the playlist's first entry, while previous gives -2 and
        // stops. With queue [A, B, C] and B current, next gives index 2 and plays C.
        int index = list.indexOf(appState.currentItem) + step;
        if (index < 0 || index >= list.size() || appState.currentItem == null) {
            return;
        }
        appState.currentItem = list.get(index);
        // The new item always starts from the beginning.
        startPlayback(0, false);
    }

    public void onPlayerOpened() {
        playerOpen = true;
    }

    /**
     * The player screen left: playback goes on only with background audio.
     */
    public void onPlayerClosed() {
        playerOpen = false;
        if (!backgroundAudio) {
            stopPlayback();
        }
    }

    /**
     * From settings' switch; turned off, playback going on without the player screen pauses.
     */
    public void setBackgroundAudio(boolean enabled) {
        backgroundAudio = enabled;
        if (!enabled && !playerOpen) {
            stopPlayback();
        }
    }

    /**
     * PlayerFloatingService keeps its running flag in PrivateStorage's "service" preference.
     */
    public boolean isPopupActive() {
        return PreferenceManager.getDefaultSharedPreferences(this).getBoolean("service", false);
    }

    private NotificationCompat.Builder actionButton(NotificationCompat.Builder builder, int icon, int title, String action) {
        // Each button targets this service, so a tap arrives in onStartCommand with the action
        // set.
        Intent intent = new Intent(this, VideoService.class).setAction(action);
        // Each action gets its own request code. FLAG_IMMUTABLE is required for PendingIntents on
        // API 31 and up unless they are marked mutable.
        return builder.addAction(icon, getString(title), PendingIntent.getService(this, action.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
    }

    private android.app.Notification buildNotification() {
        // Tapping the notification body opens the player screen.
        PendingIntent open = PendingIntent.getActivity(this, 0, new Intent(this, PlayVideoActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Ongoing keeps the notification from being swiped away, and setOnlyAlertOnce keeps the
        // updates from startPlayback silent.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_media_play)
                .setContentTitle(appState.currentItem != null ? appState.currentItem.getName() : getString(R.string.app_name))
                .setContentIntent(open)
                .setOnlyAlertOnce(true)
                .setOngoing(true);
        // Buttons appear in the order they are added: previous, toggle, next.
        actionButton(builder, android.R.drawable.ic_media_previous, R.string.previous, PlayerManager.ACTION_PREVIOUS);
        actionButton(builder, android.R.drawable.ic_media_pause, R.string.play_pause, PlayerManager.ACTION_TOGGLE_PAUSE);
        actionButton(builder, android.R.drawable.ic_media_next, R.string.next, PlayerManager.ACTION_NEXT);
        return builder.build();
    }
}
