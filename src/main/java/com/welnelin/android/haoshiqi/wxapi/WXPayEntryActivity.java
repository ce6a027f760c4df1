/*
 * Receives WeChat payment results and passes them on inside the app as a local broadcast carrying
 * JSON. The SDK handle is built with the app id that the payment flow leaves in the PaymentUtils
 * singleton, and that id is cleared right after use. Requests are ignored; only pay responses are
 * handled.
 */
package com.welnelin.android.haoshiqi.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welnelin.android.arch.platform.view.BaseActivity;
import com.welnelin.android.vendor.payment.PaymentUtils;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    public IWXAPI iwxapi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty view gives the activity content without showing anything before it finishes.
        setContentView(new View(WXPayEntryActivity.this));

        String wxAppId = PaymentUtils.getInstance().appId;
        if (TextUtils.isEmpty(wxAppId)) {
            wxAppId = "YOUR_WECHAT_APP_ID";
        }
        iwxapi = WXAPIFactory.createWXAPI(this, wxAppId);
        iwxapi.handleIntent(getIntent(), this);
        // With the id cleared, a later launch that finds no fresh value uses the fallback id.
        PaymentUtils.getInstance().appId = null;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        iwxapi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Map<String, Object> params = new HashMap<>();
            params.put("errCode", baseResp.errCode);
            params.put("errStr", baseResp.errStr);
            params.put("transaction", baseResp.transaction);
            Gson gson = new Gson();
            // errCode is written as a JSON number, errStr and transaction as strings.
            String json = gson.toJson(params);
            Timber.d("== %s", json);

            Intent intent = new Intent("inner_pay_result_wechat_notify");
            intent.putExtra("pay_result_wechat_data", json);
            // Receivers must register for this action with LocalBroadcastManager in the same
            // process; the JSON travels under the pay_result_wechat_data extra.
            LocalBroadcastManager.getInstance(WXPayEntryActivity.this).sendBroadcast(intent);
            finish();
        }
    }
}
