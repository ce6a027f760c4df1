/*
 * Binds the merchant header's check icon, name and coupon text views into a MerchantViewHolder and
 * clears them on unbind. A missing or mistyped id makes the bind fail with an error naming the
 * field.
 */
package com.welnelin.android.haoshiqi.shopcart.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.welnelin.android.haoshiqi.R;

public class ShopCartAdapter$MerchantViewHolder$$ViewBinder<T extends ShopCartAdapter.MerchantViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Lookups run in the declared order and stop at the first failure, so the first absent id is the
   * one reported.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_merchant_check, "field 'imgMerchantCheck'");
    target.imgMerchantCheck = finder.castView(view, R.id.img_merchant_check, "field 'imgMerchantCheck'");
    view = finder.findRequiredView(source, R.id.tv_merchant_name, "field 'tvMerchantName'");
    target.tvMerchantName = finder.castView(view, R.id.tv_merchant_name, "field 'tvMerchantName'");
    view = finder.findRequiredView(source, R.id.tv_merchant_coupon, "field 'couponTextView'");
    target.couponTextView = finder.castView(view, R.id.tv_merchant_coupon, "field 'couponTextView'");
  }

  @Override public void unbind(T target) {
    target.imgMerchantCheck = null;
    target.tvMerchantName = null;
    target.couponTextView = null;
  }
}
