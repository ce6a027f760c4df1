/*
 * Lazily created singleton that stamps each log record with common fields, stores it through
 * InternalAPISql and, once the store reports enough logs, posts them as one encrypted JSON report
 * with AsyncHttpClient. install must be given the Application before the first getInstance call,
 * because the constructor reads it for the database, the headers and device info. An upload bumps
 * the database's upload tag, builds the report from the stored log array and calls clearUploaded
 * only when the post succeeds.
 */
package com.telbero.android.internal.api;

import android.app.Application;

import com.telbero.android.internal.db.InternalAPISql;
import com.telbero.android.internal.tools.PhoneUtils;
import com.telbero.android.internal.tools.encode.Base64;
import com.telbero.android.internal.tools.encode.DES3Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InternalAPI {

    private static InternalAPI instance;
    private InternalAPISql database;
    private static Application application;
    private AsyncHttpClient httpClient;

    /**
     * Throwing here leaves instance null, so a later getInstance after install can still build it.
     */
    private InternalAPI() {
        if (application == null) {
            throw new NullPointerException("请确认在Application中调用了 install(Application) 方法");

        }
        database = InternalAPISql.getInstance(application);
        httpClient = new AsyncHttpClient();
        // These three headers are set once on the shared client and go with every post it makes.
        httpClient.addHeader("version", PhoneUtils.getAppVersion(application));
        httpClient.addHeader("platform", "2");
        httpClient.addHeader("Accept", "application/json");
    }

    /**
     * Synchronized so that two threads calling it first at the same time cannot build two
     * instances.
     */
    public static synchronized InternalAPI getInstance() {
        if (instance == null)
            instance = new InternalAPI();
        return instance;
    }

    public static void install(Application app) {
        InternalAPI.application = app;
    }

    /**
     * 保存一条日志
     *
     * @param data json格式的日志
     */
    public synchronized void saveLog(JSONObject data, String uid, String zoneId, String appName, String udid) {
        // addBaseInfo writes into the caller's JSONObject before it is serialized, so the stored
        // string includes uid, carrier, network and timestamp.
        addBaseInfo(data, uid);
        
        database.insertLog(data.toString());
        // clearStale runs after the insert and before the size check, so hasEnoughLogs sees the
        // store as it is after that call.
        database.clearStale();
        if (database.hasEnoughLogs()) {
            uploadLogs(zoneId, appName, udid);
        }
    }

    /**
     * 上传当前存在本地的日志
     */
    public void uploadLogs(String zoneId, String appName, String udid) {
        // The tag is bumped before the log array is read; onFailure is empty, so a failed post
        // leaves the database as this method left it.
        database.incrementUploadTag();
        JSONObject postData = buildReport(zoneId, appName, udid);
        StringEntity entity = new StringEntity(postData.toString(), "utf-8");
        String url = "http://monitor.example/analyse/app/report";
        httpClient.post(application, url, entity, "application/json", new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    database.clearUploaded();
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

                }
            }
        );
    }

    private void addBaseInfo(JSONObject item, String uid) {
        // 公用的属性
        try {
            item.put("uid", uid);
            item.put("carrier", PhoneUtils.getOperatorName(application));
            item.put("network", PhoneUtils.getNetworkType(application));
            item.put("timestamp", PhoneUtils.getTimestamp());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private JSONObject buildReport(String zoneId, String appName, String udid) {
        JSONArray array = database.getLogArray();

        String logdata = null;
        try {
            // The log array goes JSON text, UTF-8 bytes, DES3Utils.encrypt, Base64, then URL
            // encoding; if any step throws, logdata stays null and the report is sent without a
            // logdata key.
            logdata = URLEncoder.encode(Base64.encode(DES3Utils.encrypt(array.toString().getBytes("utf-8"))), "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        JSONObject data = new JSONObject();
        try {
            data.put("platform", "Android");
            int sw = PhoneUtils.getScreenWidth(application);
            int sh = PhoneUtils.getScreenHeight(application);
            data.put("sw", sw);
            data.put("sh", sh);
            // Width and height joined with an asterisk, e.g. 1080 and 1920 give "1080*1920".
            data.put("sdpi", sw + "*" + sh);
            data.put("device", PhoneUtils.getDeviceModel());
            data.put("channel", PhoneUtils.getChannel(application));
            data.put("logVersion", "1.0.0");
            data.put("zoneId", zoneId);
            data.put("appVersion", PhoneUtils.getAppVersion(application));
            data.put("appName", appName);
            data.put("udid", udid);
            data.put("os", PhoneUtils.getOsVersion(application));
            if (logdata != null) {
                data.put("logdata", logdata);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return data;
    }

}
