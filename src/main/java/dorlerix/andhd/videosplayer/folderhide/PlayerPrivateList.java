/*
 * Shows the saved private videos as a list or a three-column grid, and lets the user unlock them,
 * by renaming each file to its name without the first character, or delete them. onCreate binds
 * the views, reads the saved entries from PrivateStorage, matches them against the FolderScanner
 * results to build videoItems, and hands that list to a VideoListAdapter whose clicks come back
 * through the listener methods here. Deletes try File.delete first and fall back to a persisted
 * document tree grant; unlocks choose between a plain rename and the grant by comparing each
 * file's volume name with the SD card volume. When no grant fits, the action is parked in static
 * pending flags, the system folder picker opens, and onActivityResult resumes it. The selection
 * lives in selectedVideos, which the action-mode toolbar, the options sheet and the confirm
 * dialogs all read.
 */
package dorlerix.andhd.videosplayer.folderhide;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import fastest.videos.playing.application.R;
import dorlerix.andhd.videosplayer.CustomAdClasses.AdBanner;

/**
 * Implements the adapter callbacks, the popup menu listener and the options sheet callback, so
 * every user action on the list comes back into this activity.
 */
public class PlayerPrivateList extends AppCompatActivity implements PopupMenu.OnMenuItemClickListener, PrivateListListener, VideoOptionsSheet.OptionsCallback {

    public ImageView viewToggleButton;
    public RecyclerView recyclerView;
    /**
     * True while the selection toolbar is shown; enterActionMode sets it and exitActionMode clears
     * it.
     */
    public boolean actionMode = false;
    AdBanner adHelper;
    LinearLayout adContainer;
    /**
     * Kept so deleteWithSdPermission can avoid opening a second hint while one is showing, and so
     * the dialog's own buttons can dismiss it.
     */
    public AlertDialog sdCardDialog;
    public LinearLayoutManager linearLayoutManager;
    /**
     * Null until setupRecyclerView builds it from a non-empty list; unlockSingleOnSdCard replaces
     * it with a fresh adapter after each SD card rename.
     */
    public VideoListAdapter adapter;
    public AlertDialog unlockDialog;
    public PrivateStorage privateStorage;
    /**
     * Static flag raised by each successful file or document delete; deleteSelected reads it after
     * its loop and lowers it again.
     */
    public static boolean videoChanged;
    /**
     * Static flags for a delete or an unlock waiting on the SD card folder picker;
     * handlePendingUri lowers them, and while either is raised exitActionMode keeps
     * selectedVideos.
     */
    public static boolean pendingSdCardDelete;
    public static boolean pendingSdCardUnlock;
    /**
     * Raised when the options sheet asks to unlock one row, so unlockItem adds that row instead of
     * splitting the whole selection by storage.
     */
    public static boolean pendingSingleUnlock;
    /**
     * Counts checked rows for the toolbar text; exitActionMode resets it to zero.
     */
    private int selectedCount = 0;
    private ImageView backButton;
    private ImageView unlockMultipleButton;
    private ImageView moreButton;
    private ImageView closeActionButton;
    private ImageView deleteActionButton;
    private ImageView moreActionButton;
    /**
     * Names of the scanned videos, used by loadVideoList to test which saved entries the scanner
     * still finds.
     */
    private ArrayList<String> videoNames;
    /**
     * The displayed list, shared with the adapter and written back to PrivateStorage after unlocks
     * and deletes.
     */
    private ArrayList<VideoItem> videoItems;
    /**
     * Copy of the items built by loadVideoList.
     */
    private ArrayList<VideoItem> cachedItems;
    private ArrayList<VideoItem> selectedVideos;
    /**
     * Items renamed by the latest unlockVideos call; cleared when each call starts.
     */
    private ArrayList<VideoItem> renamedItems;
    /**
     * Scratch lists that splitAndUnlock fills, one for SD card items and one for the rest.
     */
    private ArrayList<VideoItem> sdCardItems;
    private ArrayList<VideoItem> internalItems;
    private ArrayList<String> hiddenPaths;
    /**
     * Entries as saved in PrivateStorage; a successful delete removes matching entries by path.
     */
    private ArrayList<VideoItem> privateItems;
    private RelativeLayout normalToolbarBar;
    private RelativeLayout actionModeBar;
    private Toolbar toolbar;
    private TextView selectedCountText;
    private TextView titleText;
    private ToastHelper toastHelper;
    private FolderScanner folderScanner;
    private SdCardChecker sdCardChecker;
    /**
     * Last volume name computed by getStorageName; it is returned unchanged when the path lookup
     * throws IOException.
     */
    private String storageName;
    private String sdCardVolumeName;
    private String parentPath;
    /**
     * Path of the file being deleted through the grant, handed on to deleteOnSdCard.
     */
    private String pendingPath;
    private int pendingPosition;
    /**
     * Target of the latest unlock rename, read after a successful rename so the media scan covers
     * the renamed file.
     */
    private File currentFile;
    /**
     * Saved layout choice from PrivateStorage: 0 for list, 1 for grid; any other value leaves the
     * list without an adapter.
     */
    private int viewMode;
    /**
     * Resumes the delete or unlock that was waiting for the SD card tree grant. Each flag is cleared
     * before it is acted on, so a second result cannot repeat the action. If both flags are set,
     * only the delete runs.
     */
    private void handlePendingUri(Uri treeUri) {
        if (pendingSdCardDelete) {
            pendingSdCardDelete = false;
            // The kept selection is deleted again, now through the grant, and the list is saved.
            deleteSelected(false, 0);
        } else if (pendingSdCardUnlock) {
            pendingSdCardUnlock = false;
            // The unlock uses the tree URI just chosen, while the resumed delete looks up the
            // persisted grants again.
            unlockOnSdCardTree(selectedVideos, treeUri);
        }
    }

