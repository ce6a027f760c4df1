/*
 * Shows, in a popup, the cart SKUs that failed an order check, with a title and two buttons chosen
 * by the ErrorType. The popup fills the screen with a dimmed background, and its content container
 * takes two thirds of the screen height. The constructor loads the slide animations, inflates and
 * sizes the layout, and calls doInit to bind the views. The showAtLocation override plays the
 * slide-in. Every close path (tap outside the container, back key, either button) goes through
 * cancelPop, which starts the slide-out; the animation's end listener calls dismiss, so the window
 * only closes after it finishes.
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
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.OnClickListenerWithCheck;
import com.welnelin.android.haoshiqi.base.tools.PhoneUtils;
import com.welnelin.android.haoshiqi.model.SkuShopCart;

import java.util.ArrayList;

public class SkuCheckPopWindow extends PopupWindow {
    public Context context;
    public RelativeLayout layoutContainer;

    public ErrorType errorType;
    public View rootView;
    public OnActionListener onActionListener;
    public ArrayList<SkuShopCart> skuShopCartList;
    public Animation animationIn;
    public Animation animationOut;
    public String provinceName;
    public TextView tvTitle;
    public ListView lvSkus;
    public TextView tvChange;
    public TextView tvRemove;

    /**
     * Order matters here: rootView must be inflated and the fields assigned before doInit runs,
     * because the private findViewById returns null while rootView is null.
     */
    public SkuCheckPopWindow(Context context, ErrorType errorType, ArrayList<SkuShopCart> skuShopCartList, String provinceName, OnActionListener onActionListener){
        this.context = context;
        this.skuShopCartList = skuShopCartList;
        this.errorType = errorType;
        this.provinceName = provinceName;
        this.onActionListener = onActionListener;
        animationIn = AnimationUtils.loadAnimation(context, R.anim.push_bottom_in);
        animationOut = AnimationUtils.loadAnimation(context, R.anim.push_bottom_out);

        rootView = LayoutInflater.from(context).inflate(R.layout.pop_order_check, null);
        // Taps on the dimmed area close the popup; the container is made clickable below so that
        // it consumes taps inside it and they never reach this listener.
        rootView.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                cancelPop();
            }
        });

        animationOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // This is where the window is actually removed, so cancelPop never calls dismiss
                // directly.
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animationIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        layoutContainer = ((RelativeLayout) rootView.findViewById(R.id.layout_container));
        layoutContainer.setClickable(true);
        // Multiplying before dividing keeps integer truncation under one pixel; for example, a
        // 1920 px screen gives 3840 / 3 = 1280 px.
        int layoutHeight = (PhoneUtils.getPhoneHeight(context) * 2) / 3 ;
        layoutContainer.getLayoutParams().height = layoutHeight;
        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // The window covers the whole screen so that the translucent background dims everything
        // and outside taps land on rootView.
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focus lets key events reach the popup's views, which the back-key handling depends on.
        setFocusable(true);
        // ARGB black at alpha 0xb0 (176 of 255) is the dim behind the container.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        setBackgroundDrawable(dw);
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Consuming the back key keeps it from reaching the activity and routes it through
                // the animated close.
                if (keyCode == KeyEvent.KEYCODE_BACK){
                    SkuCheckPopWindow.this.cancelPop();
                    return true;
                }
                return false;
            }
        });
        doInit();
    }

    /**
     * Fills the title and buttons for errorType. A null errorType throws a NullPointerException in
     * the switch. The DELIVERY cases keep the layout's default button texts. The _ALL cases hide
     * the remove button, leaving only one action.
     */
    private void doInit(){
        tvTitle = (TextView) findViewById(R.id.tv_title);
        lvSkus = (ListView) findViewById(R.id.lv_skus);
        tvChange = (TextView) findViewById(R.id.tv_change);
        tvRemove = (TextView) findViewById(R.id.tv_remove);
        switch (errorType){
            case OUT_SHELF:
                tvTitle.setText("部分商品停售/缺货");
                tvChange.setText("返回购物车");
                tvRemove.setText("移除停售/缺货");
                tvChange.setOnClickListener(new OnClickListenerWithCheck() {
                    @Override
                    public void onTrulyClick(View v) {
                        cancelPop();
                        onActionListener.toShopCart();
                    }
                });
                tvRemove.setOnClickListener(new OnClickListenerWithCheck() {
                    @Override
                    public void onTrulyClick(View v) {
                        cancelPop();
                        onActionListener.removeOutShelf();
                    }
                });
                break;
            case OUT_SHELF_ALL:
                tvTitle.setText("商品停售/缺货");
                tvChange.setText("返回购物车");
                tvChange.setOnClickListener(new OnClickListenerWithCheck() {
                    @Override
                    public void onTrulyClick(View v) {
                        cancelPop();
                        onActionListener.toShopCart();
                    }
                });
                tvRemove.setVisibility(View.GONE);
                break;
            case DELIVERY:
                // provinceName is concatenated as is, so a null name shows the text "null".
                tvTitle.setText("部分商品无法送至" + provinceName);
                tvChange.setOnClickListener(new OnClickListenerWithCheck() {
                    @Override
                    public void onTrulyClick(View v) {
                        cancelPop();
                        onActionListener.changeAddress();
                    }
                });
                tvRemove.setOnClickListener(new OnClickListenerWithCheck() {
                    @Override
                    public void onTrulyClick(View v) {
                        cancelPop();
                        onActionListener.removeDelivery();
                    }
                });
                break;
            case DELIVERY_ALL:
                tvTitle.setText("商品无法送至" + provinceName);
                tvRemove.setVisibility(View.GONE);
                tvChange.setOnClickListener(new OnClickListenerWithCheck() {
                    @Override
                    public void onTrulyClick(View v) {
                        cancelPop();
                        onActionListener.changeAddress();
                    }
                });
                break;
        }
        // The list is set for every error type, including the ones with no matching case.
        lvSkus.setAdapter(new SkuCheckAdapter(this.context, skuShopCartList));
    }

    /**
     * Looks views up in the inflated layout, not the window; returns null before rootView exists.
     */
    private View findViewById(int res){
        if (rootView == null){
            return null;
        } else {
            return rootView.findViewById(res);
        }
    }

    /**
     * Only starts the slide-out. The listener callbacks called right after this run while the
     * popup is still showing.
     */
    public void cancelPop(){
        layoutContainer.startAnimation(animationOut);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        layoutContainer.startAnimation(animationIn);
        ViewParent pp = rootView.getParent();
        if (pp != null && pp instanceof ViewGroup) {
            ((ViewGroup) pp).setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK){
                        cancelPop();
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * The variants without _ALL offer removal of the affected items. The _ALL variants offer only
     * returning to the cart or changing the address.
     */
    public enum ErrorType {
        DELIVERY,
        DELIVERY_ALL,
        OUT_SHELF,
        OUT_SHELF_ALL
    }

    public interface OnActionListener {
        void removeOutShelf(); // 移除停售/缺货的商品
        void toShopCart(); // 返回购物车
        void removeDelivery(); // 移除无法配送的商品
        void changeAddress(); // 修改地址
    }

}
