/*
 * Builds and sends one HTTP request as a promise step and returns an ApiResult instead of
 * throwing. Fluent setters fill in the method, path, type, headers and query params. run then
 * merges provider headers, builds the URL, adds the cookie and content type, sends through a url
 * stack, and records the outcome with its timing. run writes into the task's own headers map and,
 * for form POSTs, its body field, so a task run twice carries the first run's headers into the
 * second.
 */
package com.welnelin.android.api;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.welnelin.android.promise.Func;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ApiTask implements Func<Void, ApiResult> {

    public static final String TAG = "ApiTask";
    /**
     * These are put after the cookie for every non-form request, so their Content-Type replaces
     * one set by the caller or a header provider.
     */
    public static final HashMap<String, String> defaultHeaders = new HashMap<String, String>() {{
        put("Content-Type", "application/json; charset=UTF-8");
    }};
    /**
     * Shared by every task that has no urlStack of its own; see getUrlStack.
     */
    public static IUrlStack defaultUrlStack;
    public final IHeaderProvider headerProvider;
    public final ICookieProvider cookieProvider;
    public Method method = Method.GET;
    public String path;
    public String body;
    public String baseUrl;
    public IUrlStack urlStack;
    public Type type = Type.DEFAULT;
    public HashMap<String, String> headers = new HashMap<>();
    public HashMap<String, String> queryParams;
    /**
     * -1 is the unset value, and it goes to the url stack unchanged.
     */
    public int timeout = -1;

    public ApiTask(String baseUrl, IHeaderProvider headerProvider, ICookieProvider cookieProvider) {
        this.baseUrl = baseUrl;
        this.headerProvider = headerProvider;
        this.cookieProvider = cookieProvider;
    }

    public ApiTask setMethod(Method method) {
        this.method = method;
        return this;
    }

    public ApiTask setPath(String path) {
        this.path = path;
        return this;
    }

    /**
     * Joins baseUrl and path as they are, with no separator added. It then appends, encoded and in
     * HashMap order, each query param whose key is not empty; e.g. params {page=2} give
     * base+path+"?page=2".
     */
    public final String buildGetUrl(String path) {
        Uri.Builder builder = Uri.parse(this.baseUrl + path).buildUpon();
        if (queryParams != null && !queryParams.isEmpty()) {
            for (Map.Entry<String, String> param : queryParams.entrySet()) {
                if (TextUtils.isEmpty(param.getKey())) {
                    continue;
                }
                builder.appendQueryParameter(param.getKey(), param.getValue());
            }
        }
        return builder.build().toString();
    }

    /**
     * For form requests the headers become query fields too, except Content-Type and Cookie, which
     * may already be in the map from an earlier run. Query params follow, so a POST body cut from
     * this query holds both.
     */
    public final String buildFormUrl(String path) {
        Uri.Builder builder = Uri.parse(this.baseUrl + path).buildUpon();
        if (headers != null && !headers.isEmpty()) {
            for (Map.Entry<String, String> param : headers.entrySet()) {
                if (TextUtils.isEmpty(param.getKey())) {
                    continue;
                }
                if ("Content-Type".equalsIgnoreCase(param.getKey()) || "Cookie".equalsIgnoreCase(param.getKey())) {
                    continue;
                }
                builder.appendQueryParameter(param.getKey(), param.getValue());
            }
        }
        if (queryParams != null && !queryParams.isEmpty()) {
            for (Map.Entry<String, String> param : queryParams.entrySet()) {
                if (TextUtils.isEmpty(param.getKey())) {
                    continue;
                }
                builder.appendQueryParameter(param.getKey(), param.getValue());
            }
        }
        return builder.build().toString();
    }

    public ApiTask setType(Type type) {
        this.type = type;
        return this;
    }

    /**
     * An empty key is ignored; a null or empty value is stored, but SimpleUrlStack does not send
     * it.
     */
    public ApiTask addHeader(String key, String value) {
        if (!TextUtils.isEmpty(key)) {
            headers.put(key, value);
        }
        return this;
    }

    /**
     * Copies the map. A null or empty map leaves any earlier params in place instead of clearing
     * them.
     */
    public ApiTask setQueryParams(HashMap<String, String> param) {
        if (param != null && !param.isEmpty()) {
            queryParams = new HashMap<>(param);
        }
        return this;
    }

    public ApiTask addQueryParam(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return this;
        }
        if (queryParams == null) {
            queryParams = new HashMap<>();
        }
        queryParams.put(key, value);
        return this;
    }

    public ApiTask setTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    public static void setDefaultUrlStack(IUrlStack sUrlStackDefault) {
        ApiTask.defaultUrlStack = sUrlStackDefault;
    }

    /**
     * Picks this task's stack, then the static default, and only if both are null a new
     * SimpleUrlStack for this call.
     */
    public final IUrlStack getUrlStack() {
        IUrlStack iUrlStack = urlStack != null ? urlStack : defaultUrlStack;
        if (iUrlStack == null) {
            iUrlStack = new SimpleUrlStack();
        }
        return iUrlStack;
    }

    @Override
    public ApiResult run(Void input, SparseArray<Object> memory) {
        Long startTime = System.currentTimeMillis();
        ApiResult<String> apiResult;
        String url = "";
        try {
            if (headerProvider != null) {
                // The provider gets only the path, and its values replace caller headers of the
                // same name.
                HashMap<String, String> headerMap = headerProvider.getHeaders(path);
                if (headerMap != null && !headerMap.isEmpty()) {
                    for (String header : headerMap.keySet()) {
                        if (TextUtils.isEmpty(header)) {
                            continue;
                        }
                        headers.put(header, headerMap.get(header));
                    }
                }
            }
            if (type == Type.DEFAULT) {
                url = buildGetUrl(path);
            } else if (type == Type.X_FORM) {
                url = buildFormUrl(path);
            }
            if (cookieProvider != null) {
                // Looked up with the full URL, including its query string.
                String cookie = cookieProvider.loadCookie(url);
                if (!TextUtils.isEmpty(cookie)) {
                    headers.put("Cookie", cookie);
                }
            }
            if (type == Type.X_FORM) {
                headers.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                // A form POST moves the query into the body. Split at the first '?', "B/p?a=1&b=2"
                // becomes url "B/p" and body "a=1&b=2", replacing any body set before.
                if (url.contains("?") && method == Method.POST) {
                    String[] split = url.split("\\?", 2);
                    if (split.length > 1) {
                        url = split[0];
                        body = split[1];
                    }
                }
            } else {
                headers.putAll(defaultHeaders);
            }
            NetResponse response;
            if (method == Method.GET) {
                response = getUrlStack().perform(url, null, method, headers, timeout);
            } else {
                // Encoded with the platform default charset; an empty body is sent as zero bytes,
                // never as null.
                byte[] byteData = TextUtils.isEmpty(body) ? new byte[0] : body.getBytes();
                response = getUrlStack().perform(url, byteData, method, headers, timeout);
            }
            // Only status 200 is parsed as JSON. Any other status becomes the error code with the
            // HTTP reason phrase, and its body is dropped.
            if (response.statusCode == 200) {
                apiResult = parseResponse(response.body);
                apiResult.rawResponse = response.body;
            } else {
                apiResult = new ApiResult<>();
                apiResult.errorCode = response.statusCode;
                apiResult.errorMessage = response.message;
            }
        } catch (Throwable e) {
            Log.e(TAG, "" + e.getMessage(), e);
            apiResult = new ApiResult<>();
            // The url stack's code (-101 refused, -102 timeout) tells network failures apart.
            apiResult.errorCode = e instanceof ApiException ? ((ApiException) e).code : -100;
            apiResult.errorMessage = "请求失败";
            apiResult.throwable = e;
        }
        // Filled on every path. url stays empty if the failure came before it was built, and body
        // shows the form body after the split.
        apiResult.url = url;
        apiResult.body = body;
        apiResult.method = method.toString();
        apiResult.startTime = startTime;
        apiResult.endTime = System.currentTimeMillis();
        return apiResult;
    }

    /**
     * Sets -104 for an empty string and -103 if the JSON can't be parsed; otherwise errno (0 if
     * absent) is the code. data is read only when errno is 0, and optString turns a nested object
     * into its JSON text. payload is set only when that text is not empty.
     */
    public final ApiResult<String> parseResponse(String jsonStr) {
        ApiResult<String> result = new ApiResult<>();
        try {
            result.rawResponse = jsonStr;
            if (TextUtils.isEmpty(jsonStr)) {
                result.errorCode = -104;
                result.errorMessage = "empty";
            } else {
                JSONObject jsonObject = new JSONObject(jsonStr);
                result.errorCode = jsonObject.optInt("errno", 0);
                result.errorMessage = jsonObject.optString("errmsg", "");
                result.timestamp = jsonObject.optLong("timestamp", 0);
                result.serverLogId = jsonObject.optString("serverlogid", "");
                if (result.errorCode == 0) {
                    result.data = jsonObject.optString("data");
                    if (!TextUtils.isEmpty(result.data)) {
                        result.payload = result.data;
                    }
                }
            }
        } catch (Throwable e) {
            result.errorCode = -103;
            result.errorMessage = "数据解析失败";
            result.throwable = e;
        }
        return result;
    }

    public enum Method {GET, POST}

    /**
     * DEFAULT sends params in the URL with a JSON content type; X_FORM sends them form-encoded.
     */
    public enum Type {DEFAULT, X_FORM}
}
