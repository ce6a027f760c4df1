/*
 * Binds the eight views of a SkuCheckAdapter row into its ViewHolder fields and clears them again
 * on unbind.
 */
package com.welnelin.android.haoshiqi.order.popcheck;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnelin.android.haoshiqi.R;

public class SkuCheckAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Kept so unbind can clear the holder; null means the holder is already unbound.
   */
  public SkuCheckAdapter.ViewHolder target;

  @UiThread
  public SkuCheckAdapter$ViewHolder_ViewBinding(SkuCheckAdapter.ViewHolder target, View source) {
    this.target = target;

    target.imgSkuPic = Utils.findRequiredViewAsType(source, R.id.img_sku_pic, "field 'imgSkuPic'", ImageView.class);
    target.tvTag = Utils.findRequiredViewAsType(source, R.id.tv_tag, "field 'tvTag'", TextView.class);
    target.layoutImg = Utils.findRequiredViewAsType(source, R.id.layout_img, "field 'layoutImg'", FrameLayout.class);
    target.tvSkuName = Utils.findRequiredViewAsType(source, R.id.tv_sku_name, "field 'tvSkuName'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.tvSkuAttr = Utils.findRequiredViewAsType(source, R.id.tv_sku_attr, "field 'tvSkuAttr'", TextView.class);
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
    target.imgTag = Utils.findRequiredViewAsType(source, R.id.img_tag, "field 'imgTag'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SkuCheckAdapter.ViewHolder target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the holder's references to the row views.
    target.imgSkuPic = null;
    target.tvTag = null;
    target.layoutImg = null;
    target.tvSkuName = null;
    target.tvPrice = null;
    target.tvSkuAttr = null;
    target.tvCount = null;
    target.imgTag = null;
  }
}
