/*
 * Shows a rename dialog for one video and, when the typed name is free in the current folder,
 * moves the file and refreshes the media index. newInstance stores the video, context and adapter
 * in static fields, which every instance and the static renameVideoFile share. newInstance must
 * therefore run before the dialog is built or a rename is made. The input callback calls
 * isNameAvailable, then renameVideoFile, then the adapter update.
 */
package dorlerix.andhd.videosplayer.Services;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;

import fastest.videos.playing.application.R;
import dorlerix.andhd.videosplayer.PlayerManager;
import dorlerix.andhd.videosplayer.adapters.VideoListAdapter;

public class RenameDialogFragment extends androidx.fragment.app.DialogFragment {

    static VideoItem selectedVideo;
    static Context context;
    static VideoListAdapter adapter;


    private boolean isNameAvailable(final String newName) {


        if (selectedVideo == null)
            return false;

        // Only the last segment of each path is compared, so an existing video with the same name
        // but a different segment does not block the new name.
        String currentExt = FileExtensions.lastSegment(selectedVideo.getPath());


        if (PlayerManager.getInstance().currentFolder != null && PlayerManager.getInstance().currentFolder.getVideos() != null) {
            for (VideoItem video : PlayerManager.getInstance().currentFolder.getVideos()) {

                if (newName.equals(video.getName())) { //check if exist a file with the extension and new name passed.

                    final String videoExt = FileExtensions.lastSegment(video.getPath());
                    if (currentExt.equals(videoExt))
                        return false;
                }
            }
            return true;
        }

        // With no current folder or video list the name counts as taken, so the user sees the
        // name-exists toast.
        return false;
    }

    public static RenameDialogFragment newInstance(final Context context, final VideoListAdapter adapter, final VideoItem selectedVideo) {

        final RenameDialogFragment fragment = new RenameDialogFragment();
        fragment.selectedVideo = selectedVideo;
        fragment.context = context;
        fragment.adapter = adapter;
        return fragment;
    }

    public static boolean renameVideoFile(final Context context, final String newName) {

        boolean success = false;
        Uri uri = MediaStore.Files.getContentUri("external");
        try {

            File currentFile = new File(selectedVideo.getPath());
            if (currentFile.exists()) {
                final File parentDir = currentFile.getParentFile();

                final String currentExt = FileExtensions.lastSegment(selectedVideo.getPath());
                // The old path's last segment is added after a dot, so the user types only the
                // base name.
                final File dest = new File(parentDir, newName + "." + currentExt);
                success = FileCopier.moveFile(context, currentFile, dest);
                if (success) {
                    selectedVideo.setName(newName);
                    selectedVideo.setPath(dest.getAbsolutePath());
                    // The old MediaStore row is deleted by its _data path and the new path is
                    // scanned, so the index drops the old entry and picks up the moved file.
                    context.getContentResolver().delete(uri, "_data=?", new String[]{currentFile.getPath()});
                    scanMediaFile(context, new String[]{dest.getAbsolutePath()});

                }
            }
        } catch (Exception e) {
            // Failures are only printed. An exception after a successful move still returns true,
            // with the item already renamed.
            e.printStackTrace();
        }

        return success;
    }

    public static void scanMediaFile(Context context, String[] newPath) {

        MediaScannerConnection.scanFile(context.getApplicationContext(), newPath, null, null);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.positiveText(getString(R.string.action_rename));
        builder.negativeText(getString(R.string.confirm_cancel));
        builder.title(getString(R.string.action_rename));

        builder.input(getString(R.string.enter_new_name), "", false, new MaterialDialog.InputCallback() {
            @Override
            public void onInput(MaterialDialog dialog, CharSequence input) {

                if (isNameAvailable(input.toString())) {

                    if (renameVideoFile(context, input.toString())) {
                        // Runs only after a successful rename, and hands the adapter its own
                        // current list back.
                        adapter.updateVideos(adapter.getVideos());
                    }
                } else {
                    Toast.makeText(context, context.getString(R.string.fileNameExist), Toast.LENGTH_LONG).show();

                }
            }
        });

        return builder.build();
    }

}
