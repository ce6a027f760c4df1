/*
 * Fills the view fields of a GroupGoodsDetailActivity from its laid-out views and clears them
 * again, through ButterKnife's ViewBinder contract. bind walks a fixed list of 38 resource ids in
 * order: it looks each one up in source through the Finder, casts it where the field needs a
 * narrower type, and writes it into the target's field. unbind sets the same 38 fields back to
 * null in the same order. bind must run before the activity reads any of these fields, and a later
 * unbind leaves each of them null until bind runs again.
 */
package com.welnelin.android.haoshiqi.groupbuy;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.ui.DetailBottomView;
import com.welnelin.android.haoshiqi.base.ui.view.ObservableScrollView;
import com.welnelin.android.haoshiqi.widget.CommentSummary;
import com.welnelin.android.haoshiqi.widget.DWebView;
import com.welnelin.android.haoshiqi.widget.LabelSummary;
import com.welnelin.android.haoshiqi.widget.LocationSummary;
import com.welnelin.android.haoshiqi.widget.MerchantSummary;
import com.welnelin.android.haoshiqi.widget.TextArrowLayout;

/**
 * The type bound T lets one binder serve GroupGoodsDetailActivity and its subclasses. Because the
 * fields are written directly from this class, each bound field must be visible inside this
 * package, so it cannot be private.
 */
