/*
 * Fills the sort bar views of SortPinnedUtils.ViewHolder (the recommend, sell and filter texts and
 * the recommend and filter frames) from a given root, and clears them in unbind, following
 * ButterKnife's Unbinder contract. These are the same ids that SearchResultActivity's binding uses
 * for its sort bar fields, so both bindings expect one layout carrying these ids. Each lookup is
 * required and throws with the field name if an id is missing.
 */
package com.welnelin.android.haoshiqi.search.tool;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.welnelin.android.haoshiqi.R;

public class SortPinnedUtils$ViewHolder_ViewBinding implements Unbinder {
  public SortPinnedUtils.ViewHolder target;

  @UiThread
  public SortPinnedUtils$ViewHolder_ViewBinding(SortPinnedUtils.ViewHolder target, View source) {
    this.target = target;

    target.tvRecommend = Utils.findRequiredViewAsType(source, R.id.tv_recommend, "field 'tvRecommend'", TextView.class);
    target.layoutRecommend = Utils.findRequiredViewAsType(source, R.id.layout_recommend, "field 'layoutRecommend'", FrameLayout.class);
    target.tvSell = Utils.findRequiredViewAsType(source, R.id.tv_sell, "field 'tvSell'", TextView.class);
    target.tvFilter = Utils.findRequiredViewAsType(source, R.id.tv_filter, "field 'tvFilter'", TextView.class);
    target.layoutFilter = Utils.findRequiredViewAsType(source, R.id.layout_filter, "field 'layoutFilter'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SortPinnedUtils.ViewHolder target = this.target;
    // Throws on a second unbind; target is nulled before the fields so that a repeat call is
    // caught here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvRecommend = null;
    target.layoutRecommend = null;
    target.tvSell = null;
    target.tvFilter = null;
    target.layoutFilter = null;
  }
}
