/*
 * Receives WeChat SDK traffic: handleIntent, called in onCreate and onNewIntent, parses the
 * incoming intent and calls back onReq or onResp. A request to show an app message opens
 * SchemaActivity with the message's extra info as its URI; responses notify the static
 * WeChatCallBack and close the activity. The callback is shared through a static field and cleared
 * in onDestroy, so it must be set before the SDK launches this activity and is gone once each
 * instance ends.
 */
package com.welnelin.android.haoshiqi.wxapi;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.welnelin.android.arch.tracker.TrackerActivity;
import com.welnelin.android.haoshiqi.SchemaActivity;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends TrackerActivity implements IWXAPIEventHandler {
    public IWXAPI iwxapi;
    /**
     * WX回调
     */
    public static WeChatCallBack weChatCallBack;
    public static void setWeChatCallBack(WeChatCallBack weChatCallBack) {
        WXEntryActivity.weChatCallBack = weChatCallBack;
    }

    private void goToShowMsg(ShowMessageFromWX.Req showReq) {
        WXMediaMessage wxMsg = showReq.message;
        // The cast expects the shown message to carry an app-extend object; an empty extInfo opens
        // nothing, but the activity still finishes.
        WXAppExtendObject obj = (WXAppExtendObject) wxMsg.mediaObject;

        String extInfo = obj.extInfo;
        if (!TextUtils.isEmpty(extInfo)) {
            Intent intent = new Intent(this, SchemaActivity.class);
            intent.setData(Uri.parse(extInfo));
            startActivity(intent);
        }

        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        iwxapi.registerApp("YOUR_WECHAT_APP_ID");
        iwxapi.handleIntent(getIntent(), this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        weChatCallBack = null;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent in line with the newest launch when this
        // instance is reused.
        setIntent(intent);
        iwxapi.handleIntent(intent, this);

    }

    @Override
    public void onReq(BaseReq baseReq) {
        switch (baseReq.getType()) {
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                goToShowMsg((ShowMessageFromWX.Req) baseReq);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResp(BaseResp baseResp) {
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                ToastUtils.makeToast("用户取消");
                if (weChatCallBack != null) {
                    weChatCallBack.onWeChatCancel();
                }
                finish();
                break;
            case BaseResp.ErrCode.ERR_OK:
                try {
                    // Only login results are SendAuth.Resp; any other successful response fails
                    // this cast and is caught, so the callback fires only with an authorization
                    // code.
                    SendAuth.Resp resp = (SendAuth.Resp) baseResp;
                    String code = resp.code;
                    if (weChatCallBack != null) {
                        weChatCallBack.onWeChatCallback(code);
                    }
                } catch (Exception e) {

                }
                finish();
                break;
            // Every other error code closes the activity without telling the callback.
            default:
                finish();
                break;
        }
    }
}
