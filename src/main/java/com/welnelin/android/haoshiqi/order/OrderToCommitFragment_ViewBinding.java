/*
 * Binds the five view fields of OrderToCommitFragment to their views by id and clears them again.
 * The constructor takes the inflated layout as source and looks each id up with
 * Utils.findRequiredViewAsType, which fails when a view is absent or of another type; unbind sets
 * every field back to null.
 */
package com.welnelin.android.haoshiqi.order;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.widget.RetryLayout;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class OrderToCommitFragment_ViewBinding implements Unbinder {
  public OrderToCommitFragment target;

  @UiThread
  public OrderToCommitFragment_ViewBinding(OrderToCommitFragment target, View source) {
    this.target = target;

    // The quoted field names go into the error raised when a view is missing.
    target.empty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'empty'", TextView.class);
    target.lvOrder = Utils.findRequiredViewAsType(source, R.id.lv_order, "field 'lvOrder'", RecyclerView.class);
    target.pfRefresh = Utils.findRequiredViewAsType(source, R.id.pf_refresh, "field 'pfRefresh'", PtrFrameLayout.class);
    target.mRetryLayout = Utils.findRequiredViewAsType(source, R.id.error_view, "field 'mRetryLayout'", RetryLayout.class);
    target.btnToTop = Utils.findRequiredViewAsType(source, R.id.btn_to_top, "field 'btnToTop'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderToCommitFragment target = this.target;
    // A second unbind throws, since the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.empty = null;
    target.lvOrder = null;
    target.pfRefresh = null;
    target.mRetryLayout = null;
    target.btnToTop = null;
  }
}
