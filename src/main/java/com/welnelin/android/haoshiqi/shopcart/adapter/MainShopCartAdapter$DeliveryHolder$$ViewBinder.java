/*
 * Looks up the delivery row's price text, add-on text and container by id inside source and stores
 * them in the holder's fields, and unbind sets the same three fields back to null. Each lookup is
 * required, so a row layout missing one of these ids makes bind fail instead of leaving a field
 * null.
 */
package com.welnelin.android.haoshiqi.shopcart.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.welnelin.android.haoshiqi.R;

public class MainShopCartAdapter$DeliveryHolder$$ViewBinder<T extends MainShopCartAdapter.DeliveryHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_delivery_price_format, "field 'tvDeliveryPriceFormat'");
    target.tvDeliveryPriceFormat = finder.castView(view, R.id.tv_delivery_price_format, "field 'tvDeliveryPriceFormat'");
    view = finder.findRequiredView(source, R.id.tv_delivery_add, "field 'tvDeliveryAdd'");
    target.tvDeliveryAdd = finder.castView(view, R.id.tv_delivery_add, "field 'tvDeliveryAdd'");
    view = finder.findRequiredView(source, R.id.ll_delivery, "field 'llDelivery'");
    target.llDelivery = finder.castView(view, R.id.ll_delivery, "field 'llDelivery'");
  }

  /**
   * Lets the holder drop its views; the fields must be bound again before the holder is drawn
   * into.
   */
  @Override public void unbind(T target) {
    target.tvDeliveryPriceFormat = null;
    target.tvDeliveryAdd = null;
    target.llDelivery = null;
  }
}
