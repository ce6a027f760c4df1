/*
 * Looks up every view that OrderListAdapter.ViewHolder needs inside one inflated order row, stores
 * each in the holder's public fields, and clears those fields again on unbind. The constructor
 * does all the lookups at once, so the holder is fully filled before the adapter reads any field.
 * Unbind is the only other operation, and each binding object allows it once.
 */
package com.welnelin.android.haoshiqi.order.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnelin.android.haoshiqi.R;

public class OrderListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled. Unbind sets this to null, which is how a second unbind is detected.
   */
  public OrderListAdapter.ViewHolder target;

  /**
   * Each lookup throws if the id is missing from source or the view is not of the stated class,
   * and the quoted description names the field in the error. A row layout that lacks any of these
   * fifteen views therefore fails here, not later with a null field.
   */
  @UiThread
  public OrderListAdapter$ViewHolder_ViewBinding(OrderListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.content = Utils.findRequiredViewAsType(source, R.id.fl_content, "field 'content'", LinearLayout.class);
    target.imgCheck = Utils.findRequiredViewAsType(source, R.id.img_check, "field 'imgCheck'", ImageView.class);
    target.imgmerchant = Utils.findRequiredViewAsType(source, R.id.img_merchant, "field 'imgmerchant'", ImageView.class);
    target.tvMerchantName = Utils.findRequiredViewAsType(source, R.id.tv_merchant_name, "field 'tvMerchantName'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
    target.layoutMerchant = Utils.findRequiredViewAsType(source, R.id.layout_merchant, "field 'layoutMerchant'", RelativeLayout.class);
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.layoutPrice = Utils.findRequiredViewAsType(source, R.id.layout_price, "field 'layoutPrice'", LinearLayout.class);
    target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    target.tvPay = Utils.findRequiredViewAsType(source, R.id.tv_pay, "field 'tvPay'", TextView.class);
    target.layoutAction = Utils.findRequiredViewAsType(source, R.id.layout_action, "field 'layoutAction'", LinearLayout.class);
    target.layoutMerchantName = Utils.findRequiredViewAsType(source, R.id.layout_merchant_name, "field 'layoutMerchantName'", LinearLayout.class);
    // Plain lookup with no cast, because the field is declared as View.
    target.mBottomLayout = Utils.findRequiredView(source, R.id.layout_bottom, "field 'mBottomLayout'");
    target.mBottomButtonLayout = Utils.findRequiredViewAsType(source, R.id.layout_bottom_button, "field 'mBottomButtonLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderListAdapter.ViewHolder target = this.target;
    // A second call finds target already null and throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the check above trips on any later call even though the holder
    // object itself lives on.
    this.target = null;

    target.content = null;
    target.imgCheck = null;
    target.imgmerchant = null;
    target.tvMerchantName = null;
    target.tvStatus = null;
    target.layoutMerchant = null;
    target.tvCount = null;
    target.tvPrice = null;
    target.layoutPrice = null;
    target.tvCancel = null;
    target.tvPay = null;
    target.layoutAction = null;
    target.layoutMerchantName = null;
    target.mBottomLayout = null;
    target.mBottomButtonLayout = null;
  }
}
