/*
 * Fills FilterViewHolder's name, selection text and arrow views from a row's root view and clears
 * them again, following ButterKnife's Unbinder contract. Each lookup is required, so a row layout
 * that lacks one of the three ids, or has another view type under it, throws at construction with
 * the field name quoted.
 */
package com.welnelin.android.haoshiqi.search.filterAdapter;

import android.view.View;
import android.widget.TextView;
import android.widget.ImageView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.welnelin.android.haoshiqi.R;

public class FilterViewHolder_ViewBinding implements Unbinder {
  public FilterViewHolder target;

  @UiThread
  public FilterViewHolder_ViewBinding(FilterViewHolder target, View source) {
    this.target = target;

    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvSelect = Utils.findRequiredViewAsType(source, R.id.tv_select, "field 'tvSelect'", TextView.class);
    target.imgArrow = Utils.findRequiredViewAsType(source, R.id.img_arrow, "field 'imgArrow'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FilterViewHolder target = this.target;
    // unbind works once: the first call nulls target, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.tvSelect = null;
    target.imgArrow = null;
  }
}
