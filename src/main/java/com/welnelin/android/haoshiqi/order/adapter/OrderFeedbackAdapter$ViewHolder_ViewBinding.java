/*
 * Binds the five view fields of an OrderFeedbackAdapter.ViewHolder to the views with matching ids
 * in a row view, and unbind clears them again.
 */
package com.welnelin.android.haoshiqi.order.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnelin.android.haoshiqi.R;

public class OrderFeedbackAdapter$ViewHolder_ViewBinding implements Unbinder {
    public OrderFeedbackAdapter.ViewHolder target;

    @UiThread
    public OrderFeedbackAdapter$ViewHolder_ViewBinding(OrderFeedbackAdapter.ViewHolder target, View source) {
        this.target = target;

        target.tvOrderNumber = Utils.findRequiredViewAsType(source, R.id.tv_order_number, "field 'tvOrderNumber'", TextView.class);
        target.layoutOrder = Utils.findRequiredViewAsType(source, R.id.layout_order, "field 'layoutOrder'", LinearLayout.class);
        target.tvMerchantName = Utils.findRequiredViewAsType(source, R.id.tv_merchant_name, "field 'tvMerchantName'", TextView.class);
        target.layoutMerchant = Utils.findRequiredViewAsType(source, R.id.layout_merchant, "field 'layoutMerchant'", LinearLayout.class);
        target.layoutSkus = Utils.findRequiredViewAsType(source, R.id.layout_skus, "field 'layoutSkus'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        OrderFeedbackAdapter.ViewHolder target = this.target;
        // Unbinding works only once: the first call nulls target, so a second call throws here
        // instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvOrderNumber = null;
        target.layoutOrder = null;
        target.tvMerchantName = null;
        target.layoutMerchant = null;
        target.layoutSkus = null;
    }
}
