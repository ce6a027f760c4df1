/*
 * Looks up each of the dialog's views by id within a root view and assigns them to its public
 * fields. unbind clears those fields again. ButterKnife.bind(this) in SkuSearchDialog finds this
 * class by the name formed from the target class.
 */
package com.welnelin.android.haoshiqi.groupbuy.sku;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnelin.android.haoshiqi.R;

public class SkuSearchDialog_ViewBinding implements Unbinder {
  public SkuSearchDialog target;

  @UiThread
  public SkuSearchDialog_ViewBinding(SkuSearchDialog target) {
    // Uses the window's decor view as the root, so the dialog's content must already be added for
    // the lookups to succeed.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SkuSearchDialog_ViewBinding(SkuSearchDialog target, View source) {
    this.target = target;

    // Each lookup fails if the id is missing or the view has another type; the quoted field name
    // goes into the error message.
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.tvTimeTag = Utils.findRequiredViewAsType(source, R.id.tv_time_tag, "field 'tvTimeTag'", TextView.class);
    target.tvLeft = Utils.findRequiredViewAsType(source, R.id.tv_left, "field 'tvLeft'", TextView.class);
    target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tvNumber'", TextView.class);
    target.imgProduct = Utils.findRequiredViewAsType(source, R.id.img_product, "field 'imgProduct'", ImageView.class);
    target.btnClose = Utils.findRequiredViewAsType(source, R.id.btn_close, "field 'btnClose'", ImageButton.class);
    target.layoutProduct = Utils.findRequiredViewAsType(source, R.id.layout_product, "field 'layoutProduct'", FrameLayout.class);
    target.btnAddToShopcart = Utils.findRequiredViewAsType(source, R.id.btn_add_to_shopcart, "field 'btnAddToShopcart'", Button.class);
    target.tvReduce = Utils.findRequiredViewAsType(source, R.id.tv_reduce, "field 'tvReduce'", TextView.class);
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
    target.tvPlus = Utils.findRequiredViewAsType(source, R.id.tv_plus, "field 'tvPlus'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SkuSearchDialog target = this.target;
    // A second unbind throws; afterwards every bound field on the dialog is null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPrice = null;
    target.tvTimeTag = null;
    target.tvLeft = null;
    target.tvNumber = null;
    target.imgProduct = null;
    target.btnClose = null;
    target.layoutProduct = null;
    target.btnAddToShopcart = null;
    target.tvReduce = null;
    target.tvCount = null;
    target.tvPlus = null;
  }
}
