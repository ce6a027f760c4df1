/*
 * Links each view field of a DiscountAdapter.ViewHolder to a view found by id in an inflated
 * coupon row, and releases those links later. The constructor fills the fields from source, and
 * unbind clears the same fields.
 */
package com.welnelin.android.haoshiqi.user.discount.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnelin.android.haoshiqi.R;

public class DiscountAdapter$ViewHolder_ViewBinding implements Unbinder {
  public DiscountAdapter.ViewHolder target;

  @UiThread
  public DiscountAdapter$ViewHolder_ViewBinding(DiscountAdapter.ViewHolder target, View source) {
    this.target = target;

    // ButterKnife's findRequiredViewAsType throws if the id is absent or the view has another
    // type. The quoted field name appears in that error message.
    target.tvTag = Utils.findRequiredViewAsType(source, R.id.tv_tag, "field 'tvTag'", TextView.class);
    target.tvValue = Utils.findRequiredViewAsType(source, R.id.tv_value, "field 'tvValue'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvSubTitle = Utils.findRequiredViewAsType(source, R.id.tv_sub_title, "field 'tvSubTitle'", TextView.class);
    target.layoutTop = Utils.findRequiredViewAsType(source, R.id.layout_top, "field 'layoutTop'", RelativeLayout.class);
    // line is looked up as a plain View, so no type cast or type check is applied.
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
    target.tvDetailTag = Utils.findRequiredViewAsType(source, R.id.tv_detail_tag, "field 'tvDetailTag'", TextView.class);
    target.imgArrow = Utils.findRequiredViewAsType(source, R.id.img_arrow, "field 'imgArrow'", ImageView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.layoutDetailControl = Utils.findRequiredViewAsType(source, R.id.layout_detail_control, "field 'layoutDetailControl'", RelativeLayout.class);
    target.tvDetail = Utils.findRequiredViewAsType(source, R.id.tv_detail, "field 'tvDetail'", TextView.class);
    target.imgDisable = Utils.findRequiredViewAsType(source, R.id.img_disable, "field 'imgDisable'", ImageView.class);
    target.btnArrowView = Utils.findRequiredViewAsType(source, R.id.btn_arrow_info, "field 'btnArrowView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DiscountAdapter.ViewHolder target = this.target;
    // target is cleared before the fields are nulled, so a second unbind fails with
    // IllegalStateException instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the holder's references to the row's views.
    target.tvTag = null;
    target.tvValue = null;
    target.tvTitle = null;
    target.tvSubTitle = null;
    target.layoutTop = null;
    target.line = null;
    target.tvDetailTag = null;
    target.imgArrow = null;
    target.tvDate = null;
    target.layoutDetailControl = null;
    target.tvDetail = null;
    target.imgDisable = null;
    target.btnArrowView = null;
  }
}
