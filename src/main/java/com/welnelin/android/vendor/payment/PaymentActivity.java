/*
 * Receives the payment callback intent for the flow recorded in PaymentUtils, lets the WeChat
 * SDK's IWXAPI parse it, and relays a pay response back to PaymentUtils as a local broadcast. It
 * only acts when PaymentUtils.channel is 1, the value payWechat sets, and builds its IWXAPI from
 * the appId that payWechat stored, clearing that appId after the first use. onResp packs errCode,
 * errStr and transaction into JSON under the action and extra that PaymentUtils' receiver listens
 * for, then closes the activity.
 */
package com.welnelin.android.vendor.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import timber.log.Timber;

/**
 * chinese pay awake page
 *
 */

public class PaymentActivity extends Activity implements IWXAPIEventHandler {
    public IWXAPI iwxapi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A bare View is set as content, so the activity shows nothing of its own while it handles
        // the intent.
        View decomView = new View(this);
        setContentView(decomView);

        if (PaymentUtils.getInstance().channel == 1) {
            String appId = PaymentUtils.getInstance().appId;
            if (TextUtils.isEmpty(appId)) {
                finish();
                return;
            }
            iwxapi = WXAPIFactory.createWXAPI(this, appId);
            iwxapi.handleIntent(getIntent(), this);
            // Cleared after handleIntent, so a later launch without a fresh payWechat call finds
            // an empty appId and finishes at once.
            PaymentUtils.getInstance().appId = null;
        } else {
            Timber.d("unknown payment channel [%s]", PaymentUtils.getInstance().channel);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() in step with the newest delivery.
        setIntent(intent);
        if (PaymentUtils.getInstance().channel == 1) {
            iwxapi.handleIntent(intent, this);
        } else {
            Timber.d("unknown payment channel [%s]", PaymentUtils.getInstance().channel);
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Any other response type is ignored, and the activity is not finished here.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Map<String, Object> result = new HashMap<>();
            result.put("errCode", baseResp.errCode);
            result.put("errStr", baseResp.errStr);
            result.put("transaction", baseResp.transaction);
            String json = null;
            try {
                json = new JSONObject(result).toString();
            } catch (Throwable error) {
                error.printStackTrace();
            }
            Timber.d("== %s", json);
            Intent intent = new Intent("inner_pay_result_wechat_notify");
            intent.putExtra("pay_result_wechat_data", json);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            finish();
        }
    }
}
