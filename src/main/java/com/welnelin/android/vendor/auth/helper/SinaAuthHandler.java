/*
 * Runs Weibo SDK sign-in from an activity and finishes that activity once the flow ends. The
 * constructor registers the app. authorize starts sign-in, and handleActivityResult passes
 * activity results to the SDK, which reports to AuthListener. On a valid token the listener
 * fetches the user's profile and broadcasts it locally as JSON text. Cancel and error show a
 * message, and every outcome finishes the activity.
 */
package com.welnelin.android.vendor.auth.helper;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welnelin.android.vendor.auth.AuthConst;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;

import org.json.JSONObject;

import timber.log.Timber;

public class SinaAuthHandler {

    public Activity activity;
    public IWBAPI weiboApi;
    public AuthListener authListener = new AuthListener();

    public class AuthListener implements WbAuthListener {
        private AuthListener() {
        }

        @Override
        public void onComplete(final Oauth2AccessToken token) {
            // When token.isSessionValid() is false, the activity finishes with no broadcast and no message.
            if (token.isSessionValid()) {
                Timber.tag("vendor.auth").a("uid: " + token.getUid());
                Toast.makeText(activity, "授权成功", Toast.LENGTH_SHORT).show();
                // The fetch starts and activity.finish() below runs straight away, so these
                // callbacks arrive after finish was requested; their toasts still use the activity
                // as context.
                new SinaAuthService().fetchUserInfo(token.getUid(), token.getAccessToken(), new SinaAuthService.DataListener() {
                    @Override
                    public void onStart() {
                        Toast.makeText(activity, "获取用户信息", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(int i, JSONObject data) {
                        // 通过广播传递出去
                        Intent resultIntent = new Intent("action.auth.weibo.notification");
                        resultIntent.putExtra("result.auth.data", data.toString());
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(resultIntent);
                    }

                    @Override
                    public void onError(String msg) {
                        Toast.makeText(activity, "用户信息获取失败:" + msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
            activity.finish();
        }

        @Override
        public void onCancel() {
            Toast.makeText(activity, "授权取消", Toast.LENGTH_SHORT).show();
            activity.finish();
        }

        @Override
        public void onError(UiError error) {
            // The SDK's error.a value is shown in parentheses in the message.
            Toast.makeText(activity, "授权失败(" + error.a + ")", Toast.LENGTH_SHORT).show();
            activity.finish();
        }
    }

    public SinaAuthHandler(Activity activity) {
        this.activity = activity;

        // App key, redirect URL and scope all come from AuthConst.
        AuthInfo authInfo = new AuthInfo(activity, AuthConst.WEIBO_APP_KEY, AuthConst.WEIBO_REDIRECT_URL, AuthConst.WEIBO_SCOPE);
        weiboApi = WBAPIFactory.createWBAPI(activity);
        weiboApi.registerApp(activity, authInfo);
    }

    /**
     * The hosting activity's results are handed to the SDK here; nothing happens when weiboApi is
     * null.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (weiboApi != null) {
            weiboApi.authorizeCallback(requestCode, resultCode, data);
        }
    }

    public void authorize() {
        // weiboApi is used without a null check, so it relies on the constructor having set it.
        weiboApi.authorize(authListener);
        // When weiboApi.isWBAppInstalled() returns false, the activity finishes right after the listener is
        // registered.
        if (!weiboApi.isWBAppInstalled()) {
            activity.finish();
        }
    }
}
