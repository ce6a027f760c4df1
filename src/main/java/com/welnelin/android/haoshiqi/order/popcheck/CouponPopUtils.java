/*
 * Shows a bottom dialog listing coupons and reports the user's single choice, or no coupon,
 * through OnCouponSelected. showCheckDialog builds the dialog. createCouponList then inflates one
 * row per coupon and records each row's check image in imgCheckMap, keyed by coupon code, plus the
 * dialog's own check image under COUPON_NODE_CODE. Row taps call check, which keeps exactly one
 * image visible and stores its code in selectedCouponCode. Both the map and the code are static,
 * so each call replaces them for every caller; OK and cancel clear the map after closing.
 */
package com.welnelin.android.haoshiqi.order.popcheck;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.OnClickListenerWithCheck;
import com.welnelin.android.haoshiqi.base.tools.MoneyUtils;
import com.welnelin.android.haoshiqi.base.tools.PhoneUtils;
import com.welnelin.android.haoshiqi.base.tools.ResourceUtils;
import com.welnelin.android.haoshiqi.base.ui.view.dialog.CustomDialog;
import com.welnelin.android.haoshiqi.model.Coupon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CouponPopUtils {

    /**
     * Map key and selected code that stand for the no-coupon option; OK compares
     * selectedCouponCode against it.
     */
    public final static String COUPON_NODE_CODE = "none";
    public static HashMap<String, ImageView> imgCheckMap;
    public static String selectedCouponCode;

    /**
     * All images are hidden first, then the one for couponCode is shown. Tapping row A and then
     * row B leaves only B marked, with selectedCouponCode equal to B's code.
     */
    public static void check(String couponCode) {
        for (Map.Entry<String, ImageView> entry : imgCheckMap.entrySet())
            entry.getValue().setVisibility(View.GONE);
        imgCheckMap.get(couponCode).setVisibility(View.VISIBLE);
        selectedCouponCode = couponCode;
    }

    /**
     * Rebuilds the rows from scratch: the map is replaced and old child views are removed, so
     * repeated calls do not duplicate rows. A coupon equal to targetCoupon starts marked with
     * isChecked true; every other coupon starts unmarked with isChecked false.
     */
    public static void createCouponList(LinearLayout layoutCoupn, final ArrayList<Coupon> couponList, Coupon targetCoupon, ImageView img_check) {
        LayoutInflater layoutInflater = LayoutInflater.from(layoutCoupn.getContext());
        imgCheckMap = new HashMap<>();
        layoutCoupn.removeAllViews();
        for (final Coupon coupon : couponList) {
            View item_coupon_view = layoutInflater.inflate(R.layout.item_order_coupon, null);
            TextView tv_value = item_coupon_view.findViewById(R.id.tv_value);
            TextView tv_subtitle = item_coupon_view.findViewById(R.id.tv_subtitle);
            TextView tv_date = item_coupon_view.findViewById(R.id.tv_date);
            final ImageView imgCheck = item_coupon_view.findViewById(R.id.img_check);
            tv_value.setText(MoneyUtils.format(coupon.value));
            tv_subtitle.setText(coupon.subTitle);
            tv_date.setText(ResourceUtils.getResString(R.string.coupon_date_format, coupon.getDateRange()));
            if (targetCoupon != null && targetCoupon.equals(coupon)) {
                imgCheck.setVisibility(View.VISIBLE);
                coupon.isChecked = true;
            } else {
                imgCheck.setVisibility(View.GONE);
                coupon.isChecked = false;
            }
            // Captured per row so each click listener selects its own coupon's code. Two coupons
            // sharing a code would share one map entry, and the later row's image would win.
            final String couponCode = coupon.couponCode;
            imgCheckMap.put(couponCode, imgCheck);
            item_coupon_view.setOnClickListener(new OnClickListenerWithCheck() {
                @Override
                public void onTrulyClick(View v) {
                    check(couponCode);
                }
            });
            layoutCoupn.addView(item_coupon_view);
        }
        // The no-coupon image is added to the map so that check also hides it when a coupon row is
        // picked.
        imgCheckMap.put(COUPON_NODE_CODE, img_check);
    }

    public static void showCheckDialog(final Context context, final ArrayList<Coupon> couponList, Coupon targetCoupon, final OnCouponSelected onCouponSelected) {
        imgCheckMap = new HashMap<>();
        // Starts the selection at the target coupon, or null if there is none. A null code on OK
        // matches no coupon, so the callback receives null.
        selectedCouponCode = targetCoupon != null ? targetCoupon.couponCode : null;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        final CustomDialog dialog = new CustomDialog(context);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.PopupAnimation);
        LayoutInflater inflater2 = LayoutInflater.from(context);
        View view_dialog = inflater2.inflate(R.layout.pop_coupon, null);
        // The dialog takes two thirds of the screen height; for example, a screen 1920 pixels tall
        // gives 1280.
        int heightDialog = PhoneUtils.getPhoneHeight(context) * 2 / 3;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightDialog);
        dialog.setContentView(view_dialog, layoutParams);
        dialog.show();

        LinearLayout layoutCoupn = view_dialog.findViewById(R.id.layout_coupon);
        LinearLayout layoutCouponNone = view_dialog.findViewById(R.id.layout_coupon_none);
        TextView tvCanel = view_dialog.findViewById(R.id.tv_cancel);
        TextView tvOk = view_dialog.findViewById(R.id.tv_ok);
        RelativeLayout layoutContainer = view_dialog.findViewById(R.id.layout_container);
        ImageView img_check = view_dialog.findViewById(R.id.img_check);

        createCouponList(layoutCoupn, couponList, targetCoupon, img_check);

        layoutCouponNone.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                check(COUPON_NODE_CODE);
            }
        });
        tvCanel.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                // Cancelling reports nothing to the callback and leaves selectedCouponCode as it
                // was.
                dialog.cancel();
                if (imgCheckMap != null)
                    imgCheckMap.clear();
            }
        });
        tvOk.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                if (onCouponSelected != null) {
                    Coupon selectedCoupon = null;
                    // Looks up the coupon by code in the original list, stopping at the first
                    // match.
                    if (!COUPON_NODE_CODE.equals(selectedCouponCode)) {
                        for (Coupon coupon : couponList) {
                            if (coupon.couponCode.equals(selectedCouponCode)) {
                                selectedCoupon = coupon;
                                break;
                            }
                        }
                        onCouponSelected.onCouponSelected(selectedCoupon);
                    } else {
                        onCouponSelected.onCouponSelected(null);
                    }
                }
                dialog.cancel();
                if (imgCheckMap != null)
                    imgCheckMap.clear();
            }
        });
    }
}
