/*
 * Fills the six fields of an invalid-item row holder (name, attributes, count, stock note, picture
 * and the tappable container) from views found by id in source, and nulls them again in unbind.
 * Every lookup is required, so a missing id or a view of the wrong type fails during bind rather
 * than later.
 */
package com.welnelin.android.haoshiqi.shopcart.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.welnelin.android.haoshiqi.R;

public class MainShopCartAdapter$InvalidateViewHolder$$ViewBinder<T extends MainShopCartAdapter.InvalidateViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // tv_sku_name, tv_sku_attr, tv_left and img_sku_pic are also bound by the item row binder;
    // lookups search only under source, so the same id in the two row layouts does not mix them
    // up.
    view = finder.findRequiredView(source, R.id.tv_sku_name, "field 'titleTextView'");
    target.titleTextView = finder.castView(view, R.id.tv_sku_name, "field 'titleTextView'");
    view = finder.findRequiredView(source, R.id.tv_sku_attr, "field 'attrTextView'");
    target.attrTextView = finder.castView(view, R.id.tv_sku_attr, "field 'attrTextView'");
    view = finder.findRequiredView(source, R.id.tv_sku_count, "field 'countTextView'");
    target.countTextView = finder.castView(view, R.id.tv_sku_count, "field 'countTextView'");
    view = finder.findRequiredView(source, R.id.tv_left, "field 'leftTextView'");
    target.leftTextView = finder.castView(view, R.id.tv_left, "field 'leftTextView'");
    view = finder.findRequiredView(source, R.id.img_sku_pic, "field 'photoImageView'");
    target.photoImageView = finder.castView(view, R.id.img_sku_pic, "field 'photoImageView'");
    view = finder.findRequiredView(source, R.id.ll_invalidate_sku, "field 'parentLayout'");
    target.parentLayout = finder.castView(view, R.id.ll_invalidate_sku, "field 'parentLayout'");
  }

  @Override public void unbind(T target) {
    target.titleTextView = null;
    target.attrTextView = null;
    target.countTextView = null;
    target.leftTextView = null;
    target.photoImageView = null;
    target.parentLayout = null;
  }
}
