/*
 * Robolectric tests for moreActivity, the grid of other apps filled from a local SponsorServer.
 * open starts the server on the port taken from the sponsor_url string, serving the given JSON
 * file, and then builds the activity; stop shuts the server down after each test. The fetch
 * answers on another thread, so waitFor polls a condition while advancing the main looper, and
 * backOpensMain checks that the back arrow leaves for MainActivity. One test checks the grid rows,
 * the posted body and the tap targets; the other checks that an error answer leaves an empty grid.
 */
package dorlerix.andhd.videosplayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import dorlerix.andhd.videosplayer.activities.MainActivity;
import dorlerix.andhd.videosplayer.activities.moreActivity;
import fastest.videos.playing.application.R;
import sponsorserver.SponsorServer;

@RunWith(RobolectricTestRunner.class)
public class MoreAppsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by open, so every test must call open before stop dereferences it.
     */
    private SponsorServer server;

    private moreActivity open(String dataFile) throws Exception {
        // The server is started before setup so that it is already listening when the activity's
        // lifecycle runs.
        server = new SponsorServer(Uri.parse(app.getString(R.string.sponsor_url)).getPort(), new File(dataFile));
        return Robolectric.buildActivity(moreActivity.class).setup().get();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Each round sleeps 20 ms of real time, which lets the server thread answer, and advances the
     * main looper by 20 ms so posted callbacks run. At most 400 rounds, about 8 s, pass before the
     * final assert fails with "timed out".
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private static void backOpensMain(moreActivity more) {
        // The back arrow must both start MainActivity and finish this screen.
        more.findViewById(R.id.iv_back).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
        assertTrue(more.isFinishing());
    }

    @Test
    public void gridShowsSponsorsButOwnAppAndTapOpensStore() throws Exception {
        moreActivity more = open("stubs/sponsorserver/apps.json");
        RecyclerView grid = more.findViewById(R.id.recyel_view);
        // The answer arrives asynchronously, so the test waits until three rows are laid out
        // before reading them.
        waitFor(() -> grid.getChildCount() == 3);
        // The request body names this app's package as pkg_name.
        assertEquals("pkg_name=" + app.getPackageName(), server.lastPost);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(3, grid.getAdapter().getItemCount());
        String[] names = {"Quick Notes", "Weather Now", "Music Box"};
        for (int i = 0; i < 3; i++) {
            assertEquals(names[i], ((TextView) grid.getChildAt(i).findViewById(R.id.txt_name)).getText().toString());
        }
        // Tapping the second row opens the market details URI for that sponsor's package.
        grid.getChildAt(1).performClick();
        Intent store = shadowOf(more).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=com.example.sponsor.weather"), store.getData());

        // No store app: only a browser answers, so the tap falls back to the web listing.
        Uri web = Uri.parse("https://play.google.com/store/apps/details?id=com.example.sponsor.music");
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), new ResolveInfo());
        // With checkActivities(true), Robolectric throws when an intent that no activity resolves
        // is started. The market link therefore fails, and only the registered web link can start.
        shadowOf(app).checkActivities(true);
        grid.getChildAt(2).performClick();
        assertEquals(web, shadowOf(more).getNextStartedActivity().getData());
        // Turned off again so that later starts in this test are not checked.
        shadowOf(app).checkActivities(false);
        backOpensMain(more);
    }

    @Test
    public void serverErrorLeavesEmptyGridAndUsableScreen() throws Exception {
        moreActivity more = open("stubs/sponsorserver/missing.json");
        // A non-null lastPost shows that the request reached the server.
        waitFor(() -> server.lastPost != null);
        // The one-element array lets the lambda count its own calls. The condition turns true on
        // the 26th call, after about 25 rounds, or roughly half a second of sleep and looper time.
        int[] ticks = {0};
        waitFor(() -> ++ticks[0] > 25); // give the error answer time to arrive
        RecyclerView grid = more.findViewById(R.id.recyel_view);
        // An error answer never gets an adapter set, so there are no rows.
        assertNull(grid.getAdapter());
        assertEquals(0, grid.getChildCount());
        backOpensMain(more);
    }
}
