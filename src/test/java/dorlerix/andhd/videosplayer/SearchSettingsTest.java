/*
 * Robolectric tests that drive the home, search and settings screens: search filtering over the
 * playlist the home screen loads from MediaStoreStandIn, the colour list's single mark and saved
 * index, the keyboard hiding on a touch in the results, and the background-audio switch. Before
 * each test, the PlayerManager singleton is emptied and a real VideoService binder is registered,
 * so any activity that binds to VideoService connects to it. The tests share state through
 * PlayerManager and PrefsHelper, so this reset keeps one test's playlist or service from carrying
 * into the next.
 */
package dorlerix.andhd.videosplayer;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Switch;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import dorlerix.andhd.videosplayer.Services.PrefsHelper;
import dorlerix.andhd.videosplayer.Services.VideoItem;
import dorlerix.andhd.videosplayer.Services.VideoService;
import dorlerix.andhd.videosplayer.activities.StartActivity;
import dorlerix.andhd.videosplayer.activities.searchActivity;
import dorlerix.andhd.videosplayer.activities.settingsactivity;
import dorlerix.andhd.videosplayer.adapters.VideoListAdapter;
import fastest.videos.playing.application.R;

@RunWith(RobolectricTestRunner.class)
public class SearchSettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final PrefsHelper prefs = PrefsHelper.getInstance(app);

    @Before
    public void reset() {
        // PlayerManager is one process-wide instance, so its playlist, service, current item and
        // both flags go back to empty defaults before each test.
        PlayerManager pm = PlayerManager.getInstance();
        pm.playlist = new ArrayList<>();
        pm.service = null;
        pm.currentItem = null;
        pm.listChanged = false;
        pm.playOnConnect = false;
        // Robolectric hands back this created service's binder whenever an activity binds to
        // VideoService, so the activities get a live connection rather than a failed bind.
        VideoService service = Robolectric.buildService(VideoService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, VideoService.class), service.onBind(new Intent(app, VideoService.class)));
    }

    /**
     * Collects the bare file names of the videos the list's VideoListAdapter currently holds, in
     * adapter order; the cast assumes that adapter is the one attached.
     */
    private static List<String> files(RecyclerView rv) {
        List<String> names = new ArrayList<>();
        for (VideoItem v : ((VideoListAdapter) rv.getAdapter()).getVideos()) names.add(new File(v.getPath()).getName());
        return names;
    }

    @Test
    public void searchFromHomeFiltersLoadedPlaylist() throws Exception {
        // Three empty files are registered with equal duration and size, so only their names can
        // decide the order of the search results.
        MediaStoreStandIn media = MediaStoreStandIn.install();
        File dir = new File(app.getFilesDir(), "Movies");
        dir.mkdirs();
        for (String n : new String[]{"Sunbeam.mp4", "Beach.mp4", "Mountain.mp4"}) {
            File f = new File(dir, n);
            f.createNewFile();
            media.addVideo(f, 60000, 640, 360);
        }
        // Storage permissions are granted before the home screen is set up so that its load can
        // read the registered videos.
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        StartActivity home = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Idling lets the home screen's posted load finish, after which the shared playlist holds
        // all three videos.
        shadowOf(getMainLooper()).idle();
        assertEquals(3, PlayerManager.getInstance().playlist.size());
        // The search menu item starts the search screen; the captured intent is reused to build
        // that screen below.
        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_search));
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(searchActivity.class.getName(), intent.getComponent().getClassName());

        searchActivity search = Robolectric.buildActivity(searchActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        MenuItem item = ((Toolbar) search.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        // The search screen opens with its search action already expanded, so typing can start at
        // once.
        assertTrue(item.isActionViewExpanded());
        SearchView sv = (SearchView) item.getActionView();
        RecyclerView rv = search.findViewById(R.id.recyclerView);
        sv.setQuery("bea", false); // prefix (any case) first, then contains
        // "bea" starts "Beach" and sits inside "Sunbeam", so Beach comes first and Sunbeam
        // follows.
        assertEquals(Arrays.asList("Beach.mp4", "Sunbeam.mp4"), files(rv));
        // "unbe" is neither a prefix of any name nor inside Beach, so only Sunbeam remains.
        sv.setQuery("unbe", false);
        assertEquals(Arrays.asList("Sunbeam.mp4"), files(rv));
        sv.setQuery("xyz", false);
        assertEquals(0, files(rv).size());
        sv.setQuery("bea", false);
        // Clearing a non-empty query empties the results rather than showing the whole playlist
        // again.
        sv.setQuery("", false);
        assertEquals(0, files(rv).size());
        // Collapsing the search action finishes the search screen instead of leaving it open with
        // no query.
        item.collapseActionView();
        assertTrue(search.isFinishing());
    }

    /**
     * Returns the one position whose choice button is visible, or -1 if none is; a second visible
     * mark fails the assertion. It needs a bound view holder at every position.
     */
    private static int marked(RecyclerView rv) {
        int mark = -1;
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            if (rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.btn_choice).getVisibility() == View.VISIBLE) {
                assertEquals(-1, mark);
                mark = i;
            }
        }
        return mark;
    }

    @Test
    public void colourTapMovesMarkSavesAndUpRestartsHomeInThatColour() {
        // Saving index 4 first means the list must show the stored choice on opening, not a
        // default.
        prefs.setColorIndex(4);
        settingsactivity s = Robolectric.buildActivity(settingsactivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        RecyclerView rv = s.findViewById(R.id.recyclerView);
        assertEquals(10, rv.getAdapter().getItemCount());
        assertEquals(4, marked(rv));
        // Tapping row 7 should both move the single mark and write 7 to the prefs before any
        // navigation.
        rv.findViewHolderForAdapterPosition(7).itemView.performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(7, marked(rv));
        assertEquals(7, prefs.getColorIndex());
        // After a colour change, up restarts home instead of simply returning to it.
        s.onSupportNavigateUp();
        Intent i = shadowOf(s).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), i.getComponent().getClassName());
        // Only these three flags are masked out, so any other flags on the intent do not affect
        // the check.
        int clear = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(clear, i.getFlags() & clear);
        assertTrue(s.isFinishing());
        // Home, built from that intent, paints its toolbar with the colour for saved index 7,
        // which the test expects to be nice_green1.
        Toolbar bar = Robolectric.buildActivity(StartActivity.class, i).setup().get().findViewById(R.id.toolbar1);
        assertEquals(app.getColor(R.color.nice_green1), ((ColorDrawable) bar.getBackground()).getColor());
    }

    /** Touching the results hides the keyboard. */
    @Test
    public void touchOnResultsHidesKeyboard() {
        searchActivity s = Robolectric.buildActivity(searchActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        InputMethodManager keyboard = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The soft input is shown on the list first, so the assertion proves the touch hid it and
        // not that it was never shown.
        keyboard.showSoftInput(s.findViewById(R.id.recyclerView), 0);
        // Arguments are down time 0, event time 0, ACTION_DOWN, x 1, y 1 and meta state 0: a
        // single press near the list's corner.
        s.findViewById(R.id.recyclerView).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }

    @Test
    public void switchSavesBothWaysUpUnchangedOnlyClosesBackOpensHome() {
        // Colour index 2 is saved and never changed here, so up must only close the screen.
        prefs.setColorIndex(2);
        prefs.setBackgroundAudioEnabled(true);
        settingsactivity s = Robolectric.buildActivity(settingsactivity.class).setup().get();
        List<Boolean> told = new ArrayList<>();
        // The service is swapped in after setup with a subclass that records each value the switch
        // passes to it.
        PlayerManager.getInstance().service = new VideoService() {
            @Override
            public void setBackgroundAudio(boolean enabled) {
                told.add(enabled);
            }
        };
        Switch sw = s.findViewById(R.id.backgroundAudioSwitch);
        assertTrue(sw.isChecked());
        // Each click flips the saved preference and tells the service, so two clicks record false
        // and then true.
        sw.performClick();
        assertFalse(prefs.isBackgroundAudioEnabled());
        sw.performClick();
        assertTrue(prefs.isBackgroundAudioEnabled());
        assertEquals(Arrays.asList(false, true), told);
        // With no colour change, up finishes the screen without starting home.
        s.onSupportNavigateUp();
        assertNull(shadowOf(s).getNextStartedActivity());
        assertTrue(s.isFinishing());
        // Back, unlike up, starts home even with nothing changed.
        s.onBackPressed();
        assertEquals(StartActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
    }
}
