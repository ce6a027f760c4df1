/*
 * Checks that repeated first-page-shown events store one LaunchSpeed entry in the
 * internal_api_logs.db SQLite file. The entry carries the uid set beforehand, a network field, a
 * positive timestamp and a non-negative note.runloop, and upload_tag stays 0. The test reads the
 * database directly instead of going through the logging API.
 */
package com.telbero.android.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welnelin.android.haoshiqi.DWDApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The internal log API: the app's launch time is kept once in the local log store, waiting for an upload. */
@RunWith(RobolectricTestRunner.class)
public class InternalLogTest {

    /**
     * Opens the database file read-only. Each row's data column is parsed as JSON, and upload_tag
     * is added to that object so both can be checked together.
     */
    private static List<JSONObject> stored(Application app) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("internal_api_logs.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        // Ordering by id gives the rows in insertion order.
        try (Cursor c = db.rawQuery("SELECT data, upload_tag FROM logs ORDER BY id", null)) {
            while (c.moveToNext()) {
                JSONObject row = new JSONObject(c.getString(0));
                row.put("upload_tag", c.getInt(1));
                rows.add(row);
            }
        } finally {
            db.close();
        }
        return rows;
    }

    @Test
    public void theLaunchTimeIsLoggedOnceForTheUpload() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Set before the event, so the stored log carries uid "77".
        LogDataUtils.setUserId("77");
        DWDApplication.getInstance().onFirstPageShow();
        // The second call checks that the launch time is recorded only once.
        DWDApplication.getInstance().onFirstPageShow();

        List<JSONObject> rows = stored(app);
        assertEquals(rows.toString(), 1, rows.size());
        JSONObject launch = rows.get(0);
        assertEquals("LaunchSpeed", launch.getString("actionId"));
        assertTrue(launch.getJSONObject("note").getLong("runloop") >= 0);
        assertEquals("77", launch.getString("uid"));
        assertTrue(launch.has("network"));
        assertTrue(launch.getLong("timestamp") > 0);
        // With only one stored log, upload_tag must still be 0.
        assertEquals("one log is no batch: not marked for upload yet", 0, launch.getInt("upload_tag"));
    }
}
