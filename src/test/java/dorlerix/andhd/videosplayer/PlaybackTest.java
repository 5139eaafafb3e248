/*
 * Robolectric tests of the playback path: PlayerManager's shared state, VideoService's ExoPlayer,
 * the home, folder, player and settings screens, the floating popup service and an ACTION_VIEW
 * launch. setUp resets the singleton's fields and writes three 100-byte files, a, b and c.mp4,
 * each registered as a one-minute 640×360 video. It then creates a VideoService and makes
 * bindService hand back that service's binder, so every screen connects to the instance the test
 * inspects. openFolder loads the videos through VideoLoader and opens the folder screen sorted
 * A–Z. assertPlays checks the service's player for the expected item, play state and position.
 */
package dorlerix.andhd.videosplayer;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import dorlerix.andhd.videosplayer.Services.FolderGrouper;
import dorlerix.andhd.videosplayer.Services.FolderInfo;
import dorlerix.andhd.videosplayer.Services.PrefsHelper;
import dorlerix.andhd.videosplayer.Services.VideoItem;
import dorlerix.andhd.videosplayer.Services.VideoLoadListener;
import dorlerix.andhd.videosplayer.Services.VideoLoader;
import dorlerix.andhd.videosplayer.Services.VideoService;
import dorlerix.andhd.videosplayer.activities.PlayVideoActivity;
import dorlerix.andhd.videosplayer.activities.StartActivity;
import dorlerix.andhd.videosplayer.activities.folder_infoActivity;
import dorlerix.andhd.videosplayer.activities.settingsactivity;
import dorlerix.andhd.videosplayer.folderhide.FolderScanner;
import dorlerix.andhd.videosplayer.folderhide.PlayerFloatingService;
import fastest.videos.playing.application.R;

