/*
 * Fills the four @BindView fields of OrderToCommentActivity from the view tree by id, and clears
 * them again on unbind. The one-argument constructor searches the window's decor view.
 * Utils.findRequiredViewAsType fails when a view is missing or has the wrong type.
 */
package com.welnelin.android.haoshiqi.order;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.ui.LoadMoreListView;
import com.welnelin.android.haoshiqi.widget.RetryLayout;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class OrderToCommentActivity_ViewBinding implements Unbinder {
  public OrderToCommentActivity target;

  @UiThread
  public OrderToCommentActivity_ViewBinding(OrderToCommentActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderToCommentActivity_ViewBinding(OrderToCommentActivity target, View source) {
    this.target = target;

    target.empty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'empty'", TextView.class);
    target.mRetryLayout = Utils.findRequiredViewAsType(source, R.id.error_view, "field 'mRetryLayout'", RetryLayout.class);
    target.lvOrder = Utils.findRequiredViewAsType(source, R.id.lv_order, "field 'lvOrder'", LoadMoreListView.class);
    target.pfRefresh = Utils.findRequiredViewAsType(source, R.id.pf_refresh, "field 'pfRefresh'", PtrFrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderToCommentActivity target = this.target;
    // The target is cleared after the first call, so a second unbind throws instead of clearing
    // the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.empty = null;
    target.mRetryLayout = null;
    target.lvOrder = null;
    target.pfRefresh = null;
  }
}
