/*
 * Assigns and clears the three view fields of DiscountShareActivity. The constructors find each
 * required view by id under the source view and write it into the activity's fields; by default
 * the source is the window's decor view. unbind nulls those fields and the target reference, so a
 * second unbind throws IllegalStateException.
 */
package com.welnelin.android.haoshiqi.user.discount;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnelin.android.haoshiqi.R;

public class DiscountShareActivity_ViewBinding implements Unbinder {
  public DiscountShareActivity target;

  @UiThread
  public DiscountShareActivity_ViewBinding(DiscountShareActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DiscountShareActivity_ViewBinding(DiscountShareActivity target, View source) {
    this.target = target;

    // If a view is missing or has the wrong type, ButterKnife throws, and the quoted field name
    // appears in the message.
    target.layoutShare = Utils.findRequiredViewAsType(source, R.id.layout_share, "field 'layoutShare'", LinearLayout.class);
    target.tvShareTitle = Utils.findRequiredViewAsType(source, R.id.tv_share_title, "field 'tvShareTitle'", TextView.class);
    target.tvDec = Utils.findRequiredViewAsType(source, R.id.tv_dec, "field 'tvDec'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DiscountShareActivity target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutShare = null;
    target.tvShareTitle = null;
    target.tvDec = null;
  }
}
