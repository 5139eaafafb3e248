/*
 * Queries MediaStore for every external video and builds one VideoItem per row that has a file
 * path. The whole list is then reported through the listener. Duration and size are formatted by
 * FileExtensions. Any exception while querying or reading rows calls onError instead, and no
 * partial list is delivered.
 */
package dorlerix.andhd.videosplayer.Services;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Reads every video of the shared MediaStore into VideoItems, on the calling thread.
 */
public class VideoLoader {
    /**
     * The column order matters because the loop reads by index: 0 path, 1 display name, 2 size, 3
     * duration, 4 date added, 5 width, 6 height.
     */
    private static final String[] PROJECTION = {
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.DATE_ADDED,
            MediaStore.Video.Media.WIDTH,
            MediaStore.Video.Media.HEIGHT};

    private final Context context;

    public VideoLoader(Context context) {
        this.context = context;
    }

    public void load(VideoLoadListener listener) {
        ArrayList<VideoItem> videos = new ArrayList<>();
        // try-with-resources closes the cursor. query can return null, which is checked below.
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                PROJECTION, null, null, null)) {
            if (cursor != null) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    // Rows without a file path are skipped.
                    if (path == null) continue;
                    File file = new File(path);
                    String displayName = cursor.getString(1) != null ? cursor.getString(1) : file.getName();
                    int dot = displayName.lastIndexOf('.');
                    // Strips only the last extension: "clip.v2.mp4" gives "clip.v2", while
                    // ".hidden" keeps its full name because the dot is at index 0.
                    String name = dot > 0 ? displayName.substring(0, dot) : displayName;
                    // MediaStore gives duration in milliseconds, so it is divided by 1000 for
                    // formatDuration. The raw milliseconds are also stored in the item.
                    long duration = cursor.getLong(3);
                    File parent = file.getParentFile();
                    // DATE_ADDED is in seconds since the epoch, hence the multiply by 1000. Width
                    // and height are joined as, for example, "1920x1080".
                    videos.add(new VideoItem(name, path,
                            FileExtensions.formatDuration(context, duration / 1000),
                            parent != null ? parent.getName() : "",
                            FileExtensions.formatFileSize(cursor.getLong(2)),
                            cursor.getInt(5) + "x" + cursor.getInt(6),
                            duration,
                            dateFormat.format(new Date(cursor.getLong(4) * 1000L))));
                }
            }
        } catch (Exception e) {
            listener.onError(e);
            return;
        }
        listener.onVideosLoaded(videos);
    }
}
