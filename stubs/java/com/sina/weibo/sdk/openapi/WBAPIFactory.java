// Stand-in for the Weibo open SDK's WBAPIFactory (com.sina.weibo.sdk). The SDK is served
// (io.github.sinaweibosdk:core), but it signs in and shares through the Weibo client and Weibo's
// servers, which can't be had here. There is no Weibo client here: sign-in and sharing report an
// error to their listener, and the client counts as installed only when its package is on the
// device.
package com.sina.weibo.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.share.WbShareCallback;

public class WBAPIFactory {
    public static final String WEIBO_PACKAGE = "com.sina.weibo";
    public static final int ERROR_NO_CLIENT = -1;

    public static IWBAPI createWBAPI(final Context context) {
        return new IWBAPI() {
            private boolean shareFailed;

            @Override
            public void registerApp(Context ctx, AuthInfo authInfo) {
            }

            @Override
            public boolean isWBAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public void authorize(WbAuthListener listener) {
                if (listener != null) {
                    listener.onError(new UiError(ERROR_NO_CLIENT, "Weibo client not available", null));
                }
            }

            @Override
            public void authorizeCallback(int requestCode, int resultCode, Intent data) {
            }

            /** The share fails at once; the failure is reported by the next doResultIntent. */
            @Override
            public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
                shareFailed = true;
            }

            // data is ignored, unlike the SDK, which reads the share outcome from this intent.
            // Here the outcome is only whether this same object's shareMessage ran since the last
            // call; otherwise the callback gets onCancel.
            @Override
            public void doResultIntent(Intent data, WbShareCallback callback) {
                if (callback == null) {
                    return;
                }
                if (shareFailed) {
                    shareFailed = false;
                    callback.onError(new UiError(ERROR_NO_CLIENT, "Weibo client not available", null));
                } else {
                    callback.onCancel();
                }
            }
        };
    }
}
