/*
 * Binds the promotion dialog's list view and close button by looking them up under a root view and
 * assigning them to the dialog's public fields. Unbinding clears them once.
 */
package com.welnelin.android.haoshiqi.product.widget;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnelin.android.haoshiqi.R;

public class PromotionDialog_ViewBinding implements Unbinder {
  public PromotionDialog target;

  @UiThread
  public PromotionDialog_ViewBinding(PromotionDialog target) {
    // Without an explicit root, the dialog window's decor view is searched, so the content view
    // must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PromotionDialog_ViewBinding(PromotionDialog target, View source) {
    this.target = target;

    target.lvPromotion = Utils.findRequiredViewAsType(source, R.id.lv_promotion, "field 'lvPromotion'", ListView.class);
    target.dialogClose = Utils.findRequiredViewAsType(source, R.id.dialog_close, "field 'dialogClose'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PromotionDialog target = this.target;
    // A second unbind throws, because the target reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvPromotion = null;
    target.dialogClose = null;
  }
}
