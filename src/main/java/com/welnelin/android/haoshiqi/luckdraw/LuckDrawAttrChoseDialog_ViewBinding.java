/*
 * Binds the dialog's twelve annotated view fields to views looked up by id under a root view, and
 * sets them back to null on unbind. Each lookup is required and typed, so a missing id or a
 * mismatched widget class fails when binding runs rather than later inside the dialog.
 */
package com.welnelin.android.haoshiqi.luckdraw;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnelin.android.haoshiqi.R;

public class LuckDrawAttrChoseDialog_ViewBinding implements Unbinder {
  public LuckDrawAttrChoseDialog target;

  @UiThread
  public LuckDrawAttrChoseDialog_ViewBinding(LuckDrawAttrChoseDialog target) {
    // Uses the window's decor view as the lookup root, so the content view must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LuckDrawAttrChoseDialog_ViewBinding(LuckDrawAttrChoseDialog target, View source) {
    this.target = target;

    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.tvTimeTag = Utils.findRequiredViewAsType(source, R.id.tv_time_tag, "field 'tvTimeTag'", TextView.class);
    target.tvLeft = Utils.findRequiredViewAsType(source, R.id.tv_left, "field 'tvLeft'", TextView.class);
    target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tvNumber'", TextView.class);
    target.imgProduct = Utils.findRequiredViewAsType(source, R.id.img_product, "field 'imgProduct'", ImageView.class);
    target.btnClose = Utils.findRequiredViewAsType(source, R.id.btn_close, "field 'btnClose'", ImageButton.class);
    target.layoutProduct = Utils.findRequiredViewAsType(source, R.id.layout_product, "field 'layoutProduct'", FrameLayout.class);
    target.btnAddToShopcart = Utils.findRequiredViewAsType(source, R.id.btn_add_to_shopcart, "field 'btnAddToShopcart'", Button.class);
    target.layoutSelect = Utils.findRequiredViewAsType(source, R.id.layout_select, "field 'layoutSelect'", LinearLayout.class);
    target.tvReduce = Utils.findRequiredViewAsType(source, R.id.tv_reduce, "field 'tvReduce'", TextView.class);
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
    target.tvPlus = Utils.findRequiredViewAsType(source, R.id.tv_plus, "field 'tvPlus'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LuckDrawAttrChoseDialog target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The stored target is dropped before its fields are cleared, so this binding no longer holds
    // the dialog.
    this.target = null;

    target.tvPrice = null;
    target.tvTimeTag = null;
    target.tvLeft = null;
    target.tvNumber = null;
    target.imgProduct = null;
    target.btnClose = null;
    target.layoutProduct = null;
    target.btnAddToShopcart = null;
    target.layoutSelect = null;
    target.tvReduce = null;
    target.tvCount = null;
    target.tvPlus = null;
  }
}
