/*
 * Copies the delivery row's price text view into a DeliveryHolder when ButterKnife binds it and
 * clears that reference on unbind. If the id is missing or the view has the wrong type, the bind
 * fails with an error naming the field.
 */
package com.welnelin.android.haoshiqi.shopcart.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.welnelin.android.haoshiqi.R;

public class ShopCartAdapter$DeliveryHolder$$ViewBinder<T extends ShopCartAdapter.DeliveryHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_delivery_price_format, "field 'tvDeliveryPriceFormat'");
    target.tvDeliveryPriceFormat = finder.castView(view, R.id.tv_delivery_price_format, "field 'tvDeliveryPriceFormat'");
  }

  @Override public void unbind(T target) {
    target.tvDeliveryPriceFormat = null;
  }
}
