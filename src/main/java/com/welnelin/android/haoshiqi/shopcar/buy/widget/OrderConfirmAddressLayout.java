/*
 * Shows the shipping address block on the order confirmation screen as a white panel. The panel
 * either lists the contact name, phone and combined address, or shows a single no-address prompt.
 * Each constructor inflates the layout, looks up the four text views and starts in the has-address
 * state. setAddress then switches between the two states and fills in the text, and hideRightArrow
 * can drop the arrow icon.
 */
package com.welnelin.android.haoshiqi.shopcar.buy.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.model.ShippingAddress;

/**
 * 订单提交界面地址模块
 *
 */
public class OrderConfirmAddressLayout extends ConstraintLayout {

    /**
     * Public so callers can reach the views directly; all four are looked up in init.
     */
    public TextView mNoAddressView;
    public TextView mNameView;
    public TextView mPhoneView;
    public TextView mAddressView;

    public OrderConfirmAddressLayout(Context context) {
        super(context);
        init(context);
    }

    public OrderConfirmAddressLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OrderConfirmAddressLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setBackgroundColor(Color.WHITE);
        View.inflate(context, R.layout.layout_model_order_confirm_address, this);
        mNoAddressView = findViewById(R.id.tv_no_address);
        mNameView = findViewById(R.id.tv_user_name);
        mPhoneView = findViewById(R.id.tv_user_phone);
        mAddressView = findViewById(R.id.tv_user_address);
        // INVISIBLE rather than GONE keeps the prompt's space in the layout, so switching states
        // does not shift the other views.
        mNoAddressView.setVisibility(View.INVISIBLE);
        mNameView.setVisibility(View.VISIBLE);
        mPhoneView.setVisibility(View.VISIBLE);
        mAddressView.setVisibility(View.VISIBLE);
    }

    public void hideRightArrow() {
        View view = findViewById(R.id.img_tag);
        // A layout without the arrow id is skipped instead of failing, and GONE also frees the
        // arrow's space.
        if (view != null) {
            view.setVisibility(GONE);
        }
    }

    public void setAddress(ShippingAddress shippingAddress) {
        // A null address shows only the no-address prompt and hides the three detail views while
        // keeping their space.
        if (shippingAddress == null) {
            mNoAddressView.setVisibility(View.VISIBLE);
            mNameView.setVisibility(View.INVISIBLE);
            mPhoneView.setVisibility(View.INVISIBLE);
            mAddressView.setVisibility(View.INVISIBLE);
            return;
        }
        mNoAddressView.setVisibility(View.INVISIBLE);
        mNameView.setVisibility(View.VISIBLE);
        mPhoneView.setVisibility(View.VISIBLE);
        mAddressView.setVisibility(View.VISIBLE);
        // String.valueOf turns a null contacter or mobile into the text "null" rather than an
        // empty line.
        mNameView.setText(String.valueOf(shippingAddress.contacter));
        mPhoneView.setText(String.valueOf(shippingAddress.mobile));
        // Empty or null parts become empty strings and the rest are joined with no separator, e.g.
        // province "A", city "B", district null, detail "C" gives "ABC".
        mAddressView.setText(String.format("%s%s%s%s", TextUtils.isEmpty(shippingAddress.province)? "" : shippingAddress.province, TextUtils.isEmpty(shippingAddress.city)? "" : shippingAddress.city, TextUtils.isEmpty(shippingAddress.district)? "" : shippingAddress.district, TextUtils.isEmpty(shippingAddress.detailAddress)? "" : shippingAddress.detailAddress));
    }
}
