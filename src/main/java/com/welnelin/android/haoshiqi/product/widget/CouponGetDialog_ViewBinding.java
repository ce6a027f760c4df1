/*
 * Connects CouponGetDialog's two annotated view fields to views found by id, and clears them again
 * on unbind. The one-argument constructor searches the dialog's window decor view, so the dialog's
 * content must already be set.
 */
package com.welnelin.android.haoshiqi.product.widget;

import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnelin.android.haoshiqi.R;

public class CouponGetDialog_ViewBinding implements Unbinder {
  public CouponGetDialog target;

  @UiThread
  public CouponGetDialog_ViewBinding(CouponGetDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CouponGetDialog_ViewBinding(CouponGetDialog target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // string names the field in that error.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_coupon_list, "field 'mRecyclerView'", RecyclerView.class);
    target.getcouponclose = Utils.findRequiredViewAsType(source, R.id.getcoupon_close, "field 'getcouponclose'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CouponGetDialog target = this.target;
    // A second unbind throws, because the first one already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.getcouponclose = null;
  }
}
