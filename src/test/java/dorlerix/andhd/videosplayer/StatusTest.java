/*
 * Robolectric tests of the status screens over files written into the wa and wb folders on
 * external storage. The StatusActivity tabs fill the StatusCache lists that listing reads, and
 * StatusSelector is expected to report "w", "wb" or "wball" according to which folders exist.
 * AsyncTask work runs inline, and each idle advances the main looper by 500 ms so delayed loads
 * finish. Saving an item copies it into a status folder, which the downloads tab and
 * StatusDown_Act then list.
 */
package dorlerix.andhd.videosplayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.TreeSet;

import dorlerix.andhd.videosplayer.activities.StatusDown_Act;
import dorlerix.andhd.videosplayer.statusfragments.AllStatusFragment;
import dorlerix.andhd.videosplayer.statusfragments.ImageStatusFragment;
import dorlerix.andhd.videosplayer.statusfragments.VideoStatusFragment;
import dorlerix.andhd.videosplayer.statussaver.Activity.StatusActivity;
import dorlerix.andhd.videosplayer.statussaver.Activity.VideoPlayer;
import dorlerix.andhd.videosplayer.statussaver.Activity.status_item_activity;
import dorlerix.andhd.videosplayer.statussaver.Util.StatusCache;
import dorlerix.andhd.videosplayer.statussaver.Util.StatusSelector;
import fastest.videos.playing.application.R;

@RunWith(RobolectricTestRunner.class)
public class StatusTest {
    /**
     * The two status folders this test fills; either may be absent, which changes what the
     * selector reports.
     */
    private File wa, wb;

    @Before
    public void setUp() {
        // Storage permissions come first so the screens can list and copy files.
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Running AsyncTask work inline makes each load complete while the main looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        wa = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
        wb = new File(Environment.getExternalStorageDirectory(), "WhatsApp Business/Media/.Statuses");
    }

    private static File write(File dir, String name) throws Exception {
        File f = new File(dir, name);
        // Creating the parent directories also creates the status folder itself and nested folders
        // such as sub.
        f.getParentFile().mkdirs();
        // Each file holds text naming itself, so a saved copy can be compared byte for byte with
        // its source.
        Files.write(f.toPath(), ("data of " + name).getBytes());
        return f;
    }

    private static void idle() {
        // Idling for 500 ms also runs work posted with a delay up to that long.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static <T extends Activity> T start(Class<T> c, Intent i) {
        T a = Robolectric.buildActivity(c, i).setup().get();
        idle();
        return a;
    }

    /**
     * Returns the view of the first added fragment of the given class; if none is attached it
     * fails with an AssertionError naming the class.
     */
    private static View page(FragmentActivity a, Class<?> c) {
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (c.isInstance(f) && f.isAdded()) return f.requireView();
        throw new AssertionError("no " + c.getSimpleName());
    }

    /** Names the tab lists, or "none" with the no-data text shown; the adapter shows the cached list. */
    private static String listing(View page, List<File> cache) {
        RecyclerView rv = page.findViewById(R.id.recyclerView_fragment);
        boolean none = page.findViewById(R.id.textView_noData_fragment).getVisibility() == View.VISIBLE;
        // When the no-data text shows, both sides are 0; otherwise the adapter's count must equal
        // the cached list's size.
        assertEquals(none ? 0 : cache.size(), none ? 0 : rv.getAdapter().getItemCount());
        // A TreeSet sorts and removes duplicates, so the result is alphabetical, for example
        // "a.jpg,b.gif".
        TreeSet<String> names = new TreeSet<>();
        for (File f : cache) names.add(f.getName());
        return none ? "none" : String.join(",", names);
    }

    /**
     * Opens a fresh StatusActivity and checks its reported source and both tab listings against
     * the caches as they stand after the idle.
     */
    private StatusActivity status(String pref, String images, String videos) {
        StatusActivity a = start(StatusActivity.class, null);
        assertEquals(pref, new StatusSelector(a).getStatus());
        assertEquals(images, listing(page(a, ImageStatusFragment.class), StatusCache.imageFiles));
        assertEquals(videos, listing(page(a, VideoStatusFragment.class), StatusCache.videoFiles));
        return a;
    }

    private static String downloads(FragmentActivity a) {
        return listing(page(a, AllStatusFragment.class), StatusCache.allFiles);
    }

    /**
     * Page 2 is the downloads tab; moving there and idling lets it load its list.
     */
    private static StatusActivity downloadTab(StatusActivity a) {
        ((ViewPager) a.findViewById(R.id.view_pager)).setCurrentItem(2);
        idle();
        return a;
    }

