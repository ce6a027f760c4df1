/*
 * Builds JSON log records for request, page, image, web, launch and location timings and for
 * custom events, and hands each one to InternalAPI.saveLog. Every record has a numeric type, an
 * actionId naming the kind of record, an optional actionExt and a nested note object holding the
 * measurements. The user id and udid set through the static setters are shared state read by every
 * later report call, so records only carry them once the setters have run. A JSONException while
 * building is only printed, and whatever was built so far is still reported.
 */
package com.telbero.android.internal;

import android.text.TextUtils;

import com.telbero.android.internal.api.InternalAPI;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class LogDataUtils {

    /**
     * userId and udid start empty and are read on every report; the setters never leave them null.
     */
    private static String userId = "";
    private static String udid = "";
    private static String extraInfo = "";

    public static void setUserId(String userId) {
        LogDataUtils.userId = userId;
        // TextUtils.isEmpty is true for both null and an empty string, so a null argument is
        // stored as an empty string and never reaches saveLog as null.
        if (TextUtils.isEmpty(LogDataUtils.userId))
            LogDataUtils.userId = "";
    }

    public static void setUdid(String udid) {
        LogDataUtils.udid = udid;
        if (TextUtils.isEmpty(LogDataUtils.udid))
            LogDataUtils.udid = "";
    }

    private static void report(JSONObject data) {
        // Every record goes through here with the current userId and udid, an empty zone id and a
        // fixed app name; saveLog then adds the common fields and may start an upload.
        InternalAPI.getInstance().saveLog(data, userId, "", "haoshiqi", udid);
    }

    /**
     * 记录请求打点数据
     * @param actionExt 打点标识，如: getProductList
     * @param time 请求用时
     * @param url 请求的完整url
     * @param result 网络请求是否成功
     * @param size 请求数据大小
     * @param stateCode http 状态码
     * @param serverlogId 后端返回的 serverlogId
     */
    public static void logRequest(String actionExt,
                                  long time,
                                  String url,
                                  boolean result,
                                  int size,
                                  int stateCode,
                                  String serverlogId) {
        JSONObject logData = new JSONObject();
        try {
            // All timing records here use type 0, while the custom event and payment records use
            // type 1.
            logData.put("type", 0);
            logData.put("actionId", "RequestLog");
            logData.put("actionExt", actionExt);

            JSONObject note = new JSONObject();
            logData.put("note", note);
            note.put("runloop", time);
            note.put("url", url);
            note.put("success", result);
            note.put("size", size);
            note.put("status", stateCode);
            // A null serverlogId leaves the key out, because org.json's put with a null value
            // removes the mapping instead of storing null; the same holds for a null actionExt or
            // url in the other methods.
            note.put("serverlogId", serverlogId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LogDataUtils.report(logData);
    }

    /**
     * 记录页面打开速度
     * @param pageName 页面标识
     * @param time 用时
     */
    public static void logPageSpeed(String pageName, long time){
        JSONObject logData = new JSONObject();
        try {
            logData.put("type", 0);
            logData.put("actionId", "PageSpeed");
            logData.put("actionExt", pageName);
            JSONObject note = new JSONObject();
            note.put("runloop", time);
            logData.put("note", note);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogDataUtils.report(logData);
    }

    /**
     * 记录图片耗时
     * @param url 完整的 url
     * @param time 图片耗时
     * @param size 图片大小
     */
    public static void logNetImageSpeed(String url, long time, long size){
        JSONObject logData = new JSONObject();
        try {
            logData.put("type", 0);
            logData.put("actionId", "NetImageSpeed");
            logData.put("actionExt", url);
            JSONObject note = new JSONObject();
            note.put("runloop", time);
            note.put("size", size);
            logData.put("note", note);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogDataUtils.report(logData);
    }

    /**
     * 定位耗时打点
     * @param result 定位是否成功
     * @param time 定位耗时
     * @param latitude 纬度
     * @param longitude 经度
     */
    public static void logLocateSpeed(boolean result, long time, double latitude, double longitude){
        JSONObject logData = new JSONObject();
        try {
            logData.put("type", 0);
            // Location records carry no actionExt, so they are told apart only by actionId.
            logData.put("actionId", "LocateSpeed");
            JSONObject note = new JSONObject();
            note.put("runloop", time);
            note.put("success", result);
            // org.json rejects NaN and infinite doubles with a JSONException, so a NaN latitude
            // jumps to the catch before note is attached and the record is reported with no note
            // at all.
            note.put("lat", latitude);
            note.put("lng", longitude);
            logData.put("note", note);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogDataUtils.report(logData);

    }

    /**
     * 启动耗时打点
     * @param time 耗时
     */
    public static void logLaunchSpeed(long time){
        JSONObject logData = new JSONObject();
        try {
            logData.put("type", 0);
            // Like the location record, launch timing has no actionExt; only the elapsed time goes
            // into note.
            logData.put("actionId", "LaunchSpeed");
            JSONObject note = new JSONObject();
            note.put("runloop", time);
            logData.put("note", note);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogDataUtils.report(logData);

    }

    /**
     * Web 耗时打点
     * @param url web 的完整 url
     * @param time 耗时
     */
    public static void logWebSpeed(String url, long time){
        JSONObject logData = new JSONObject();
        try {
            logData.put("type", 0);
            logData.put("actionId", "WebSpeed");
            logData.put("actionExt", url);
            JSONObject note = new JSONObject();
            note.put("runloop", time);
            logData.put("note", note);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogDataUtils.report(logData);
    }

    /**
     * 自定义事件打点
     * @param signId 打点标识
     * @param attributes 扩展属性
     */
    public static void logCustomEvent(String signId, HashMap<String, String> attributes){
        JSONObject logData = new JSONObject();
        try {
            // Custom events are type 1 and share one actionId, so the caller's signId in actionExt
            // is what tells them apart.
            logData.put("type", 1);
            logData.put("actionId", "CustomerEvent");
            logData.put("actionExt", signId);
            JSONObject note = new JSONObject();
            // With a null map the note stays an empty object with no attribute key; an empty map
            // gives an empty attribute object.
            if (attributes != null) {
                JSONObject attr = new JSONObject();
                Set<Map.Entry<String, String>> entrySet = attributes.entrySet();
                for (Map.Entry<String, String> i : entrySet) {
                    // Each entry becomes a string property; entries with a null value are left
                    // out, since put with null removes the key.
                    attr.put(i.getKey(), i.getValue());
                }
                note.put("attribute", attr);
            }
            logData.put("note", note);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogDataUtils.report(logData);
    }

    /**
     * Logged with the same type and actionId as logCustomEvent but a fixed actionExt, and the
     * order id and result sit directly in note instead of under an attribute object.
     */
    public static void logBaichuanPayment(String bcOrderId, String result) {
        JSONObject logData = new JSONObject();
        try {
            logData.put("type", 1);
            logData.put("actionId", "CustomerEvent");
            logData.put("actionExt", "BaichuanPayment");
            JSONObject note = new JSONObject();
            note.put("bcOrderId", bcOrderId);
            note.put("result", result);
            logData.put("note", note);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogDataUtils.report(logData);
    }
}
