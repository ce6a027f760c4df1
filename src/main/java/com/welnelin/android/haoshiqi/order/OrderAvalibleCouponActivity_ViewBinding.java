/*
 * Binds the four views of OrderAvalibleCouponActivity's layout to its public fields by id, and
 * clears them again on unbind. ButterKnife's findRequiredView calls throw if an id is not found
 * under the given root.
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

public class OrderAvalibleCouponActivity_ViewBinding implements Unbinder {
  public OrderAvalibleCouponActivity target;

  @UiThread
  public OrderAvalibleCouponActivity_ViewBinding(OrderAvalibleCouponActivity target) {
    // Uses the window's decor view as the root, so the layout must already be set, as it is in
    // onCreate before ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderAvalibleCouponActivity_ViewBinding(OrderAvalibleCouponActivity target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.lv_coupon_list, "field 'listView'", LoadMoreListView.class);
    target.sureTextView = Utils.findRequiredViewAsType(source, R.id.tv_sure, "field 'sureTextView'", TextView.class);
    target.mEmpty = Utils.findRequiredView(source, R.id.empty, "field 'mEmpty'");
    target.mRetryLayout = Utils.findRequiredViewAsType(source, R.id.error_view, "field 'mRetryLayout'", RetryLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderAvalibleCouponActivity target = this.target;
    // A second unbind throws, because target is cleared on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.sureTextView = null;
    target.mEmpty = null;
    target.mRetryLayout = null;
  }
}
