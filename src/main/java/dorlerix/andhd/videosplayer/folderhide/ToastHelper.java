/*
 * Small UI and media helpers: detecting a second external storage volume, showing a styled
 * Snackbar or a short Toast, and asking the media scanner to index one file.
 */
package dorlerix.andhd.videosplayer.folderhide;

import android.app.Activity;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;

import fastest.videos.playing.application.R;

import java.io.File;

public class ToastHelper {

    public static boolean hasSdCard(Activity context) {
        File[] files = ContextCompat.getExternalFilesDirs(context, null);
        // True only when at least two external files directories exist and the first two are both
        // mounted; index 0 is the primary volume and index 1 the next one.
        return (files.length > 1 && files[0] != null && files[1] != null);
    }

    public static void showSnackbar(Context context, View view, String text) {
        try {
            Snackbar snackbar = Snackbar.make(view, text, Snackbar.LENGTH_LONG);
            View snackbarView = snackbar.getView();
            snackbarView.setBackgroundColor(ContextCompat.getColor(context, R.color.control_background));
            ((TextView) snackbarView.findViewById(R.id.snackbar_text)).setTextColor(ContextCompat.getColor(context, R.color.white));
            snackbar.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public void scanMedia(String filePath, Context context) {
        // The scan runs asynchronously and the completion callback is empty, so the caller is
        // never told when indexing ends; a null MIME type array lets the scanner infer the type
        // from the file extension.
        MediaScannerConnection.scanFile(context, new String[]{filePath}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
    }
}
