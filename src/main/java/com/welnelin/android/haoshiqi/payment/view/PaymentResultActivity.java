/*
 * Shows the result page after a payment. onCreate reads the paid order ids from the launching
 * intent and binds the views. onPostCreate then requests the order-success endpoint with those ids
 * and fills in the total price. The two buttons either return to the home screen or open the full
 * order list, and failures are shown as a short toast.
 */
package com.welnelin.android.haoshiqi.payment.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.welnelin.android.api.ApiResult;
import com.welnelin.android.arch.tracker.TrackerActivity;
import com.welnelin.android.browser.widget.BrowserToolbar;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.common.ApiManager;
import com.welnelin.android.haoshiqi.common.ApiResultListener;
import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.order.OrderAllActivity;
import com.welnelin.android.haoshiqi.payment.model.PaymentResult;
import com.welnelin.haoshiqi.common.util.MoneyUtils;
import com.welnelin.haoshiqi.common.util.ToastUtils;

import java.util.HashMap;

public class PaymentResultActivity extends TrackerActivity implements View.OnClickListener {
    public TextView mPaymentPriceView;
    public BrowserToolbar mToolbar;
    public TextView mShopBtn;
    public TextView mOrderListBtn;
    public String orderIds;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_result);
        // The ids arrive as one string under the ids extra and are forwarded unchanged as
        // orderIds; if the extra is absent the field stays null.
        orderIds = getIntent().getStringExtra("ids");
        initView();
    }

    private void initView() {
        mToolbar = findViewById(R.id.toolbar);
        mPaymentPriceView = findViewById(R.id.tv_payment_price);
        mShopBtn = findViewById(R.id.btn_shop);
        mOrderListBtn = findViewById(R.id.btn_order_list);
        mToolbar.setInnerText(R.string.payment_result);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mShopBtn.setOnClickListener(this);
        mOrderListBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Opening the order list does not finish this activity, so back returns here; the shop
        // button hands navigation to JumpService.
        switch (v.getId()) {
            case R.id.btn_shop:
                JumpService.goHome();
                break;
            case R.id.btn_order_list:
                startActivity(new Intent(this, OrderAllActivity.class));
                break;
        }
    }

    /**
     * The request is sent here, after onCreate has bound mPaymentPriceView, so the callback can
     * write to the view.
     */
    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        HashMap<String, String> params = new HashMap<>();
        params.put("orderIds", orderIds);
        ApiManager.get("/tradecenter/ordersuccess_v1", params, new ApiResultListener<PaymentResult>() {
            @Override
            public void onResult(ApiResult<PaymentResult> result) {
                // Both an unsuccessful result and a successful one without a payload end the
                // callback with a toast of errorMessage, leaving the price view unchanged.
                if (!result.isSuccess()) {
                    ToastUtils.showShort(result.errorMessage);
                    return;
                }
                PaymentResult paymentResult = result.payload;
                if (paymentResult == null) {
                    ToastUtils.showShort(result.errorMessage);
                    return;
                }
                // Only this path sets the price text, using MoneyUtils for formatting.
                mPaymentPriceView.setText(MoneyUtils.formatPrice(paymentResult.getTotalPrice()));
            }
        }, PaymentResult.class, "");
    }
}
