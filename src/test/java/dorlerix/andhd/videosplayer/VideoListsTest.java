/*
 * Robolectric tests of the folder screen and the All videos screen over four videos spread across
 * the Movies and Clips folders. Each test resets PlayerManager, reinstalls MediaStoreStandIn with
 * files whose byte sizes and durations differ, and registers a VideoService binder. openFolder
 * runs VideoLoader and FolderGrouper, then sets the chosen folder on PlayerManager before building
 * the folder activity, which reads it during setup. Menu actions go straight to
 * onOptionsItemSelected, and idles run the posted updates. The 1000dp height lets every row be
 * laid out as a child for the helpers that read rows.
 */
package dorlerix.andhd.videosplayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import dorlerix.andhd.videosplayer.Services.FolderGrouper;
import dorlerix.andhd.videosplayer.Services.FolderInfo;
import dorlerix.andhd.videosplayer.Services.PrefsHelper;
import dorlerix.andhd.videosplayer.Services.VideoItem;
import dorlerix.andhd.videosplayer.Services.VideoLoadListener;
import dorlerix.andhd.videosplayer.Services.VideoLoader;
import dorlerix.andhd.videosplayer.Services.VideoService;
import dorlerix.andhd.videosplayer.activities.StartActivity;
import dorlerix.andhd.videosplayer.activities.VideoList1Activity;
import dorlerix.andhd.videosplayer.activities.VideoList2Activity;
import dorlerix.andhd.videosplayer.activities.folder_infoActivity;
import dorlerix.andhd.videosplayer.folderhide.PrivateStorage;
import fastest.videos.playing.application.R;

