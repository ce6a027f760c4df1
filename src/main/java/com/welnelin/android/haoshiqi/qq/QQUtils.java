/*
 * Wraps the Tencent SDK for sharing to QQ behind one static instance. newInstance creates the
 * instance on the first call and then reuses it, while init always replaces it. share checks that
 * QQ is installed and builds a Bundle with the title, summary, target URL, image URL and app name.
 * It passes that Bundle with an empty listener to doShareToQQ, which checks the install again and
 * then calls shareToQQ.
 */
package com.welnelin.android.haoshiqi.qq;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.PhoneUtils;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class QQUtils {
    private Tencent mTencent;
    private static QQUtils qqUtils;
    public static final String PACKAGE_NAME = "com.tencent.mobileqq";

    private QQUtils(Context context) {
        mTencent = Tencent.createInstance(context.getString(R.string.qq_app_id), context);
    }

    /**
     * After the first call, the context argument is ignored and the existing instance is returned.
     */
    public static QQUtils newInstance(Context context) {
        if (qqUtils == null) {
            qqUtils = new QQUtils(context);
        }
        return qqUtils;
    }

    public static void init(Context context) {
        qqUtils = new QQUtils(context);
    }

    private void doShareToQQ(Activity activity, Bundle params, IUiListener listener) {
        // The same check runs again in share, so a call from share goes through it twice.
        if (!PhoneUtils.isInstalled(activity, PACKAGE_NAME)) {
            ToastUtils.makeToast(R.string.qq_uninstall);
            return;
        }
        mTencent.shareToQQ(activity, params, listener);
    }

    private void doShareToQQ(Activity activity, Bundle params) {
        // All three callbacks are empty, so the outcome of the share is never reported to the
        // caller.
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
        });
    }

    public void share(Activity activity, String title, String summary, String targetUrl, String imageUrl) {
        if (!PhoneUtils.isInstalled(activity, PACKAGE_NAME)) {
            ToastUtils.makeToast(R.string.qq_uninstall);
            return;
        }
        doShareToQQ(activity, getShareParams(activity, title, summary, targetUrl, imageUrl));
    }

    /**
     * These keys are the parameter names that Tencent.shareToQQ reads from the Bundle.
     */
    private Bundle getShareParams(Context context, String title, String summary, String targetUrl, String imageUrl) {
        Bundle params = new Bundle();
        params.putString("title", title);
        params.putString("targetUrl", targetUrl);
        params.putString("summary", summary);
        params.putString("imageUrl", imageUrl);
        params.putString("appName", context.getString(R.string.app_name));
        return params;
    }

    public Tencent getmTencent() {
        return mTencent;
    }
}
