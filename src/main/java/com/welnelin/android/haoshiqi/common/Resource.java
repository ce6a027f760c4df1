/*
 * Wraps a loaded value with a Status, a numeric statusCode and a message, plus optional request
 * params, a page number and a timestamp. Static success, error and loading factories build
 * instances, with 0 as the default code. Helper methods read statusCode to decide on retry,
 * network error and the message to show.
 */
package com.welnelin.android.haoshiqi.common;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welnelin.android.log.Log;

import java.util.HashMap;

/**
 * A generic class that contains data and status about loading this data.
 *
 * @param <T> 数据类型
 */
public class Resource<T> {

    @NonNull
    public final Status status;
    @Nullable
    public final String message;
    @Nullable
    public final T data;
    /**
     * 0 and 200 count as success; codes at or below -100 and above 200 drive the retry and error
     * checks below.
     */
    public final int statusCode;
    /**
     * Null unless a params constructor was used; both parameter getters handle null.
     */
    public final HashMap<String, String> params;
    /**
     * -1 unless the page constructor was used.
     */
    public final int page;
    /**
     * The only non-final field; 0 unless the timestamp constructor sets it or it is assigned
     * later.
     */
    public long timestamp;

    public Resource(@NonNull Status status, int statusCode, @Nullable String message, @Nullable T data) {
        this.status = status;
        this.statusCode = statusCode;
        this.data = data;
        this.message = message;
        page = -1;
        params = null;
    }

    public Resource(@NonNull Status status, int statusCode, @Nullable String message, @Nullable T data,
                    HashMap<String, String> params) {
        this.status = status;
        this.statusCode = statusCode;
        this.data = data;
        this.message = message;
        page = -1;
        this.params = params;
    }
    public Resource(@NonNull Status status, int statusCode, @Nullable String message, @Nullable T data,
                    HashMap<String, String> params,long timestamp) {
        this.status = status;
        this.statusCode = statusCode;
        this.data = data;
        this.message = message;
        page = -1;
        this.params = params;
        this.timestamp = timestamp;
    }

    public Resource(@NonNull Status status, int statusCode, @Nullable String message, @Nullable T data, int page) {
        this.status = status;
        this.statusCode = statusCode;
        this.data = data;
        this.message = message;
        this.page = page;
        this.params = null;
    }

    public String getParameter(String key) {
        if (params != null) {
            return params.get(key);
        }
        return null;
    }

    /**
     * Falls back to defaultValue when params, the value or a valid number is missing; for example
     * "12" gives 12, while "abc" or "" give defaultValue.
     */
    public int getIntParameter(String key, int defaultValue) {
        if (params != null) {
            String value = params.get(key);
            if (value != null && !value.isEmpty()) {
                try {
                    return Integer.parseInt(value);
                } catch (Throwable e) {
                    // ignore
                }
            }
        }
        return defaultValue;
    }

    public boolean canRetry() {
        // True for codes at or below -100 and for 201 through 503; for example -101 and 404 can
        // retry, while 0, 200 and 504 cannot.
        return statusCode <= -100
                || (statusCode > 200 && statusCode <= 503); // HTTP-503
    }

    public boolean isNetworkError() {
        // Unlike canRetry, leaves out -103 and -104 and stops at 499; for example 404 is a network
        // error and 500 is not.
        return (statusCode <= -100 && statusCode != -103 && statusCode != -104)
                || (statusCode > 200 && statusCode < 500);
    }


    public static <T> Resource<T> success(@Nullable T data) {
        return new Resource<>(Status.SUCCESS, 0, "success", data);
    }

    public static <T> Resource<T> success(@Nullable T data, HashMap<String, String> params) {
        return new Resource<>(Status.SUCCESS, 0, "success", data, params);
    }

    public static <T> Resource<T> success(int statusCode, @Nullable String message, @Nullable T data) {
        return new Resource<>(Status.SUCCESS, statusCode, message, data);
    }

    public static <T> Resource<T> success(int statusCode, @Nullable String message, @Nullable T data, HashMap<String, String> params) {
        return new Resource<>(Status.SUCCESS, statusCode, message, data, params);
    }

    public static <T> Resource<T> success(int statusCode, @Nullable String message, @Nullable T data, HashMap<String, String> params, long timestamp) {
        return new Resource<>(Status.SUCCESS, statusCode, message, data, params,timestamp);
    }

    public static <T> Resource<T> error(int statusCode, String message, @Nullable T data) {
        return new Resource<>(Status.ERROR, statusCode, message, data);
    }

    public static <T> Resource<T> error(int statusCode, String message, @Nullable T data, HashMap<String, String> params) {
        return new Resource<>(Status.ERROR, statusCode, message, data, params);
    }

    public static <T> Resource<T> loading(@Nullable T data) {
        // A loading Resource has code 0, so success() also returns true for it.
        return new Resource<>(Status.LOADING, 0, "", data);
    }

    /**
     * Equality and hashCode use only status, message and data, so Resources that differ only in
     * statusCode, params, page or timestamp are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || Resource.class != o.getClass()) return false;

        Resource<?> resource = (Resource<?>) o;

        if (status != resource.status) return false;
        if (message != null ? !message.equals(resource.message) : resource.message != null)
            return false;
        return data != null ? data.equals(resource.data) : resource.data == null;
    }

    @Override
    public int hashCode() {
        int result = status.hashCode();
        result = 31 * result + (message != null ? message.hashCode() : 0);
        result = 31 * result + (data != null ? data.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Resource{" +
                "status=" + status +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * error String
     *
     * @return 错误提示
     */
    public String errorString() {
        Log.info("HTTP", String.format("statusCode: %s", statusCode));
        // Codes -101 and -102 give the message or "", codes above 600 give the message as is, even
        // null, and every other code gives the fixed fallback text; for example 404 gives the
        // fixed text.
        if (unwork()) {
            return this.message == null ? "" : this.message;
        } else if (statusCode > 600) {
            return this.message;
        }

        return "抢购火爆，稍候片刻！";
    }

    public boolean unwork() {
        return this.statusCode == -101 || this.statusCode == -102;
    }

    public boolean success() {
        // Checks only the code, not status, so an ERROR built with code 0 or 200 still reports
        // success.
        return this.statusCode == 0 || this.statusCode == 200;
    }

    public enum Status {SUCCESS, ERROR, LOADING}
}