public class GroupGoodsDetailActivity$$ViewBinder<T extends GroupGoodsDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup uses findRequiredView, so a missing id fails at once rather than leaving a null
   * field. The lookups run top to bottom, so if one fails, the fields assigned before it stay set
   * and the ones after it stay untouched. The description string passed with each id names the
   * field it is for, so a failure points at that field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. It only holds a result until that result is stored in
    // the target.
    View view;
    // For example, R.id.contentPanel is looked up in source and then handed to castView.
    // castView's return type is inferred from the field it is assigned to, so the same id ends up
    // typed as mScrollView's declared type. Changing that field's type in the activity changes the
    // cast here with no edit to this line.
    view = finder.findRequiredView(source, R.id.contentPanel, "field 'mScrollView'");
    target.mScrollView = finder.castView(view, R.id.contentPanel, "field 'mScrollView'");
    view = finder.findRequiredView(source, R.id.vp_picture, "field 'vpPicture'");
    target.vpPicture = finder.castView(view, R.id.vp_picture, "field 'vpPicture'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.iv_mark, "field 'ivMark'");
    target.ivMark = finder.castView(view, R.id.iv_mark, "field 'ivMark'");
    view = finder.findRequiredView(source, R.id.tv_price, "field 'tvPrice'");
    target.tvPrice = finder.castView(view, R.id.tv_price, "field 'tvPrice'");
    view = finder.findRequiredView(source, R.id.tv_orig_price, "field 'tvOrigPrice'");
    target.tvOrigPrice = finder.castView(view, R.id.tv_orig_price, "field 'tvOrigPrice'");
    view = finder.findRequiredView(source, R.id.tv_desc, "field 'tvDesc'");
    target.tvDesc = finder.castView(view, R.id.tv_desc, "field 'tvDesc'");
    view = finder.findRequiredView(source, R.id.tv_attrs, "field 'tvAttrs'");
    target.tvAttrs = finder.castView(view, R.id.tv_attrs, "field 'tvAttrs'");
    view = finder.findRequiredView(source, R.id.layout_select, "field 'layoutSelect'");
    target.layoutSelect = finder.castView(view, R.id.layout_select, "field 'layoutSelect'");
    view = finder.findRequiredView(source, R.id.summary_label, "field 'mLabelSummary'");
    target.mLabelSummary = finder.castView(view, R.id.summary_label, "field 'mLabelSummary'");
    view = finder.findRequiredView(source, R.id.layout_comment_summary, "field 'mCommentSummary'");
    target.mCommentSummary = finder.castView(view, R.id.layout_comment_summary, "field 'mCommentSummary'");
    view = finder.findRequiredView(source, R.id.layout_back_product, "field 'layoutBack'");
    target.layoutBack = finder.castView(view, R.id.layout_back_product, "field 'layoutBack'");
    view = finder.findRequiredView(source, R.id.tv_title_product, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title_product, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.layout_menu_product, "field 'layoutMenu'");
    target.layoutMenu = finder.castView(view, R.id.layout_menu_product, "field 'layoutMenu'");
    view = finder.findRequiredView(source, R.id.layout_header_product, "field 'layoutHeader'");
    target.layoutHeader = finder.castView(view, R.id.layout_header_product, "field 'layoutHeader'");
    view = finder.findRequiredView(source, R.id.img_back_bg, "field 'imgBackBg'");
    target.imgBackBg = finder.castView(view, R.id.img_back_bg, "field 'imgBackBg'");
    view = finder.findRequiredView(source, R.id.img_share_bg, "field 'imgShareBg'");
    target.imgShareBg = finder.castView(view, R.id.img_share_bg, "field 'imgShareBg'");
    // headerDivider is assigned the found View with no castView call, so its field only needs to
    // be a plain View. linePromotion and mShopNoticeLayout further down are handled the same way.
    view = finder.findRequiredView(source, R.id.divider_header, "field 'headerDivider'");
    target.headerDivider = view;
    // The lookup is by the R.id.empty resource id, the same as every other lookup here. The field
    // name and the id only happen to match.
    view = finder.findRequiredView(source, R.id.empty, "field 'empty'");
    target.empty = finder.castView(view, R.id.empty, "field 'empty'");
    view = finder.findRequiredView(source, R.id.location_summary, "field 'mLocationSummary'");
    target.mLocationSummary = finder.castView(view, R.id.location_summary, "field 'mLocationSummary'");
    view = finder.findRequiredView(source, R.id.tv_time_left, "field 'tvTimeLeft'");
    target.tvTimeLeft = finder.castView(view, R.id.tv_time_left, "field 'tvTimeLeft'");
    view = finder.findRequiredView(source, R.id.layout_time_left, "field 'layoutTimeLeft'");
    target.layoutTimeLeft = finder.castView(view, R.id.layout_time_left, "field 'layoutTimeLeft'");
    view = finder.findRequiredView(source, R.id.tv_guide, "field 'guideTextView'");
    target.guideTextView = finder.castView(view, R.id.tv_guide, "field 'guideTextView'");
    view = finder.findRequiredView(source, R.id.tv_limit_count, "field 'limitCountTextView'");
    target.limitCountTextView = finder.castView(view, R.id.tv_limit_count, "field 'limitCountTextView'");
    view = finder.findRequiredView(source, R.id.ll_fast_join, "field 'fastJoinLayout'");
    target.fastJoinLayout = finder.castView(view, R.id.ll_fast_join, "field 'fastJoinLayout'");
    view = finder.findRequiredView(source, R.id.merchant_summary, "field 'mMerchantSummary'");
    target.mMerchantSummary = finder.castView(view, R.id.merchant_summary, "field 'mMerchantSummary'");
    view = finder.findRequiredView(source, R.id.line_promotion, "field 'linePromotion'");
    target.linePromotion = view;
    view = finder.findRequiredView(source, R.id.layout_promotion_items, "field 'layoutPromotionItems'");
    target.layoutPromotionItems = finder.castView(view, R.id.layout_promotion_items, "field 'layoutPromotionItems'");
    view = finder.findRequiredView(source, R.id.layout_promotion, "field 'layoutPromotion'");
    target.layoutPromotion = finder.castView(view, R.id.layout_promotion, "field 'layoutPromotion'");
    view = finder.findRequiredView(source, R.id.arrow_promotion, "field 'arrowPromotion'");
    target.arrowPromotion = finder.castView(view, R.id.arrow_promotion, "field 'arrowPromotion'");
    // mDetailView goes through castView like most fields, so the layout view with id web_detail
    // must be an instance of the field's declared type. Otherwise the cast fails here during bind
    // rather than later when the field is used.
    view = finder.findRequiredView(source, R.id.web_detail, "field 'mDetailView'");
    target.mDetailView = finder.castView(view, R.id.web_detail, "field 'mDetailView'");
    view = finder.findRequiredView(source, R.id.ll_shop_notice, "field 'mShopNoticeLayout'");
    target.mShopNoticeLayout = view;
    // The four views tv_time_day, tv_time_hour, tv_time_minute and tv_time_second are bound in a
    // row as separate required views. Each one must be present in the layout for bind to finish.
    view = finder.findRequiredView(source, R.id.tv_time_day, "field 'mTimeDayView'");
    target.mTimeDayView = finder.castView(view, R.id.tv_time_day, "field 'mTimeDayView'");
    view = finder.findRequiredView(source, R.id.tv_time_hour, "field 'mTimeHourView'");
    target.mTimeHourView = finder.castView(view, R.id.tv_time_hour, "field 'mTimeHourView'");
    view = finder.findRequiredView(source, R.id.tv_time_minute, "field 'mTimeMinuteView'");
    target.mTimeMinuteView = finder.castView(view, R.id.tv_time_minute, "field 'mTimeMinuteView'");
    view = finder.findRequiredView(source, R.id.tv_time_second, "field 'mTimeSecondView'");
    target.mTimeSecondView = finder.castView(view, R.id.tv_time_second, "field 'mTimeSecondView'");
    view = finder.findRequiredView(source, R.id.img_back_to_top, "field 'mBackToTop'");
    target.mBackToTop = finder.castView(view, R.id.img_back_to_top, "field 'mBackToTop'");
    // This is the last lookup. Only after it succeeds has every one of the 38 fields been
    // assigned.
    view = finder.findRequiredView(source, R.id.detail_bottom, "field 'detailBottomView'");
    target.detailBottomView = finder.castView(view, R.id.detail_bottom, "field 'detailBottomView'");
  }

  /**
   * Nulls each field that bind assigned, in the same order, so the target no longer holds
   * references to these views. A field added to bind needs a matching line here, or it keeps its
   * view after unbind.
   */
  @Override public void unbind(T target) {
    target.mScrollView = null;
    target.vpPicture = null;
    target.tvName = null;
    target.ivMark = null;
    target.tvPrice = null;
    target.tvOrigPrice = null;
    target.tvDesc = null;
    target.tvAttrs = null;
    target.layoutSelect = null;
    target.mLabelSummary = null;
    target.mCommentSummary = null;
    target.layoutBack = null;
    target.tvTitle = null;
    target.layoutMenu = null;
    target.layoutHeader = null;
    target.imgBackBg = null;
    target.imgShareBg = null;
    target.headerDivider = null;
    target.empty = null;
    target.mLocationSummary = null;
    target.tvTimeLeft = null;
    target.layoutTimeLeft = null;
    target.guideTextView = null;
    target.limitCountTextView = null;
    target.fastJoinLayout = null;
    target.mMerchantSummary = null;
    target.linePromotion = null;
    target.layoutPromotionItems = null;
    target.layoutPromotion = null;
    target.arrowPromotion = null;
    target.mDetailView = null;
    target.mShopNoticeLayout = null;
    target.mTimeDayView = null;
    target.mTimeHourView = null;
    target.mTimeMinuteView = null;
    target.mTimeSecondView = null;
    target.mBackToTop = null;
    // Once this line runs, all 38 fields are null. Any code that reads them after unbind must
    // check for null or call bind again first.
    target.detailBottomView = null;
  }
}