    /**
     * Renames each selected file in place and saves videoItems after every success, so an
     * exception part way through leaves the earlier renames saved.
     */
    private void unlockVideos(ArrayList<VideoItem> currentSelected) {
        try {
            renamedItems.clear();
            for (int i = 0; i < currentSelected.size(); i++) {
                if (renameToUnlock(new File(currentSelected.get(i).getThumbnailPath()))) {
                    // Only the renamed item is recorded; a failed rename stays locked and listed.
                    renamedItems.add(currentSelected.get(i));
                    // renameToUnlock has just set currentFile to the new name, so the media scan
                    // sees the file under that name.
                    toastHelper.scanMedia(currentFile.getAbsolutePath(), this);
                    videoItems.remove(currentSelected.get(i));
                    privateStorage.setPrivateVideoList(videoItems);
                    // Each successful rename schedules the delayed removal of its own item from the
                    // adapter.
                    refreshAdapterDelayed(new ArrayList<>(currentSelected.subList(i, i + 1)));
                    ToastHelper.showSnackbar(this, recyclerView, "Video is unlock");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            showError();
        }
    }


    /**
     * Fallback for a file that File.delete could not remove: the first persisted grant is used
     * only if its URI string equals the tree URI stored by savePersistedPermission.
     */
    private void deleteWithSdPermission(String sourcePath, int position) {
        try {
            pendingPath = sourcePath;
            List<UriPermission> permissions = getContentResolver().getPersistedUriPermissions();
            // Only the first persisted grant is looked at.
            if (permissions.size() > 0 && hasPermissionFor(permissions)) {
                deleteOnSdCard(this, permissions.get(0).getUri(), pendingPath, position);
            } else {
                // No matching grant exists yet, so the delete is parked and the SD card hint
                // dialog is shown once for the selection. The delete resumes in handlePendingUri.
                pendingSdCardDelete = true;
                if (sdCardDialog == null || !sdCardDialog.isShowing()) showSdCardHintDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
            showError();
        }
    }

    /**
     * The toolbar's overflow button opens the list menu through showPopUp.
     */
    private void setupMoreButton() {
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopUp(v);
            }
        });
    }

    /**
     * Replaces the empty list made in initFields with the saved entries, so it must run after
     * initFields and before loadVideoList.
     */
    private void loadPrivateVideos() {
        privateItems = privateStorage.getPrivateVideoList();
    }

    /**
     * viewMode is read here, so the saved list or grid choice is known before setupRecyclerView
     * runs.
     */
    private void initFields() {
        privateStorage = new PrivateStorage(this);
        hiddenPaths = new ArrayList<>();
        videoNames = new ArrayList<>();
        videoItems = new ArrayList<>();
        privateItems = new ArrayList<>();
        selectedVideos = new ArrayList<>();
        toastHelper = new ToastHelper();
        cachedItems = new ArrayList<>();
        renamedItems = new ArrayList<>();
        sdCardItems = new ArrayList<>();
        internalItems = new ArrayList<>();
        sdCardChecker = new SdCardChecker();
        renamedItems = new ArrayList<>();
        viewMode = privateStorage.getGridView();
    }

