/*
 * Hosts a QQ or Weibo share as a transparent activity that closes when tapped. The intent action
 * picks the channel, and the serialized ShareInfo under "shareData" supplies the content; a
 * missing ShareInfo or an unknown action closes the activity at once. QQ results come back through
 * onActivityResult into BaseUiListener, which finishes the activity. Weibo results are handed to
 * SinaShareHelper from onActivityResult, from the launching intent and from later intents via
 * onNewIntent.
 */
package com.welnelin.android.vendor.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.welnelin.android.vendor.RpcEngine;
import com.welnelin.android.vendor.share.helper.SinaShareHelper;
import com.welnelin.android.vendor.share.helper.TencentShareHelper;
import com.welnelin.android.vendor.share.model.ShareInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import timber.log.Timber;

public class ShareActivity extends Activity {

    public static final String SHARE_QQ = "QQ";
    public static final String SHARE_WEIBO = "WEI_BO";
    /**
     * Set in onCreate from the action and used by the later callbacks to route results; it stays
     * null for an unknown action.
     */
    public String shareChannel;
    public BaseUiListener mListener;
    public SinaShareHelper sinaHelper;

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        Timber.tag("vendor.share").d("requestCode: " + requestCode + ", resultCode: " + resultCode);
        if (SHARE_WEIBO.equals(shareChannel) && sinaHelper != null) {
            sinaHelper.onActivityResult(requestCode, resultCode, data);
        }

        if (SHARE_QQ.equals(shareChannel)) {
            // QQ SDK share request codes
            if (requestCode == 10104) {
                Tencent.onActivityResultData(requestCode, resultCode, data, mListener);
            }

            // Both request codes are forwarded the same way to the SDK, which calls back into
            // mListener.
            if (requestCode == 10103) {
                Tencent.onActivityResultData(requestCode, resultCode, data, mListener);
            }
        }

        // Whatever the channel, the activity closes itself 300 ms after any activity result,
        // unless a listener callback has already finished it.
        RpcEngine.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    finish();
                }
            }
        }, 300);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View decorView = new View(this);
        setContentView(decorView);
        // The decor view is made transparent and clickable, so a tap on the page closes it.
        getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        getWindow().getDecorView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        Intent data = getIntent();

        final ShareInfo shareInfo = (ShareInfo) data.getSerializableExtra("shareData");
        if (shareInfo == null) {
            finish();
            return;
        }

        // A null action becomes an empty string, because a switch on a null String would throw;
        // the empty string falls to default and finishes.
        String shareType = data.getAction();
        if (shareType == null) {
            shareType = "";
        }
        switch (shareType) {
            case SHARE_QQ:
                shareChannel = SHARE_QQ;
                mListener = new BaseUiListener();
                TencentShareHelper shareHelper = new TencentShareHelper(this, ShareConst.qqAppId, mListener);
                // The boolean "shareTo" extra, false by default, is passed as the first argument
                // of TencentShareHelper.share.
                boolean isImage = data.getBooleanExtra("shareTo", false);
                shareHelper.share(isImage, shareInfo.title, shareInfo.target, shareInfo.desc, shareInfo.image);
                break;
            case SHARE_WEIBO:
                shareChannel = SHARE_WEIBO;
                sinaHelper = new SinaShareHelper(this, shareInfo);
                sinaHelper.shareWithBitmapLoad(shareInfo.shareType);
                break;
            default:
                finish();
                break;
        }

        // Runs after the switch, so the launching intent itself is also checked for a Weibo
        // response.
        if (SHARE_WEIBO.equals(shareChannel) && sinaHelper != null) {
            sinaHelper.handleWeiboResponse(data);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (SHARE_WEIBO.equals(shareChannel) && sinaHelper != null) {
            sinaHelper.handleWeiboResponse(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Each callback except onWarning finishes the activity; onComplete and onError also show a
     * short toast.
     */
    public class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            Timber.tag("vendor.share").d(response.toString());
            Toast.makeText(ShareActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
            finish();
        }

        @Override
        public void onCancel() {
            finish();
        }

        @Override
        public void onError(UiError e) {
            Timber.tag("vendor.share").e("errorMessage: " + e.errorMessage + ", errorDetail: " + e.errorDetail + ", errorCode: " + e.errorCode);
            Toast.makeText(ShareActivity.this, "分享错误", Toast.LENGTH_SHORT).show();
            finish();
        }

        @Override
        public void onWarning(int i) {

        }
    }
}