/** Player screen, VideoService routes and actions, background audio, ACTION_VIEW. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * One PlayerManager instance serves the whole process. Its fields survive from test to test,
     * so setUp resets each field these tests touch.
     */
    final PlayerManager pm = PlayerManager.getInstance();
    File dir;
    VideoService service;

    @Before
    public void setUp() throws Exception {
        pm.service = null; pm.currentItem = null; pm.currentFolder = null; pm.selectionMode = false;
        pm.queue = new ArrayList<>(); pm.playlist = new ArrayList<>(); pm.lastTimestamp = 0;
        pm.playOnConnect = false; pm.listChanged = false;
        // The storage permissions are granted up front, so screens that check them go on to load
        // videos.
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        MediaStoreStandIn media = MediaStoreStandIn.install();
        dir = new File(app.getFilesDir(), "Movies");
        dir.mkdirs();
        for (String n : new String[]{"a.mp4", "b.mp4", "c.mp4"}) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, n))) {
                out.write(new byte[100]);
            }
            // Each file gets 60 000 ms and 640×360; the player list later shows this duration as
            // "01:00".
            media.addVideo(new File(dir, n), 60_000, 640, 360);
        }
        service = Robolectric.buildService(VideoService.class).create().get();
        // Robolectric's bindService now returns this binder for VideoService. That is what makes
        // pm.service become the same object as `service` once a screen binds.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, VideoService.class), service.onBind(new Intent(app, VideoService.class)));
    }

    @After
    public void tearDown() {
        // Each test builds its own service, so the service from this test is released here.
        service.release();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    String path(String name) {
        return new File(dir, name).getAbsolutePath();
    }

    void assertPlays(String name, long position) {
        SimpleExoPlayer p = service.getPlayer();
        assertEquals(Uri.parse(path(name)), p.getCurrentMediaItem().playbackProperties.uri);
        assertTrue(p.getPlayWhenReady());
        assertEquals(position, p.getCurrentPosition());
        assertSame(pm.service, service);
    }

    static Intent started(android.app.Activity a, Class<?> c) {
        // Pops the next started activity and checks its class. The intent is returned so a test
        // can replay it into buildActivity.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }

    folder_infoActivity openFolder() throws Exception {
        List<ArrayList<VideoItem>> got = new ArrayList<>();
        // The load is asynchronous. onError turns any load failure into a test failure.
        new VideoLoader(app).load(new VideoLoadListener() {
            public void onVideosLoaded(ArrayList<VideoItem> v) { got.add(v); }
            public void onError(Exception e) { throw new AssertionError(e); }
        });
        // Polls up to 200 times, idling the looper and sleeping 10 ms each time, for about 2 s. If
        // nothing arrives, got.get(0) below throws.
        for (int i = 0; got.isEmpty() && i < 200; i++) { idle(); Thread.sleep(10); }
        pm.playlist = got.get(0); // as StartActivity's load leaves it
        // All three files share one directory, so the first group holds all of them.
        pm.currentFolder = FolderGrouper.group(got.get(0)).get(0);
        folder_infoActivity a = Robolectric.buildActivity(folder_infoActivity.class).setup().get();
        // Sorting A–Z fixes the row order as a, b, c, which the row indexes in every test rely on.
        a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_sort_by_az));
        idle();
        return a;
    }

    static View row(android.app.Activity a, int id, int i) {
        // Idling first lets pending adapter updates lay out before child i is read.
        idle();
        return ((RecyclerView) a.findViewById(id)).getChildAt(i);
    }

    @Test
    public void tapOpensPlayerScreenWhoseListPlaysAndRemoves() throws Exception {
        folder_infoActivity a = openFolder();
        // A leftover position is set before the tap. b is then asserted to start at 0, so a newly
        // chosen video must not take this position.
        pm.lastTimestamp = 7000;
        row(a, R.id.recyclerView, 1).performClick();
        Intent i = started(a, PlayVideoActivity.class);
        assertEquals(path("b.mp4"), pm.currentItem.getPath());
        assertEquals(3, pm.queue.size());

        PlayVideoActivity p = Robolectric.buildActivity(PlayVideoActivity.class, i).setup().get();
        assertPlays("b.mp4", 0);
        // A restart would seek to 5000. The position staying at 0 shows that the second screen
        // leaves the running item alone.
        pm.lastTimestamp = 5000;
        Robolectric.buildActivity(PlayVideoActivity.class).setup(); // the same item goes on, no restart
        assertPlays("b.mp4", 0);
        assertEquals(3, ((RecyclerView) p.findViewById(R.id.playing_list)).getAdapter().getItemCount());
        View first = row(p, R.id.playing_list, 0);
        assertEquals("a", ((TextView) first.findViewById(R.id.txtVideoTitle)).getText().toString());
        assertEquals("01:00", ((TextView) first.findViewById(R.id.txtVideoDuration)).getText().toString());
        row(p, R.id.playing_list, 0).performClick();
        assertPlays("a.mp4", 0);
        // The playlist was a, b, c; removing row 0 leaves b first and two rows on screen.
        row(p, R.id.playing_list, 0).findViewById(R.id.btn_remove_to_playingList).performClick();
        idle();
        assertEquals(2, pm.playlist.size());
        assertEquals(path("b.mp4"), pm.playlist.get(0).getPath());
        assertEquals(2, ((RecyclerView) p.findViewById(R.id.playing_list)).getChildCount());
    }

    @Test
    public void nextPreviousAndToggleMoveThroughQueueAlsoFromNotification() throws Exception {
        openFolder(); // binds the service
        // The queue is built by hand from VideoItems that carry only a path.
        for (String n : new String[]{"a.mp4", "b.mp4", "c.mp4"}) {
            VideoItem v = new VideoItem();
            v.setPath(path(n));
            pm.queue.add(v);
        }
        pm.currentItem = pm.queue.get(1);
        // Starts the current item, b, at 3000 ms.
        pm.service.startPlayback(3000, false);
        assertPlays("b.mp4", 3000);
        pm.playNext();
        assertPlays("c.mp4", 0);
        pm.playNext(); // last: stays
        assertPlays("c.mp4", 0);
        // From c, three steps back go c → b → a → a, so the first item stays put just as the last
        // one does.
        pm.playPrevious();
        pm.playPrevious();
        pm.playPrevious();
        assertPlays("a.mp4", 0);
        pm.togglePause();
        assertFalse(pm.isPlaying());
        pm.togglePause();
        assertPlays("a.mp4", 0);

        Notification n = shadowOf(service).getLastForegroundNotification();
        // The saved intents behind the notification's PendingIntents are passed straight to
        // onStartCommand, as the system would deliver them. Each call uses its own start id.
        assertEquals(3, n.actions.length);
        service.onStartCommand(shadowOf(n.actions[2].actionIntent).getSavedIntent(), 0, 2); // next
        // Playback was on a, so next moves to b.
        assertPlays("b.mp4", 0);
        service.onStartCommand(shadowOf(n.actions[1].actionIntent).getSavedIntent(), 0, 3); // toggle pause
        assertFalse(service.isPlaying());
    }

    @Test
    public void goToPlayingToastsWithNothingCurrentElseOpensPlayer() {
        StartActivity home = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Idling lets StartActivity's load fill pm.playlist, which the second half of the test
        // reads.
        idle();
        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_go_to_playing));
        assertEquals(app.getString(R.string.no_video_playing), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
        // Once any item is current, the same menu item opens the player instead of showing a
        // toast.
        pm.currentItem = pm.playlist.get(0);
        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_go_to_playing));
        started(home, PlayVideoActivity.class);
    }

    @Test
    public void folderSheetPlaysFolderInPlayerOrAsAudio() {
        StartActivity home = Robolectric.buildActivity(StartActivity.class).setup().get();
        pm.lastTimestamp = 0;
        // Row 0 of the home list is the Movies folder. Its option button opens the folder sheet.
        row(home, R.id.recyclerView, 0).findViewById(R.id.imageViewOption).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.option_play).performClick();
        // Play loads the folder's three videos, makes the first one current and starts playback
        // before the player screen opens.
        assertEquals(3, pm.playlist.size());
        assertSame(pm.playlist.get(0), pm.currentItem);
        assertEquals("Movies", pm.currentFolder.getName());
        assertPlays(new File(pm.currentItem.getPath()).getName(), 0);
        started(home, PlayVideoActivity.class);

        // Playback is stopped so the audio option's start is seen on its own. The background-audio
        // setting is still off at this point.
        service.stopPlayback();
        assertFalse(PrefsHelper.getInstance(app).isBackgroundAudioEnabled());
        row(home, R.id.recyclerView, 0).findViewById(R.id.imageViewOption).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.option_play_audio).performClick();
        assertTrue(PrefsHelper.getInstance(app).isBackgroundAudioEnabled());
        assertTrue(service.isPlaying());
        // Play-as-audio turns the background-audio setting on and plays without opening any
        // screen.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void videoSheetPlayAsAudioAndMultiSelectPlay() throws Exception {
        folder_infoActivity a = openFolder();
        pm.lastTimestamp = 40_000; // another video's position
        row(a, R.id.recyclerView, 2).findViewById(R.id.imageViewOption).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.option_play_audio).performClick();
        assertTrue(PrefsHelper.getInstance(app).isBackgroundAudioEnabled());
        // The chosen video starts at 0 despite the 40 000 left behind.
        assertPlays("c.mp4", 0);
        assertNull(shadowOf(a).getNextStartedActivity());
        service.stopPlayback();

        // The long press starts selection on a, and the tap adds c. Play then queues the two in
        // row order, a before c.
        row(a, R.id.recyclerView, 0).performLongClick();
        row(a, R.id.recyclerView, 2).performClick();
        a.onOptionsItemSelected(new RoboMenuItem(R.id.action_play));
        assertEquals(2, pm.queue.size());
        assertEquals(path("a.mp4"), pm.currentItem.getPath());
        assertEquals(path("c.mp4"), pm.queue.get(1).getPath());
        Intent i = started(a, PlayVideoActivity.class);
        // Playback began before the screen opened, so the position is read back rather than fixed.
        // Rebuilding the screen from the same intent must not move it.
        long at = pm.lastTimestamp;
        assertPlays("a.mp4", at); // already playing when the player screen comes up
        Robolectric.buildActivity(PlayVideoActivity.class, i).setup();
        assertPlays("a.mp4", at);
        pm.playNext();
        assertPlays("c.mp4", 0);

        pm.service = null; // not bound yet: the player screen still opens
        // The long press selects a again for a second play while nothing is bound.
        row(a, R.id.recyclerView, 0).performLongClick();
        a.onOptionsItemSelected(new RoboMenuItem(R.id.action_play));
        started(a, PlayVideoActivity.class);
    }

    @Test
    public void backgroundAudioSwitchDecidesPlaybackWhenPlayerLeaves() throws Exception {
        openFolder();
        // The folder's first video is made current so the player screen has an item to play.
        pm.currentItem = pm.currentFolder.getVideos().get(0);
        settingsactivity s = Robolectric.buildActivity(settingsactivity.class).setup().get();
        Switch sw = s.findViewById(R.id.backgroundAudioSwitch);
        // With the switch on, the player screen's pause and stop leave playback running.
        sw.setChecked(true);
        ActivityController<PlayVideoActivity> c = Robolectric.buildActivity(PlayVideoActivity.class).setup();
        c.pause().stop();
        assertTrue(service.isPlaying());
        sw.setChecked(false); // off with no player screen: pauses now
        assertFalse(service.isPlaying());

        // 4000 becomes the start position of the fresh screen. With the switch off, its stop then
        // pauses playback.
        pm.lastTimestamp = 4000;
        c = Robolectric.buildActivity(PlayVideoActivity.class).setup();
        assertPlays(new File(pm.currentItem.getPath()).getName(), 4000);
        c.pause().stop();
        assertFalse(service.isPlaying());
    }

    static Intent popupStart() {
        // Drains the queue of started services, skipping any others, until the popup's start
        // intent turns up. The test fails if none is found.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (i.getComponent().getClassName().equals(PlayerFloatingService.class.getName())) return i;
        }
        throw new AssertionError("popup not started");
    }

    @Test
    public void popupShowsItsWindowAndCloseWritesThenUpdatesHistory() throws Exception {
        // With the overlay permission granted, the sheet starts the popup at once instead of
        // asking for the permission.
        ShadowSettings.setCanDrawOverlays(true);
        folder_infoActivity a = openFolder();
        // A leftover position; the popup intent's video_duration is still asserted to be 0.
        pm.lastTimestamp = 2500;
        row(a, R.id.recyclerView, 1).findViewById(R.id.imageViewOption).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.option_play_popup).performClick();
        Intent i = popupStart();
        assertEquals(path("b.mp4"), i.getStringExtra("video_url"));
        assertEquals(0, i.getLongExtra("video_duration", -1)); // the chosen video from its start

        // The captured start intent is replayed into a built service, and startCommand delivers it
        // with start id 1.
        ServiceController<PlayerFloatingService> c = Robolectric.buildService(PlayerFloatingService.class, i).create().startCommand(0, 1);
        PlayerFloatingService popup = c.get();
        // The shadow WindowManager records added views, so floatingView being among them shows
        // that the popup window is up.
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        assertTrue(wm.getViews().contains(popup.floatingView));
        assertEquals("b.mp4", ((TextView) popup.floatingView.findViewById(R.id.tv_floating_name)).getText().toString());
        assertEquals(Uri.parse(path("b.mp4")), popup.player.getCurrentMediaItem().playbackProperties.uri);
        assertTrue(popup.player.getPlayWhenReady());
        assertTrue(pm.isPopupActive());

        row(a, R.id.recyclerView, 1).performClick(); // a tap while the popup shows goes to the popup
        assertNull(shadowOf(a).getNextStartedActivity());
        // The tap on a row produces a second start of the popup service.
        Intent again = popupStart();
        assertEquals(0, again.getLongExtra("video_duration", -1));
        SimpleExoPlayer first = popup.player;
        c.withIntent(again).startCommand(0, 2); // the running popup takes it: its old player is freed
        assertNotSame(first, popup.player);
        // STATE_IDLE shows that the replaced player was stopped.
        assertEquals(Player.STATE_IDLE, first.getPlaybackState());

        // FolderScanner reads the history table of saved positions by path.
        FolderScanner history = new FolderScanner(app);
        // Closing at 2500 writes exactly one history row holding that position.
        popup.player.seekTo(2500);
        popup.floatingView.findViewById(R.id.img_close_popUp).performClick();
        assertEquals(1, history.getAllDurations().size());
        assertEquals(2500, history.getAllDurations().get(0).getDuration());
        c.destroy();
        assertFalse(wm.getViews().contains(popup.floatingView));
        assertFalse(pm.isPopupActive());

        // A new popup for the same video is closed at 0. Afterwards there is still one row, now
        // holding 0, so the row for a path is updated and not duplicated.
        popup = Robolectric.buildService(PlayerFloatingService.class, again).create().startCommand(0, 2).get();
        popup.floatingView.findViewById(R.id.img_close_popUp).performClick();
        List<dorlerix.andhd.videosplayer.folderhide.VideoItem> rows = history.getAllDurations();
        assertEquals(1, rows.size());
        assertEquals(path("b.mp4"), rows.get(0).getName());
        assertEquals(0, rows.get(0).getDuration());
        // This popup has no controller, so onDestroy is called directly to take its window down.
        popup.onDestroy();
    }

    void sheetPopup(folder_infoActivity a) {
        row(a, R.id.recyclerView, 1).findViewById(R.id.imageViewOption).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.option_play_popup).performClick();
    }

    /** Without the overlay grant its settings screen opens; back from it granted, the popup starts. */
    @Test
    public void popupStartsOnReturnFromTheOverlayGrant() throws Exception {
        folder_infoActivity a = openFolder();
        sheetPopup(a);
        // Without the overlay permission, which is off by default, the sheet opens the overlay
        // permission settings screen.
        Intent ask = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.getAction());
        ShadowSettings.setCanDrawOverlays(true);
        // The result code is RESULT_CANCELED, yet the popup still starts. The screen therefore
        // checks the permission again on return instead of relying on the result code.
        shadowOf(a).receiveResult(ask, Activity.RESULT_CANCELED, null);
        assertEquals(path("b.mp4"), popupStart().getStringExtra("video_url"));
    }

    /** The popup's back-to-player button closes it, and the player screen goes on from its position. */
    @Test
    public void popupBackButtonHandsOnToThePlayerScreen() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        folder_infoActivity a = openFolder();
        sheetPopup(a);
        PlayerFloatingService popup = Robolectric.buildService(PlayerFloatingService.class, popupStart()).create().startCommand(0, 1).get();
        popup.player.seekTo(3000);
        popup.floatingView.findViewById(R.id.img_backToActivity_popUp).performClick();
        // The back button makes the popup stop itself.
        assertTrue(shadowOf(popup).isStoppedBySelf());
        // The player intent the popup started is fed into a screen, which continues from 3000 ms.
        Robolectric.buildActivity(PlayVideoActivity.class, started(a, PlayVideoActivity.class)).setup();
        assertPlays("b.mp4", 3000);
        popup.onDestroy();
    }

    @Test
    public void viewIntentBecomesOneItemQueueAndPlays() {
        Uri uri = Uri.fromFile(new File(path("b.mp4")));
        StartActivity home = Robolectric.buildActivity(StartActivity.class, new Intent(Intent.ACTION_VIEW, uri)).setup().get();
        idle();
        assertEquals(1, pm.queue.size());
        assertSame(pm.currentItem, pm.queue.get(0));
        assertEquals(uri, service.getPlayer().getCurrentMediaItem().playbackProperties.uri);
        assertTrue(service.isPlaying());
        // After handing the video to the service, the home screen finishes itself.
        assertTrue(home.isFinishing());
    }
}
