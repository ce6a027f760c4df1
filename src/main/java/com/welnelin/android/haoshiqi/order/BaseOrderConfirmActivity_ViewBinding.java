/*
 * Connects BaseOrderConfirmActivity's @BindView fields to views. The constructors look up each id
 * in a root view and assign it to the matching public field, and unbind clears every field and
 * drops the target, so the binding goes from construction to a single unbind.
 */
package com.welnelin.android.haoshiqi.order;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.widget.MiniBulletinView;

public class BaseOrderConfirmActivity_ViewBinding implements Unbinder {
  public BaseOrderConfirmActivity target;

  @UiThread
  public BaseOrderConfirmActivity_ViewBinding(BaseOrderConfirmActivity target) {
    // Uses the window's decor view as the root, so every id must already be in the content view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseOrderConfirmActivity_ViewBinding(BaseOrderConfirmActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view has the wrong type, and the
    // quoted field description is put in the error message.
    target.tvNoAddressTips = Utils.findRequiredViewAsType(source, R.id.tv_no_address_tips, "field 'tvNoAddressTips'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
    target.imgTag = Utils.findRequiredViewAsType(source, R.id.img_tag, "field 'imgTag'", ImageView.class);
    target.tvTotalCount = Utils.findRequiredViewAsType(source, R.id.tv_total_count, "field 'tvTotalCount'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.imgShowTag = Utils.findRequiredViewAsType(source, R.id.img_show_tag, "field 'imgShowTag'", ImageView.class);
    target.layoutHeader = Utils.findRequiredViewAsType(source, R.id.layout_sku_header, "field 'layoutHeader'", LinearLayout.class);
    target.layoutSkus = Utils.findRequiredViewAsType(source, R.id.layout_skus, "field 'layoutSkus'", LinearLayout.class);
    target.tvBottomPrice = Utils.findRequiredViewAsType(source, R.id.tv_bottom_price, "field 'tvBottomPrice'", TextView.class);
    target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'btnSubmit'", Button.class);
    target.layoutBottom = Utils.findRequiredViewAsType(source, R.id.layout_bottom, "field 'layoutBottom'", RelativeLayout.class);
    target.layoutAddress = Utils.findRequiredViewAsType(source, R.id.layout_address, "field 'layoutAddress'", RelativeLayout.class);
    // Fields typed as plain View use findRequiredView, which needs no cast.
    target.viewDividerSkus = Utils.findRequiredView(source, R.id.view_divider_skus, "field 'viewDividerSkus'");
    target.tvCouponCount = Utils.findRequiredViewAsType(source, R.id.tv_coupon_count, "field 'tvCouponCount'", TextView.class);
    target.tvCoupon = Utils.findRequiredViewAsType(source, R.id.tv_coupon, "field 'tvCoupon'", TextView.class);
    target.layoutCoupon = Utils.findRequiredViewAsType(source, R.id.layout_coupon, "field 'layoutCoupon'", RelativeLayout.class);
    target.mLayoutBulletin = Utils.findRequiredViewAsType(source, R.id.layout_bulletin, "field 'mLayoutBulletin'", MiniBulletinView.class);
    target.llBenefit = Utils.findRequiredViewAsType(source, R.id.ll_benefit, "field 'llBenefit'", LinearLayout.class);
    target.dvBenefitTop = Utils.findRequiredView(source, R.id.dv_benefit_top, "field 'dvBenefitTop'");
    target.dvBenefitBottom = Utils.findRequiredView(source, R.id.dv_benefit_bottom, "field 'dvBenefitBottom'");
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseOrderConfirmActivity target = this.target;
    // A second unbind throws. The target is cleared before the fields, so this binding no longer
    // references the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, any access to these fields through the activity gets null. Only the view
    // references are dropped; the activity object itself remains.
    target.tvNoAddressTips = null;
    target.tvName = null;
    target.tvPhone = null;
    target.tvAddress = null;
    target.imgTag = null;
    target.tvTotalCount = null;
    target.tvPrice = null;
    target.imgShowTag = null;
    target.layoutHeader = null;
    target.layoutSkus = null;
    target.tvBottomPrice = null;
    target.btnSubmit = null;
    target.layoutBottom = null;
    target.layoutAddress = null;
    target.viewDividerSkus = null;
    target.tvCouponCount = null;
    target.tvCoupon = null;
    target.layoutCoupon = null;
    target.mLayoutBulletin = null;
    target.llBenefit = null;
    target.dvBenefitTop = null;
    target.dvBenefitBottom = null;
  }
}
