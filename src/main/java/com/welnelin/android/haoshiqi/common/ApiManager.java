/*
 * Builds and runs HTTP calls for the app. init stores a base url and the header and cookie
 * providers in static fields, newGetClient and newPostClient turn them into ApiTask objects, and
 * get, post and request chain each task through a Promise. In get and post, a successful payload
 * can be parsed into a given class by parseResult, checkStatus then handles the auth error codes,
 * and logResponse stores the server time before the listener is called. On failure the throwable
 * is turned into an ApiResult with an error code, so the listener gets a result in both cases. The
 * request variants take a full url and JSON data instead of a path and params.
 */
package com.welnelin.android.haoshiqi.common;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;

import com.welnelin.android.api.ApiException;
import com.welnelin.android.api.ApiResult;
import com.welnelin.android.api.ApiTask;
import com.welnelin.android.api.ICookieProvider;
import com.welnelin.android.api.IHeaderProvider;
import com.welnelin.android.haoshiqi.DWDApplication;
import com.welnelin.android.haoshiqi.base.tools.LogUtils;
import com.welnelin.android.haoshiqi.base.tools.servertime.ServerTimeUtils;
import com.welnelin.android.haoshiqi.model.User;
import com.welnelin.android.haoshiqi.user.LoginQuickActivity;
import com.welnelin.android.haoshiqi.user.OneclickLoginActivity;
import com.welnelin.android.promise.Func;
import com.welnelin.android.promise.Promise;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Array;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiManager {
    public static final String TAG = "ApiManager";
    public static final boolean DEBUG = false;
    /**
     * Shared by every task built here and null until init runs, so init must come before any get,
     * post or request call.
     */
    public static ICookieProvider mCookieProvider;
    public static IHeaderProvider mHeaderProvider;
    public static String mBaseUrl;

    /**
     * Call once at startup. The fields are read each time a task is built, so later calls to init
     * or setBaseUrl affect only tasks built afterwards.
     */
    public static void init(String baseUrl, IHeaderProvider headerProvider, ICookieProvider cookieProvider) {
        mBaseUrl = baseUrl;
        mHeaderProvider = headerProvider;
        mCookieProvider = cookieProvider;
    }

    public static IHeaderProvider getHeaderProvider() {
        return mHeaderProvider;
    }

    public static String getBaseUrl() {
        return mBaseUrl;
    }

    public static void setBaseUrl(String baseUrl) {
        mBaseUrl = baseUrl;
    }

    /**
     * Builds a GET task against the current base url with the shared header and cookie providers.
     * params becomes the query and page is added as the "page" query parameter. Extra headers with
     * an empty key are skipped, and a null or empty map adds none.
     */
    public static ApiTask newGetClient(String path,
            HashMap<String, String> params,
            String page,
            HashMap<String, String> headers) {
        ApiTask client = new ApiTask(mBaseUrl, mHeaderProvider, mCookieProvider);
        client.setPath(path);
        client.setMethod(ApiTask.Method.GET);
        client.setType(ApiTask.Type.X_FORM);
        client.setQueryParams(params);
        client.addQueryParam("page", page);
        client.setTimeout(1);
        if (headers != null && !headers.isEmpty()) {
            for (String key : headers.keySet()) {
                if (!TextUtils.isEmpty(key)) {
                    client.addHeader(key, headers.get(key));
                }
            }
        }
        return client;
    }

    /**
     * Same as newGetClient except that the method is POST; params still go through setQueryParams
     * with the X_FORM type.
     */
    public static ApiTask newPostClient(String path,
            HashMap<String, String> params,
            String page,
            Map<String, String> customHeaders) {
        ApiTask client = new ApiTask(mBaseUrl, mHeaderProvider, mCookieProvider);
        client.setPath(path);
        client.setMethod(ApiTask.Method.POST);
        client.setType(ApiTask.Type.X_FORM);
        client.setQueryParams(params);
        client.addQueryParam("page", page);
        client.setTimeout(1);
        if (customHeaders != null && !customHeaders.isEmpty()) {
            for (String key : customHeaders.keySet()) {
                if (!TextUtils.isEmpty(key)) {
                    client.addHeader(key, customHeaders.get(key));
                }
            }
        }
        return client;
    }

    /**
     * Only a positive server timestamp is saved, so a missing or zero value leaves the stored
     * server time as it was.
     */
    public static void logResponse(String path, ApiResult<?> result){
        if(result.timestamp != null && result.timestamp > 0){
            ServerTimeUtils.saveServerTime(result.timestamp);
        }
    }

    /**
     * No params and no result class are passed, so the listener gets the payload as unparsed text.
     */
    public static Promise get(String path,
            ApiResultListener listener,
            String page) {
        return get(path, null, listener, null, page);
    }

    public static Promise get(String path,
            ApiResultListener listener,
            Class<?> cls,
            String page) {
        return get(path, null, listener, cls, page);
    }

    /**
     * map turns a successful payload into cls. done checks for an auth error and records the
     * server time before calling the listener. fail builds an ApiResult from the throwable. All
     * handlers are attached before start runs the chain.
     */
    public static Promise get(final String path,
            HashMap<String, String> params,
            final ApiResultListener listener,
            final Class<?> cls,
            String page) {
        Promise promise = new Promise();
        promise.then(newGetClient(path, params, page, null));
        promise.map(new Func<ApiResult, ApiResult>() {
            @Override
            public ApiResult run(ApiResult input, SparseArray<Object> args) {
                // Parsing is skipped for failed responses, for a null cls and for String.class, so
                // asking for String keeps the raw payload text; CanaryHelper relies on this to
                // read the JSON itself.
                if(input.isSuccess() && cls != null && !String.class.isAssignableFrom(cls)){
                    input = parseResult(input, cls);
                }
                return input;
            }
        });
        promise.done(new Func<ApiResult, Void>() {
            @Override
            public Void run(ApiResult input, SparseArray<Object> args) {
                // checkStatus runs before the listener, so on an auth error the listener already
                // sees errorCode 401 and the login screen has already been started.
                checkStatus(input);
                logResponse(path, input);
                if (listener != null) {
                    listener.onResult(input);
                }
                return null;
            }
        });
        promise.fail(new Func<Throwable, Void>() {
            @Override
            public Void run(Throwable input, SparseArray<Object> args) {
                ApiResult result = new ApiResult();
                // An ApiException supplies its own code; any other throwable is reported as code
                // 1. The message and the throwable are kept on the result in both cases.
                if (input instanceof ApiException) {
                    result.errorCode = ((ApiException) input).code;
                } else {
                    result.errorCode = 1;
                }
                result.errorMessage = input.getMessage();
                result.throwable = input;
                if (listener != null) {
                    listener.onResult(result);
                }
                return null;
            }
        });
        promise.start();
        return promise;
    }

    public static Promise post(final String path,
            HashMap<String, String> params,
            final ApiResultListener listener,
            final Class<?> cls,
            String page) {
        // 数美设备指纹信息, 只添加到部分接口
        String sid = CheckFraudUtils.getInstance().getShuMeiDeviceID();
        // The device id is written into the caller's own map, so the caller sees the extra entry
        // afterwards. With null params nothing is added and the request is sent without it.
        if (sid != null && params != null) {
            params.put("shumei_device_id", sid);
        }
        Promise promise = new Promise();
        promise.then(newPostClient(path, params, page, null));
        promise.map(new Func<ApiResult, ApiResult>() {
            @Override
            public ApiResult run(ApiResult input, SparseArray<Object> args) {
                if(input.isSuccess() && cls != null && !String.class.isAssignableFrom(cls)){
                    input = parseResult(input, cls);
                }
                return input;
            }
        });
        promise.done(new Func<ApiResult, Void>() {
            @Override
            public Void run(ApiResult input, SparseArray<Object> args) {
                int errCode = input.errorCode;
                // For codes -101 and -105 the handler resolves a fixed host and logs the lookup
                // result, with the response throwable as the cause, before the usual handling.
                if (errCode == -101 || errCode == -105) {
                    String testResult = DNSUtils.getHostAddress("m.api.shop.example");
                    LogUtils.e("[" + System.currentTimeMillis() + "][" + input.errorMessage + "]", new IOException(testResult, input.throwable));
                }
                checkStatus(input);
                logResponse(path, input);
                if (listener != null) {
                    listener.onResult(input);
                }
                return null;
            }
        });
        promise.fail(new Func<Throwable, Void>() {
            @Override
            public Void run(Throwable input, SparseArray<Object> args) {
                input.printStackTrace();
                ApiResult result = new ApiResult();
                if (input instanceof ApiException) {
                    result.errorCode = ((ApiException) input).code;
                } else {
                    result.errorCode = 1;
                }
                result.errorMessage = input.getMessage();
                result.throwable = input;
                if (listener != null) {
                    listener.onResult(result);
                }
                return null;
            }
        });
        promise.start();
        return promise;
    }

    /**
     * Sends a request to any url with JSON-encoded data. Only the url's path is kept and it is
     * sent against the current base url. No header provider is given to the task, and the listener
     * gets the raw response with no parsing and no auth check.
     */
    public static Promise request(String url, final String method, String data,
            final ApiResultListener<String> listener, final String pageName) {
        Uri uri = Uri.parse(url);
        final String path = uri.getPath();
        HashMap<String, String> params = new HashMap<>();
        try {
            // Each top-level JSON field becomes one string param: {"a":1,"b":{"c":2}} gives a="1"
            // and b="{"c":2}". Malformed data leaves params empty, and the request is still sent
            // with only v.
            JSONObject obj = new JSONObject(data);
            Iterator<String> keyIterator = obj.keys();
            while (keyIterator.hasNext()) {
                String key = keyIterator.next();
                params.put(key, String.valueOf(obj.opt(key)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Put after the data is copied, so it overrides any v field in the data.
        params.put("v", "5.1.27");

        ApiTask task;
        // Any method other than GET, in any letter case, is sent as POST, and so is a null method.
        if ("GET".equalsIgnoreCase(method)) {
            task = new ApiTask(mBaseUrl, null, mCookieProvider);
            task.setPath(path);
            task.setMethod(ApiTask.Method.GET);
            task.setType(ApiTask.Type.X_FORM);
            task.setQueryParams(params);
        } else {
            task = new ApiTask(mBaseUrl, null, mCookieProvider);
            task.setPath(path);
            task.setMethod(ApiTask.Method.POST);
            task.setType(ApiTask.Type.X_FORM);
            task.setQueryParams(params);
        }
        task.setTimeout(1);
        Promise promise = new Promise();
        promise.then(task);
        promise.done(new Func<ApiResult, Void>() {
            @Override
            public Void run(ApiResult input, SparseArray<Object> args) {
                logResponse(path, input);
                if (listener != null) {
                    listener.onResult(input);
                }
                return null;
            }
        });
        promise.fail(new Func<Throwable, Void>() {
            @Override
            public Void run(Throwable input, SparseArray<Object> args) {
                ApiResult result = new ApiResult();
                if (input instanceof ApiException) {
                    result.errorCode = ((ApiException) input).code;
                } else {
                    result.errorCode = 1;
                }
                result.errorMessage = input.getMessage();
                result.throwable = input;
                if (listener != null) {
                    listener.onResult(result);
                }
                return null;
            }
        });
        promise.start();
        return promise;
    }

    /**
     * Like the other request, except that the base url comes from the given url itself. A
     * successful payload is parsed into cls when cls is set and is not String.
     */
    public static Promise request(String url, final String method, String data,
            final ApiResultListener listener, final Class<?> cls) {
        Uri uri = Uri.parse(url);
        final String path = uri.getPath();
        HashMap<String, String> params = new HashMap<>();
        try {
            JSONObject obj = new JSONObject(data);
            Iterator<String> keyIterator = obj.keys();
            while (keyIterator.hasNext()) {
                String key = keyIterator.next();
                params.put(key, String.valueOf(obj.opt(key)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("v", "5.1.27");

        String baseUrl = String.format("%s://%s/",uri.getScheme(),uri.getHost());

        ApiTask task;
        if ("GET".equalsIgnoreCase(method)) {
            task = new ApiTask(baseUrl, null, mCookieProvider);
            task.setPath(path);
            task.setMethod(ApiTask.Method.GET);
            task.setType(ApiTask.Type.X_FORM);
            task.setQueryParams(params);
        } else {
            task = new ApiTask(baseUrl, null, mCookieProvider);
            task.setPath(path);
            task.setMethod(ApiTask.Method.POST);
            task.setType(ApiTask.Type.X_FORM);
            task.setQueryParams(params);
        }
        task.setTimeout(1);
        Promise promise = new Promise();
        promise.then(task);
        promise.map(new Func<ApiResult, ApiResult>() {
            @Override
            public ApiResult run(ApiResult input, SparseArray<Object> args) {
                if(input.isSuccess() && cls != null && !String.class.isAssignableFrom(cls)){
                    input = parseResult(input, cls);
                }
                return input;
            }
        });
        promise.done(new Func<ApiResult, Void>() {
            @Override
            public Void run(ApiResult input, SparseArray<Object> args) {
                logResponse(path, input);
                if (listener != null) {
                    listener.onResult(input);
                }
                return null;
            }
        });
        promise.fail(new Func<Throwable, Void>() {
            @Override
            public Void run(Throwable input, SparseArray<Object> args) {
                ApiResult result = new ApiResult();
                if (input instanceof ApiException) {
                    result.errorCode = ((ApiException) input).code;
                } else {
                    result.errorCode = 1;
                }
                result.errorMessage = input.getMessage();
                result.throwable = input;
                if (listener != null) {
                    listener.onResult(result);
                }
                return null;
            }
        });
        promise.start();
        return promise;
    }

    /**
     * On either auth error code, the user is logged out and a login screen is launched, one-click
     * login when it is available. errorCode is rewritten to 401 so listeners see one code for both
     * cases. Returns false then, true otherwise.
     */
    public static boolean checkStatus(ApiResult<?> result) {
        if(isAuthError(result.errorCode)){
            User.logOut();
            Intent intent;
            if(User.canOneKeyLogin()) {
                intent = new Intent(DWDApplication.getInstance(), OneclickLoginActivity.class);
            }else {
                intent = new Intent(DWDApplication.getInstance(), LoginQuickActivity.class);
            }
            // NEW_TASK is required because the activity is started from the application context,
            // not from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            DWDApplication.getInstance().startActivity(intent);
            result.errorCode = 401;
            return false;
        }
        return true;
    }

    public static boolean isAuthError(int errorCode) {
        return errorCode == 9510010 || errorCode == 510010;
    }

    /**
     * Copies the response metadata into a new result and parses the payload string into cls with
     * Gson. An empty payload or a null cls passes the payload through unchanged. Any parse error
     * turns the result into errorCode -103 with a fixed message and the throwable attached, so
     * callers see a failure even though the request itself succeeded.
     */
    public static <T> ApiResult<T> parseResult(ApiResult<String> result, Class<T> cls) {
        ApiResult newResult = new ApiResult<>();
        newResult.url = result.url;
        newResult.method = result.method;
        newResult.body = result.body;
        newResult.startTime = result.startTime;
        newResult.endTime = result.endTime;
        newResult.rawResponse = result.rawResponse;
        newResult.data = result.data;
        newResult.errorCode = result.errorCode;
        newResult.errorMessage = result.errorMessage;
        newResult.serverLogId = result.serverLogId;
        newResult.timestamp = result.timestamp;

        try {
            if(!TextUtils.isEmpty(result.payload) && cls != null){
                // For array classes the payload is read once as a generic list and once more
                // straight into cls; only the second read becomes the payload.
                if(cls.isArray()){
                    Gson gson = new Gson();
                    // Arrays are parsed straight into the array type, so elements become instances
                    // of the component type. If an element does not fit that type, parsing throws
                    // and the catch below handles it.
                    List<?> dataList = gson.fromJson(result.payload, new TypeToken<List<?>>(){}.getType());
                    newResult.payload = gson.fromJson(result.payload, cls);
                    for (Object d : dataList) {
                        if (d instanceof LinkedTreeMap) {
                            LinkedTreeMap leftMap = (LinkedTreeMap) d;
                            if (leftMap != null && !leftMap.isEmpty()) {
                                for (Object e : leftMap.entrySet()) {
                                }
                            }
                        }
                    }
                }else{
                    Gson gson = new Gson();
                    T data = gson.fromJson(result.payload, cls);
                    newResult.payload = data;
                }
            }else{
                newResult.payload = result.payload;
            }
        } catch (Throwable e) {
            LogUtils.e(TAG, "数据解析异常: " + e.getMessage() + " " + newResult.serverLogId, e);
            newResult.errorMessage = "数据解析异常";
            newResult.errorCode = -103;
            newResult.throwable = e;
        }
        return newResult;
    }
}
