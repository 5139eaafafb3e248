/*
 * Robolectric tests of the home screen, which reads folders from the media provider. setUp clears
 * the PlayerManager singleton, registers the provider, writes six video files into three folders
 * under the app's files directory, and adds one provider row per file. start() can grant storage
 * permissions, then builds StartActivity and drains the main looper. The tests then read the
 * rendered rows (col), feed permission answers (answer) and check which screen was launched next
 * (assertStarted). They cover listing and sorting, folder taps, drawer and bottom-bar routes, the
 * launch counter, the order of permission requests and the format helpers.
 */
package dorlerix.andhd.videosplayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import dorlerix.andhd.videosplayer.Services.FileExtensions;
import dorlerix.andhd.videosplayer.Services.PrefsHelper;
import dorlerix.andhd.videosplayer.Services.VideoService;
import dorlerix.andhd.videosplayer.activities.MainActivity;
import dorlerix.andhd.videosplayer.activities.StartActivity;
import dorlerix.andhd.videosplayer.activities.StatusDown_Act;
import dorlerix.andhd.videosplayer.activities.VideoList1Activity;
import dorlerix.andhd.videosplayer.activities.folder_infoActivity;
import dorlerix.andhd.videosplayer.folderhide.PlayerPrivateFolder;
import dorlerix.andhd.videosplayer.statussaver.Activity.StatusActivity;
import fastest.videos.playing.application.R;

