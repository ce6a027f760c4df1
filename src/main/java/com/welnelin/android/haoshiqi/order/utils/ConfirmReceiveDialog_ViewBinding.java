/*
 * ButterKnife binding for ConfirmReceiveDialog. It finds the cancel and go_comment TextViews in
 * the dialog's decor view, stores them in the dialog's public fields, and clears them again on
 * unbind.
 */
package com.welnelin.android.haoshiqi.order.utils;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnelin.android.haoshiqi.R;

public class ConfirmReceiveDialog_ViewBinding implements Unbinder {
  public ConfirmReceiveDialog target;

  @UiThread
  public ConfirmReceiveDialog_ViewBinding(ConfirmReceiveDialog target) {
    // Uses the window's decor view as the search root, so this only works after the dialog's
    // content view has been set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConfirmReceiveDialog_ViewBinding(ConfirmReceiveDialog target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has the wrong type. The
    // quoted field name is used in that error message.
    target.cancel = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'cancel'", TextView.class);
    target.goComment = Utils.findRequiredViewAsType(source, R.id.go_comment, "field 'goComment'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConfirmReceiveDialog target = this.target;
    // target is nulled on the first unbind, so a second call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cancel = null;
    target.goComment = null;
  }
}
