/*
 * Connects ProductDetailActivity's view fields to the views in its layout and later clears them.
 * The constructor looks up each field's view by id under a root view, checks that the view exists
 * and has the expected type, and keeps the activity so unbind can null every field it set. unbind
 * may run only once per binding.
 */
package com.welnelin.android.haoshiqi.product;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.ui.DetailBottomView;
import com.welnelin.android.haoshiqi.widget.RetryLayout;

public class ProductDetailActivity_ViewBinding implements Unbinder {
  public ProductDetailActivity target;

  @UiThread
  public ProductDetailActivity_ViewBinding(ProductDetailActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must already be set
    // or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProductDetailActivity_ViewBinding(ProductDetailActivity target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another type stops binding with an
    // exception whose message names the field.
    target.mRetryLayout = Utils.findRequiredViewAsType(source, R.id.error_view, "field 'mRetryLayout'", RetryLayout.class);
    target.layoutBack = Utils.findRequiredViewAsType(source, R.id.layout_back_product, "field 'layoutBack'", FrameLayout.class);
    target.layoutMenu = Utils.findRequiredViewAsType(source, R.id.layout_menu_product, "field 'layoutMenu'", FrameLayout.class);
    target.layoutHeader = Utils.findRequiredViewAsType(source, R.id.layout_header_product, "field 'layoutHeader'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title_product, "field 'tvTitle'", TextView.class);
    target.imgShareBg = Utils.findRequiredViewAsType(source, R.id.img_share, "field 'imgShareBg'", ImageView.class);
    // dividerHeader is kept as a plain View, so no type check is made for it.
    target.dividerHeader = Utils.findRequiredView(source, R.id.divider_header, "field 'dividerHeader'");
    target.imgBackBg = Utils.findRequiredViewAsType(source, R.id.img_back_product, "field 'imgBackBg'", ImageView.class);
    target.empty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'empty'", TextView.class);
    target.detailBottomView = Utils.findRequiredViewAsType(source, R.id.detail_bottom, "field 'detailBottomView'", DetailBottomView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mBtnGoTop = Utils.findRequiredViewAsType(source, R.id.btn_to_top, "field 'mBtnGoTop'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductDetailActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first marks this binding as used before the fields are cleared.
    this.target = null;

    // Dropping the view references lets the views be collected even if the activity object stays
    // referenced.
    target.mRetryLayout = null;
    target.layoutBack = null;
    target.layoutMenu = null;
    target.layoutHeader = null;
    target.tvTitle = null;
    target.imgShareBg = null;
    target.dividerHeader = null;
    target.imgBackBg = null;
    target.empty = null;
    target.detailBottomView = null;
    target.mRecyclerView = null;
    target.mBtnGoTop = null;
  }
}
