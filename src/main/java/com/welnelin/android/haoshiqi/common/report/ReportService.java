/*
 * Queues report notes in a local database table and uploads them in batches from one background
 * thread. send turns a note into JSON and starts the service, and onHandleIntent saves it as a
 * LogEntity row and starts the worker if none exists yet in the process. The worker idles until
 * init has set the device id and app version, then on each pass reads up to 50 rows and, only when
 * a full 50 are queued, marks them, uploads them through sendReportData, and either deletes them
 * or unmarks them. sendReportData encrypts the batch, adds device details and blocks until the
 * request answers or times out.
 */
package com.welnelin.android.haoshiqi.common.report;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.welnelin.android.api.ApiResult;
import com.welnelin.android.api.ApiTask;
import com.telbero.android.internal.tools.encode.Base64;
import com.telbero.android.internal.tools.encode.DES3Utils;
import com.welnelin.android.haoshiqi.DWDApplication;
import com.welnelin.android.haoshiqi.base.tools.PhoneUtils;
import com.welnelin.android.haoshiqi.location.LocationUtils;
import com.welnelin.android.haoshiqi.model.City;
import com.welnelin.android.promise.Func;
import com.welnelin.android.promise.Promise;
import com.google.gson.Gson;

import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.List;

import org.cn.orm.SimpleOrmHelper;
import org.json.JSONObject;

public class ReportService extends IntentService {

    private static final String TAG = ReportService.class.getSimpleName();
    private static final String ACTION_REPORT = "action.report";
    private static final String EXTRA_DATA = "extra.report.data";
    private static final int AWAIT_TIME = 20000;
    /**
     * Stretches the worker's sleep after failed uploads: with n failures the wait is n *
     * AWAIT_TIME, so three failures give 60000 ms instead of 20000.
     */
    private int errorCount = 0;
    /**
     * Static, so one worker serves every service instance; the shown code assigns it only in
     * onHandleIntent and never sets it back to null.
     */
    private static Thread mWorkerThread;
    /**
     * Read by the worker loop on each pass; once set, the loop ends after its current sleep.
     */
    private static boolean stopped;
    private static String deviceId;
    private static String appVersion;
    private static String appName;
    private static String appChannel;

    private static SimpleOrmHelper mOrmHelper;
    private static final Object syncLock = new Object();

    /**
     * Opens the database holding LogEntity rows on first use; the second null check inside the
     * lock stops two callers that both saw null from opening it twice.
     */
    private SimpleOrmHelper getOrmHelper() {
        if (mOrmHelper == null) {
            synchronized (this) {
                if (mOrmHelper == null) {
                    mOrmHelper = SimpleOrmHelper.builder()
                            .addTable(LogEntity.class)
                            .open(getApplicationContext(), "log_report.db", 1);
                }
            }
        }
        return mOrmHelper;
    }

    public ReportService() {
        super("log-report-service");
    }

    public static void stop() {
        stopped = true;
    }

    /**
     * The worker sends nothing until deviceId and appVersion are non-null, so reports queue up in
     * the database until this is called.
     */
    public static void init(String udid, String appName, String versionName, String channel) {
        deviceId = udid;
        ReportService.appVersion = versionName;
        ReportService.appName = appName;
        appChannel = channel;
    }

