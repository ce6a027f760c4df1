/*
 * Binds a CollectSkuAdapter.ViewHolder to its row view. bind looks up the check image, product
 * image and name text by id through the Finder, which requires each view to be present, and casts
 * each one into the holder's field.
 */
package com.welnelin.android.haoshiqi.collect;

import android.view.View;

import butterknife.ButterKnife;

import com.welnelin.android.haoshiqi.R;

public class CollectSkuAdapter$ViewHolder$$ViewBinder<T extends CollectSkuAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_check, "field 'imgCheck'");
    target.imgCheck = finder.castView(view, R.id.img_check, "field 'imgCheck'");
    view = finder.findRequiredView(source, R.id.img_sku, "field 'imgSku'");
    target.imgSku = finder.castView(view, R.id.img_sku, "field 'imgSku'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
  }

  /**
   * Clears the same three fields that bind set, so the holder keeps no views after it is unbound.
   */
  @Override public void unbind(T target) {
    target.imgCheck = null;
    target.imgSku = null;
    target.tvName = null;
  }
}
