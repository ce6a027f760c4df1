/*
 * Connects the two view fields of MultiplediscountDialog to the views with ids rl_promotion and
 * discount_close, and clears them again on unbind.
 */
package com.welnelin.android.haoshiqi.product.widget;

import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnelin.android.haoshiqi.R;

public class MultiplediscountDialog_ViewBinding implements Unbinder {
  public MultiplediscountDialog target;

  @UiThread
  public MultiplediscountDialog_ViewBinding(MultiplediscountDialog target) {
    // The one-argument form searches the dialog's decor view, so the content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MultiplediscountDialog_ViewBinding(MultiplediscountDialog target, View source) {
    this.target = target;

    // This is a required lookup: a missing view or a wrong type raises an error that names the
    // field.
    target.rlpromotion = Utils.findRequiredViewAsType(source, R.id.rl_promotion, "field 'rlpromotion'", RecyclerView.class);
    target.discountclose = Utils.findRequiredViewAsType(source, R.id.discount_close, "field 'discountclose'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MultiplediscountDialog target = this.target;
    // Unbinding twice fails, because the first call already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlpromotion = null;
    target.discountclose = null;
  }
}
