/*
 * A ContentProvider registered under "media" by install(), holding video and audio rows as ordered
 * maps in two lists that share one id counter. query picks a table by "/audio/" in the URI path,
 * keeps the rows whose id or path matches, and copies the requested columns into a MatrixCursor.
 * insert, update and delete use the same table choice and matching, so a row added by a test can
 * then be changed or removed by the code under test. Rows come back in the order they were added.
 */
package dorlerix.andhd.videosplayer;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Test stand-in for the device's media provider (authority "media"): answers MediaStore's video and audio tables from
 * rows the test adds. Selections other than {@code _data=?} and {@code _id=?} are ignored.
 */
public class MediaStoreStandIn extends ContentProvider {
    /**
     * Used when query gets a null projection.
     */
    private static final String[] VIDEO_COLUMNS = {"_id", "_data", "_display_name", "title", "_size", "duration",
            "date_added", "resolution", "width", "height", "bucket_display_name", "mime_type"};
    private static final String[] AUDIO_COLUMNS = {"_id", "title", "artist", "album", "duration", "_display_name",
            "_data", "mime_type"};
    private final List<Map<String, Object>> videos = new ArrayList<>();
    private final List<Map<String, Object>> audio = new ArrayList<>();
    /**
     * One counter serves both tables, so ids are unique across video and audio; the first row gets
     * 1.
     */
    private long nextId = 1;

    public static MediaStoreStandIn install() {
        return Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
    }

    public void addVideo(File file, long durationMs, int width, int height) {
        String name = file.getName();
        // The title drops the last extension ("alpha.mkv" becomes "alpha"); a name with no dot is
        // kept whole. date_added is lastModified in seconds, and resolution is "640x480" style.
        add(videos, "_data", file.getAbsolutePath(), "_display_name", name,
                "title", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name,
                "_size", file.length(), "duration", durationMs, "date_added", file.lastModified() / 1000,
                "resolution", width + "x" + height, "width", width, "height", height,
                "bucket_display_name", file.getParentFile().getName(), "mime_type", "video/mp4");
    }

    public void addAudio(String title, String artist, long durationMs) {
        add(audio, "title", title, "artist", artist, "album", "Album", "duration", durationMs,
                "_display_name", title + ".mp3", "_data", "/music/" + title + ".mp3", "mime_type", "audio/mpeg");
    }

    /**
     * pairs alternate key and value; an odd count throws when pairs[i + 1] is read. _id goes in
     * first, so a pair named "_id" would replace it. Returns the id used, then moves the counter
     * on.
     */
    private long add(List<Map<String, Object>> table, Object... pairs) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("_id", nextId);
        for (int i = 0; i < pairs.length; i += 2) {
            row.put((String) pairs[i], pairs[i + 1]);
        }
        table.add(row);
        return nextId++;
    }

    private List<Map<String, Object>> table(Uri uri) {
        return uri.getPath().contains("/audio/") ? audio : videos;
    }

    private List<Map<String, Object>> matching(Uri uri, String selection, String[] args) {
        List<Map<String, Object>> found = new ArrayList<>();
        String id = null;
        String data = null;
        try {
            // parseId reads the URI's last path segment; a non-numeric segment throws, and the
            // catch leaves id null so the whole table is searched.
            id = String.valueOf(ContentUris.parseId(uri));
        } catch (RuntimeException notAnIdUri) {
            // the whole table
        }
        // Spaces are stripped so "_id = ?" and "_id=?" both match; only args[0] is used.
        String where = selection == null ? "" : selection.replace(" ", "");
        // An "_id=?" selection overrides any id taken from the URI.
        if (where.equals("_id=?")) id = args[0];
        if (where.equals("_data=?")) data = args[0];
        for (Map<String, Object> row : table(uri)) {
            // Ids are compared as strings because rows hold Long ids while selection args are
            // strings.
            if ((id == null || id.equals(String.valueOf(row.get("_id"))))
                    && (data == null || data.equals(row.get("_data")))) {
                found.add(row);
            }
        }
        return found;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // A requested column that a row lacks gets null in the cursor.
        String[] columns = projection != null ? projection : table(uri) == audio ? AUDIO_COLUMNS : VIDEO_COLUMNS;
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Map<String, Object> row : matching(uri, selection, args)) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = row.get(columns[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // add with no pairs makes a row holding only _id; the row just appended is then filled
        // from values, and its id is put on the returned URI.
        long id = add(table(uri));
        Map<String, Object> row = table(uri).get(table(uri).size() - 1);
        for (String key : values.keySet()) {
            row.put(key, values.get(key));
        }
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        List<Map<String, Object>> gone = matching(uri, selection, args);
        table(uri).removeAll(gone);
        return gone.size();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        List<Map<String, Object>> rows = matching(uri, selection, args);
        for (Map<String, Object> row : rows) {
            for (String key : values.keySet()) {
                row.put(key, values.get(key));
            }
        }
        // Returns the number of rows matched, even when values is empty.
        return rows.size();
    }
}
