package com.welnelin.android.haoshiqi.product;

import android.view.View;

import com.welnelin.android.haoshiqi.R;

public class ProductInfoActivity$$ViewBinder<T extends com.welnelin.android.haoshiqi.product.ProductInfoActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is missing from the inflated layout, so each bound view
    // must exist in activity_sku_detail. The description string names the field in that error.
    view = finder.findRequiredView(source, R.id.contentPanel, "field 'mScrollView'");
    target.mScrollView = finder.castView(view, R.id.contentPanel, "field 'mScrollView'");
    view = finder.findRequiredView(source, R.id.vp_picture, "field 'vpPicture'");
    target.vpPicture = finder.castView(view, R.id.vp_picture, "field 'vpPicture'");
    view = finder.findRequiredView(source, R.id.layout_sku, "field 'layoutSku'");
    target.layoutSku = finder.castView(view, R.id.layout_sku, "field 'layoutSku'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_price, "field 'tvPrice'");
    target.tvPrice = finder.castView(view, R.id.tv_price, "field 'tvPrice'");
    view = finder.findRequiredView(source, R.id.tv_limit_count, "field 'limitCountTextView'");
    target.limitCountTextView = finder.castView(view, R.id.tv_limit_count, "field 'limitCountTextView'");
    view = finder.findRequiredView(source, R.id.tv_orig_price, "field 'tvOrigPrice'");
    target.tvOrigPrice = finder.castView(view, R.id.tv_orig_price, "field 'tvOrigPrice'");
    view = finder.findRequiredView(source, R.id.tv_desc, "field 'tvDesc'");
    target.tvDesc = finder.castView(view, R.id.tv_desc, "field 'tvDesc'");
    view = finder.findRequiredView(source, R.id.tv_attrs, "field 'tvAttrs'");
    target.tvAttrs = finder.castView(view, R.id.tv_attrs, "field 'tvAttrs'");
    view = finder.findRequiredView(source, R.id.layout_select, "field 'layoutSelect'");
    target.layoutSelect = finder.castView(view, R.id.layout_select, "field 'layoutSelect'");
    view = finder.findRequiredView(source, R.id.line_coupon, "field 'lineCoupon'");
    // Fields declared as plain View take the found view without castView; typed fields go through
    // castView, which fails when the view's class does not match the field type.
    target.lineCoupon = view;
    view = finder.findRequiredView(source, R.id.layout_coupon_items, "field 'layoutCouponItems'");
    target.layoutCouponItems = finder.castView(view, R.id.layout_coupon_items, "field 'layoutCouponItems'");
    view = finder.findRequiredView(source, R.id.layout_coupon, "field 'layoutCoupon'");
    target.layoutCoupon = finder.castView(view, R.id.layout_coupon, "field 'layoutCoupon'");
    view = finder.findRequiredView(source, R.id.line_promotion, "field 'linePromotion'");
    target.linePromotion = view;
    view = finder.findRequiredView(source, R.id.layout_promotion_items, "field 'layoutPromotionItems'");
    target.layoutPromotionItems = finder.castView(view, R.id.layout_promotion_items, "field 'layoutPromotionItems'");
    view = finder.findRequiredView(source, R.id.layout_promotion, "field 'layoutPromotion'");
    target.layoutPromotion = finder.castView(view, R.id.layout_promotion, "field 'layoutPromotion'");
    view = finder.findRequiredView(source, R.id.arrow_promotion, "field 'arrowPromotion'");
    target.arrowPromotion = finder.castView(view, R.id.arrow_promotion, "field 'arrowPromotion'");
    view = finder.findRequiredView(source, R.id.location_summary, "field 'mLocationSummary'");
    target.mLocationSummary = finder.castView(view, R.id.location_summary, "field 'mLocationSummary'");
    view = finder.findRequiredView(source, R.id.summary_label, "field 'mLabelSummary'");
    target.mLabelSummary = finder.castView(view, R.id.summary_label, "field 'mLabelSummary'");
    view = finder.findRequiredView(source, R.id.merchant_summary, "field 'mMerchantSummary'");
    target.mMerchantSummary = finder.castView(view, R.id.merchant_summary, "field 'mMerchantSummary'");
    view = finder.findRequiredView(source, R.id.layout_comment_summary, "field 'mCommentSummary'");
    target.mCommentSummary = finder.castView(view, R.id.layout_comment_summary, "field 'mCommentSummary'");
    view = finder.findRequiredView(source, R.id.web_detail, "field 'webDetail'");
    target.webDetail = finder.castView(view, R.id.web_detail, "field 'webDetail'");
    view = finder.findRequiredView(source, R.id.img_back_product, "field 'imgBack'");
    target.imgBack = finder.castView(view, R.id.img_back_product, "field 'imgBack'");
    view = finder.findRequiredView(source, R.id.layout_back_product, "field 'layoutBack'");
    target.layoutBack = finder.castView(view, R.id.layout_back_product, "field 'layoutBack'");
    view = finder.findRequiredView(source, R.id.tv_title_product, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title_product, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.img_share, "field 'imgShare'");
    target.imgShare = finder.castView(view, R.id.img_share, "field 'imgShare'");
    view = finder.findRequiredView(source, R.id.layout_menu_product, "field 'layoutMenu'");
    target.layoutMenu = finder.castView(view, R.id.layout_menu_product, "field 'layoutMenu'");
    view = finder.findRequiredView(source, R.id.layout_header_product, "field 'layoutHeader'");
    target.layoutHeader = finder.castView(view, R.id.layout_header_product, "field 'layoutHeader'");
    view = finder.findRequiredView(source, R.id.view_merchant, "field 'viewMerchant'");
    target.viewMerchant = finder.castView(view, R.id.view_merchant, "field 'viewMerchant'");
    view = finder.findRequiredView(source, R.id.view_collect, "field 'viewCollect'");
    target.viewCollect = finder.castView(view, R.id.view_collect, "field 'viewCollect'");
    view = finder.findRequiredView(source, R.id.view_shopcart, "field 'viewShopcart'");
    target.viewShopcart = finder.castView(view, R.id.view_shopcart, "field 'viewShopcart'");
    view = finder.findRequiredView(source, R.id.view_add_to_shopcart, "field 'viewAddToShopcart'");
    target.viewAddToShopcart = finder.castView(view, R.id.view_add_to_shopcart, "field 'viewAddToShopcart'");
    view = finder.findRequiredView(source, R.id.layout_bottom, "field 'layoutBottom'");
    target.layoutBottom = finder.castView(view, R.id.layout_bottom, "field 'layoutBottom'");
    view = finder.findRequiredView(source, R.id.divider_header, "field 'dividerHeader'");
    target.dividerHeader = view;
    view = finder.findRequiredView(source, R.id.img_back_bg, "field 'imgBackBg'");
    target.imgBackBg = finder.castView(view, R.id.img_back_bg, "field 'imgBackBg'");
    view = finder.findRequiredView(source, R.id.img_share_bg, "field 'imgShareBg'");
    target.imgShareBg = finder.castView(view, R.id.img_share_bg, "field 'imgShareBg'");
    view = finder.findRequiredView(source, R.id.empty, "field 'empty'");
    target.empty = finder.castView(view, R.id.empty, "field 'empty'");
    view = finder.findRequiredView(source, R.id.merchant_label_divider, "field 'merchantLabelDivider'");
    target.merchantLabelDivider = view;
    view = finder.findRequiredView(source, R.id.tv_time_left, "field 'tvTimeLeft'");
    target.tvTimeLeft = finder.castView(view, R.id.tv_time_left, "field 'tvTimeLeft'");
    view = finder.findRequiredView(source, R.id.layout_time_left, "field 'layoutTimeLeft'");
    target.layoutTimeLeft = finder.castView(view, R.id.layout_time_left, "field 'layoutTimeLeft'");
  }

  /**
   * Sets every bound field back to null. Any callback that touches these views after unbind, such
   * as a timer tick or a late network result, would then hit a null field.
   */
  @Override public void unbind(T target) {
    target.mScrollView = null;
    target.vpPicture = null;
    target.layoutSku = null;
    target.tvName = null;
    target.tvPrice = null;
    target.limitCountTextView = null;
    target.tvOrigPrice = null;
    target.tvDesc = null;
    target.tvAttrs = null;
    target.layoutSelect = null;
    target.lineCoupon = null;
    target.layoutCouponItems = null;
    target.layoutCoupon = null;
    target.linePromotion = null;
    target.layoutPromotionItems = null;
    target.layoutPromotion = null;
    target.arrowPromotion = null;
    target.mLocationSummary = null;
    target.mLabelSummary = null;
    target.mMerchantSummary = null;
    target.mCommentSummary = null;
    target.webDetail = null;
    target.imgBack = null;
    target.layoutBack = null;
    target.tvTitle = null;
    target.imgShare = null;
    target.layoutMenu = null;
    target.layoutHeader = null;
    target.viewMerchant = null;
    target.viewCollect = null;
    target.viewShopcart = null;
    target.viewAddToShopcart = null;
    target.layoutBottom = null;
    target.dividerHeader = null;
    target.imgBackBg = null;
    target.imgShareBg = null;
    target.empty = null;
    target.merchantLabelDivider = null;
    target.tvTimeLeft = null;
    target.layoutTimeLeft = null;
  }
}
