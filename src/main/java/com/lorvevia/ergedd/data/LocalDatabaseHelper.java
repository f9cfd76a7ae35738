/*
 * Keeps download records in the download table of ergedd.db, one row per video id, and reads them
 * back as DownloadRecord lists. Saving inserts or replaces the whole row with a fresh time stamp,
 * and setDownloadDone later marks it finished with its final size. Every read returns only
 * finished rows: either one per video, or one per album with a count. removeMissingFiles prunes
 * finished rows whose file has gone.
 */
package com.lorvevia.ergedd.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorvevia.ergedd.App;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's SQLite database: the downloads.
 */
public class LocalDatabaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "ergedd.db";
    private static final String TABLE = "download";
    /**
     * video_id is the primary key, so saving the same video again replaces its row; time holds
     * epoch milliseconds, used for ordering.
     */
    private static final String CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE + " (video_id INTEGER PRIMARY KEY, "
            + "name TEXT, image TEXT, album_id INTEGER, album_name TEXT, path TEXT, size INTEGER, done INTEGER, time INTEGER)";
    private static LocalDatabaseHelper helper;
    private final Context context;

    private LocalDatabaseHelper(Context context) {
        super(context, DB_NAME, null, 1);
        this.context = context;
    }

    /**
     * The helper of the running application.
     */
    public static synchronized LocalDatabaseHelper getHelper() {
        // A new helper is built only when none exists or App.getContext() now returns a different
        // object from the one the helper was built with.
        if (helper == null || helper.context != App.getContext()) {
            helper = new LocalDatabaseHelper(App.getContext());
        }
        return helper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The version is 1 and CREATE uses IF NOT EXISTS, so an upgrade only adds a missing table
        // and keeps existing rows.
        db.execSQL(CREATE);
    }

    /**
     * Creates whatever tables are missing.
     */
    public void fixDataBase() {
        // Opening for write runs onCreate on a new file first; IF NOT EXISTS makes the repeated
        // statement harmless.
        getWritableDatabase().execSQL(CREATE);
    }

    public void saveDownload(DownloadRecord record) {
        ContentValues values = new ContentValues();
        values.put("video_id", record.videoId);
        values.put("name", record.name);
        values.put("image", record.image);
        values.put("album_id", record.albumId);
        values.put("album_name", record.albumName);
        values.put("path", record.path);
        values.put("size", record.size);
        values.put("done", record.done ? 1 : 0);
        values.put("time", System.currentTimeMillis());
        // CONFLICT_REPLACE removes any row with the same video_id before inserting, so saving
        // again resets done, size and time.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void setDownloadDone(int videoId, long size) {
        ContentValues values = new ContentValues();
        values.put("done", 1);
        values.put("size", size);
        // Matches by video_id; if no row exists, nothing is changed and no row is added.
        getWritableDatabase().update(TABLE, values, "video_id = ?", new String[]{String.valueOf(videoId)});
    }

    /**
     * The finished downloads, newest first.
     */
    public List<DownloadRecord> getDownloads() {
        // The constant 1 AS count fills the count column that query reads, so each single video
        // reports 1.
        return query("SELECT *, 1 AS count FROM " + TABLE + " WHERE done = 1 ORDER BY time DESC");
    }

    /**
     * One row per album with finished downloads, count being how many.
     */
    public List<DownloadRecord> getDownloadedAlbums() {
        // The other columns come from one row of each album group. For example, three finished
        // videos of album 7 give one row with count 3. Albums are ordered by their latest download
        // time.
        return query("SELECT *, COUNT(*) AS count FROM " + TABLE + " WHERE done = 1 GROUP BY album_id ORDER BY MAX(time) DESC");
    }

    public List<DownloadRecord> getAlbumDownloads(int albumId) {
        // The album id goes in as a bound argument; the rows come back in no set order.
        return query("SELECT *, 1 AS count FROM " + TABLE + " WHERE done = 1 AND album_id = ?", String.valueOf(albumId));
    }

    public void deleteDownload(int videoId) {
        getWritableDatabase().delete(TABLE, "video_id = ?", new String[]{String.valueOf(videoId)});
    }

    /**
     * Drops the records of finished downloads whose file is gone.
     */
    public void removeMissingFiles() {
        // Deletes while walking the list that was already read, not an open cursor.
        for (DownloadRecord record : getDownloads()) {
            // A null path counts as a missing file.
            if (record.path == null || !new File(record.path).exists()) {
                deleteDownload(record.videoId);
            }
        }
    }

    /**
     * Each SQL passed here must return every table column plus count, because
     * getColumnIndexOrThrow throws when a column is absent.
     */
    private List<DownloadRecord> query(String sql, String... args) {
        List<DownloadRecord> records = new ArrayList<>();
        // try-with-resources closes the cursor even when a column lookup throws.
        try (Cursor cursor = getReadableDatabase().rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                DownloadRecord record = new DownloadRecord();
                record.videoId = cursor.getInt(cursor.getColumnIndexOrThrow("video_id"));
                record.name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                record.image = cursor.getString(cursor.getColumnIndexOrThrow("image"));
                record.albumId = cursor.getInt(cursor.getColumnIndexOrThrow("album_id"));
                record.albumName = cursor.getString(cursor.getColumnIndexOrThrow("album_name"));
                record.path = cursor.getString(cursor.getColumnIndexOrThrow("path"));
                record.size = cursor.getLong(cursor.getColumnIndexOrThrow("size"));
                // saveDownload and setDownloadDone store only 0 or 1.
                record.done = cursor.getInt(cursor.getColumnIndexOrThrow("done")) == 1;
                record.count = cursor.getInt(cursor.getColumnIndexOrThrow("count"));
                records.add(record);
            }
        }
        return records;
    }
}
