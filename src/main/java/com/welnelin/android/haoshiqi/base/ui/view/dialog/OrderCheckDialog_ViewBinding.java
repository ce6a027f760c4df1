/*
 * ButterKnife binding for OrderCheckDialog. It finds four required views by id and assigns them to
 * the dialog's public fields, and unbind clears them again.
 */
package com.welnelin.android.haoshiqi.base.ui.view.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnelin.android.haoshiqi.R;

public class OrderCheckDialog_ViewBinding implements Unbinder {

  public OrderCheckDialog target;

  @UiThread
  public OrderCheckDialog_ViewBinding(OrderCheckDialog target) {
    // Defaults the lookup root to the dialog window's decor view, so setContentView must already
    // have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderCheckDialog_ViewBinding(OrderCheckDialog target, View source) {
    this.target = target;
    // The lookup throws when a view is missing or has the wrong type, and the field name in the
    // message identifies which binding failed.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.order_check_title, "field 'title'", TextView.class);
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'btnCancel'", TextView.class);
    target.btnPay = Utils.findRequiredViewAsType(source, R.id.btn_pay, "field 'btnPay'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderCheckDialog target = this.target;
    // A second unbind throws because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.title = null;
    target.btnCancel = null;
    target.btnPay = null;
  }
}
