package com.welnelin.android.haoshiqi.base.network;

/**
 * Result of a {@link BaseRequest}: onSuccess gets the parsed reply, onError a failure code
 * (negative for client-side failures, the HTTP status, or the server's errno) and its message.
 * Both are called on the main thread.
 */
public interface DataCallback<T> {
    void onSuccess(T data);

    void onError(int code, String message);
}
