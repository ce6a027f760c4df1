/*
 * Connects an order detail activity's view fields to the views in its layout and releases them
 * again. The constructor looks up each view by id under a root view and assigns it to the matching
 * field on the target. unbind nulls those same fields and drops the target. The binding can be
 * undone only once.
 */
package com.welnelin.android.haoshiqi.order;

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

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.ui.view.AutoScrollTextView;

public class OrderDetailActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity whose fields are filled. It is set to null by unbind, which marks the
   * binding as cleared.
   */
  public OrderDetailActivity target;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must already
   * be set or the lookups below fail.
   */
  @UiThread
  public OrderDetailActivity_ViewBinding(OrderDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Takes an explicit root, so the same binding also works against any view tree that contains
   * these ids.
   */
  @UiThread
  public OrderDetailActivity_ViewBinding(OrderDetailActivity target, View source) {
    // The target is stored before any lookup, but a failed lookup throws from the constructor, so
    // no binding object is returned to the caller.
    this.target = target;

    // ButterKnife's findRequiredViewAsType throws if the id is missing under source or the view
    // has another type. The quoted field name goes into that error message.
    target.tvOrderNumber = Utils.findRequiredViewAsType(source, R.id.tv_order_number, "field 'tvOrderNumber'", TextView.class);
    target.tvOrderTime = Utils.findRequiredViewAsType(source, R.id.tv_order_time, "field 'tvOrderTime'", TextView.class);
    target.tvAddressName = Utils.findRequiredViewAsType(source, R.id.tv_address_name, "field 'tvAddressName'", TextView.class);
    target.tvAddressPhone = Utils.findRequiredViewAsType(source, R.id.tv_address_phone, "field 'tvAddressPhone'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
    target.layoutAddress = Utils.findRequiredViewAsType(source, R.id.layout_address, "field 'layoutAddress'", LinearLayout.class);
    // findRequiredView checks only that the view is present and assigns it as a plain View, with
    // no type cast.
    target.viewDividerSkus = Utils.findRequiredView(source, R.id.view_divider_skus, "field 'viewDividerSkus'");
    target.layoutSkus = Utils.findRequiredViewAsType(source, R.id.layout_skus, "field 'layoutSkus'", LinearLayout.class);
    target.layoutMerchantPhone = Utils.findRequiredViewAsType(source, R.id.layout_merchant_phone, "field 'layoutMerchantPhone'", LinearLayout.class);
    target.tvBillType = Utils.findRequiredViewAsType(source, R.id.tv_bill_type, "field 'tvBillType'", TextView.class);
    target.tvBillTitle = Utils.findRequiredViewAsType(source, R.id.tv_bill_title, "field 'tvBillTitle'", TextView.class);
    // The field is bound to the id named divider.
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
    target.tvLeftTime = Utils.findRequiredViewAsType(source, R.id.tv_left_time, "field 'tvLeftTime'", TextView.class);
    target.layoutLeft = Utils.findRequiredViewAsType(source, R.id.layout_left, "field 'layoutLeft'", LinearLayout.class);
    target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    target.tvPay = Utils.findRequiredViewAsType(source, R.id.tv_pay, "field 'tvPay'", TextView.class);
    target.layoutBottom = Utils.findRequiredViewAsType(source, R.id.layout_bottom, "field 'layoutBottom'", RelativeLayout.class);
    target.lineBill = Utils.findRequiredView(source, R.id.line_bill, "field 'lineBill'");
    target.layoutBill = Utils.findRequiredViewAsType(source, R.id.layout_bill, "field 'layoutBill'", LinearLayout.class);
    target.tvDiscount = Utils.findRequiredViewAsType(source, R.id.tv_discount, "field 'tvDiscount'", TextView.class);
    target.tvRealPay = Utils.findRequiredViewAsType(source, R.id.tv_real_pay, "field 'tvRealPay'", TextView.class);
    target.tvTotalPrice = Utils.findRequiredViewAsType(source, R.id.tv_total_price, "field 'tvTotalPrice'", TextView.class);
    target.tvDeliveryPrice = Utils.findRequiredViewAsType(source, R.id.tv_delivery_price, "field 'tvDeliveryPrice'", TextView.class);
    target.layoutDiscount = Utils.findRequiredViewAsType(source, R.id.layout_discount, "field 'layoutDiscount'", LinearLayout.class);
    target.systemDiscountLayout = Utils.findRequiredViewAsType(source, R.id.layout_system_discount, "field 'systemDiscountLayout'", LinearLayout.class);
    // The id fl_order_status must be a FrameLayout in the layout, or the cast in the lookup fails.
    target.statusLayout = Utils.findRequiredViewAsType(source, R.id.fl_order_status, "field 'statusLayout'", FrameLayout.class);
    target.orderStatusTextView = Utils.findRequiredViewAsType(source, R.id.tv_order_status, "field 'orderStatusTextView'", TextView.class);
    // The status icon is bound as an ImageView.
    target.orderStatusImageView = Utils.findRequiredViewAsType(source, R.id.img_order_status, "field 'orderStatusImageView'", ImageView.class);
    target.systemDiscountTextView = Utils.findRequiredViewAsType(source, R.id.tv_system_discount, "field 'systemDiscountTextView'", TextView.class);
    // Bound to the id tv_copy, which OrderDeliveryHolder also uses inside its own item views.
    target.copyTextView = Utils.findRequiredViewAsType(source, R.id.tv_copy, "field 'copyTextView'", TextView.class);
    target.statusTextView = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'statusTextView'", TextView.class);
    // The id here is save rather than a tv_ name, so renaming that id in the layout requires
    // changing this line.
    target.tvSave = Utils.findRequiredViewAsType(source, R.id.save, "field 'tvSave'", TextView.class);
    target.tvDelete = Utils.findRequiredViewAsType(source, R.id.tv_delete, "field 'tvDelete'", TextView.class);
    target.layoutBulletin = Utils.findRequiredViewAsType(source, R.id.ll_bulletin, "field 'layoutBulletin'", LinearLayout.class);
    // The layout must declare this view as AutoScrollTextView, not a plain TextView, for the cast
    // to succeed.
    target.tvBulletin = Utils.findRequiredViewAsType(source, R.id.tv_bulletin, "field 'tvBulletin'", AutoScrollTextView.class);
  }

  /**
   * Callers that override this must call it, because the field cleanup happens only here.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Copies the target into a local so the field can be cleared before the views are released.
    OrderDetailActivity target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing this first makes any later unbind fail, even if a step below throws.
    this.target = null;

    // Each field set from the layout is nulled so the activity no longer holds references to the
    // destroyed view tree.
    target.tvOrderNumber = null;
    target.tvOrderTime = null;
    target.tvAddressName = null;
    target.tvAddressPhone = null;
    target.tvAddress = null;
    target.layoutAddress = null;
    target.viewDividerSkus = null;
    target.layoutSkus = null;
    target.layoutMerchantPhone = null;
    target.tvBillType = null;
    target.tvBillTitle = null;
    target.divider = null;
    target.tvLeftTime = null;
    target.layoutLeft = null;
    target.tvCancel = null;
    target.tvPay = null;
    target.layoutBottom = null;
    target.lineBill = null;
    target.layoutBill = null;
    target.tvDiscount = null;
    target.tvRealPay = null;
    target.tvTotalPrice = null;
    target.tvDeliveryPrice = null;
    target.layoutDiscount = null;
    target.systemDiscountLayout = null;
    target.statusLayout = null;
    target.orderStatusTextView = null;
    target.orderStatusImageView = null;
    target.systemDiscountTextView = null;
    target.copyTextView = null;
    target.statusTextView = null;
    target.tvSave = null;
    target.tvDelete = null;
    target.layoutBulletin = null;
    target.tvBulletin = null;
  }
}
