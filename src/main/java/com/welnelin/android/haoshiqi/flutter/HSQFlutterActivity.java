/*
 * Hosts Flutter Boost pages, registers HSQFlutterPlugin on the engine and drives the pay step for
 * an order. doPay stores the order in temOrderModel, then either shows an OrderCheckDialog, whose
 * dopayclick callback comes back here, or goes straight to CheckoutActivity under request code
 * 289. onActivityResult turns the checkout outcome into a result Intent built from temOrderModel
 * and finishes. While started, it also forwards sticky LOGIN_EVENT notifications from EventBus to
 * Flutter.
 */
package com.welnelin.android.haoshiqi.flutter;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.welnelin.android.arch.platform.permission.PermissionManager;
import com.welnelin.android.haoshiqi.base.ui.view.dialog.OrderCheckDialog;
import com.welnelin.android.haoshiqi.checkout.CheckoutActivity;
import com.welnelin.android.haoshiqi.model.order.Order;
import com.welnelin.android.haoshiqi.shopcar.buy.model.DiscountcheckModel;
import com.welnelin.android.haoshiqi.tob.NotifyEvent;
import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.containers.FlutterBoostActivity;

import io.flutter.embedding.engine.FlutterEngine;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HSQFlutterActivity extends FlutterBoostActivity implements OrderCheckDialog.dopayListener {


    /**
     * Order from the latest doPay call; dopayclick and setResultData read it, so it must be set
     * before either of them runs.
     */
    public Order temOrderModel;

    @Override
    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        flutterEngine.getPlugins().add(new HSQFlutterPlugin());
    }

    /**
     * A check dialog appears only when ordercheckdata and its desc are non-null; otherwise
     * checkout starts at once with the order's own id, price and left time.
     */
    public void doPay(DiscountcheckModel ordercheckdata, Order temOrderModel) {
        this.temOrderModel = temOrderModel;
        if (ordercheckdata != null && ordercheckdata.getDesc() != null) {
            OrderCheckDialog dialog_order = new OrderCheckDialog(this);
            dialog_order.setordercheckdata(ordercheckdata);
            dialog_order.setdopayListener(this);
            dialog_order.show();
        } else {
            dopayorder(temOrderModel);
        }
    }

    @Override
    public void dopayclick(Bundle bundle) {
        if (bundle != null) {
            String orderidsstr = bundle.getString("orderids");
            int needpayprice = bundle.getInt("needpayprice");
            String orderCreateTime = bundle.getString("orderCreateTime");
            dopayorder(temOrderModel, orderidsstr, needpayprice, orderCreateTime);
        }
    }

    private void dopayorder(Order orderModel) {
        dopayorder(orderModel, String.valueOf(orderModel.id), orderModel.needPayPrice, String.valueOf(orderModel.getLeftTime()));
    }

    /**
     * order must be non-null. is_group_buy is true only for order_type 3 or 4, e.g. type 4 gives
     * true and type 1 gives false; the outcome returns to onActivityResult as request 289.
     */
    private void dopayorder(Order order, String orderids, int needPayPrice, String orderCreateTime) {
        Intent it = new Intent(HSQFlutterActivity.this, CheckoutActivity.class);
        it.putExtra("tagOrderIds", orderids);
        it.putExtra("tagTotalPrice", needPayPrice);
        it.putExtra("tagIsFromToPay", true);
        it.putExtra("tagTimeLeft", order.getLeftTime());
        it.putExtra("is_group_buy", (order.order_type == 3 || order.order_type == 4));
        startActivityForResult(it, 289);

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == 289) {
            if (data != null) {
                boolean mCanceled = data.getBooleanExtra("tagIsCancel", false);
                if (!mCanceled) {
                    setResultData(19);
                }
            }
            finish();
        }
        if (requestCode == 25) {
            setResultData(25);
            finish();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The highest display refresh rate is chosen before super.onCreate builds the page;
        // afterwards Flutter's lifecycle channel is told the app is resumed.
        HSQFlutterFragment.setRateOn(this);
        super.onCreate(savedInstanceState);
        FlutterBoost.instance().getEngine().getLifecycleChannel().appIsResumed();

    }


    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and removed in onStop, so events arrive only while started;
        // because the subscriber is sticky, a LOGIN_EVENT posted while stopped is delivered on the
        // next onStart.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onNotifyEvent(NotifyEvent event) {

        // Only LOGIN_EVENT is handled. Other types are left untouched.
        if (event.getEventType() == NotifyEvent.LOGIN_EVENT) {
            // Forwarded with an empty map; removing the sticky event keeps it from being sent to
            // Flutter again on a later registration.
            HashMap<String, Object> params = new HashMap<>();
            FlutterBoost.instance().sendEventToFlutter("LOGIN_EVENT", params);
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    private void setResultData(int type) {
        // Nothing is set when temOrderModel is null, leaving the caller without result data; the
        // order id is stored as a long extra.
        if (temOrderModel != null) {
            Intent it = new Intent();
            it.putExtra("tagOrderId", Long.valueOf(temOrderModel.id));
            it.putExtra("tagOrderActionType", type);
            setResult(RESULT_OK, it);
        }
    }

}