/** Folder screen (rows, sorts, grid/list, multi-select) and the All videos screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class VideoListsTest {
    /**
     * These are set in setUp and openFolder and read by the static helpers; folder keeps the last
     * controller for the later lifecycle steps.
     */
    static Context ctx;
    static MediaStoreStandIn media;
    static File movies;
    static ActivityController<folder_infoActivity> folder;

    /** Movies: bravo.mp4 (30 s), alpha.mp4 (600 s), charlie.mkv (90 s); Clips: delta.mp4. */
    @Before
    public void setUp() throws Exception {
        PlayerManager pm = PlayerManager.getInstance();
        // Every PlayerManager field the screens read is cleared, so selection, queue and folder
        // state never carry over between tests.
        pm.currentFolder = null; pm.selectionMode = false; pm.currentItem = null; pm.service = null;
        pm.queue = new ArrayList<>(); pm.playlist = new ArrayList<>(); pm.lastTimestamp = 0; pm.listChanged = false;
        ctx = RuntimeEnvironment.getApplication();
        media = MediaStoreStandIn.install();
        movies = new File(ctx.getFilesDir(), "Movies");
        // Sizes and durations are chosen to differ in order: by name alpha, bravo, charlie; by
        // duration alpha 600 s, charlie 90 s, bravo 30 s.
        video(movies, "bravo.mp4", 3000, 30_000);
        video(movies, "alpha.mp4", 1000, 600_000);
        video(movies, "charlie.mkv", 2000, 90_000);
        video(new File(ctx.getFilesDir(), "Clips"), "delta.mp4", 500, 10_000);
        // The bound service is the one built here, so the screens' binds connect to it.
        VideoService service = Robolectric.buildService(VideoService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(ctx, VideoService.class), service.onBind(new Intent(ctx, VideoService.class)));
    }

    /**
     * Writes size zero bytes so the file's length is known, then registers it at 1280x720 with the
     * given duration in milliseconds.
     */
    static void video(File dir, String name, int size, long ms) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
        media.addVideo(f, ms, 1280, 720);
    }

    static void idle() {
        // Runs only tasks that are already due on the main looper, with no clock advance.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app's own loading: VideoLoader, then FolderGrouper; the folder becomes the player's listener. */
    static folder_infoActivity openFolder(String name) throws Exception {
        // The loader's result arrives in this list through the callback; onError fails the test at
        // once.
        final List<ArrayList<VideoItem>> got = new ArrayList<>();
        new VideoLoader(ctx).load(new VideoLoadListener() {
            public void onVideosLoaded(ArrayList<VideoItem> v) { got.add(v); }
            public void onError(Exception e) { throw new AssertionError(e); }
        });
        // Polls up to 200 rounds of idle plus 10 ms sleep for the callback; if nothing comes,
        // get(0) below throws.
        for (int i = 0; got.isEmpty() && i < 200; i++) { idle(); Thread.sleep(10); }
        // Picks the group whose name matches; if more than one matched, the last would win.
        for (FolderInfo f : FolderGrouper.group(got.get(0))) {
            if (name.equals(f.getName())) PlayerManager.getInstance().currentFolder = f;
        }
        assertNotNull(PlayerManager.getInstance().currentFolder);
        // The folder is set before building because the activity reads it at setup; the controller
        // is kept in the static field.
        folder = Robolectric.buildActivity(folder_infoActivity.class).setup();
        idle();
        return folder.get();
    }

    static RecyclerView list(Activity a) {
        // Idling first lets pending adapter updates land before the list is read.
        idle();
        return a.findViewById(R.id.recyclerView);
    }

    static View row(Activity a, int i) {
        return list(a).getChildAt(i);
    }

    /**
     * Reads the TextView with the given id from each laid-out row, in child order.
     */
    static List<String> texts(Activity a, int id) {
        List<String> out = new ArrayList<>();
        RecyclerView rv = list(a);
        for (int i = 0; i < rv.getChildCount(); i++) {
            out.add(((TextView) rv.getChildAt(i).findViewById(id)).getText().toString());
        }
        return out;
    }

    static void menu(Activity a, int id) {
        // The RoboMenuItem carries only the id, which is what the handler reacts to.
        a.onOptionsItemSelected(new RoboMenuItem(id));
        idle();
    }

    static void confirm() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        idle();
    }

    @Test
    public void folderShowsItsVideosInEachSort() throws Exception {
        folder_infoActivity a = openFolder("Movies");
        assertEquals("Movies", a.getSupportActionBar().getTitle());
        menu(a, R.id.menu_sort_by_az);
        // Titles show without their extension, sorted by name.
        assertEquals(List.of("alpha", "bravo", "charlie"), texts(a, R.id.txtVideoTitle));
        // Durations read as mm:ss: 600000 ms is "10:00", 30000 is "00:30" and 90000 is "01:30".
        assertEquals(List.of("10:00", "00:30", "01:30"), texts(a, R.id.txtVideoDuration));
        // alpha is 1000 bytes, and 1000 / 1024 = 0.977 shows as "0.98 Kb" after the folder path
        // and five spaces.
        assertEquals("/Movies     0.98 Kb", texts(a, R.id.txtVideoPath).get(0));
        menu(a, R.id.menu_sort_by_za);
        assertEquals(List.of("charlie", "bravo", "alpha"), texts(a, R.id.txtVideoTitle));
        menu(a, R.id.menu_sort_by_size); // longest first
        assertEquals(List.of("alpha", "charlie", "bravo"), texts(a, R.id.txtVideoTitle));
    }

    @Test
    public void gridOrListIsKeptWithTwoOrFourColumns() throws Exception {
        folder_infoActivity a = openFolder("Movies");
        // The list layout is the default before any view choice is saved.
        assertFalse(list(a).getLayoutManager() instanceof GridLayoutManager);
        menu(a, R.id.action_view_grid);
        // The 600 ms idle lets the delayed switch run, and the grid choice is then saved in the
        // prefs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(PrefsHelper.getInstance(ctx).isGridView());
        assertEquals(2, ((GridLayoutManager) list(a).getLayoutManager()).getSpanCount());
        assertNotNull(row(a, 0).findViewById(R.id.txtVideoTitle));

        // Activities built after the landscape qualifier read the saved grid choice and use four
        // columns instead of two.
        RuntimeEnvironment.setQualifiers("+land");
        folder_infoActivity land = Robolectric.buildActivity(folder_infoActivity.class).setup().get();
        assertEquals(4, ((GridLayoutManager) list(land).getLayoutManager()).getSpanCount());
        menu(land, R.id.action_view_list);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(PrefsHelper.getInstance(ctx).isGridView());
        assertFalse(list(land).getLayoutManager() instanceof GridLayoutManager);
    }

    @Test
    public void multiSelectSharesDeletesAndBackLeavesItFirst() throws Exception {
        folder_infoActivity a = openFolder("Movies");
        menu(a, R.id.menu_sort_by_az);
        // A long click starts selection with alpha, and a click on bravo adds it; the title counts
        // the selected videos.
        row(a, 0).performLongClick();
        assertTrue(PlayerManager.getInstance().selectionMode);
        assertEquals("1 Video", a.getSupportActionBar().getTitle());
        row(a, 1).performClick();
        assertEquals("2 Video", a.getSupportActionBar().getTitle());
        // Rebuilding the menu shows the selection actions: delete is present and sorting is gone.
        a.invalidateOptionsMenu();
        idle();
        androidx.appcompat.widget.Toolbar bar = a.findViewById(R.id.toolbar);
        assertNotNull(bar.getMenu().findItem(R.id.action_delete));
        assertNull(bar.getMenu().findItem(R.id.menu_sort_by_az));

        // Sharing wraps an ACTION_SEND_MULTIPLE with two content URIs from the app's file provider
        // in a chooser.
        menu(a, R.id.action_share);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        assertEquals("fastest.videos.playing.application.provider", uris.get(0).getAuthority());

        // After confirmation, both selected files are gone from disk and only charlie is left in
        // the list.
        menu(a, R.id.action_delete);
        confirm();
        assertFalse(new File(movies, "alpha.mp4").exists());
        assertFalse(new File(movies, "bravo.mp4").exists());
        assertEquals(List.of("charlie"), texts(a, R.id.txtVideoTitle));

        // The first back only leaves selection mode and starts nothing; the second back starts
        // home.
        a.onBackPressed();
        assertFalse(PlayerManager.getInstance().selectionMode);
        assertEquals("Movies", a.getSupportActionBar().getTitle());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(List.of("charlie"), texts(a, R.id.txtVideoTitle));
        a.onBackPressed();
        assertEquals(StartActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** A delete, then a visit elsewhere: the screen shows the fresh list it holds. */
    @Test
    public void returnAfterADeleteSortsAndSelectsTheShownList() throws Exception {
        folder_infoActivity a = openFolder("Movies");
        menu(a, R.id.menu_sort_by_az);
        row(a, 0).performLongClick();
        menu(a, R.id.action_delete);
        confirm();
        a.onBackPressed();
        // A full pause-to-resume round trip stands for leaving the screen and returning to it.
        folder.pause().stop().restart().start().resume();
        idle();
        menu(a, R.id.menu_sort_by_za);
        // Sorting after the return acts on the two remaining videos, so the deleted alpha does not
        // come back.
        assertEquals(List.of("charlie", "bravo"), texts(a, R.id.txtVideoTitle));
        row(a, 0).performLongClick();
        assertEquals("1 Video", a.getSupportActionBar().getTitle());
    }

    /** The folder screen's second name: a return with a new list puts a fresh list in place, which then sorts. */
    @Test
    public void secondFolderScreenShowsTheNewListAfterAReturn() throws Exception {
        openFolder("Movies");
        // The second screen is built after openFolder, so it sees the folder that is already set.
        ActivityController<VideoList2Activity> c = Robolectric.buildActivity(VideoList2Activity.class).setup();
        // The flag is set before resume so the screen treats the return as one with a new list.
        PlayerManager.getInstance().listChanged = true;
        c.pause().resume();
        idle();
        // The folder's three videos are handed in as the new list, and sorting keeps all three.
        c.get().onVideoListReady(PlayerManager.getInstance().currentFolder.getVideos());
        menu(c.get(), R.id.menu_sort_by_az);
        assertEquals(3, list(c.get()).getAdapter().getItemCount());
    }

    /** All videos: the sheet's popup option and a tap while the popup shows both go to the popup. */
    @Test
    public void allVideosRowsGoToThePopup() {
        // Overlay permission is granted so the popup path is allowed to start.
        ShadowSettings.setCanDrawOverlays(true);
        VideoList1Activity a = Robolectric.buildActivity(VideoList1Activity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The popup option chosen for row 0 starts the popup with the current item's path under
        // "video_url".
        VideoOptionsTest.option(a, 0, R.id.option_play_popup);
        assertEquals(PlayerManager.getInstance().currentItem.getPath(), PlaybackTest.popupStart().getStringExtra("video_url"));
        // With this flag on, a plain tap on row 1 is also expected to start the popup with that
        // row's path.
        new PrivateStorage(ctx).setServiceEnabled(true);
        row(a, 1).performClick();
        assertEquals(PlayerManager.getInstance().currentItem.getPath(), PlaybackTest.popupStart().getStringExtra("video_url"));
    }

    @Test
    public void allVideosListsEveryVideoAndBackOpensHome() {
        ActivityController<VideoList1Activity> c = Robolectric.buildActivity(VideoList1Activity.class).setup();
        VideoList1Activity a = c.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        List<String> names = texts(a, R.id.txtVideoTitle);
        // The names are sorted before comparing because only the set of videos is checked, not
        // their order; delta from Clips is included.
        names.sort(null);
        assertEquals(List.of("alpha", "bravo", "charlie", "delta"), names);
        // The screen's back button starts home.
        a.findViewById(R.id.back).performClick();
        assertEquals(StartActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