    /**
     * A null note gives an intent with no extra, which onHandleIntent then drops; any failure to
     * start the service is printed and swallowed.
     */
    public static synchronized void send(Context context, ReportNote data) {
        try {
            Intent intent = new Intent(context, ReportService.class);
            intent.setAction(ACTION_REPORT);
            if (data != null) {
                intent.putExtra(EXTRA_DATA, new Gson().toJson(data));
            }
            context.startService(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) return;
        if (ACTION_REPORT.equals(intent.getAction())) {
            String data = intent.getStringExtra(EXTRA_DATA);
            // Intents without a payload are ignored, so nothing empty is ever stored.
            if (TextUtils.isEmpty(data)) return;
            if (getOrmHelper() != null) {
                getOrmHelper().save(new LogEntity(data));
            }
            // Each note is stored before this check, so notes arriving while the worker exists
            // just wait in the table for its next pass.
            if (mWorkerThread == null) {
                Log.d(TAG, "Create a worker thread.");
                mWorkerThread = new Thread(new WorkerThread());
                mWorkerThread.start();
            } else {
                Log.d(TAG, "Worker thread already exists.");
            }
        }
    }

    /**
     * Returns 0 when the server accepts the batch and -1 on any failure, including encoding
     * errors, request errors and timeout.
     */
    private int sendReportData(List<LogEntity> dataList) {
        String logData = null;
        try {
            StringBuilder sb = new StringBuilder("[");
            for (LogEntity entity: dataList) {
                sb.append(entity.content).append(",");
            }
            // Drops the trailing comma, so one row "a" goes from "[a," to "[a" and then "[a]",
            // giving a JSON array of the stored note strings.
            sb.setLength(sb.length() - 1);
            sb.append("]");
            Log.d(TAG, sb.toString());
            // The UTF-8 bytes are encrypted with DES3Utils, then Base64-encoded and URL-encoded;
            // if any step throws, logData stays null and the check below returns -1.
            byte[] out = DES3Utils.encrypt(sb.toString().getBytes(Charset.forName("UTF-8")));
            logData = Base64.encode(out);
            logData = URLEncoder.encode(logData, "UTF-8");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            if (TextUtils.isEmpty(logData)) {
                return -1;
            }
            JSONObject data = new JSONObject();
            data.put("platform", "Android");
            data.put("device", Build.MODEL);
            data.put("os", Build.VERSION.RELEASE);
            int w = PhoneUtils.getPhoneWidth(DWDApplication.getInstance());
            int h = PhoneUtils.getPhoneHeight(DWDApplication.getInstance());
            data.put("sw", w);
            data.put("sh", h);
            // Holds the same size as text, e.g. width 1080 and height 1920 give "1080*1920".
            data.put("sdpi", w + "*" + h);
            data.put("channel", appChannel);
            data.put("logVersion", "1.0.0");
            City selectedCity = LocationUtils.getSelectedCity();
            // zoneId is sent only when a city is selected.
            if (selectedCity != null) {
                data.put("zoneId", selectedCity.provinceId);
            }
            data.put("udid", deviceId);
            data.put("appVersion", appVersion);
            data.put("appName", appName);
            data.put("logdata", logData);
            ApiTask task = new ApiTask("https://api.monitor.example/analyse/app/report", null, null)
                    .setPath("")
                    .setMethod(ApiTask.Method.POST)
                    .setType(ApiTask.Type.DEFAULT)
                    .addHeader("version", "3.7.1")
                    .addHeader("platform", "2")
                    .addHeader("Accept", "application/json");
            task.body = data.toString();
            // One-element arrays let the callback, which runs on another thread, pass its result
            // back to this method after the wait below.
            final int[] retCode = new int[] {-1};
            final boolean[] finished = new boolean[] {false};
            new Promise().then(task)
                    .done(new Func<ApiResult, Void>() {
                        @Override
                        public Void run(ApiResult data, SparseArray<Object> extra) {
                            // Error codes -104 and -103 are counted as delivered, the same as
                            // success, so the batch is deleted; any other code is kept and treated
                            // as a failure.
                            if (data.isSuccess() || data.errorCode == -104 || data.errorCode == -103) {
                                retCode[0] = 0;
                            } else {
                                retCode[0] = data.errorCode;
                            }
                            synchronized (syncLock) {
                                finished[0] = true;
                                syncLock.notifyAll();
                            }
                            return null;
                        }
                    })
                    .start();
            // Block until the request callback has stored its result, or AWAIT_TIME has passed
            synchronized (syncLock) {
                // Holds the worker thread here until the callback stores a code and calls
                // notifyAll, for at most AWAIT_TIME milliseconds.
                long deadline = System.currentTimeMillis() + AWAIT_TIME;
                // Rechecks the flag under the lock, so a callback that finishes before the wait
                // starts is not missed and an early wake-up waits again for the rest of the time;
                // on timeout retCode is still -1.
                while (!finished[0]) {
                    long left = deadline - System.currentTimeMillis();
                    if (left <= 0) {
                        break;
                    }
                    syncLock.wait(left);
                }
            }
            if (retCode[0] == 200 || retCode[0] == 0) {
                return 0;
            }
            return -1;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return -1;
    }

    private class WorkerThread implements Runnable {

        @Override
        public void run() {
            try {
                while (!stopped) {
                    // Polls once a second until init has run, without reading the table.
                    if (deviceId == null || appVersion == null) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        continue;
                    }
                    final int LIMIT_SIZE = 50;
                    List<LogEntity> data = getOrmHelper().query()
                            .select(LogEntity.class)
                            .limit(LIMIT_SIZE)
                            .list();
                    if (data != null && !data.isEmpty()) {
                        // Batches of fewer than 50 rows are not sent; they stay queued until
                        // enough notes build up.
                        if (data.size() >= LIMIT_SIZE) {
                            Log.d(TAG, "Start working.");
                            // Mark the batch as in flight before sending
                            for (LogEntity entity: data) {
                                // Rows are flagged and saved before the upload; on failure they
                                // are flagged 0 and saved again, so the same rows are tried on a
                                // later pass.
                                entity.tag = 1;
                            }
                            getOrmHelper().save(data.toArray());
                            int ret = sendReportData(data);
                            if (ret == 200 || ret == 0) {
                                for (LogEntity entity : data) {
                                    // Rows are deleted only after success, so a failed or
                                    // timed-out batch is kept.
                                    getOrmHelper().delete(entity);
                                }
                            } else {
                                errorCount++;
                                Log.d(TAG, "report failed.");
                                for (LogEntity entity : data) {
                                    entity.tag = 0;
                                }
                                getOrmHelper().save(data.toArray());
                            }
                            Log.d(TAG, "Work finished.");
                        }
                    }
                    if (data != null) {
                        data.clear();
                    }
                    try {
                        Log.d(TAG, Thread.currentThread().getName() + " waiting " + ((errorCount > 0) ? errorCount* AWAIT_TIME : AWAIT_TIME) + "ms.");
                        // Sleeps 20000 ms on each pass, or errorCount times that after failures.
                        Thread.sleep((errorCount > 0) ? errorCount* AWAIT_TIME : AWAIT_TIME);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Throwable e) {
            }
        }
    }
}
