/*
 * Presents the same coupon picker as a screen-filling PopupWindow with a translucent backdrop and
 * a bottom panel that slides in and out. The constructor inflates the layout, sizes the panel,
 * builds one row per coupon, wires the no-coupon, cancel and OK actions, and then seeds
 * selectedCouponCode from targetCoupon. Row taps go through check, which keeps one check image
 * visible and records its code. Cancel, OK and the back key all close through cancelPop, whose
 * slide-out animation ends in dismiss. Unlike CouponPopUtils, all state lives on the instance.
 */
package com.welnelin.android.haoshiqi.order.popcheck;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.OnClickListenerWithCheck;
import com.welnelin.android.haoshiqi.base.tools.MoneyUtils;
import com.welnelin.android.haoshiqi.base.tools.PhoneUtils;
import com.welnelin.android.haoshiqi.base.tools.ResourceUtils;
import com.welnelin.android.haoshiqi.model.Coupon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CouponPopWindow extends PopupWindow {

    public Context context;
    public Animation animationIn;
    public Animation animationOut;
    public LayoutInflater layoutInflater;
    public View rootView;
    public LinearLayout layoutCoupn;
    public LinearLayout layoutCouponNone;
    public TextView tvCancel;
    public TextView tvOk;
    public RelativeLayout layoutContainer;
    public ArrayList<Coupon> couponList;
    public Coupon targetCoupon;
    public ImageView imgCheck;
    public HashMap<String, ImageView> imgCheckMap;
    /**
     * Key for the no-coupon option in imgCheckMap and in selectedCouponCode.
     */
    public final static String COUPON_NODE_CODE = "none";
    public OnCouponSelected onCouponSelected;
    public String selectedCouponCode;

    public CouponPopWindow(Context context, final ArrayList<Coupon> couponList, Coupon targetCoupon, OnCouponSelected onCouponSelected) {
        this.context = context;
        this.couponList = couponList;
        this.targetCoupon = targetCoupon;
        this.onCouponSelected = onCouponSelected;
        animationIn = AnimationUtils.loadAnimation(context, R.anim.push_bottom_in);
        animationOut = AnimationUtils.loadAnimation(context, R.anim.push_bottom_out);
        layoutInflater = LayoutInflater.from(context);
        rootView = layoutInflater.inflate(R.layout.pop_coupon, null);
        layoutCoupn = rootView.findViewById(R.id.layout_coupon);
        layoutCouponNone = rootView.findViewById(R.id.layout_coupon_none);
        tvCancel = rootView.findViewById(R.id.tv_cancel);
        tvOk = rootView.findViewById(R.id.tv_ok);
        layoutContainer = rootView.findViewById(R.id.layout_container);
        imgCheck = rootView.findViewById(R.id.img_check);
        // An empty listener on the root means taps on the dimmed area outside the panel do
        // nothing.
        rootView.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {

            }
        });
        // Dismissal waits for the slide-out to finish, so the panel animates away before the popup
        // is removed.
        animationOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Only the inner container gets two thirds of the screen height, for example 1280 of 1920
        // pixels. The popup itself fills the screen so the dim backdrop covers everything.
        int newHeight = PhoneUtils.getPhoneHeight(context) * 2 / 3;
        layoutContainer.getLayoutParams().height = newHeight;
        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focus lets the popup receive key events, which the back-key listener set in
        // showAtLocation relies on.
        setFocusable(true);
        // ARGB colour giving a translucent black behind the panel.
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
        createCouponList();
        layoutCouponNone.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                check(COUPON_NODE_CODE);
            }
        });
        tvCancel.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                cancelPop();
            }
        });
        tvOk.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                if (onCouponSelected != null) {
                    Coupon selectedCoupon = null;
                    // A null selectedCouponCode, left when targetCoupon is null and nothing is
                    // tapped, matches no coupon in the loop. The callback then gets null, the same
                    // as for the no-coupon option.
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
                // Closes whether or not a listener was supplied.
                cancelPop();
            }
        });
        // createCouponList does not touch selectedCouponCode, so setting it afterwards makes the
        // initial selection match the pre-marked row.
        if (targetCoupon != null) {
            selectedCouponCode = targetCoupon.couponCode;
        }
    }

    /**
     * Hides every check image, then shows the one for couponCode and stores that code. After
     * tapping rows A and then B, only B is marked.
     */
    private void check(String couponCode) {
        for (Map.Entry<String, ImageView> entry : imgCheckMap.entrySet())
            entry.getValue().setVisibility(View.GONE);
        imgCheckMap.get(couponCode).setVisibility(View.VISIBLE);
        selectedCouponCode = couponCode;
    }

    /**
     * Replaces the map and clears old rows first. A coupon equal to targetCoupon starts marked
     * with isChecked true; the others start unmarked with isChecked false.
     */
    private void createCouponList() {
        imgCheckMap = new HashMap<>();
        layoutCoupn.removeAllViews();
        for (final Coupon coupon : couponList) {
            View item_coupon_view = layoutInflater.inflate(R.layout.item_order_coupon, null);
            TextView tv_value = item_coupon_view.findViewById(R.id.tv_value);
            TextView tv_subtitle = item_coupon_view.findViewById(R.id.tv_subtitle);
            TextView tv_date = item_coupon_view.findViewById(R.id.tv_date);
            // Inside the loop this local shadows the imgCheck field, so each row maps to its own
            // image.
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
        // Here imgCheck is the field, the panel's own no-coupon check image, so picking a coupon
        // also hides it.
        imgCheckMap.put(COUPON_NODE_CODE, imgCheck);
    }


    /**
     * Only starts the slide-out; the animation listener set in the constructor calls dismiss when
     * it ends.
     */
    public void cancelPop() {
        layoutContainer.startAnimation(animationOut);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        layoutContainer.startAnimation(animationIn);
        // The back-key listener goes on the root's parent and turns the back key into the animated
        // cancelPop. Other keys are not consumed.
        ViewParent view = rootView.getParent();
        if (view != null && view instanceof ViewGroup) {
            ((ViewGroup) view).setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        cancelPop();
                        return true;
                    }
                    return false;
                }
            });
        }
    }
}
