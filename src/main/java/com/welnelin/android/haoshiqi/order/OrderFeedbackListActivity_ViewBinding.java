/*
 * Looks up four views in a source view hierarchy by resource id and stores them in the activity's
 * fields, casting each to its declared type. unbind() reverses this by clearing those fields and
 * then its own target reference, so it can succeed only once per binding object.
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

public class OrderFeedbackListActivity_ViewBinding implements Unbinder {
  public OrderFeedbackListActivity target;

  @UiThread
  public OrderFeedbackListActivity_ViewBinding(OrderFeedbackListActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set
    // when this runs or the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderFeedbackListActivity_ViewBinding(OrderFeedbackListActivity target, View source) {
    this.target = target;

    // Each findRequiredViewAsType call throws if the id is absent or the view has another type;
    // the quoted field name is used in that error message.
    target.empty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'empty'", TextView.class);
    target.mRretryLayout = Utils.findRequiredViewAsType(source, R.id.error_view, "field 'mRretryLayout'", RetryLayout.class);
    target.lvOrder = Utils.findRequiredViewAsType(source, R.id.lv_order, "field 'lvOrder'", LoadMoreListView.class);
    target.pfRefresh = Utils.findRequiredViewAsType(source, R.id.pf_refresh, "field 'pfRefresh'", PtrFrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderFeedbackListActivity target = this.target;
    // A second unbind() call finds target already null and throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.empty = null;
    target.mRretryLayout = null;
    target.lvOrder = null;
    target.pfRefresh = null;
  }
}
