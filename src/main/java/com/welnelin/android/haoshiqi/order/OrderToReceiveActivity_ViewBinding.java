/*
 * Fills the three public view fields of OrderToReceiveActivity by resource id and clears them
 * again on unbind. With ButterKnife, a view that is missing or of the wrong type makes binding
 * fail with the quoted field name.
 */
package com.welnelin.android.haoshiqi.order;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnelin.android.haoshiqi.R;

public class OrderToReceiveActivity_ViewBinding implements Unbinder {
  public OrderToReceiveActivity target;

  @UiThread
  public OrderToReceiveActivity_ViewBinding(OrderToReceiveActivity target) {
    // With no root view given, lookup starts from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderToReceiveActivity_ViewBinding(OrderToReceiveActivity target, View source) {
    this.target = target;

    target.tvShare = Utils.findRequiredViewAsType(source, R.id.tv_share, "field 'tvShare'", TextView.class);
    target.layoutShare = Utils.findRequiredViewAsType(source, R.id.layout_share, "field 'layoutShare'", LinearLayout.class);
    target.tvActivityTip = Utils.findRequiredViewAsType(source, R.id.tv_activity_tip, "field 'tvActivityTip'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderToReceiveActivity target = this.target;
    // Unbinding twice throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvShare = null;
    target.layoutShare = null;
    target.tvActivityTip = null;
  }
}
