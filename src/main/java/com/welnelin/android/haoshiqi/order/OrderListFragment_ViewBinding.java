/*
 * Binds nine views of the fragment's layout, found under the supplied root view, to fields on the
 * fragment. unbind() sets each field and the stored target back to null, and it may run only once.
 * There is no constructor without a root view, so the caller must pass the view hierarchy to
 * search.
 */
package com.welnelin.android.haoshiqi.order;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.widget.RetryLayout;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class OrderListFragment_ViewBinding implements Unbinder {
  public OrderListFragment target;

  @UiThread
  public OrderListFragment_ViewBinding(OrderListFragment target, View source) {
    this.target = target;

    target.mBtnGoTop = Utils.findRequiredViewAsType(source, R.id.btn_to_top, "field 'mBtnGoTop'", ImageButton.class);
    target.pfRefresh = Utils.findRequiredViewAsType(source, R.id.pf_refresh, "field 'pfRefresh'", PtrFrameLayout.class);
    target.tvTotalPrice = Utils.findRequiredViewAsType(source, R.id.tv_total_price, "field 'tvTotalPrice'", TextView.class);
    target.layoutPrice = Utils.findRequiredViewAsType(source, R.id.layout_price, "field 'layoutPrice'", LinearLayout.class);
    target.btnPay = Utils.findRequiredViewAsType(source, R.id.btn_pay, "field 'btnPay'", Button.class);
    target.layoutBottom = Utils.findRequiredViewAsType(source, R.id.layout_bottom, "field 'layoutBottom'", LinearLayout.class);
    // viewDivider is fetched with findRequiredView and no cast, so any View subclass with that id
    // satisfies it.
    target.viewDivider = Utils.findRequiredView(source, R.id.view_divider, "field 'viewDivider'");
    target.tvTotalCount = Utils.findRequiredViewAsType(source, R.id.tv_total_count, "field 'tvTotalCount'", TextView.class);
    // If any required id here is missing, the constructor throws part-way and the fields assigned
    // before it stay set.
    target.mRetryLayout = Utils.findRequiredViewAsType(source, R.id.error_view, "field 'mRetryLayout'", RetryLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderListFragment target = this.target;
    // Clearing this.target before nulling the fields makes any later unbind() fail fast with
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnGoTop = null;
    target.pfRefresh = null;
    target.tvTotalPrice = null;
    target.layoutPrice = null;
    target.btnPay = null;
    target.layoutBottom = null;
    target.viewDivider = null;
    target.tvTotalCount = null;
    target.mRetryLayout = null;
  }
}
