/*
 * Fills SearchResultActivity's view fields from its layout and clears them again, following
 * ButterKnife's Unbinder contract. The one-argument constructor searches under the activity
 * window's decor view, and the two-argument one takes any root view. Each field comes from a
 * required lookup by id, which throws with the quoted field name if the id is missing or the view
 * there has another type. unbind works only once: it drops the target first, then nulls every
 * field so the activity no longer holds its views.
 */
package com.welnelin.android.haoshiqi.search;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.ui.LoadMoreListView;
import com.welnelin.android.haoshiqi.base.ui.view.refresh.PtrRefreshLayout;

public class SearchResultActivity_ViewBinding implements Unbinder {
  public SearchResultActivity target;

  @UiThread
  public SearchResultActivity_ViewBinding(SearchResultActivity target) {
    // The decor view covers the whole window, toolbar included, so this constructor must run after
    // the activity has set its content view or every lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchResultActivity_ViewBinding(SearchResultActivity target, View source) {
    this.target = target;

    target.layoutRecommend = Utils.findRequiredViewAsType(source, R.id.layout_recommend, "field 'layoutRecommend'", FrameLayout.class);
    target.tvRecommend = Utils.findRequiredViewAsType(source, R.id.tv_recommend, "field 'tvRecommend'", TextView.class);
    target.tvSell = Utils.findRequiredViewAsType(source, R.id.tv_sell, "field 'tvSell'", TextView.class);
    target.tvFilter = Utils.findRequiredViewAsType(source, R.id.tv_filter, "field 'tvFilter'", TextView.class);
    target.lvProduct = Utils.findRequiredViewAsType(source, R.id.lv_product, "field 'lvProduct'", LoadMoreListView.class);
    target.pfRefresh = Utils.findRequiredViewAsType(source, R.id.pf_refresh, "field 'pfRefresh'", PtrRefreshLayout.class);
    target.layoutFilter = Utils.findRequiredViewAsType(source, R.id.layout_filter, "field 'layoutFilter'", FrameLayout.class);
    target.empty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'empty'", TextView.class);
    // The toolbar and its title are looked up under tool_bar1 and tv_title1, so the layout must
    // use those ids even though the field names differ.
    target.toolbarSearch = Utils.findRequiredViewAsType(source, R.id.tool_bar1, "field 'toolbarSearch'", Toolbar.class);
    target.tvSearchTitle = Utils.findRequiredViewAsType(source, R.id.tv_title1, "field 'tvSearchTitle'", TextView.class);
    target.layoutPinned = Utils.findRequiredViewAsType(source, R.id.layout_pinned, "field 'layoutPinned'", RelativeLayout.class);
    target.shopCartImageView = Utils.findRequiredViewAsType(source, R.id.img_shop_cart, "field 'shopCartImageView'", ImageView.class);
    target.toTopImageView = Utils.findRequiredViewAsType(source, R.id.img_to_top, "field 'toTopImageView'", ImageView.class);
    target.shopcartMsgTextView = Utils.findRequiredViewAsType(source, R.id.tv_shopcart_msg, "field 'shopcartMsgTextView'", TextView.class);
    target.categoryImageView = Utils.findRequiredViewAsType(source, R.id.img_category, "field 'categoryImageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchResultActivity target = this.target;
    // A second unbind reaches this check with target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so any repeat call is caught by the check above.
    this.target = null;

    // Nulling each field releases the views, so the activity must not touch them after unbind.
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
