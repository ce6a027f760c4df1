/*
 * Binds DeliveryDialog's three annotated view fields by resource id and clears them again on
 * unbind. The one-argument constructor searches the dialog window's decor view, so it needs the
 * content view already set. findRequiredViewAsType throws if an id is missing or has the wrong
 * view type, and names the field in its message.
 */
package com.welnelin.android.haoshiqi.user.widget;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnelin.android.haoshiqi.R;

public class DeliveryDialog_ViewBinding implements Unbinder {
  public DeliveryDialog target;

  @UiThread
  public DeliveryDialog_ViewBinding(DeliveryDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeliveryDialog_ViewBinding(DeliveryDialog target, View source) {
    this.target = target;

    target.deliveryview = Utils.findRequiredViewAsType(source, R.id.layout_delivery, "field 'deliveryview'", RecyclerView.class);
    target.layoutMenu = Utils.findRequiredViewAsType(source, R.id.layout_menu, "field 'layoutMenu'", RelativeLayout.class);
    target.SelectOthercity = Utils.findRequiredViewAsType(source, R.id.delivery_selectothercity, "field 'SelectOthercity'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeliveryDialog target = this.target;
    // Bindings can be released once. A second unbind finds target null and throws instead of doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.deliveryview = null;
    target.layoutMenu = null;
    target.SelectOthercity = null;
  }
}
