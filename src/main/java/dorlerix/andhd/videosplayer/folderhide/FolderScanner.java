/*
 * Keeps per-video playback progress in a SQLite database named "video_duration" at schema version
 * 1, with one table, duration_table, holding an autoincrement id, a name, a duration and a
 * percentage. SQLiteOpenHelper calls onCreate the first time the database is opened and onUpgrade
 * when the version number rises. The read, insert and update methods each open the writable
 * database themselves. Rows come back as VideoItem objects, and an updated VideoItem finds its row
 * only through its id, so callers must keep the id from getAllDurations or from insertDuration's
 * return value.
 */
package dorlerix.andhd.videosplayer.folderhide;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class FolderScanner extends SQLiteOpenHelper {


    public FolderScanner(Context context) {
        super(context, "video_duration", null, 1);
    }

    // return all the video information {id,name,time stamp, percentage}
    public ArrayList<VideoItem> getAllDurations() {
        ArrayList<VideoItem> items = new ArrayList<>();
        // There is no ORDER BY, so rows come back in whatever order SQLite returns them; an empty
        // table gives an empty list because moveToFirst returns false.
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT * FROM duration_table";
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                VideoItem videoItem = new VideoItem();
                videoItem.setId(cursor.getInt(cursor.getColumnIndex("id")));
                videoItem.setName(cursor.getString(cursor.getColumnIndex("name")));
                videoItem.setDuration(cursor.getLong(cursor.getColumnIndex("duration")));
                videoItem.setPercentage(cursor.getInt(cursor.getColumnIndex("percentage")));
                items.add(videoItem);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return items;
    }

    // inserting individual video timestamp and percentage
    public long insertDuration(String name, long duration, int percentage) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("duration", duration);
        values.put("percentage", percentage);
        // insert returns the new row id, or -1 when the insert fails, and that value goes straight
        // back to the caller.
        long id = db.insert("duration_table", null, values);
        db.close();
        return id;
    }

    //updating the timestamp and percentage of the individual videos
    public int updateDuration(VideoItem videoItem) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", videoItem.getName());
        values.put("duration", videoItem.getDuration());
        values.put("percentage", videoItem.getPercentage());
        // Only the row whose id equals the item's id changes; the result is 0 when no row matches,
        // for example for an item whose id was never set and is still 0, since autoincrement ids
        // start at 1.
        int rowsUpdated = db.update("duration_table", values, "id = ?", new String[]{String.valueOf(videoItem.getId())});
        return rowsUpdated;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE duration_table(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "name TEXT," +
                "duration INTEGER," +
                "percentage INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table and rebuilds it empty, so all stored progress is lost
        // on upgrade.
        db.execSQL("DROP TABLE IF EXISTS duration_table");
        onCreate(db);
    }

}