    @Test
    public void tabsListTheStatusesOfWhatIsInstalled() throws Exception {
        // With only an empty wa folder, the source is "w" and every tab shows nothing.
        wa.mkdirs();
        assertEquals("none", downloads(downloadTab(status("w", "none", "none"))));
        write(wa, "a.jpg");
        write(wa, "b.gif");
        // The nested c.mp4 is expected in the video tab, so files in subfolders count; .nomedia
        // appears in neither tab.
        write(wa, "sub/c.mp4");
        write(wa, ".nomedia");
        status("w", "a.jpg,b.gif", "c.mp4");
        write(wb, "d.jpg");
        write(wb, "e.mp4");
        // Once both folders exist, the source becomes "wball" and each tab merges the two folders'
        // files.
        status("wball", "a.jpg,b.gif,d.jpg", "c.mp4,e.mp4");
        // Files go before folders because File.delete does nothing on a non-empty directory; with
        // wa gone, only wb is left.
        for (File f : wa.listFiles()) if (f.isFile()) f.delete();
        new File(wa, "sub/c.mp4").delete();
        new File(wa, "sub").delete();
        wa.delete();
        status("wb", "d.jpg", "e.mp4");
    }

    @Test
    public void tapOpensTheItemWhichPlaysAndSaves() throws Exception {
        write(wa, "a.mp4");
        write(wa, "b.mp4");
        StatusActivity a = status("w", "none", "a.mp4,b.mp4");
        RecyclerView rv = page(a, VideoStatusFragment.class).findViewById(R.id.recyclerView_fragment);
        // Tapping the second row's thumbnail opens the item screen with type "video".
        rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imageView_view_adapter).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(status_item_activity.class.getName(), open.getComponent().getClassName());
        assertEquals("video", open.getStringExtra("type"));
        // Video cache entry 1 is the file the tapped row shows; it is kept to check the play link
        // and the saved copy.
        File shown = StatusCache.videoFiles.get(1);

        status_item_activity item = start(status_item_activity.class, open);
        ViewPager vp = item.findViewById(R.id.viewPager_status_item);
        // The item pager opens at the tapped position, 1.
        assertEquals(1, vp.getCurrentItem());
        View current = null;
        // The shown page is the child whose left edge equals the pager's scroll offset, because
        // child order need not follow page order.
        for (int i = 0; i < vp.getChildCount(); i++)
            if (vp.getChildAt(i).getLeft() == vp.getScrollX()) current = vp.getChildAt(i);
        current.findViewById(R.id.imageView_play).performClick();
        Intent play = shadowOf(item).getNextStartedActivity();
        assertEquals(VideoPlayer.class.getName(), play.getComponent().getClassName());
        // The player gets the file's path under "link".
        assertEquals(shown.toString(), play.getStringExtra("link"));
        ActivityController<VideoPlayer> player = Robolectric.buildActivity(VideoPlayer.class, play).setup();
        assertEquals(true, ((PlayerView) player.get().findViewById(R.id.player_view)).getPlayer().getPlayWhenReady());
        // The controller is taken down so its player does not run on into the rest of the test.
        player.pause().stop().destroy();

        // Saving copies the shown file to status/<name> on external storage with the same bytes.
        item.findViewById(R.id.button_save_status).performClick();
        File saved = new File(Environment.getExternalStorageDirectory(), "status/" + shown.getName());
        assertArrayEquals(Files.readAllBytes(shown.toPath()), Files.readAllBytes(saved.toPath()));
        // A reopened status screen lists the saved file in its downloads tab.
        assertEquals(shown.getName(), downloads(downloadTab(status("w", "none", "a.mp4,b.mp4"))));

        ActivityController<StatusDown_Act> downloaded = Robolectric.buildActivity(StatusDown_Act.class).setup();
        idle();
        StatusDown_Act down = downloaded.get();
        assertEquals(shown.getName(), downloads(down));
        ViewGroup list = page(down, AllStatusFragment.class).findViewById(R.id.recyclerView_fragment);
        list.getChildAt(0).findViewById(R.id.imageView_view_adapter).performClick();
        status_item_activity all = start(status_item_activity.class, shadowOf(down).getNextStartedActivity());
        // An item opened from the downloads list hides its save button but keeps play visible.
        assertEquals(View.GONE, all.findViewById(R.id.button_save_status).getVisibility());
        assertEquals(View.VISIBLE, all.findViewById(R.id.imageView_play).getVisibility());
        saved.delete(); // back to a folder now empty: the row goes
        // Pausing and resuming makes the screen reload its list, which now finds no files.
        downloaded.pause().resume();
        idle();
        assertEquals("none", downloads(down));
        assertEquals(0, list.getChildCount());
        down.findViewById(R.id.back).performClick();
        assertEquals(true, down.isFinishing());
    }
}