/** Home (StartActivity + FragmentFolderList): folders from the media store, sorts, routes, permission path. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    Application app;
    File root;
    /**
     * The provider behind MediaStore queries; a test may add more rows before calling start(), and
     * the screen sees them.
     */
    MediaStoreStandIn media;

    /** Zed: 2 videos, Clips: 1, Movies: 3 (added in that order). */
    @Before
    public void setUp() throws Exception {
        // PlayerManager is one object for the whole process, so each field it keeps is reset here;
        // otherwise a folder, playlist or queue from an earlier test would carry into the next.
        PlayerManager pm = PlayerManager.getInstance();
        pm.currentFolder = null; pm.currentItem = null; pm.service = null; pm.listChanged = false; pm.playOnConnect = false;
        pm.playlist = new ArrayList<>(); pm.queue = new ArrayList<>();
        app = RuntimeEnvironment.getApplication();
        // Marks VideoService unbindable, so binding to it fails under Robolectric, while the test
        // at homeListsFoldersAndSortsThem can still see the service being started.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, VideoService.class));
        root = app.getFilesDir();
        // Registered under the "media" authority, so the screen's MediaStore queries reach these
        // rows.
        media = MediaStoreStandIn.install();
        String[][] files = {{"Zed", "z1.mp4"}, {"Zed", "z2.mp4"}, {"Clips", "clip.mp4"},
                {"Movies", "beta.mp4"}, {"Movies", "alpha.mkv"}, {"Movies", "gamma.mp4"}};
        // File i gets 100*(i+1) bytes and a duration of 1000*(i+5) ms: z1.mp4 is 100 bytes and
        // 5000 ms, gamma.mp4 is 600 bytes and 10000 ms. Rows keep this order, so the unsorted
        // folders come out Zed, Clips, Movies.
        for (int i = 0; i < files.length; i++) {
            File f = new File(new File(root, files[i][0]), files[i][1]);
            f.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(new byte[100 * (i + 1)]);
            }
            media.addVideo(f, 1000L * (i + 5), 640, 480);
        }
    }

    StartActivity start(boolean grant) {
        if (grant) shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StartActivity a = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Lets posted work, such as loading the list, run before the test looks at the screen.
        idle();
        return a;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static RecyclerView list(Activity a) {
        // Drains the looper first, so a rebind posted by a sort is on screen before the rows are
        // read.
        idle();
        return a.findViewById(R.id.recyclerView);
    }

    /**
     * Reads only the child views that are laid out, so the result is what is on screen, not the
     * adapter's full count.
     */
    static List<String> col(Activity a, int id) {
        RecyclerView rv = list(a);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            out.add(((TextView) rv.getChildAt(i).findViewById(id)).getText().toString());
        }
        return out;
    }

    /** Delivers an answer the way the system does (which also ends the pending request). */
    static void answer(Activity a, ShadowActivity.PermissionsRequest r, int code, int result) {
        // Each request asks for one permission, so the results array holds one value: 0 for
        // granted, -1 for denied.
        Intent data = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, r.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result});
        // The method is not public, so it is called by reflection; it passes the code and data on
        // to the activity's permission-result handling.
        ReflectionHelpers.callInstanceMethod(Activity.class, a, "dispatchRequestPermissionsResult",
                ClassParameter.from(int.class, code), ClassParameter.from(Intent.class, data));
    }

    static void assertStarted(Activity a, Class<?> cls) {
        // getNextStartedActivity removes the intent it returns, so repeated calls check starts one
        // after another.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertNotNull("nothing started, expected " + cls.getSimpleName(), next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
    }

    @Test
    public void homeListsFoldersAndSortsThem() {
        StartActivity a = start(true);
        assertEquals(VideoService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(Arrays.asList("Zed", "Clips", "Movies"), col(a, R.id.txtFolderName));
        assertEquals(Arrays.asList(new File(root, "Zed").getAbsolutePath(), new File(root, "Clips").getAbsolutePath(),
                new File(root, "Movies").getAbsolutePath()), col(a, R.id.txtFolderPath));
        // The size column counts videos per folder: Zed 2, Clips 1, Movies 3.
        assertEquals(Arrays.asList("2 Video", "1 Video", "3 Video"), col(a, R.id.txtFolderSize));
        // The playlist holds every video from every folder, six in all.
        assertEquals(6, PlayerManager.getInstance().playlist.size());

        a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_sort_by_az));
        assertEquals(Arrays.asList("Clips", "Movies", "Zed"), col(a, R.id.txtFolderName));
        a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_sort_by_za));
        assertEquals(Arrays.asList("Zed", "Movies", "Clips"), col(a, R.id.txtFolderName));
        a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_sort_by_total_videos));
        // Sort by total videos is descending: Movies (3), Zed (2), Clips (1).
        assertEquals(Arrays.asList("Movies", "Zed", "Clips"), col(a, R.id.txtFolderName));
        assertEquals(Arrays.asList("3 Video", "2 Video", "1 Video"), col(a, R.id.txtFolderSize));
    }

    /** More folders than the screen shows: a sort rebinds them all. */
    @Test
    public void sortWithMoreFoldersThanTheScreenShows() throws Exception {
        // Adds 13 folders, F10 to F22, each with one empty video, for 16 folders in all.
        for (int i = 10; i < 23; i++) {
            File f = new File(root, "F" + i + "/v.mp4");
            f.getParentFile().mkdirs();
            f.createNewFile();
            media.addVideo(f, 1000, 640, 480);
        }
        StartActivity a = start(true);
        a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_sort_by_az));
        // After the A-Z sort, "Clips" sorts before "F10", so it must be the first row on screen;
        // this holds only if the visible rows were rebound.
        assertEquals("Clips", col(a, R.id.txtFolderName).get(0));
    }

    @Test
    public void folderTapSetsCurrentFolderAndOpensIt() {
        StartActivity a = start(true);
        // Child 2 in the unsorted order is Movies.
        list(a).getChildAt(2).performClick();
        assertEquals("Movies", PlayerManager.getInstance().currentFolder.getName());
        assertEquals(3, PlayerManager.getInstance().currentFolder.getVideos().size());
        assertStarted(a, folder_infoActivity.class);
    }

    @Test
    public void drawerAndBottomBarRouteThroughTheAdStep() {
        StartActivity a = start(true);
        BottomNavigationView bottom = a.findViewById(R.id.nevigationbottom);
        int[] bottomIds = {R.id.bottom_home, R.id.bottom_video, R.id.bottom_whatsp};
        Class<?>[] bottomTo = {StartActivity.class, VideoList1Activity.class, StatusActivity.class};
        for (int i = 0; i < bottomIds.length; i++) {
            // Each selection is checked right away, so each start is taken before the next item is
            // chosen.
            bottom.setSelectedItemId(bottomIds[i]);
            assertStarted(a, bottomTo[i]);
        }
        NavigationView nav = a.findViewById(R.id.nav_view);
        int[] navIds = {R.id.nav_home, R.id.nav_allvideo, R.id.nav_whatspp, R.id.nav_download, R.id.nav_videolock};
        Class<?>[] navTo = {StartActivity.class, VideoList1Activity.class, StatusActivity.class, StatusDown_Act.class,
                PlayerPrivateFolder.class};
        for (int i = 0; i < navIds.length; i++) {
            a.onNavigationItemSelected(nav.getMenu().findItem(navIds[i]));
            assertStarted(a, navTo[i]);
        }

        // Share opens a chooser that wraps an ACTION_SEND whose text ends with this package's
        // store listing.
        a.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_share));
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + a.getPackageName()));

        // Rate: market: first; with no store app, the web page.
        a.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_send));
        // Activity checking is still off here, so the market: intent is recorded as started even
        // though nothing handles it.
        assertEquals(Uri.parse("market://details?id=" + a.getPackageName()), shadowOf(a).getNextStartedActivity().getData());
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + a.getPackageName()));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only the web listing now has a handler, and with activity checking on, the market:
        // intent cannot resolve, so Rate falls back to the web page.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(app).checkActivities(true);
        a.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_send));
        assertEquals(web.getData(), shadowOf(a).getNextStartedActivity().getData());

        // Back opens MainActivity and leaves StartActivity running.
        a.onBackPressed();
        assertStarted(a, MainActivity.class);
        assertFalse(a.isFinishing());
    }

    @Test
    public void launchCountGoesUpByOnePerStart() {
        start(true);
        // The count is stored in preferences, so the second start reads 1 and adds one, giving 2.
        assertEquals(1, PrefsHelper.getInstance(app).getLaunchCount());
        start(true);
        assertEquals(2, PrefsHelper.getInstance(app).getLaunchCount());
    }

    /** Read is asked first, then write; answers are matched by request code; a denial closes the screen. */
    @Test
    public void storagePermissionIsRequestedBeforeTheListShows() {
        StartActivity b = start(false);
        ShadowActivity.PermissionsRequest denied = shadowOf(b).getLastRequestedPermission();
        // -1 is a denial; answered with the request's own code, it finishes the screen.
        answer(b, denied, denied.requestCode, -1);
        assertTrue(b.isFinishing());

        StartActivity a = start(false);
        ShadowActivity.PermissionsRequest read = shadowOf(a).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, read.requestedPermissions);
        // The list view does not exist until both permissions are granted.
        assertNull(list(a));

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // requestCode ^ 1 differs only in the lowest bit, so this answer is ignored and the read
        // request is still the last one asked.
        answer(a, read, read.requestCode ^ 1, 0);
        assertSame(read, shadowOf(a).getLastRequestedPermission());
        answer(a, read, read.requestCode, 0);
        ShadowActivity.PermissionsRequest write = shadowOf(a).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, write.requestedPermissions);
        assertNull(list(a));

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        answer(a, write, write.requestCode, 0);
        // Once write is granted, the three folders from setUp are listed.
        assertEquals(3, list(a).getChildCount());

    }

    @Test
    public void formatRules() {
        // 3725 s is 1 h 2 min 5 s, giving "1:02:05"; 65 s has no hours, so it shows as "01:05".
        assertEquals("1:02:05", FileExtensions.formatDuration(app, 3725));
        assertEquals("01:05", FileExtensions.formatDuration(app, 65));
        // 500 / 1024 ≈ 0.488, giving "0.49 Kb"; 5<<20 and 3<<30 are exact Mb and Gb; 1<<40 is
        // beyond the largest unit and gives an empty string.
        assertEquals("0.49 Kb", FileExtensions.formatFileSize(500));
        assertEquals("5.00 Mb", FileExtensions.formatFileSize(5L << 20));
        assertEquals("3.00 Gb", FileExtensions.formatFileSize(3L << 30));
        assertEquals("", FileExtensions.formatFileSize(1L << 40));
    }
}
