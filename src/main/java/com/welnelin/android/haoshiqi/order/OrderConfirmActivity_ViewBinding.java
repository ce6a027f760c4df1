/*
 * Binds the views of the order confirmation layout to fields of an OrderConfirmActivity, and
 * releases them again. The one-argument constructor passes the window's decor view as the search
 * root to the two-argument constructor. That constructor looks up each id under the root and
 * assigns the view to the matching activity field. unbind nulls the same fields and can succeed
 * only once. A field added to the activity needs both a lookup here and a null assignment in
 * unbind, or it will either stay empty or keep its view alive after unbinding.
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
import com.welnelin.android.haoshiqi.shopcar.buy.widget.OrderConfirmMemberLayout;
import com.welnelin.android.haoshiqi.widget.MiniBulletinView;
import com.welnelin.android.haoshiqi.widget.RetryLayout;

/**
 * Unbinder for one activity; target holds the bound activity, and its being non-null is what marks
 * the binding as live.
 */
public class OrderConfirmActivity_ViewBinding implements Unbinder {
    public OrderConfirmActivity target;

    @UiThread
    public OrderConfirmActivity_ViewBinding(OrderConfirmActivity orderConfirmActivity) {
        // The decor view is the root of the whole window, so ids anywhere in the activity's
        // content are found; the content view must already be set when this runs, or every
        // required lookup fails.
        this(orderConfirmActivity, orderConfirmActivity.getWindow().getDecorView());
    }

