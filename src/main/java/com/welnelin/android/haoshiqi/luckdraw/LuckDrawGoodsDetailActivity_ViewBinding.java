/*
 * Binds each view field of LuckDrawGoodsDetailActivity to its view in the layout, and clears those
 * fields again later. The constructors look up every view once by resource id and write it
 * straight into the activity's fields. unbind sets the same fields to null and detaches the
 * activity, so it can be called at most once per binding instance. Between the two calls, the
 * activity uses these fields without looking views up itself.
 */
package com.welnelin.android.haoshiqi.luckdraw;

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
import com.welnelin.android.haoshiqi.base.ui.view.ObservableScrollView;
import com.welnelin.android.haoshiqi.widget.CommentSummary;
import com.welnelin.android.haoshiqi.widget.DWebView;
import com.welnelin.android.haoshiqi.widget.LabelSummary;
import com.welnelin.android.haoshiqi.widget.LocationSummary;

public class LuckDrawGoodsDetailActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in. It becomes null once unbind has run, which is how a
   * second unbind call is detected.
   */
  public LuckDrawGoodsDetailActivity target;

  @UiThread
  public LuckDrawGoodsDetailActivity_ViewBinding(LuckDrawGoodsDetailActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set when this constructor runs, or the lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LuckDrawGoodsDetailActivity_ViewBinding(LuckDrawGoodsDetailActivity target, View source) {
    this.target = target;

    // Each lookup throws an IllegalStateException that names the field (the quoted text) when the
    // id is not found under source or the view is not of the given class. A layout missing any of
    // these ids therefore fails here, not later with a null field.
    target.vpPicture = Utils.findRequiredViewAsType(source, R.id.vp_picture, "field 'vpPicture'", ConvenientBanner.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.tvOrigPrice = Utils.findRequiredViewAsType(source, R.id.tv_orig_price, "field 'tvOrigPrice'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    target.mLabelSummary = Utils.findRequiredViewAsType(source, R.id.summary_label, "field 'mLabelSummary'", LabelSummary.class);
    target.mCommentSummary = Utils.findRequiredViewAsType(source, R.id.summary_comment, "field 'mCommentSummary'", CommentSummary.class);
    // The scroll view comes from the contentPanel id, so in this layout that id must belong to an
    // ObservableScrollView.
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.contentPanel, "field 'mScrollView'", ObservableScrollView.class);
    target.layoutBack = Utils.findRequiredViewAsType(source, R.id.layout_back_product, "field 'layoutBack'", FrameLayout.class);
    target.layoutMenu = Utils.findRequiredViewAsType(source, R.id.layout_menu_product, "field 'layoutMenu'", FrameLayout.class);
    target.layoutHeader = Utils.findRequiredViewAsType(source, R.id.layout_header_product, "field 'layoutHeader'", RelativeLayout.class);
    target.imgBackBg = Utils.findRequiredViewAsType(source, R.id.img_back_product, "field 'imgBackBg'", ImageView.class);
    target.imgShareBg = Utils.findRequiredViewAsType(source, R.id.img_share, "field 'imgShareBg'", ImageView.class);
    target.empty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'empty'", TextView.class);
    target.mLocationSummary = Utils.findRequiredViewAsType(source, R.id.location_summary, "field 'mLocationSummary'", LocationSummary.class);
    // Only a plain View is required here, so a view of any type with this id is accepted.
    target.merchantLabelDivider = Utils.findRequiredView(source, R.id.merchant_label_divider, "field 'merchantLabelDivider'");
    target.singlePriceTextView = Utils.findRequiredViewAsType(source, R.id.tv_single_price, "field 'singlePriceTextView'", TextView.class);
    target.groupPriceTextView = Utils.findRequiredViewAsType(source, R.id.tv_group_price, "field 'groupPriceTextView'", TextView.class);
    target.singleLayout = Utils.findRequiredViewAsType(source, R.id.ll_single, "field 'singleLayout'", LinearLayout.class);
    target.groupLayout = Utils.findRequiredViewAsType(source, R.id.ll_group, "field 'groupLayout'", LinearLayout.class);
    target.layoutBottom = Utils.findRequiredViewAsType(source, R.id.layout_bottom, "field 'layoutBottom'", LinearLayout.class);
    target.lotteryTimeTextView = Utils.findRequiredViewAsType(source, R.id.tv_lottery_time, "field 'lotteryTimeTextView'", TextView.class);
    target.joinCountTextView = Utils.findRequiredViewAsType(source, R.id.tv_join_count, "field 'joinCountTextView'", TextView.class);
    target.ruleTitle = Utils.findRequiredViewAsType(source, R.id.tv_lottery_rule_title, "field 'ruleTitle'", TextView.class);
    target.ruleTextView = Utils.findRequiredViewAsType(source, R.id.tv_lottery_rule, "field 'ruleTextView'", TextView.class);
    target.stateInfoTextView = Utils.findRequiredViewAsType(source, R.id.tv_state_info, "field 'stateInfoTextView'", TextView.class);
    target.mDetailView = Utils.findRequiredViewAsType(source, R.id.web_detail, "field 'mDetailView'", DWebView.class);
    target.mBackToTop = Utils.findRequiredViewAsType(source, R.id.img_back_to_top, "field 'mBackToTop'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies the field into a local before clearing it, so the fields below can still be nulled
    // after the binding drops its own reference to the activity.
    LuckDrawGoodsDetailActivity target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point, the activity no longer holds its views, and any use of these fields sees
    // null.
    target.vpPicture = null;
    target.tvName = null;
    target.tvPrice = null;
    target.tvOrigPrice = null;
    target.tvDesc = null;
    target.mLabelSummary = null;
    target.mCommentSummary = null;
    target.mScrollView = null;
    target.layoutBack = null;
    target.layoutMenu = null;
    target.layoutHeader = null;
    target.imgBackBg = null;
    target.imgShareBg = null;
    target.empty = null;
    target.mLocationSummary = null;
    target.merchantLabelDivider = null;
    target.singlePriceTextView = null;
    target.groupPriceTextView = null;
    target.singleLayout = null;
    target.groupLayout = null;
    target.layoutBottom = null;
    target.lotteryTimeTextView = null;
    target.joinCountTextView = null;
    target.ruleTitle = null;
    target.ruleTextView = null;
    target.stateInfoTextView = null;
    target.mDetailView = null;
    target.mBackToTop = null;
  }
}
