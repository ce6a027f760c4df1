/*
 * Keeps a SQLite queue of log strings in one table with an id, the data, the insert time and an
 * upload_tag counter. New logs get tag 0, and hasEnoughLogs counts only those. incrementUploadTag
 * raises every row's tag, so all current rows become marked; getLogArray reads the marked rows
 * oldest first, and clearUploaded deletes them. Logs inserted between marking and clearing keep
 * tag 0 and wait for the next batch. All methods are synchronized on the single shared instance.
 */
package com.telbero.android.internal.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The local store of monitoring logs waiting for upload. Logs marked for an upload
 * (incrementUploadTag) are the ones getLogArray sends and clearUploaded removes.
 */
public class InternalAPISql extends SQLiteOpenHelper {
    private static final String DB_NAME = "internal_api_logs.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "logs";
    /** Logs older than this are dropped. */
    private static final long STALE_MILLIS = 7L * 24 * 3600 * 1000;
    /** At most this many logs are kept. */
    private static final int MAX_LOGS = 1000;
    /** An upload starts once this many new logs are waiting. */
    private static final int UPLOAD_BATCH = 20;

    /**
     * One instance per process, so every caller shares one SQLiteOpenHelper and one lock.
     */
    private static InternalAPISql instance;

    public static synchronized InternalAPISql getInstance(Context context) {
        if (instance == null) {
            // The application context is used so the singleton does not hold on to an Activity.
            instance = new InternalAPISql(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    private InternalAPISql(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, data TEXT NOT NULL,"
                + " time INTEGER NOT NULL, upload_tag INTEGER NOT NULL DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops all stored logs instead of migrating them.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    public synchronized void insertLog(String data) {
        ContentValues values = new ContentValues();
        values.put("data", data);
        values.put("time", System.currentTimeMillis());
        values.put("upload_tag", 0);
        getWritableDatabase().insert(TABLE, null, values);
    }

    /** Drops logs older than a week, and the oldest beyond the most kept. */
    public synchronized void clearStale() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE, "time < ?", new String[]{String.valueOf(System.currentTimeMillis() - STALE_MILLIS)});
        // Keeps the 1000 rows with the highest ids, which are the newest inserts, and deletes the
        // rest. With 1005 rows, the 5 lowest ids are removed.
        db.execSQL("DELETE FROM " + TABLE + " WHERE id NOT IN (SELECT id FROM " + TABLE + " ORDER BY id DESC LIMIT ?)",
                new Object[]{MAX_LOGS});
    }

    /** Whether enough logs wait for an upload. */
    public synchronized boolean hasEnoughLogs() {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + TABLE + " WHERE upload_tag = ?",
                new String[]{"0"});
        try {
            // Only unmarked rows count; 19 waiting gives false and 20 gives true.
            return cursor.moveToFirst() && cursor.getInt(0) >= UPLOAD_BATCH;
        } finally {
            cursor.close();
        }
    }

    /** Marks every stored log as part of the upload being made. */
    public synchronized void incrementUploadTag() {
        // Adds 1 to every row, including rows already marked. A row left over from an earlier
        // upload goes from 1 to 2 and still matches upload_tag > 0.
        getWritableDatabase().execSQL("UPDATE " + TABLE + " SET upload_tag = upload_tag + ?", new Object[]{1});
    }

    /** The logs marked for upload, as a JSON array of their objects. */
    public synchronized JSONArray getLogArray() {
        JSONArray array = new JSONArray();
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"data"}, "upload_tag > ?",
                new String[]{"0"}, null, null, "id ASC");
        try {
            while (cursor.moveToNext()) {
                String data = cursor.getString(0);
                try {
                    // Each row is parsed as a JSON object. A row that is not valid JSON is added
                    // as a plain string, so one bad row does not lose the batch.
                    array.put(new JSONObject(data));
                } catch (JSONException e) {
                    array.put(data);
                }
            }
        } finally {
            cursor.close();
        }
        return array;
    }

    /** Removes the logs that were uploaded. */
    public synchronized void clearUploaded() {
        // Deletes every marked row, whatever its count.
        getWritableDatabase().delete(TABLE, "upload_tag > ?", new String[]{"0"});
    }
}
