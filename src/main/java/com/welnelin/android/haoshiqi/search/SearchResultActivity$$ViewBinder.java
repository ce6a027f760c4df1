/*
 * Copies views from a layout into the fields of a SearchResultActivity, and clears those fields
 * again. bind looks up each required view by its resource id through the ButterKnife finder, casts
 * it to the field's type and stores it on the target. unbind sets the same fields back to null.
 * The activity's fields are package-private, which lets this class, in the same package, assign
 * them directly. bind must run before the activity touches any of these views.
 */
package com.welnelin.android.haoshiqi.search;

import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.ui.LoadMoreListView;
import com.welnelin.android.haoshiqi.base.ui.view.refresh.PtrRefreshLayout;

/**
 * Generic over T, so any subclass of SearchResultActivity is bound with the same field
 * assignments.
 */
public class SearchResultActivity$$ViewBinder<T extends com.welnelin.android.haoshiqi.search.SearchResultActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup: each view is found, then cast into its field.
    View view;
    // findRequiredView fails with an error naming the quoted field when the id is not in the
    // layout. A renamed or removed view therefore shows up at bind time rather than as a null
    // later.
    view = finder.findRequiredView(source, R.id.layout_recommend, "field 'layoutRecommend'");
    target.layoutRecommend = finder.castView(view, R.id.layout_recommend, "field 'layoutRecommend'");
    view = finder.findRequiredView(source, R.id.tv_recommend, "field 'tvRecommend'");
    target.tvRecommend = finder.castView(view, R.id.tv_recommend, "field 'tvRecommend'");
    view = finder.findRequiredView(source, R.id.tv_sell, "field 'tvSell'");
    target.tvSell = finder.castView(view, R.id.tv_sell, "field 'tvSell'");
    view = finder.findRequiredView(source, R.id.tv_filter, "field 'tvFilter'");
    target.tvFilter = finder.castView(view, R.id.tv_filter, "field 'tvFilter'");
    view = finder.findRequiredView(source, R.id.lv_product, "field 'lvProduct'");
    target.lvProduct = finder.castView(view, R.id.lv_product, "field 'lvProduct'");
    view = finder.findRequiredView(source, R.id.pf_refresh, "field 'pfRefresh'");
    target.pfRefresh = finder.castView(view, R.id.pf_refresh, "field 'pfRefresh'");
    view = finder.findRequiredView(source, R.id.layout_filter, "field 'layoutFilter'");
    target.layoutFilter = finder.castView(view, R.id.layout_filter, "field 'layoutFilter'");
    view = finder.findRequiredView(source, R.id.empty, "field 'empty'");
    target.empty = finder.castView(view, R.id.empty, "field 'empty'");
    // Here the ids and field names differ (tool_bar1 goes to toolbarSearch, tv_title1 to
    // tvSearchTitle). The quoted text names the field, not the id.
    view = finder.findRequiredView(source, R.id.tool_bar1, "field 'toolbarSearch'");
    target.toolbarSearch = finder.castView(view, R.id.tool_bar1, "field 'toolbarSearch'");
    view = finder.findRequiredView(source, R.id.tv_title1, "field 'tvSearchTitle'");
    target.tvSearchTitle = finder.castView(view, R.id.tv_title1, "field 'tvSearchTitle'");
    view = finder.findRequiredView(source, R.id.layout_pinned, "field 'layoutPinned'");
    target.layoutPinned = finder.castView(view, R.id.layout_pinned, "field 'layoutPinned'");
    view = finder.findRequiredView(source, R.id.img_shop_cart, "field 'shopCartImageView'");
    target.shopCartImageView = finder.castView(view, R.id.img_shop_cart, "field 'shopCartImageView'");
    view = finder.findRequiredView(source, R.id.img_to_top, "field 'toTopImageView'");
    target.toTopImageView = finder.castView(view, R.id.img_to_top, "field 'toTopImageView'");
    view = finder.findRequiredView(source, R.id.tv_shopcart_msg, "field 'shopcartMsgTextView'");
    target.shopcartMsgTextView = finder.castView(view, R.id.tv_shopcart_msg, "field 'shopcartMsgTextView'");
    view = finder.findRequiredView(source, R.id.img_category, "field 'categoryImageView'");
    target.categoryImageView = finder.castView(view, R.id.img_category, "field 'categoryImageView'");
  }

  @Override
  public void unbind(T target) {
    target.layoutRecommend = null;
    target.tvRecommend = null;
    target.tvSell = null;
    target.tvFilter = null;
    target.lvProduct = null;
    target.pfRefresh = null;
    target.layoutFilter = null;
    target.empty = null;
    target.toolbarSearch = null;
    target.tvSearchTitle = null;
    target.layoutPinned = null;
    target.shopCartImageView = null;
    target.toTopImageView = null;
    target.shopcartMsgTextView = null;
    target.categoryImageView = null;
  }
}
