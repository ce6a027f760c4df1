/*
 * Binds the thirteen views of a cart SKU row into a SkuViewHolder and releases them on unbind.
 * These run from the check icon and picture through prices, stock text and the plus/minus count
 * editor to the package and group-buy lines. ButterKnife.bind in the holder's constructor finds
 * this class through its name, so the class name and the holder's field names have to stay in
 * step.
 */
package com.welnelin.android.haoshiqi.shopcart.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.welnelin.android.haoshiqi.R;

public class ShopCartAdapter$SkuViewHolder$$ViewBinder<T extends ShopCartAdapter.SkuViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Every id is required. A layout without one, or with a view whose class does not match the
   * field, makes finder throw with the quoted field description, and no later field is bound. The
   * fields in SkuViewHolder are package-visible, which is what lets this binder, in the same
   * package, assign them directly.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_sku_check, "field 'imgSkuCheck'");
    target.imgSkuCheck = finder.castView(view, R.id.img_sku_check, "field 'imgSkuCheck'");
    view = finder.findRequiredView(source, R.id.img_sku_pic, "field 'imgSkuPic'");
    target.imgSkuPic = finder.castView(view, R.id.img_sku_pic, "field 'imgSkuPic'");
    view = finder.findRequiredView(source, R.id.tv_sku_name, "field 'tvSkuName'");
    target.tvSkuName = finder.castView(view, R.id.tv_sku_name, "field 'tvSkuName'");
    view = finder.findRequiredView(source, R.id.tv_sku_attr, "field 'tvSkuAttr'");
    target.tvSkuAttr = finder.castView(view, R.id.tv_sku_attr, "field 'tvSkuAttr'");
    view = finder.findRequiredView(source, R.id.tv_price, "field 'tvPrice'");
    target.tvPrice = finder.castView(view, R.id.tv_price, "field 'tvPrice'");
    view = finder.findRequiredView(source, R.id.tv_orig_price, "field 'tvOrigPrice'");
    target.tvOrigPrice = finder.castView(view, R.id.tv_orig_price, "field 'tvOrigPrice'");
    view = finder.findRequiredView(source, R.id.tv_left, "field 'tvLeft'");
    target.tvLeft = finder.castView(view, R.id.tv_left, "field 'tvLeft'");
    view = finder.findRequiredView(source, R.id.img_reduce, "field 'imgReduce'");
    target.imgReduce = finder.castView(view, R.id.img_reduce, "field 'imgReduce'");
    view = finder.findRequiredView(source, R.id.img_plus, "field 'imgPlus'");
    target.imgPlus = finder.castView(view, R.id.img_plus, "field 'imgPlus'");
    view = finder.findRequiredView(source, R.id.layout_count_edit, "field 'layoutCountEdit'");
    target.layoutCountEdit = finder.castView(view, R.id.layout_count_edit, "field 'layoutCountEdit'");
    // The id is tv_sku_amount while the field is tvSkuAmout; the description string follows the
    // field name as written.
    view = finder.findRequiredView(source, R.id.tv_sku_amount, "field 'tvSkuAmout'");
    target.tvSkuAmout = finder.castView(view, R.id.tv_sku_amount, "field 'tvSkuAmout'");
    view = finder.findRequiredView(source, R.id.tv_package_info, "field 'packageInfoTextView'");
    target.packageInfoTextView = finder.castView(view, R.id.tv_package_info, "field 'packageInfoTextView'");
    view = finder.findRequiredView(source, R.id.tv_group_buy_info, "field 'groupInfoTextView'");
    target.groupInfoTextView = finder.castView(view, R.id.tv_group_buy_info, "field 'groupInfoTextView'");
  }

  /**
   * Nulls all thirteen fields, including imgReduce and imgPlus, which the adapter gives click
   * listeners, so the holder stops referencing the row's views.
   */
  @Override public void unbind(T target) {
    target.imgSkuCheck = null;
    target.imgSkuPic = null;
    target.tvSkuName = null;
    target.tvSkuAttr = null;
    target.tvPrice = null;
    target.tvOrigPrice = null;
    target.tvLeft = null;
    target.imgReduce = null;
    target.imgPlus = null;
    target.layoutCountEdit = null;
    target.tvSkuAmout = null;
    target.packageInfoTextView = null;
    target.groupInfoTextView = null;
  }
}
