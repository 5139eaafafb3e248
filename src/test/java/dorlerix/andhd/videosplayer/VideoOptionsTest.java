/*
 * Robolectric tests for the options sheet on a video row in a folder list. Setup reuses
 * VideoListsTest's fixture and helpers, opens the Movies folder and sorts it A to Z so row indices
 * are fixed. Each test opens a row's sheet through option, then checks the result: the share
 * intent, files on disk, MediaStore rows, toasts, the dialog's text views and the list titles.
 */
package dorlerix.andhd.videosplayer;

import static dorlerix.andhd.videosplayer.VideoListsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import dorlerix.andhd.videosplayer.activities.folder_infoActivity;
import fastest.videos.playing.application.R;

/** The options sheet of a video row: share, rename, info, delete. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class VideoOptionsTest {
    /**
     * The Movies folder activity opened in setUp; every test drives it.
     */
    folder_infoActivity a;

    @Before
    public void setUp() throws Exception {
        // Must run before openFolder, which needs the files and media rows that this setup
        // creates.
        new VideoListsTest().setUp();
        a = openFolder("Movies");
        // Every test depends on this order: row 0 is alpha.mp4, row 1 is bravo.mp4 and row 2 is
        // charlie.mkv.
        menu(a, R.id.menu_sort_by_az); // alpha.mp4, bravo.mp4, charlie.mkv
    }

    /** Opens row i's sheet and taps one option. */
    static void option(Activity a, int i, int id) {
        row(a, i).findViewById(R.id.imageViewOption).performClick();
        // Lets the sheet appear before getLatestDialog, which would otherwise still return an
        // earlier dialog.
        idle();
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        idle();
    }

    /**
     * Counts MediaStore video rows whose _data equals path, so 0 means the row for that file is
     * gone.
     */
    static long rows(String path) {
        try (Cursor c = ctx.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                "_data=?", new String[]{path}, null)) {
            return c.getCount();
        }
    }

    @Test
    public void shareSendsTheFileAsMp4OrPlainFile() {
        option(a, 0, R.id.option_share);
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/mp4", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(uri.getPath().endsWith("Movies/alpha.mp4"));
        option(a, 2, R.id.option_share);
        send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("file/*", send.getType());
    }

    static void rename(Activity a, int i, String name) {
        option(a, i, R.id.option_rename);
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        d.getInputEditText().setText(name);
        d.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
    }

    @Test
    public void renameKeepsTheExtensionAndRefusesATakenName() {
        File alpha = new File(movies, "alpha.mp4");
        // The new name takes bravo's .mp4 extension, so it collides with alpha.mp4; the rename is
        // refused with a toast and bravo.mp4 stays.
        rename(a, 1, "alpha"); // bravo.mp4 -> alpha.mp4 is taken
        assertEquals(a.getString(R.string.fileNameExist), ShadowToast.getTextOfLatestToast());
        assertTrue(new File(movies, "bravo.mp4").exists());

        // alpha.mp4 becomes charlie.mp4, which is free because charlie.mkv has a different
        // extension.
        rename(a, 0, "charlie"); // only charlie.mkv exists: free
        File moved = new File(movies, "charlie.mp4");
        assertTrue(moved.exists());
        assertFalse(alpha.exists());
        assertEquals(0, rows(alpha.getAbsolutePath()));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(moved.getAbsolutePath()));
        // Titles drop the extension, and the renamed row stays at position 0 instead of being
        // sorted again.
        assertEquals(List.of("charlie", "bravo", "charlie"), texts(a, R.id.txtVideoTitle));
    }

    @Test
    public void infoDialogShowsTheVideosValues() {
        option(a, 0, R.id.option_info);
        Dialog d = ShadowDialog.getLatestDialog();
        String path = new File(movies, "alpha.mp4").getAbsolutePath();
        String[] want = {"alpha", path, "mp4", "10:00", "0.98 Kb", "1280x720"};
        int[] ids = {R.id.txtVideoTitle, R.id.txtLocation_value, R.id.txtFormat_value, R.id.txtDuration_value,
                R.id.txtFileSize_value, R.id.txResolution_value};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(want[i], ((TextView) d.findViewById(ids[i])).getText().toString());
        }
        // Date added is only checked for being non-empty, not for an exact value.
        assertFalse(((TextView) d.findViewById(R.id.txtDateAdded_value)).getText().toString().isEmpty());
    }

    @Test
    public void deleteRemovesFileAndRowAfterConfirm() {
        option(a, 1, R.id.option_delete);
        // The delete option only asks first, so the file survives until confirm.
        assertTrue(new File(movies, "bravo.mp4").exists());
        confirm();
        assertFalse(new File(movies, "bravo.mp4").exists());
        assertEquals(List.of("alpha", "charlie"), texts(a, R.id.txtVideoTitle));
        // The folder model kept by PlayerManager also drops the video, going from 3 to 2.
        assertEquals(2, PlayerManager.getInstance().currentFolder.getVideos().size());
    }
}
