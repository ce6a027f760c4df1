/*
 * Binds the merchant header's check icon, name text and coupon label to the holder by id under
 * source, and clears all three in unbind. A missing or mistyped view makes bind fail at once.
 */
package com.welnelin.android.haoshiqi.shopcart.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.welnelin.android.haoshiqi.R;

public class MainShopCartAdapter$MerchantViewHolder$$ViewBinder<T extends MainShopCartAdapter.MerchantViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_merchant_check, "field 'imgMerchantCheck'");
    target.imgMerchantCheck = finder.castView(view, R.id.img_merchant_check, "field 'imgMerchantCheck'");
    view = finder.findRequiredView(source, R.id.tv_merchant_name, "field 'tvMerchantName'");
    target.tvMerchantName = finder.castView(view, R.id.tv_merchant_name, "field 'tvMerchantName'");
    view = finder.findRequiredView(source, R.id.tv_merchant_coupon, "field 'couponTextView'");
    target.couponTextView = finder.castView(view, R.id.tv_merchant_coupon, "field 'couponTextView'");
  }

  /**
   * After this the header holder holds no views and must not be used until bound again.
   */
  @Override public void unbind(T target) {
    target.imgMerchantCheck = null;
    target.tvMerchantName = null;
    target.couponTextView = null;
  }
}
