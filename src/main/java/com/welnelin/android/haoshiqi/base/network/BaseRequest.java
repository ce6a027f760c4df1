package com.welnelin.android.haoshiqi.base.network;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.welnelin.android.haoshiqi.DWDApplication;
import com.welnelin.android.haoshiqi.base.LoadingDialogInterface;
import com.welnelin.android.haoshiqi.base.tools.servertime.ServerTimeUtils;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.model.User;
import com.welnelin.android.haoshiqi.user.LoginQuickActivity;
import com.welnelin.android.haoshiqi.user.OneclickLoginActivity;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.conn.ConnectTimeoutException;

/**
 * One api call: a subclass names the path, method and parameters and parses the reply text;
 * {@link #doRequest(LoadingDialogInterface)} sends it through {@link ApiClient} and hands the
 * outcome to the {@link DataCallback}.
 * <p>
 * Failures reach onError with the codes the screens test: -101 no connection, -102 timeout, -100
 * other transport failures, -103 unparseable reply, -104 empty reply, or the HTTP status. A parsed
 * {@link Envelope} goes to onSuccess when it is successful, or when the request was made with
 * isDiyDoServer (the caller reads the server's errno itself); otherwise to onError with the
 * server's errno and message. A login error logs the user out and opens the login screen first.
 */
public abstract class BaseRequest<T> {

    public static final int CODE_FAILED = -100;
    public static final int CODE_CONNECT = -101;
    public static final int CODE_TIMEOUT = -102;
    public static final int CODE_PARSE = -103;
    public static final int CODE_EMPTY = -104;

    protected final DataCallback<T> callback;
    protected final boolean isDiyDoServer;
    private boolean noCommonFormat;
    private WeakReference<Object> targetRef;
    private RequestHandle requestHandle;
    private boolean cancelled;

    public BaseRequest(DataCallback<T> callback) {
        this(callback, false);
    }

    public BaseRequest(DataCallback<T> callback, boolean isDiyDoServer) {
        this.callback = callback;
        this.isDiyDoServer = isDiyDoServer;
    }

    protected abstract String getRequestUrl();

    protected abstract ApiClient.Method getRequestMethod();

    protected abstract RequestParams getRequestParams();

    protected abstract T parseResult(String result);

    /**
     * The owner of this request (activity, fragment, view, ...): its requests can be cancelled
     * together, and no callback reaches an owner that is gone.
     */
    public void setTarget(Object target) {
        this.targetRef = target == null ? null : new WeakReference<>(target);
    }

    /**
     * Sends the parameters as a multipart form (files) instead of the common url-encoded form.
     */
    public void setNoCommenFomat() {
        this.noCommonFormat = true;
    }

    /**
     * Sends the request; a non-null loading shows its loading dialog until the reply arrives.
     */
    public void doRequest(final LoadingDialogInterface loading) {
        cancelled = false;
        RequestParams params = getRequestParams();
        if (params == null) {
            params = new RequestParams();
        }
        if (noCommonFormat) {
            params.setForceMultipartEntityContentType(true);
        }
        if (loading != null) {
            loading.showLoadingDialog();
        }
        final String path = getRequestUrl();
        TextHttpResponseHandler handler = new TextHttpResponseHandler("UTF-8") {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (loading != null) {
                    loading.cancelLoadingDialog();
                }
                handleResponse(statusCode, responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (loading != null) {
                    loading.cancelLoadingDialog();
                }
                if (statusCode == 200) {
                    // 200 with an unreadable body
                    handleResponse(statusCode, responseString);
                } else {
                    deliverError(failureCode(statusCode, throwable), failureMessage(statusCode, throwable));
                }
            }

            @Override
            public void onCancel() {
                if (loading != null) {
                    loading.cancelLoadingDialog();
                }
            }
        };
        try {
            requestHandle = ApiClient.send(DWDApplication.getInstance(), getRequestMethod(), path, params,
                    handler, targetRef == null ? null : targetRef.get());
        } catch (Throwable e) {
            e.printStackTrace();
            if (loading != null) {
                loading.cancelLoadingDialog();
            }
            deliverError(CODE_FAILED, "请求失败");
        }
    }

    public void cancelRequest() {
        cancelled = true;
        if (requestHandle != null && !requestHandle.isFinished()) {
            requestHandle.cancel(true);
        }
        requestHandle = null;
    }

    private void handleResponse(int statusCode, String content) {
        if (TextUtils.isEmpty(content)) {
            deliverError(CODE_EMPTY, "empty");
            return;
        }
        T result;
        try {
            result = parseResult(content);
        } catch (Throwable e) {
            e.printStackTrace();
            result = null;
        }
        if (result == null) {
            deliverError(CODE_PARSE, "数据解析失败");
            return;
        }
        if (result instanceof Envelope) {
            Envelope<?> envelope = (Envelope<?>) result;
            if (envelope.serverTimestamp > 0) {
                ServerTimeUtils.saveServerTime(envelope.serverTimestamp);
            }
            if (envelope.isAuthError()) {
                toLogin();
            }
            if (!envelope.isSuccess() && !isDiyDoServer) {
                deliverError(envelope.getErrorNumber(), envelope.getErrorMsg());
                return;
            }
        }
        if (isTargetAlive() && callback != null) {
            callback.onSuccess(result);
        }
    }

    private void deliverError(int code, String message) {
        if (isTargetAlive() && callback != null) {
            callback.onError(code, message);
        }
    }

    /**
     * False once the request is cancelled or its target is gone (collected, a finished activity,
     * a fragment no longer added).
     */
    private boolean isTargetAlive() {
        if (cancelled) {
            return false;
        }
        if (targetRef == null) {
            return true;
        }
        Object target = targetRef.get();
        if (target == null) {
            return false;
        }
        if (target instanceof Activity) {
            Activity activity = (Activity) target;
            if (activity.isFinishing()) {
                return false;
            }
            return Build.VERSION.SDK_INT < 17 || !activity.isDestroyed();
        }
        if (target instanceof Fragment) {
            return ((Fragment) target).isAdded();
        }
        if (target instanceof android.app.Fragment) {
            return ((android.app.Fragment) target).isAdded();
        }
        return true;
    }

    private static int failureCode(int statusCode, Throwable throwable) {
        if (throwable instanceof ConnectException || throwable instanceof UnknownHostException) {
            return CODE_CONNECT;
        }
        if (throwable instanceof SocketTimeoutException || throwable instanceof ConnectTimeoutException) {
            return CODE_TIMEOUT;
        }
        if (statusCode > 0) {
            return statusCode;
        }
        return CODE_FAILED;
    }

    private static String failureMessage(int statusCode, Throwable throwable) {
        if (throwable instanceof ConnectException || throwable instanceof UnknownHostException) {
            return "网络连接失败，请检查网络";
        }
        if (throwable instanceof SocketTimeoutException || throwable instanceof ConnectTimeoutException) {
            return "网络请求超时，请稍后重试";
        }
        if (statusCode > 0 || throwable instanceof IOException) {
            return "服务器开小差了，请稍后重试";
        }
        return "请求失败";
    }

    /**
     * Same as ApiManager's auth check: the session is over, so log out and open a login screen.
     */
    private static void toLogin() {
        User.logOut();
        DWDApplication app = DWDApplication.getInstance();
        Intent intent = new Intent(app, User.canOneKeyLogin() ? OneclickLoginActivity.class : LoginQuickActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        app.startActivity(intent);
    }
}