    /**
     * Sets text on titleText, so bindViews must have run first.
     */
    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar_videoListPrivate);
        setSupportActionBar(toolbar);
        titleText.setText(R.string.private_video);
    }

    private void bindViews() {
        recyclerView = findViewById(R.id.rv_PrivateVideoList);
        viewToggleButton = findViewById(R.id.img_toolbar);
        titleText = findViewById(R.id.tv_toolbar);
        moreButton = findViewById(R.id.img_toolbarList_more);
        normalToolbarBar = findViewById(R.id.rl_toolBarVideoList);
        actionModeBar = findViewById(R.id.rl_toolBarVideoList_actionMode);
        closeActionButton = findViewById(R.id.img_toolBarVideoList_actionClose);
        deleteActionButton = findViewById(R.id.img_tbVideoList_actionDelete);
        moreActionButton = findViewById(R.id.img_tbVideoList_actionMore);
        backButton = findViewById(R.id.img_tbList_back);
        selectedCountText = findViewById(R.id.tv_tbSelected);
        cachedItems = new ArrayList<>();
        unlockMultipleButton = findViewById(R.id.img_tbVideoList_hideMultiple);
    }

    /**
     * Checks every running service for the class name of PlayerFloatingService without stopping at
     * a match; a SecurityException shows an error toast and returns false, or the value found so
     * far when thrown inside the loop.
     */
    @SuppressLint("WrongConstant")
    private boolean isPlayerServiceRunning(Context context) {
        boolean serviceRunning;
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
            serviceRunning = false;
            for (ActivityManager.RunningServiceInfo runningService : activityManager.getRunningServices(Integer.MAX_VALUE)) {
                try {
                    if (PlayerFloatingService.class.getName().equals(runningService.service.getClassName())) {
                        serviceRunning = true;
                    }
                } catch (SecurityException e) {
                    e.printStackTrace();
                    ToastHelper.showToast(getApplicationContext(), "Some Error Occurs");
                    return serviceRunning;
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
            ToastHelper.showToast(getApplicationContext(), "Some Error Occurs");
            serviceRunning = false;

        }
        return serviceRunning;
    }

    /**
     * When the list is empty this returns before an adapter exists; the toggle and enterActionMode
     * then do nothing.
     */
    private void setupRecyclerView() {
        if (viewMode == 1) {
            if (videoItems == null || videoItems.isEmpty()) return;
            // The kept grid choice needs the grid row type, as the toggle sets it.
            applyGridViewType();
            adapter = new VideoListAdapter(videoItems, this, false);
            // Three columns: view types 2 and 3 span the whole row, and any other type, such as 4
            // set by applyGridViewType, takes one column.
            final GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int viewType = adapter.getItemViewType(position);
                    if (viewType == 2 || viewType == 3) {
                        return 3;
                    }
                    return 1;
                }
            });

            gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
            // A view cache as large as the list keeps every off-screen row bound, e.g. 20 items
            // give a cache of 20.
            recyclerView.setItemViewCacheSize(videoItems.size());
            recyclerView.setLayoutManager(gridLayoutManager);
        } else if (viewMode == 0) {
            if (videoItems == null || videoItems.isEmpty()) return;
            // The third argument is true for list mode, matching the getGridView() == 0 test in
            // unlockSingleOnSdCard.
            adapter = new VideoListAdapter(videoItems, this, true);
            linearLayoutManager = new LinearLayoutManager(this);
            recyclerView.setItemViewCacheSize(videoItems.size());
            recyclerView.setLayoutManager(linearLayoutManager);
        } else {
            return;
        }
        recyclerView.setAdapter(adapter);
        // Row clicks and long clicks from the adapter come back to onItemClick and
        // onItemLongClick.
        adapter.setItemClickListener(this);
    }

    /**
     * The stored URI string is what hasPermissionFor later compares against; the persistable write
     * grant keeps access to the tree across restarts.
     */
    private void savePersistedPermission(Intent data) {
        try {
            Uri treeUri = data.getData();
            privateStorage.setValidPath(treeUri.toString());
            getContentResolver().takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } catch (Exception e) {
            e.printStackTrace();
            showError();
        }
    }

    /**
     * Needs a non-empty list; notifyDataSetChanged rebinds every row once actionMode is true.
     */
    private void enterActionMode() {
        if (videoItems.isEmpty()) {
            ToastHelper.showToast(this, "No Folder available");
            return;
        }
        actionMode = true;
        normalToolbarBar.setVisibility(View.GONE);
        // The action bar takes the normal bar's place, with its unlock, delete and close buttons.
        actionModeBar.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
    }

    /**
     * OK opens the system folder picker; Cancel only shows a toast, so any pending flag the caller
     * raised stays up.
     */
    private void showSdCardHintDialog() {
        try {
            View dialogView = getLayoutInflater().inflate(R.layout.playerhint_sdcard_dialog, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            TextView okButton = dialogView.findViewById(R.id.tv_sdcard_hint_yes);
            TextView cancelButton = dialogView.findViewById(R.id.tv_sdcard_hint_cancel);
            builder.setView(dialogView);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestSdCardAccess();
                    sdCardDialog.dismiss();
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sdCardDialog.dismiss();
                    Toast.makeText(PlayerPrivateList.this, "Failed", Toast.LENGTH_SHORT).show();
                }
            });
            sdCardDialog = builder.create();
            sdCardDialog.show();
            sdCardDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        } catch (Exception e) {
            e.printStackTrace();
            showError();
        }

    }

    /**
     * Renames the document found in the tree to the file name without its first character, e.g.
     * Xclip.mp4 becomes clip.mp4, then drops currentSelected[position] from videoItems, saves the
     * list and rebuilds the adapter.
     */
    private void unlockSingleOnSdCard(File sourceFile, DocumentFile target, String sourcePath, int position, ArrayList<VideoItem> currentSelected) {
        try {
            String sourceDir = sourceFile.getParent();
            String fileName = sourceFile.getName().substring(1);
            currentFile = new File(sourceDir, fileName);
            String newName = currentFile.getName();
            if (target.renameTo(newName)) {
                toastHelper.scanMedia(currentFile.getAbsolutePath(), this);
                videoItems.remove(currentSelected.get(position));
                privateStorage.setPrivateVideoList(videoItems);
                // The adapter is rebuilt in the kept list (0) or grid mode.
                adapter = new VideoListAdapter(videoItems, this, privateStorage.getGridView() == 0);
                recyclerView.setItemViewCacheSize(videoItems.size());
                recyclerView.setAdapter(adapter);
                adapter.setItemClickListener(this);
                adapter.notifyDataSetChanged();
                ToastHelper.showSnackbar(this, recyclerView, "Video is unlock");
            }

        } catch (Exception e) {
            e.printStackTrace();
            showError();
        }

    }


    /**
     * Unlike the delete route, the first persisted grant is used here without comparing it to the
     * stored tree URI; with no grant at all the unlock waits for the picker.
     */
    private void unlockWithSdPermission(ArrayList<VideoItem> currentSelected) {
        try {
            List<UriPermission> permissions = getContentResolver().getPersistedUriPermissions();
            if (permissions.size() > 0) {
                unlockOnSdCardTree(currentSelected, permissions.get(0).getUri());
            } else {
                pendingSdCardUnlock = true;
                showSdCardHintDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
            showError();
        }
    }

    /**
     * Only the first item's folder decides the route for the whole list: for
     * /storage/emulated/0/Movies/a.mp4 the folder /storage/emulated/0/Movies is passed on, its
     * canonical parent /storage/emulated/0 splits into "", storage, emulated, 0, and segment 2 is
     * emulated.
     */
    private void unlockSelected(ArrayList<VideoItem> currentSelected) {
        if (currentSelected != null && !currentSelected.isEmpty()) {
            parentPath = String.valueOf(new File(currentSelected.get(0).getThumbnailPath()).getParentFile());
            String storageName = getStorageName(parentPath);
            // A match means the item is on the removable volume, whose name was stored in
            // sdCardVolumeName. That volume needs the tree grant, while other items are renamed
            // directly.
            if (storageName.equalsIgnoreCase(sdCardVolumeName)) {
                unlockWithSdPermission(currentSelected);
            } else {
                unlockVideos(currentSelected);
            }
        }
    }

    /**
     * Each item is sorted by the volume segment of its own path, e.g. /storage/emulated/0/a.mp4
     * gives emulated, compared with sdCardVolumeName ignoring case.
     */
    private void splitAndUnlock(ArrayList<VideoItem> currentSelected) {
        sdCardItems.clear();
        internalItems.clear();
        for (int i = 0; i < currentSelected.size(); i++) {
            String storageName = getStorageName(currentSelected.get(i).getThumbnailPath());
            if (storageName.equalsIgnoreCase(sdCardVolumeName)) {
                sdCardItems.add(currentSelected.get(i));
            } else {
                internalItems.add(currentSelected.get(i));
            }
        }
        // Plain renames run first. The SD items may then wait on the grant dialog, which stores
        // the state in pendingSdCardUnlock.
        if (internalItems != null && !internalItems.isEmpty()) {
            unlockVideos(internalItems);
        }
        if (sdCardItems != null && !sdCardItems.isEmpty()) {
            unlockWithSdPermission(sdCardItems);
        }
    }

    /**
     * Each item starts again from the tree root, so one failed lookup does not carry over; an item
     * whose path is not found in the tree is skipped.
     */
    private void unlockOnSdCardTree(ArrayList<VideoItem> currentSelected, Uri treeUri) {
        try {
            for (int i = 0; i < currentSelected.size(); i++) {
                DocumentFile rootDoc = DocumentFile.fromTreeUri(this, treeUri);
                File sourceFile = new File(currentSelected.get(i).getThumbnailPath());
                // A malformed id throws here and stops the loop
                Integer.parseInt(String.valueOf(currentSelected.get(i).getId()));
                String[] segments = sourceFile.getPath().split("\\/");
                // Walk down from the tree root, skipping the "/storage/<volume>" part of the path
                for (int j = 3; j < segments.length; j++) {
                    if (rootDoc != null) {
                        rootDoc = rootDoc.findFile(segments[j]);
                    }
                }
                if (rootDoc != null) {
                    // The loop index i is the position in currentSelected that
                    // unlockSingleOnSdCard removes from videoItems.
                    unlockSingleOnSdCard(new File(currentSelected.get(i).getThumbnailPath()), rootDoc, currentSelected.get(i).getThumbnailPath(), i, currentSelected);
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            showError();
        }
    }


    /**
     * Returns the result of File.renameTo; currentFile is set to the target, e.g. /dir/Xclip.mp4
     * to /dir/clip.mp4, even when the rename fails.
     */
    private boolean renameToUnlock(File sourceFile) {
        String sourceDir = sourceFile.getParent();
        // Drops the first character of the hidden file's name
        String fileName = sourceFile.getName().substring(1);
        currentFile = new File(sourceDir, fileName);
        return sourceFile.renameTo(currentFile);
    }

    /**
     * position indexes selectedVideos, not privateItems: saved entries whose path equals that
     * selected item's path, ignoring case, are removed.
     */
    private void removeFromPrivateList(int position) {
        try {
            for (int i = 0; i < privateItems.size(); i++) {
                if (privateItems.get(i).getThumbnailPath().equalsIgnoreCase(selectedVideos.get(position).getThumbnailPath())) {
                    privateItems.remove(i);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            showError();
        }
    }

    /**
     * Appends rather than replaces, so cachedItems grows with each call.
     */
    private void cacheItems(ArrayList<VideoItem> items) {
        try {
            cachedItems.addAll(items);
        } catch (Exception e) {
            e.printStackTrace();
            showError();
        }
    }

    private void setupClickListeners() {
        try {
            viewToggleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An empty list has no adapter to switch.
                    if (adapter == null) return;
                    // toggleListMode flips the adapter's mode and returns true when it is now list
                    // mode; the matching view types are set before notifyDataSetChanged redraws.
                    if (adapter.toggleListMode()) {
                        applyListViewType();
                        // The choice is saved so the next start and unlockSingleOnSdCard use the
                        // same layout.
                        privateStorage.setGridView(0);
                        viewToggleButton.setImageResource(R.drawable.ic_view_list);
                        linearLayoutManager = new LinearLayoutManager(PlayerPrivateList.this);
                        recyclerView.setLayoutManager(linearLayoutManager);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                    } else {
                        applyGridViewType();
                        privateStorage.setGridView(1);
                        viewToggleButton.setImageResource(R.drawable.ic_view_grid);
                        final GridLayoutManager gridLayoutManager = new GridLayoutManager(PlayerPrivateList.this, 3);
                        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                            @Override
                            public int getSpanSize(int position) {
                                int viewType = adapter.getItemViewType(position);
                                if (viewType == 2 || viewType == 3) {
                                    return 3;
                                }
                                return 1;
                            }
                        });
                        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
                        recyclerView.setLayoutManager(gridLayoutManager);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                    }
                    adapter.notifyDataSetChanged();
                }
            });

            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            moreActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopUp(v);
                }
            });

            // The action bar's delete acts on the whole selection, so no row position is passed.
            deleteActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeleteDialog(false, 0);
                }
            });

            closeActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitActionMode();
                }
            });

            unlockMultipleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This is a multi-item unlock. pendingSingleUnlock is cleared here, as a
                    // cancelled single unlock leaves it set, so unlockItem splits the selection by
                    // storage.
                    pendingSingleUnlock = false;
                    showUnlockDialog(0);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            showError();
        }

    }

    /**
     * Builds videoItems from the saved entries: a scanned video matches when its name equals the
     * entry's thumbnail path, and then supplies the duration, name, id and size.
     */
    private void loadVideoList() {
        videoItems.clear();
        folderScanner = new FolderScanner(this);
        for (int i = 0; i < folderScanner.getAllDurations().size(); i++) {
            videoNames.add(folderScanner.getAllDurations().get(i).getName());
        }

        // With no scanned videos at all, each saved entry is shown bare, with only its name, path
        // and video id.
        if (videoNames.isEmpty()) {
            if (privateItems != null && !privateItems.isEmpty()) {
                for (int i = 0; i < privateItems.size(); i++) {
                    VideoItem bareItem = new VideoItem();
                    bareItem.setName(privateItems.get(i).getName());
                    bareItem.setThumbnailPath(privateItems.get(i).getThumbnailPath());
                    bareItem.setVideoId(String.valueOf(privateItems.get(i).getId()));
                    bareItem.setViewType(1);
                    videoItems.add(bareItem);
                }
            }
        } else {
            if (privateItems != null && !privateItems.isEmpty()) {
                for (int i = 0; i < privateItems.size(); i++) {
                    VideoItem enrichedItem = null;
                    if (videoNames.contains(privateItems.get(i).getThumbnailPath())) {
                        for (VideoItem video : folderScanner.getAllDurations()) {
                            if (video.getName() != null && video.getName().equals(privateItems.get(i).getThumbnailPath())) {
                                enrichedItem = new VideoItem();
                                enrichedItem.setDuration(video.getDuration());
                                enrichedItem.setName(video.getName());
                                enrichedItem.setId(video.getId());
                                enrichedItem.setSize(video.getSize());
                                enrichedItem.setThumbnailPath(privateItems.get(i).getThumbnailPath());
                                enrichedItem.setVideoId(String.valueOf(privateItems.get(i).getId()));
                                break;
                            }
                        }
                        // No scanned video matches this entry: it is left out
                        if (enrichedItem == null) {
                            continue;
                        }
                    } else {
                        // Entries the scanner did not list are still shown, with size and duration
                        // 0.
                        enrichedItem = new VideoItem();
                        enrichedItem.setName(privateItems.get(i).getName());
                        enrichedItem.setSize(0);
                        enrichedItem.setThumbnailPath(privateItems.get(i).getThumbnailPath());
                        enrichedItem.setVideoId(String.valueOf(privateItems.get(i).getId()));
                        enrichedItem.setDuration(0);
                    }
                    // Every item starts as view type 1, which applyGridViewType turns into 4 for
                    // the grid.
                    enrichedItem.setViewType(1);
                    videoItems.add(enrichedItem);
                }
            }
        }
        cacheItems(videoItems);
        for (int i = 0; i < videoItems.size(); i++) {
            if (i == videoItems.size()) {
            }
        }
        for (int i = 0; i < folderScanner.getAllDurations().size(); i++) {
            if (hiddenPaths.contains(folderScanner.getAllDurations().get(i).getName())) {
            }
        }
    }


    /**
     * Directories are skipped; a failed File.delete hands the path to the grant route, which
     * either deletes it at once or parks the delete behind the picker.
     */
    private void deleteFile(String path, int position) {
        try {
            File file = new File(path);
            if (file.isDirectory()) {
                return;
            }
            if (file.delete()) {
                removeFromPrivateList(position);
                toastHelper.scanMedia(path, this);
                videoChanged = true;
            } else {
                pendingPosition = position;
                deleteWithSdPermission(path, position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteSelected(boolean isSingle, int position) {
        try {
            // Single delete replaces the selection with videoItems[position], the row whose
            // options sheet asked for it.
            if (isSingle && selectedVideos != null && privateItems != null && !privateItems.isEmpty()) {
                selectedVideos.clear();
                selectedVideos.add(videoItems.get(position));
            }
        } catch (Exception e) {
            e.printStackTrace();
            showError();
            return;
        }
        // Each file is deleted with its index i, which deleteFile passes on so
        // removeFromPrivateList can find the matching saved entry by path.
        if (selectedVideos != null && !selectedVideos.isEmpty()) {
            for (int i = 0; i < selectedVideos.size(); i++) {
                deleteFile(selectedVideos.get(i).getThumbnailPath(), i);
            }
            // When at least one file was deleted, the selected items are removed from the adapter
            // and videoItems is saved.
            if (videoChanged) {
                videoChanged = false;
                // The adapter shares videoItems, the list that unlock also saves.
                adapter.removeVideos(selectedVideos);
                privateStorage.setPrivateVideoList(videoItems);
                ToastHelper.showSnackbar(this, recyclerView, "Video is deleted");
            }
        } else {
            Toast.makeText(this, "No video selected, no video delete", Toast.LENGTH_SHORT).show();
        }
        // exitActionMode keeps the selection if the loop parked a delete for the picker.
        exitActionMode();
    }

    /**
     * Called from the unlock dialog's OK button, with the position given to showUnlockDialog.
     */
    public void unlockItem(int position) {
        if (pendingSingleUnlock) {
            pendingSingleUnlock = false;
            if (selectedVideos != null) {
                // For a single unlock, position is the row passed from onOptionSelected through
                // showUnlockDialog.
                selectedVideos.add(videoItems.get(position));
                unlockSelected(selectedVideos);
            }
        } else {
            // A multi unlock splits the current selection into SD card items and other items.
            splitAndUnlock(selectedVideos);
        }
    }


    public String getStorageName(String sourceFile) {
        try {
            // Third path segment, e.g. the volume name in /storage/<volume>/...
            storageName = new File(sourceFile).getCanonicalFile().getParent().
                    split(Pattern.quote("/"))[2];
        } catch (IOException e) {
            e.printStackTrace();
        }
        return storageName;
    }

    /**
     * Takes segment 2 of the first path StorageFragment returns, e.g. /storage/ABCD-1234 gives
     * ABCD-1234, the same segment getStorageName extracts, so the two can be compared.
     */
    public void loadStorageRoot() {
        try {
            if (ToastHelper.hasSdCard(this)) {
                // sdCardVolumeName is set only when an SD card is present. Without one it stays null,
                // and the equalsIgnoreCase comparisons then return false, so every item takes the
                // rename path.
                sdCardVolumeName = StorageFragment.getStoragePaths(this)[0].split(Pattern.quote("/"))[2];
            }
        } catch (Exception e) {
            e.printStackTrace();
            showError();
        }
    }

    @Override
    public void onItemLongClick(View v, int pos) {
        enterActionMode();
    }

    /**
     * Expects a non-empty list; the caller checks the size first, and the && stops before this
     * call otherwise.
     */
    public boolean hasPermissionFor(List<UriPermission> permissions) {
        String permission = permissions.get(0).getUri().toString();
        return permission.equals(privateStorage.getValidPath());
    }

    /**
     * position matters only when pendingSingleUnlock is raised; both buttons end action mode,
     * which keeps the selection only while an SD card action is pending.
     */
    public void showUnlockDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.unLock);
        builder.setMessage(R.string.unlock_des);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                unlockItem(position);
                exitActionMode();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                unlockDialog.dismiss();
                exitActionMode();
            }
        });
        unlockDialog = builder.create();
        unlockDialog.show();
    }

    /**
     * view must be the row's CheckBox; unchecking removes the same videoItems entry that checking
     * added.
     */
    public void onCheckChanged(View view, int position) {
        if (((CheckBox) view).isChecked()) {
            selectedVideos.add(videoItems.get(position));
            selectedCount++;
        } else {
            selectedVideos.remove(videoItems.get(position));
            selectedCount--;
        }
        updateSelectedCount(selectedCount);
    }

    /**
     * Opens the system document tree picker; 99 is the request code that onActivityResult checks.
     */
    public void requestSdCardAccess() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        startActivityForResult(intent, 99);
    }

    public void showDeleteDialog(final boolean singleSelect, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.delete_dialog);
        builder.setMessage(R.string.delete_message);
        builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // position is the row for a single delete; a multi-selection ignores it.
                deleteSelected(singleSelect, position);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                exitActionMode();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    public void showError() {
        ToastHelper.showToast(this, "Some error occurs ");
    }

    /**
     * MessageFormat formats the count with the locale's grouping, e.g. 3 gives "3  items
     * selected".
     */
    public void updateSelectedCount(int count) {
        if (count == 0) {
            selectedCountText.setText(R.string.zero_item);
        } else {
            selectedCountText.setText(MessageFormat.format("{0}  items selected", count));
        }
    }

    /**
     * The Handler is bound to the calling thread's Looper, so the removal runs on that thread
     * about 1000 ms later.
     */
    public void refreshAdapterDelayed(final ArrayList<VideoItem> removedItems) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d("zzz", "run: " + removedItems);
                adapter.removeVideos(removedItems);
            }
        }, 1000);
    }

    @Override
    public void onOptionSelected(String action, int position) {
        switch (action) {
            case "unlock_private":
                pendingSingleUnlock = true;
                showUnlockDialog(position);
                break;
            case "delete_private":
                showDeleteDialog(true, position);
                break;
            case "properties_private":
                break;
        }
    }

    @Override
    public void onItemClick(View view, int pos) {
        try {
            if (view.getId() == R.id.cv_row_videoList) {
                if (isPlayerServiceRunning(this)) {
                    stopService(new Intent(this,
                            PlayerFloatingService.class));
                }
                exitActionMode();

            } else if (view.getId() == R.id.img_row_more_videoList) {
                Bundle bundle = new Bundle();
                VideoOptionsSheet optionsSheet = new VideoOptionsSheet();
                bundle.putString("FROM", "private");
                bundle.putString("name", videoItems.get(pos).getName());
                bundle.putInt("click_position", pos);
                optionsSheet.setArguments(bundle);
                optionsSheet.show(getSupportFragmentManager(), "bottom_view_video_list");
            } else {
                view.getId();
            }
        } catch (Exception e) {
            e.printStackTrace();
            showError();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 99) {
            if (data != null) {
                try {
                    Uri treeUri = data.getData();
                    if (treeUri != null) {
                        if (sdCardChecker.isSecondaryStorageRoot(treeUri)) {
                            savePersistedPermission(data);
                            handlePendingUri(treeUri);
                        } else {
                            ToastHelper.showSnackbar(this, recyclerView, "Please select SDCARD");
                            requestSdCardAccess();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showError();
                }
            }
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.playeractivity_private_list);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        adHelper = new AdBanner(this);
        adContainer = findViewById(R.id.rl_ads);
        adHelper.loadBanner(adContainer);
        bindViews();
        initFields();
        loadStorageRoot();
        setupToolbar();
        loadPrivateVideos();
        setupMoreButton();
        loadVideoList();
        setupRecyclerView();
        setupClickListeners();

    }


    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_list_action_properties:
                break;
            case R.id.action_list_action_share:
                break;
            case R.id.action_list_select:
                enterActionMode();
                break;
            default:
                return false;
        }
        return true;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Turns grid rows (4) back into list rows (1); other view types are left alone.
     */
    public void applyListViewType() {
        for (int m = 0; m < videoItems.size(); m++) {
            if (videoItems.get(m).getViewType() == 4) {
                videoItems.get(m).setViewType(1);
            }
        }
    }

    /**
     * The menu depends on which button was tapped, the toolbar's more button or the action bar's
     * more button; any other view gets an empty menu.
     */
    public void showPopUp(final View view) {
        try {
            PopupMenu popup = new PopupMenu(new ContextThemeWrapper(this, R.style.PopupMenu), view);
            popup.setOnMenuItemClickListener(this);
            MenuInflater inflater = popup.getMenuInflater();
            if (view.getId() == R.id.img_toolbarList_more) {
                inflater.inflate(R.menu.player_list, popup
                        .getMenu());
            } else if (view.getId() == R.id.img_tbVideoList_actionMore) {
                inflater.inflate(R.menu.playermenu_action, popup.getMenu());
            }
            popup.show();
        } catch (Exception e) {
            e.printStackTrace();
            showError();
        }

    }


    /**
     * The inverse of applyListViewType: list rows (1) become grid rows (4), which the span lookup
     * gives one of three columns.
     */
    public void applyGridViewType() {
        for (int i = 0; i < videoItems.size(); i++) {
            if (videoItems.get(i).getViewType() == 1) {
                videoItems.get(i).setViewType(4);
            }
        }

    }


    /**
     * Resets the counter and swaps the action bar back for the normal toolbar.
     */
    public void exitActionMode() {
        selectedCount = 0;
        actionMode = false;
        normalToolbarBar.setVisibility(View.VISIBLE);
        actionModeBar.setVisibility(View.GONE);
        // A closed selection is dropped, unless the SD card picker still has to act on it.
        if (!pendingSdCardUnlock && !pendingSdCardDelete) selectedVideos.clear();
        adapter.notifyDataSetChanged();
    }


    /**
     * sourcePath must lie under the chosen volume root, e.g. /storage/VOL/Movies/a.mp4 splits into
     * "", storage, VOL, Movies, a.mp4, and the walk visits Movies and then a.mp4.
     */
    public void deleteOnSdCard(Context context, Uri treeUri, String sourcePath, int position) {
        DocumentFile rootDoc = DocumentFile.fromTreeUri(context, treeUri);
        File sourceFile = new File(sourcePath);
        String[] segments = sourceFile.getPath().split("\\/");
        // Walk down from the tree root, skipping the "/storage/<volume>" part of the path
        for (int i = 3; i < segments.length; i++) {
            if (rootDoc != null) {
                rootDoc = rootDoc.findFile(segments[i]);
            }
        }
        // On a failed delete nothing changes and videoChanged stays false.
        if (rootDoc != null && rootDoc.delete()) {
            toastHelper.scanMedia(sourcePath, this);
            removeFromPrivateList(position);
            videoChanged = true;
        }
    }

}
