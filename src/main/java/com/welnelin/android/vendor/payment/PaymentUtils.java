/*
 * Starts an Alipay or WeChat Pay payment and delivers the outcome to a PaymentResultListener as a
 * PayResult. A lazily created singleton holds the shared state: channel records which flow ran
 * last (2 for Alipay, 1 for WeChat), and appId holds the WeChat app id that PaymentActivity reads
 * once. The Alipay path runs PayTask through RpcEngine's background runner and posts the parsed
 * result back. The WeChat path sends a PayReq and waits for PaymentActivity's local broadcast,
 * which a one-shot receiver turns into a PayResult. Both parse helpers map the SDK's fields onto
 * resultStatus, result and memo.
 */
package com.welnelin.android.vendor.payment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alipay.sdk.app.PayTask;
import com.welnelin.android.vendor.RpcEngine;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class PaymentUtils {
    public static PaymentUtils instance;

    /**
     * Holds the receiver from the latest payWechat call so that a new call can unregister the
     * previous one first.
     */
    public BroadcastReceiver wechatReceiver;

    public String appId;

    /**
     * Stays 0 until a payment starts; PaymentActivity only handles intents while this is 1.
     */
    public int channel = 0;

    public static PaymentUtils getInstance() {
        if (instance == null) {
            synchronized (PaymentUtils.class) {
                if (instance == null) {
                    instance = new PaymentUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Returns false without starting anything when the activity is null or finishing or data is
     * null. Otherwise it returns true at once, and the listener is called later on the main
     * handler with the parsed result, or with null if payV2 threw or returned null.
     */
    public boolean payAlipay(final Activity context, final String data, final PaymentResultListener listener) {
        if (context == null || context.isFinishing() || data == null) {
            return false;
        }
        getInstance().channel = 2;
        com.welnelin.android.vendor.RpcEngine.runInBackground(new Runnable() {
            // Kept as a field of the Runnable rather than a local, so that the inner Runnable
            // posted from the finally block can read it.
            PayResult result;

            @Override
            public void run() {
                try {
                    PayTask alipay = new PayTask(context);
                    Map<String, String> alipayResult = alipay.payV2(data, true);
                    result = parseAlipayResult(alipayResult);
                } catch (Throwable error) {
                    error.printStackTrace();
                    Timber.i("payment failed: %s", error.getMessage());
                } finally {
                    // report the result on the main thread
                    RpcEngine.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            Timber.i("payment completed: alipay %s", (result != null ? result.getResultStatus() : ""));
                            if (listener != null) {
                                listener.onPayResult(result);
                            }
                        }
                    });
                }
            }
        });
        return true;
    }

    /**
     * Returns false when context or data is null, when data is not JSON (the listener then gets
     * null), or when sendReq fails (the listener gets null too). On true, the listener is called
     * later from the broadcast receiver.
     */
    public boolean payWechat(final Context context, final String data, final PaymentResultListener listener) {
        if (context == null || data == null) {
            return false;
        }
        final Context appContext = context.getApplicationContext();
        JSONObject json = null;
        try {
            json = new JSONObject(data);
        } catch (JSONException error) {
            error.printStackTrace();

            Timber.e(error, "illegal payment data");
            if (listener != null) {
                listener.onPayResult(null);
            }
        }
        if (json == null) {
            return false;
        }

        getInstance().channel = 1;

        String appId = json.optString("appid");
        String partnerId = json.optString("partnerid");
        String nonce = json.optString("noncestr");
        String prepayId = json.optString("prepayid");
        String pkg = json.optString("package");
        String timestamp = json.optString("timestamp");
        String sign = json.optString("sign");
        // Stored for PaymentActivity, which builds its own IWXAPI from it when the payment
        // callback arrives.
        this.appId = appId;

        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, appId);

        PayReq payReq = new PayReq();
        payReq.appId = appId;
        payReq.partnerId = partnerId;
        payReq.prepayId = prepayId;
        payReq.nonceStr = nonce;
        payReq.timeStamp = timestamp;
        payReq.packageValue = pkg;
        payReq.sign = sign;

        boolean ok = iwxapi.sendReq(payReq);
        Timber.i("payment awaken wechat: %s", ok);

        if (!ok) {
            if (listener != null) {
                listener.onPayResult(null);
            }
            return false;
        }

        // Drops any receiver left from an earlier payment that is still waiting for its result, so
        // only the newest listener is notified.
        if (wechatReceiver != null) {
            LocalBroadcastManager.getInstance(appContext).unregisterReceiver(wechatReceiver);
        }
        wechatReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null || !"inner_pay_result_wechat_notify".equals(intent.getAction())) {
                    return;
                }
                // Unregisters on the first matching broadcast, so each receiver delivers at most
                // one result.
                LocalBroadcastManager.getInstance(appContext).unregisterReceiver(this);
                PayResult result = null;
                try {
                    String data = intent.getStringExtra("pay_result_wechat_data");
                    // Returning here still runs the finally block, so an empty payload reaches the
                    // listener as null.
                    if (TextUtils.isEmpty(data)) {
                        return;
                    }
                    result = parseWechatResult(data);
                } catch (Throwable error) {
                    error.printStackTrace();
                    Timber.i("payment failed: %s", error.getMessage());
                } finally {
                    Timber.i("payment completed: wechatpay %s", (result != null ? result.getResultStatus() : ""));
                    if (listener != null) {
                        listener.onPayResult(result);
                    }
                }
            }
        };
        LocalBroadcastManager.getInstance(appContext).registerReceiver(wechatReceiver, new IntentFilter("inner_pay_result_wechat_notify"));

        return true;
    }

    /**
     * Copies only the resultStatus, result and memo entries; other keys are ignored, and a missing
     * key leaves its setter uncalled.
     */
    public final PayResult parseAlipayResult(Map<String, String> pays) {
        if (pays == null) {
            return null;
        }
        PayResult result = new PayResult("alipay");
        for (String key : pays.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                result.setResultStatus(pays.get(key));
            } else if (TextUtils.equals(key, "result")) {
                result.setResult(pays.get(key));
            } else if (TextUtils.equals(key, "memo")) {
                result.setMemo(pays.get(key));
            }
        }
        return result;
    }

    public final PayResult parseWechatResult(String data) {
        if (data == null) {
            return null;
        }
        PayResult result = new PayResult("wechatpay");
        try {
            JSONObject json = new JSONObject(data);
            // errCode falls back to -1 when it is absent or not a number. If data is not valid
            // JSON, the fields stay unset but a PayResult is still returned.
            result.setResultStatus(String.valueOf(json.optInt("errCode", -1)));
            result.setResult(String.valueOf(json.optString("errStr")));
            result.setMemo(String.valueOf(json.optString("transaction")));
        } catch (JSONException error) {
            error.printStackTrace();
        }
        return result;
    }
}
