/*
 * Wraps the QQ SDK's Tencent object to share a link card from an Activity. The instance is held in
 * a static field: init always replaces it, while newInstance builds one only when none exists, and
 * both create the Tencent object from the app id string resource. share packs title, summary,
 * target URL and image URL into a Bundle and passes it to shareToQQ with a listener whose
 * callbacks do nothing, so the caller gets no result.
 */
package com.welnelin.android.haoshiqi.base.tools;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.welnelin.android.haoshiqi.R;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class QQUtils {
    /**
     * Shared instance; it stays null until init or newInstance runs.
     */
    public static QQUtils qqUtils;
    public Tencent mTencent;
    public static final String PACKAGE_NAME = "com.tencent.mobileqq";
    public QQUtils (Context context) {
        mTencent = Tencent.createInstance(context.getString(R.string.qq_app_id), context);
    }
    public static void init (Context context) {
        qqUtils = new QQUtils(context);
    }
    public static QQUtils newInstance(Context context) {
        if (qqUtils == null) {
            qqUtils = new QQUtils(context);
        }
        return qqUtils;
    }
    public Tencent getmTencent() {
        return mTencent;
    }
    public void share(Activity context, String title, String summary, String targetUrl, String imageUrl) {
        Bundle params = getShareParams(context, title, summary, targetUrl, imageUrl);
        doShareToQQ(context, params);
    }

    private Bundle getShareParams(Context context, String title, String summary, String targetUrl, String imageUrl) {
        Bundle params = new Bundle();
        // The SDK reads these fixed keys from the Bundle; req_type is passed as 1.
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl", targetUrl);
        params.putString("imageUrl", imageUrl);
        // Without a context the app name falls back to a fixed string instead of the app_name
        // resource.
        if (context == null) {
            params.putString("appName", "优选商城");
        } else {
            params.putString("appName", context.getString(R.string.app_name));
        }
        return params;
    }

    private void doShareToQQ(Activity activity, Bundle params) {
        doShareToQQ(activity, params, new IUiListener() {
            @Override
            public void onComplete(Object o) {

            }

            @Override
            public void onError(UiError uiError) {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onWarning(int i) {

            }
        });
    }
    private void doShareToQQ(Activity activity, Bundle params, IUiListener iUiListener) {
        if (params == null) {
            return;
        }
        // Sharing goes ahead if the QQ package is installed or mTencent.isSessionValid() returns
        // true. Only when both fail is a toast shown.
        if (!PhoneUtils.isInstalled(activity, PACKAGE_NAME) && !mTencent.isSessionValid()) {
            ToastUtils.makeToast(R.string.qq_uninstall);
            return;
        }
        // Exceptions thrown by the SDK are printed and swallowed, so the caller is not told that a
        // share failed.
        try {
            mTencent.shareToQQ(activity, params, iUiListener);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
