/*
 * SQLite helper for videos.db, version 1, with a single table called videos. Each VideoInfo is a
 * row keyed by an autoincrement id. addVideo inserts without an id, and getItems reads the rows
 * back in id order together with their ids. remove and update match on id, so they need a
 * VideoInfo that came from getItems.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved posts' captions and links, one row per downloaded file, in a SQLite table.
 */
public class VideoListModel extends SQLiteOpenHelper {

    private static final String TABLE = "videos";

    public VideoListModel(Context context) {
        super(context, "videos.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT, file_name TEXT, caption TEXT, link TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void addVideo(VideoInfo video) {
        getWritableDatabase().insert(TABLE, null, toValues(video));
    }

    public List<VideoInfo> getItems() {
        List<VideoInfo> items = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(TABLE,
                new String[]{"id", "file_name", "caption", "link"}, null, null, null, null, "id")) {
            while (cursor.moveToNext()) {
                items.add(new VideoInfo(cursor.getLong(0), cursor.getString(1),
                        cursor.getString(2), cursor.getString(3)));
            }
        }
        return items;
    }

    public int size() {
        // queryNumEntries returns a long; the cast to int is exact below 2^31 rows.
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE);
    }

    public void remove(VideoInfo video) {
        getWritableDatabase().delete(TABLE, "id = ?", new String[]{String.valueOf(video.getId())});
    }

    public void update(VideoInfo video) {
        getWritableDatabase().update(TABLE, toValues(video), "id = ?",
                new String[]{String.valueOf(video.getId())});
    }

    private static ContentValues toValues(VideoInfo video) {
        // id is left out, so insert lets SQLite choose it and update never changes it.
        ContentValues values = new ContentValues();
        values.put("file_name", video.getFileName());
        values.put("caption", video.getCaption());
        values.put("link", video.getLink());
        return values;
    }
}
