/*
 * Robolectric tests for the video lock: PlayerPrivateFolder, which sets and checks a PIN, and
 * PlayerPrivateList, which shows the hidden videos, with both screens reading and writing
 * PrivateStorage. Hidden videos are empty files whose names start with a dot; save writes them as
 * the stored list, and row forces a layout so view holders exist. Selection, unlock and delete are
 * driven by clicks and dialog buttons. Main-looper time is advanced so that delayed work, such as
 * the PIN field's animation and the confirmation follow-up, runs. CardDocuments answers document
 * queries and deletes for the card path from a local directory.
 */
package dorlerix.andhd.videosplayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import dorlerix.andhd.videosplayer.folderhide.*;
import fastest.videos.playing.application.R;

/** Video lock: the PIN screen and the list of hidden videos. */
@RunWith(RobolectricTestRunner.class)
public class PrivateFolderTest {
    Context ctx;
    /**
     * A new PrivateStorage reads the same stored values, which assertSaved relies on.
     */
    PrivateStorage store;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        store = new PrivateStorage(ctx);
        // These static flags outlive an activity, so both pairs are reset before each test.
        PlayerPrivateList.videoChanged = PlayerPrivateList.pendingSingleUnlock = false;
        PlayerPrivateList.pendingSdCardDelete = PlayerPrivateList.pendingSdCardUnlock = false;
    }

    static void idle(long ms) {
        // Advances the looper clock, running every callback due within ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    PlayerPrivateFolder pinScreen() {
        return Robolectric.buildActivity(PlayerPrivateFolder.class).setup().get();
    }

    /** Types a PIN; the field reports it when its 200 ms pop-in animation ends. */
    static void enter(PlayerPrivateFolder a, String pin) {
        a.pinInput.setText(pin);
        // 300 ms outlasts the 200 ms animation, so the PIN has been handled by the time enter
        // returns.
        idle(300);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String next(Activity a) {
        // Returns the started class name, or null when nothing was started.
        android.content.Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void newPinIsAskedTwiceThenStoredAndOpensTheList() {
        PlayerPrivateFolder a = pinScreen();
        assertEquals("Set your PIN", text(a, R.id.tv_private));
        enter(a, "1234");
        // The first entry stores only the confirm value. The PIN itself still reads back as the
        // string "null", which is its unset value.
        assertEquals("1234", store.getPrivatePinConfirm());
        assertEquals("null", store.getPrivatePin());
        // The screen restarts itself to ask for the PIN a second time.
        assertEquals(PlayerPrivateFolder.class.getName(), next(a));
        assertTrue(a.isFinishing());

        PlayerPrivateFolder b = pinScreen();
        assertEquals("Confirm your PIN", text(b, R.id.tv_private));
        enter(b, "1234");
        // A matching second entry moves the value into the PIN and resets the confirm value to
        // "null".
        assertEquals("1234", store.getPrivatePin());
        assertEquals("null", store.getPrivatePinConfirm());
        assertEquals("PIN is set", ShadowToast.getTextOfLatestToast());
        assertEquals(PlayerPrivateList.class.getName(), next(b));
        assertTrue(b.isFinishing());
        // A third visit asks for the existing PIN.
        assertEquals("Please enter your PIN", text(pinScreen(), R.id.tv_private));
    }

    /** A wrong PIN marks the field, opens nothing and clears it half a second later. */
    static void assertWrongPin(PlayerPrivateFolder a, String pin) {
        enter(a, pin);
        assertTrue(a.pinInput.isError());
        assertNull(next(a));
        // 600 ms covers the half-second delay before the field is cleared.
        idle(600);
        assertEquals("", a.pinInput.getText().toString());
    }

    @Test
    public void differentConfirmPinIsRejected() {
        // A pending confirm value puts the screen in its confirm step. A mismatch changes neither
        // stored value.
        store.setPrivatePinConfirm("1234");
        assertWrongPin(pinScreen(), "4321");
        assertEquals("null", store.getPrivatePin());
        assertEquals("1234", store.getPrivatePinConfirm());
    }

    @Test
    public void storedPinOpensTheListOnlyWhenRight() {
        store.setPrivatePin("1234");
        PlayerPrivateFolder a = pinScreen();
        assertWrongPin(a, "9999");
        // The same screen accepts a correct retry once the wrong entry has cleared.
        enter(a, "1234");
        assertEquals(PlayerPrivateList.class.getName(), next(a));
    }

    @Test
    public void backArrowDropsThePendingConfirmValue() {
        store.setPrivatePinConfirm("1234");
        PlayerPrivateFolder a = pinScreen();
        a.findViewById(R.id.img_back_privateFolder).performClick();
        assertTrue(a.isFinishing());
        // The back arrow clears the pending confirm value, so the next visit starts again from
        // setting a PIN.
        assertEquals("null", store.getPrivatePinConfirm());
        assertEquals("Set your PIN", text(pinScreen(), R.id.tv_private));
    }

    // ---- the list of hidden videos ----

    File hide(String name) throws Exception {
        File f = new File(ctx.getFilesDir(), name);
        // createNewFile returns false if the file already exists, so each name must be new within
        // a test.
        assertTrue(f.createNewFile());
        return f;
    }

    void save(File... files) {
        ArrayList<VideoItem> list = new ArrayList<>();
        for (File f : files) {
            VideoItem v = new VideoItem();
            v.setName(f.getName());
            // The file's path is stored as the thumbnail path. The screen finds the file there,
            // and the stored list is later compared by this path.
            v.setThumbnailPath(f.getPath());
            list.add(v);
        }
        store.setPrivateVideoList(list);
    }

    static PlayerPrivateList listScreen() {
        return Robolectric.buildActivity(PlayerPrivateList.class).setup().get();
    }

    static View row(PlayerPrivateList a, int i) {
        RecyclerView rv = a.recyclerView;
        // Without a measure and layout, the RecyclerView binds no holders. A 1080×1920 pass lets
        // findViewHolderForAdapterPosition find row i.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    static String rowText(PlayerPrivateList a, int i, int id) {
        return ((TextView) row(a, i).findViewById(id)).getText().toString();
    }

    static void confirmDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Taps the positive button, then advances 1.1 s so the work the confirmation schedules has
        // run.
        idle(1100);
    }

    static void select(PlayerPrivateList a, int... rows) {
        // The first row is long-pressed to swap in the selection toolbar. Then the checkbox of
        // every listed row, the first included, is clicked; the "items selected" counts asserted
        // afterwards show the result.
        row(a, rows[0]).performLongClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_toolBarVideoList_actionMode).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.rl_toolBarVideoList).getVisibility());
        for (int i : rows) {
            View box = row(a, i).findViewById(R.id.ckb_row_videoList);
            assertEquals(View.VISIBLE, box.getVisibility());
            box.performClick();
        }
    }

    @Test
    public void listShowsNamesWithDurationFromTheHistoryTable() throws Exception {
        File clip = hide(".clip.mp4");
        save(clip, hide(".other.night.mkv"), hide(".nodot"));
        // A 65 000 ms history entry for clip shows as "01:05" (1 min 5 s).
        new FolderScanner(ctx).insertDuration(clip.getPath(), 65000, 40);
        PlayerPrivateList a = listScreen();
        assertEquals("Private Videos", text(a, R.id.tv_toolbar));
        assertEquals(3, a.adapter.getItemCount());
        // Names lose the leading dot and the last extension, so ".other.night.mkv" becomes
        // "other.night" and ".nodot" stays "nodot". Rows follow the saved order.
        assertEquals("nodot", rowText(a, 2, R.id.tv_row_videoList_name));
        assertEquals("clip", rowText(a, 0, R.id.tv_row_videoList_name));
        assertEquals("01:05", rowText(a, 0, R.id.tv_row_videoList_duration));
        assertEquals("other.night", rowText(a, 1, R.id.tv_row_videoList_name));
        // other has no history row, so it shows "00:00".
        assertEquals("00:00", rowText(a, 1, R.id.tv_row_videoList_duration));
    }

    @Test
    public void viewToggleSwitchesListAndGridAndIsKept() throws Exception {
        listScreen().viewToggleButton.performClick(); // no videos: nothing to switch
        save(hide(".clip.mp4"));
        PlayerPrivateList a = listScreen();
        assertFalse(a.recyclerView.getLayoutManager() instanceof GridLayoutManager);
        a.viewToggleButton.performClick();
        assertTrue(a.recyclerView.getLayoutManager() instanceof GridLayoutManager);
        // The stored mode is 1 for the grid and 0 for the list.
        assertEquals(1, store.getGridView());

        // A fresh screen reads the stored mode and opens in the grid.
        PlayerPrivateList b = listScreen();
        assertTrue(b.recyclerView.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(4, b.adapter.getItemViewType(0)); // the grid row
        assertEquals("clip", rowText(b, 0, R.id.tv_row_videoList_name));
        b.viewToggleButton.performClick();
        assertFalse(b.recyclerView.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(0, store.getGridView());
        // View type 1 is the list row.
        assertEquals(1, b.adapter.getItemViewType(0));
    }

    @Test
    public void unlockRenamesSelectedFileAndDropsItsRow() throws Exception {
        File clip = hide(".clip.mp4"), keep = hide(".keep.mp4");
        save(clip, keep);
        PlayerPrivateList a = listScreen();
        select(a, 0);
        // The two spaces are part of the screen's text.
        assertEquals("1  items selected", text(a, R.id.tv_tbSelected));
        a.findViewById(R.id.img_tbVideoList_hideMultiple).performClick();
        confirmDialog();
        assertFalse(clip.exists());
        // Unlocking renames the file in its own directory, dropping the leading dot.
        assertTrue(new File(clip.getParent(), "clip.mp4").exists());
        assertTrue(keep.exists());
        ArrayList<VideoItem> saved = store.getPrivateVideoList();
        assertEquals(1, saved.size());
        assertEquals(keep.getPath(), saved.get(0).getThumbnailPath());
        assertEquals(1, a.adapter.getItemCount());
        assertEquals("keep", rowText(a, 0, R.id.tv_row_videoList_name));
        // The selection toolbar closes after the unlock.
        assertEquals(View.GONE, a.findViewById(R.id.rl_toolBarVideoList_actionMode).getVisibility());
    }

    @Test
    public void deleteRemovesSelectedFilesAndSavesTheList() throws Exception {
        File clip = hide(".clip.mp4"), other = hide(".other.mp4"), keep = hide(".keep.mp4");
        save(clip, other, keep);
        PlayerPrivateList a = listScreen();
        select(a, 0, 1);
        assertEquals("2  items selected", text(a, R.id.tv_tbSelected));
        a.findViewById(R.id.img_tbVideoList_actionDelete).performClick();
        confirmDialog();
        assertFalse(clip.exists());
        assertFalse(other.exists());
        assertTrue(keep.exists());
        ArrayList<VideoItem> saved = store.getPrivateVideoList();
        assertEquals(1, saved.size());
        assertEquals(keep.getPath(), saved.get(0).getThumbnailPath());
        assertEquals(1, a.adapter.getItemCount());
        assertEquals("keep", rowText(a, 0, R.id.tv_row_videoList_name));
    }

    @Test
    public void rowMoreButtonOpensPrivateOptionsAndRowTapStopsPopup() throws Exception {
        File clip = hide(".clip.mp4");
        save(clip);
        PlayerPrivateList a = listScreen();
        row(a, 0).findViewById(R.id.img_row_more_videoList).performClick();
        idle(100);
        // The options sheet is a fragment tagged "bottom_view_video_list". In the private list it
        // shows its private layout and the raw file name, dot included.
        VideoOptionsSheet sheet = (VideoOptionsSheet) a.getSupportFragmentManager().findFragmentByTag("bottom_view_video_list");
        View v = sheet.getView();
        assertEquals(View.VISIBLE, v.findViewById(R.id.lv_bottomSheet_vListPrivate).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.lv_bottomSheet_vList).getVisibility());
        assertEquals(".clip.mp4", ((TextView) v.findViewById(R.id.tv_bottomScreen_name)).getText().toString());
        v.findViewById(R.id.lv_unLockPrivate).performClick();
        idle(100);
        confirmDialog();
        assertTrue(new File(clip.getParent(), "clip.mp4").exists());
        // The only hidden video was unlocked, so the stored list is empty.
        assertTrue(store.getPrivateVideoList().isEmpty());

        save(hide(".next.mp4"));
        PlayerPrivateList b = listScreen();
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(ctx, PlayerFloatingService.class);
        // PlayerFloatingService is reported as running, so a row tap must stop it.
        shadowOf((ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(info));
        row(b, 0).performClick();
        assertEquals(PlayerFloatingService.class.getName(), shadowOf(b).getNextStoppedService().getComponent().getClassName());
    }

    /** Opens row i's options sheet and taps one of its options. */
    static void option(PlayerPrivateList a, int i, int id) {
        row(a, i).findViewById(R.id.img_row_more_videoList).performClick();
        idle(100);
        ((VideoOptionsSheet) a.getSupportFragmentManager().findFragmentByTag("bottom_view_video_list")).getView().findViewById(id).performClick();
        idle(100);
    }

    static void assertSaved(File... files) {
        ArrayList<VideoItem> saved = new PrivateStorage(RuntimeEnvironment.getApplication()).getPrivateVideoList();
        assertEquals(files.length, saved.size());
        // Paths are compared in order, so the stored list must keep the rows' order.
        for (int i = 0; i < files.length; i++) assertEquals(files[i].getPath(), saved.get(i).getThumbnailPath());
    }

    @Test
    public void rowUnlockActsOnThatRow() throws Exception {
        File first = hide(".first.mp4"), second = hide(".second.mp4"), third = hide(".third.mp4");
        save(first, second, third);
        // Row 2 is third; only that file is renamed, and the other two stay hidden.
        option(listScreen(), 2, R.id.lv_unLockPrivate);
        confirmDialog();
        assertTrue(first.exists());
        assertTrue(new File(third.getParent(), "third.mp4").exists());
        assertSaved(first, second);
    }

    @Test
    public void rowDeleteRemovesThatRowsFile() throws Exception {
        File keep = hide(".keep.mp4"), gone = hide(".gone.mp4");
        save(keep, gone);
        option(listScreen(), 1, R.id.lv_deletePrivate);
        confirmDialog();
        assertTrue(keep.exists());
        assertFalse(gone.exists());
        assertSaved(keep);
    }

    /** A cancelled row unlock adds nothing to a later multi-unlock, and a failed rename keeps its row. */
    @Test
    public void multiUnlockTakesOnlyTheSelectionAndKeepsWhatFailed() throws Exception {
        File first = hide(".first.mp4"), second = hide(".second.mp4"), lost = hide(".lost.mp4");
        save(first, second, lost);
        assertTrue(lost.delete()); // gone from the disk, so its rename fails
        PlayerPrivateList a = listScreen();
        // The row unlock on first is cancelled with the negative button.
        option(a, 0, R.id.lv_unLockPrivate);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(100);
        // After the cancel, only second and lost are selected.
        select(a, 1, 2);
        a.findViewById(R.id.img_tbVideoList_hideMultiple).performClick();
        confirmDialog();
        assertTrue(first.exists());
        assertTrue(new File(second.getParent(), "second.mp4").exists());
        assertEquals(2, a.adapter.getItemCount());
        // lost's rename failed, so its row stays and sits after first.
        assertEquals("lost", rowText(a, 1, R.id.tv_row_videoList_name));
        assertSaved(first, lost);
    }

    /** The system's documents provider for the card: document ids "ABCD-1234:path" under root. */
    public static class CardDocuments extends ContentProvider {
        /**
         * The test sets root to the directory that plays the card.
         */
        static File root;

        static File file(String id) {
            // Keeps the text after the first colon, so "ABCD-1234:Movies/.one.mp4" maps to
            // root/Movies/.one.mp4. An id without a colon gives indexOf -1, and the whole id is
            // used.
            return new File(root, id.substring(id.indexOf(':') + 1));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            String id = DocumentsContract.getDocumentId(uri);
            // A URI ending in "children" gives one row per entry of that directory. Any other URI
            // gives a single row for the document itself, marked by a null name.
            String[] names = uri.getLastPathSegment().equals("children") ? file(id).list() : new String[]{null};
            for (String name : names) {
                // Right after the root's trailing colon a child name is appended directly; deeper
                // down it is joined with a slash.
                String row = name == null ? id : id.endsWith(":") ? id + name : id + "/" + name;
                // Only the first projected column is filled: the document id when that column is
                // asked for, otherwise the file's name.
                c.addRow(new Object[]{projection[0].equals(DocumentsContract.Document.COLUMN_DOCUMENT_ID) ? row : file(row).getName()});
            }
            return c;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // DocumentsContract.deleteDocument reaches a provider as call with method
            // "android:deleteDocument" and the document Uri under "uri".
            if (method.equals("android:deleteDocument")) file(DocumentsContract.getDocumentId(extras.getParcelable("uri"))).delete();
            return new Bundle();
        }

        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** Card files need the document tree grant: asked for once, then every selected file goes and the list is saved. */
    @Test
    public void cardDeleteAsksForTheGrantOnceThenDeletesAllAndSaves() throws Exception {
        // The authority of the system's external storage documents provider. Registering
        // CardDocuments under it makes document calls for the card land in this class.
        String authority = "com.android.externalstorage.documents";
        CardDocuments.root = new File(ctx.getFilesDir(), "card");
        Robolectric.setupContentProvider(CardDocuments.class, authority);
        File one = new File(CardDocuments.root, "Movies/.one.mp4"), two = new File(CardDocuments.root, "Movies/.two.mp4");
        assertTrue(one.getParentFile().mkdirs() && one.createNewFile() && two.createNewFile());
        File keep = hide(".keep.mp4");
        // Two stored paths lie under /storage/ABCD-1234 and one in the files directory, so only
        // the first two take the card path.
        save(new File("/storage/ABCD-1234/Movies/.one.mp4"), new File("/storage/ABCD-1234/Movies/.two.mp4"), keep);
        PlayerPrivateList a = listScreen();
        select(a, 0, 1);
        a.findViewById(R.id.img_tbVideoList_actionDelete).performClick();
        confirmDialog();
        // Counts the showing dialogs that offer the grant. Two card files are selected, yet
        // exactly one is expected.
        int hints = 0;
        for (android.app.Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && d.findViewById(R.id.tv_sdcard_hint_yes) != null) hints++;
        assertEquals(1, hints);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sdcard_hint_yes).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, pick.getAction());
        // The grant returns the tree URI for the card root "ABCD-1234:". The screen then deletes
        // both files through the documents provider, which lands in CardDocuments.call.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(DocumentsContract.buildTreeDocumentUri(authority, "ABCD-1234:")));
        idle(100);
        assertFalse(one.exists());
        assertFalse(two.exists());
        assertSaved(keep);
        assertEquals(1, a.adapter.getItemCount());
    }

    @Test
    public void closedSelectionIsNotDeletedLater() throws Exception {
        File first = hide(".first.mp4"), second = hide(".second.mp4");
        save(first, second);
        PlayerPrivateList a = listScreen();
        select(a, 0);
        // Closing the selection toolbar drops first from the selection, so the later delete takes
        // only second.
        a.findViewById(R.id.img_toolBarVideoList_actionClose).performClick();
        select(a, 1);
        a.findViewById(R.id.img_tbVideoList_actionDelete).performClick();
        confirmDialog();
        assertTrue(first.exists());
        assertFalse(second.exists());
    }

    @Test
    public void unlockThenDeleteInOneVisitSavesWhatIsLeft() throws Exception {
        File open = hide(".open.mp4"), gone = hide(".gone.mp4"), keep = hide(".keep.mp4");
        save(open, gone, keep);
        PlayerPrivateList a = listScreen();
        select(a, 0);
        a.findViewById(R.id.img_tbVideoList_hideMultiple).performClick();
        confirmDialog();
        // After the unlock, open's row is gone, so row 0 is now gone.
        select(a, 0);
        a.findViewById(R.id.img_tbVideoList_actionDelete).performClick();
        confirmDialog();
        assertFalse(gone.exists());
        // Only keep is left, so the saved list reflects both actions of the visit.
        assertSaved(keep);
    }
}
