/*
 * Connects GroupGoodsDetailActivity's view fields to views of its layout, and later disconnects
 * them. The constructor looks up each id under a source view and casts the result to the field's
 * type, throwing at once if an id is absent or the view has another type. unbind clears the same
 * fields and the stored target so the activity no longer holds its views. Create this only after
 * the activity's layout is set, and call unbind once.
 */
package com.welnelin.android.haoshiqi.groupbuy;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.Utils;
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
 * Holds the bound activity until unbind runs; a null target means the bindings were already
 * cleared.
 */
public class GroupGoodsDetailActivity_ViewBinding implements Unbinder {
  public GroupGoodsDetailActivity target;

  @UiThread
  public GroupGoodsDetailActivity_ViewBinding(GroupGoodsDetailActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set or every lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupGoodsDetailActivity_ViewBinding(GroupGoodsDetailActivity target, View source) {
    this.target = target;

    // Each lookup searches below source for the id and casts the view to the given class. The
    // quoted field name goes into the exception message when the id is missing or the view has
    // another type.
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.contentPanel, "field 'mScrollView'", ObservableScrollView.class);
    target.vpPicture = Utils.findRequiredViewAsType(source, R.id.vp_picture, "field 'vpPicture'", ConvenientBanner.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.ivMark = Utils.findRequiredViewAsType(source, R.id.iv_mark, "field 'ivMark'", ImageView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.tvOrigPrice = Utils.findRequiredViewAsType(source, R.id.tv_orig_price, "field 'tvOrigPrice'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    target.tvAttrs = Utils.findRequiredViewAsType(source, R.id.tv_attrs, "field 'tvAttrs'", TextView.class);
    target.layoutSelect = Utils.findRequiredViewAsType(source, R.id.layout_select, "field 'layoutSelect'", LinearLayout.class);
    target.mLabelSummary = Utils.findRequiredViewAsType(source, R.id.summary_label, "field 'mLabelSummary'", LabelSummary.class);
    target.mCommentSummary = Utils.findRequiredViewAsType(source, R.id.layout_comment_summary, "field 'mCommentSummary'", CommentSummary.class);
    target.layoutBack = Utils.findRequiredViewAsType(source, R.id.layout_back_product, "field 'layoutBack'", FrameLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title_product, "field 'tvTitle'", TextView.class);
    target.layoutMenu = Utils.findRequiredViewAsType(source, R.id.layout_menu_product, "field 'layoutMenu'", FrameLayout.class);
    target.layoutHeader = Utils.findRequiredViewAsType(source, R.id.layout_header_product, "field 'layoutHeader'", RelativeLayout.class);
    target.imgBackBg = Utils.findRequiredViewAsType(source, R.id.img_back_bg, "field 'imgBackBg'", ImageView.class);
    target.imgShareBg = Utils.findRequiredViewAsType(source, R.id.img_share_bg, "field 'imgShareBg'", ImageView.class);
    // headerDivider, linePromotion and mShopNoticeLayout are found without a type, as plain View,
    // so no cast check applies to them.
    target.headerDivider = Utils.findRequiredView(source, R.id.divider_header, "field 'headerDivider'");
    target.empty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'empty'", TextView.class);
    target.mLocationSummary = Utils.findRequiredViewAsType(source, R.id.location_summary, "field 'mLocationSummary'", LocationSummary.class);
    target.tvTimeLeft = Utils.findRequiredViewAsType(source, R.id.tv_time_left, "field 'tvTimeLeft'", TextView.class);
    target.layoutTimeLeft = Utils.findRequiredViewAsType(source, R.id.layout_time_left, "field 'layoutTimeLeft'", LinearLayout.class);
    // guideTextView must be a TextArrowLayout in the layout even though its name suggests a text
    // view; any other class at tv_guide fails the cast.
    target.guideTextView = Utils.findRequiredViewAsType(source, R.id.tv_guide, "field 'guideTextView'", TextArrowLayout.class);
    target.limitCountTextView = Utils.findRequiredViewAsType(source, R.id.tv_limit_count, "field 'limitCountTextView'", TextView.class);
    target.fastJoinLayout = Utils.findRequiredViewAsType(source, R.id.ll_fast_join, "field 'fastJoinLayout'", LinearLayout.class);
    target.mMerchantSummary = Utils.findRequiredViewAsType(source, R.id.merchant_summary, "field 'mMerchantSummary'", MerchantSummary.class);
    target.linePromotion = Utils.findRequiredView(source, R.id.line_promotion, "field 'linePromotion'");
    target.layoutPromotionItems = Utils.findRequiredViewAsType(source, R.id.layout_promotion_items, "field 'layoutPromotionItems'", LinearLayout.class);
    target.layoutPromotion = Utils.findRequiredViewAsType(source, R.id.layout_promotion, "field 'layoutPromotion'", LinearLayout.class);
    target.arrowPromotion = Utils.findRequiredViewAsType(source, R.id.arrow_promotion, "field 'arrowPromotion'", ImageView.class);
    // The layout must declare DWebView at web_detail, because a plain WebView there fails the
    // cast.
    target.mDetailView = Utils.findRequiredViewAsType(source, R.id.web_detail, "field 'mDetailView'", DWebView.class);
    target.mShopNoticeLayout = Utils.findRequiredView(source, R.id.ll_shop_notice, "field 'mShopNoticeLayout'");
    // The countdown's day, hour, minute and second parts are four separate views, each needing its
    // own id in the layout.
    target.mTimeDayView = Utils.findRequiredViewAsType(source, R.id.tv_time_day, "field 'mTimeDayView'", TextView.class);
    target.mTimeHourView = Utils.findRequiredViewAsType(source, R.id.tv_time_hour, "field 'mTimeHourView'", TextView.class);
    target.mTimeMinuteView = Utils.findRequiredViewAsType(source, R.id.tv_time_minute, "field 'mTimeMinuteView'", TextView.class);
    target.mTimeSecondView = Utils.findRequiredViewAsType(source, R.id.tv_time_second, "field 'mTimeSecondView'", TextView.class);
    target.mBackToTop = Utils.findRequiredViewAsType(source, R.id.img_back_to_top, "field 'mBackToTop'", ImageView.class);
    // Adding a view field means one lookup here and one matching null assignment in unbind.
    target.detailBottomView = Utils.findRequiredViewAsType(source, R.id.detail_bottom, "field 'detailBottomView'", DetailBottomView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying to a local lets this.target be cleared before the fields, so a second call finds
    // null and throws on the next line.
    GroupGoodsDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are cleared in binding order. A field bound above but missing here would keep the
    // activity holding that view after unbind.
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
    target.detailBottomView = null;
  }
}
