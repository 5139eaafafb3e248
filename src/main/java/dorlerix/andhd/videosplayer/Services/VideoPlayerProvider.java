package dorlerix.andhd.videosplayer.Services;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * The app's FileProvider (declared in the manifest with res/xml/provider_paths.xml): shares video
 * files as content Uris.
 */
public class VideoPlayerProvider extends FileProvider {
    /**
     * Must equal the provider's authorities value in the manifest, or getUriForFile fails.
     */
    public static final String AUTHORITY = "fastest.videos.playing.application.provider";

    /**
     * Throws IllegalArgumentException when the file lies outside the provider's paths.
     */
    public static Uri getFileUri(Context context, File file) {
        return FileProvider.getUriForFile(context, AUTHORITY, file);
    }
}