    @UiThread
    public OrderConfirmActivity_ViewBinding(OrderConfirmActivity orderConfirmActivity, View view) {
        // Target is set before the lookups, so if a lookup throws partway, the earlier fields stay
        // assigned.
        this.target = orderConfirmActivity;
        // findRequiredViewAsType throws an IllegalStateException when the id is absent or the view
        // has another class; the quoted description names the field in that message.
        orderConfirmActivity.tvNoAddressTips = Utils.findRequiredViewAsType(view, R.id.tv_no_address_tips, "field 'tvNoAddressTips'", TextView.class);
        orderConfirmActivity.tvName = Utils.findRequiredViewAsType(view, R.id.tv_name, "field 'tvName'", TextView.class);
        orderConfirmActivity.tvPhone = Utils.findRequiredViewAsType(view, R.id.tv_phone, "field 'tvPhone'", TextView.class);
        orderConfirmActivity.tvAddress = Utils.findRequiredViewAsType(view, R.id.tv_address, "field 'tvAddress'", TextView.class);
        orderConfirmActivity.imgTag = Utils.findRequiredViewAsType(view, R.id.img_tag, "field 'imgTag'", ImageView.class);
        orderConfirmActivity.tvTotalCount = Utils.findRequiredViewAsType(view, R.id.tv_total_count, "field 'tvTotalCount'", TextView.class);
        orderConfirmActivity.tvPrice = Utils.findRequiredViewAsType(view, R.id.tv_price, "field 'tvPrice'", TextView.class);
        orderConfirmActivity.imgShowTag = Utils.findRequiredViewAsType(view, R.id.img_show_tag, "field 'imgShowTag'", ImageView.class);
        // The field and the id names differ here (layoutHeader comes from layout_sku_header), so a
        // rename of either must be matched by hand.
        orderConfirmActivity.layoutHeader = Utils.findRequiredViewAsType(view, R.id.layout_sku_header, "field 'layoutHeader'", LinearLayout.class);
        orderConfirmActivity.layoutSkus = Utils.findRequiredViewAsType(view, R.id.layout_skus, "field 'layoutSkus'", LinearLayout.class);
        orderConfirmActivity.tvBottomPrice = Utils.findRequiredViewAsType(view, R.id.tv_bottom_price, "field 'tvBottomPrice'", TextView.class);
        orderConfirmActivity.tvSave = Utils.findRequiredViewAsType(view, R.id.tv_save, "field 'tvSave'", TextView.class);
        orderConfirmActivity.btnSubmit = Utils.findRequiredViewAsType(view, R.id.btn_submit, "field 'btnSubmit'", Button.class);
        orderConfirmActivity.layoutBottom = Utils.findRequiredViewAsType(view, R.id.layout_bottom, "field 'layoutBottom'", RelativeLayout.class);
        orderConfirmActivity.layoutAddress = Utils.findRequiredViewAsType(view, R.id.layout_address, "field 'layoutAddress'", RelativeLayout.class);
        // The untyped lookup returns a plain View, so this field needs no particular widget class.
        orderConfirmActivity.viewDividerSkus = Utils.findRequiredView(view, R.id.view_divider_skus, "field 'viewDividerSkus'");
        orderConfirmActivity.tvCouponCount = Utils.findRequiredViewAsType(view, R.id.tv_coupon_count, "field 'tvCouponCount'", TextView.class);
        orderConfirmActivity.tvCoupon = Utils.findRequiredViewAsType(view, R.id.tv_coupon, "field 'tvCoupon'", TextView.class);
        // Another name mismatch: layoutCouponLine is bound to the view_coupon_top id.
        orderConfirmActivity.layoutCouponLine = Utils.findRequiredView(view, R.id.view_coupon_top, "field 'layoutCouponLine'");
        orderConfirmActivity.layoutCoupon = Utils.findRequiredViewAsType(view, R.id.layout_coupon, "field 'layoutCoupon'", RelativeLayout.class);
        // Custom widget classes must be the class the layout actually inflates at this id, or the
        // typed lookup fails on the cast.
        orderConfirmActivity.mLayoutBulletin = Utils.findRequiredViewAsType(view, R.id.layout_bulletin, "field 'mLayoutBulletin'", MiniBulletinView.class);
        orderConfirmActivity.llBenefit = Utils.findRequiredViewAsType(view, R.id.ll_benefit, "field 'llBenefit'", LinearLayout.class);
        orderConfirmActivity.dvBenefitTop = Utils.findRequiredView(view, R.id.dv_benefit_top, "field 'dvBenefitTop'");
        orderConfirmActivity.dvBenefitBottom = Utils.findRequiredView(view, R.id.dv_benefit_bottom, "field 'dvBenefitBottom'");
        orderConfirmActivity.mRetryLayout = Utils.findRequiredViewAsType(view, R.id.error_view, "field 'mRetryLayout'", RetryLayout.class);
        orderConfirmActivity.orderConfirmMemberLayout = Utils.findRequiredViewAsType(view, R.id.layout_member, "field 'orderConfirmMemberLayout'", OrderConfirmMemberLayout.class);
        orderConfirmActivity.vipLogo = Utils.findRequiredViewAsType(view, R.id.vip_logo, "field 'vipLogo'", LinearLayout.class);
        orderConfirmActivity.vipDiscountLayout = Utils.findRequiredViewAsType(view, R.id.layout_vipdiscount, "field 'vipDiscountLayout'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The local copy lets target be cleared first while the activity's fields are still
        // reachable.
        OrderConfirmActivity orderConfirmActivity = this.target;
        if (orderConfirmActivity != null) {
            // Clearing target before the fields means any later unbind takes the exception path.
            this.target = null;
            orderConfirmActivity.tvNoAddressTips = null;
            orderConfirmActivity.tvName = null;
            orderConfirmActivity.tvPhone = null;
            orderConfirmActivity.tvAddress = null;
            orderConfirmActivity.imgTag = null;
            orderConfirmActivity.tvTotalCount = null;
            orderConfirmActivity.tvPrice = null;
            orderConfirmActivity.imgShowTag = null;
            orderConfirmActivity.layoutHeader = null;
            orderConfirmActivity.layoutSkus = null;
            orderConfirmActivity.tvBottomPrice = null;
            orderConfirmActivity.tvSave = null;
            orderConfirmActivity.btnSubmit = null;
            orderConfirmActivity.layoutBottom = null;
            orderConfirmActivity.layoutAddress = null;
            orderConfirmActivity.viewDividerSkus = null;
            orderConfirmActivity.tvCouponCount = null;
            orderConfirmActivity.tvCoupon = null;
            orderConfirmActivity.layoutCouponLine = null;
            orderConfirmActivity.layoutCoupon = null;
            orderConfirmActivity.mLayoutBulletin = null;
            orderConfirmActivity.llBenefit = null;
            orderConfirmActivity.dvBenefitTop = null;
            orderConfirmActivity.dvBenefitBottom = null;
            orderConfirmActivity.mRetryLayout = null;
            orderConfirmActivity.orderConfirmMemberLayout = null;
            orderConfirmActivity.vipLogo = null;
            orderConfirmActivity.vipDiscountLayout = null;
            return;
        }
        // Reached only when target is already null, that is, on a second unbind.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
