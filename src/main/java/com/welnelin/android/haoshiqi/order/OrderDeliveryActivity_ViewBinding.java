/*
 * Binds OrderDeliveryActivity's recycler view and back-to-top button from its layout, searching
 * the window's decor view in the one-argument form; a missing or mistyped view throws an exception
 * naming the field, and unbind clears both fields once.
 */
package com.welnelin.android.haoshiqi.order;

import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnelin.android.haoshiqi.R;

public class OrderDeliveryActivity_ViewBinding implements Unbinder {
    public OrderDeliveryActivity target;

    @UiThread
    public OrderDeliveryActivity_ViewBinding(OrderDeliveryActivity orderDeliveryActivity) {
        this(orderDeliveryActivity, orderDeliveryActivity.getWindow().getDecorView());
    }

    @UiThread
    public OrderDeliveryActivity_ViewBinding(OrderDeliveryActivity orderDeliveryActivity, View view) {
        this.target = orderDeliveryActivity;
        orderDeliveryActivity.mRecyclerView = Utils.findRequiredViewAsType(view, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        orderDeliveryActivity.btnToTop = Utils.findRequiredViewAsType(view, R.id.btn_to_top, "field 'btnToTop'", ImageButton.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        OrderDeliveryActivity orderDeliveryActivity = this.target;
        if (orderDeliveryActivity != null) {
            this.target = null;
            orderDeliveryActivity.mRecyclerView = null;
            orderDeliveryActivity.btnToTop = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
