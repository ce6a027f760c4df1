/*
 * Connects the after-sales screen's three @BindView fields to their views by id and releases them
 * again. The activity's ButterKnife.bind call creates this binding, and unbind clears the same
 * fields. The binding can be undone only once.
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

public class OrderFeedbackActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind to mark the binding as cleared.
   */
  public OrderFeedbackActivity target;

  @UiThread
  public OrderFeedbackActivity_ViewBinding(OrderFeedbackActivity target) {
    // Searches from the decor view, so it only works after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderFeedbackActivity_ViewBinding(OrderFeedbackActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the given type.
    target.layoutSeller = Utils.findRequiredViewAsType(source, R.id.layout_seller, "field 'layoutSeller'", LinearLayout.class);
    target.layoutService = Utils.findRequiredViewAsType(source, R.id.layout_service, "field 'layoutService'", LinearLayout.class);
    target.tvServer = Utils.findRequiredViewAsType(source, R.id.tv_server, "field 'tvServer'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderFeedbackActivity target = this.target;
    // Makes a second unbind fail instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the view references so the activity does not keep the old layout alive.
    target.layoutSeller = null;
    target.layoutService = null;
    target.tvServer = null;
  }
}
