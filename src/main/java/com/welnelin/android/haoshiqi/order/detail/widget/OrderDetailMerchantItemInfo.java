/*
 * A row view showing a name, a description and an optional icon, inflated from a layout by every
 * constructor. Callers style each text with a size and color and may replace its text at the same
 * time. A null or empty string keeps the text already shown. The icon is loaded by URL through
 * Glide only when one is given.
 */
package com.welnelin.android.haoshiqi.order.detail.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.welnelin.android.haoshiqi.R;

public class OrderDetailMerchantItemInfo extends ConstraintLayout {

    public TextView mNameView;
    public TextView mDescView;
    public ImageView mIconView;


    public OrderDetailMerchantItemInfo(Context context) {
        super(context);
        init(context);
    }

    public OrderDetailMerchantItemInfo(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OrderDetailMerchantItemInfo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.layout_model_order_detail_merchant_item_info, this);
        mNameView = findViewById(R.id.tv_info_name);
        mDescView = findViewById(R.id.tv_info_desc);
        mIconView = findViewById(R.id.tv_info_icon);
    }

    public void setItemInfo(String name, String desc) {
    }

    /**
     * Passing null text means only the size and color change and the current description stays.
     */
    public void setDescView(int size, @ColorInt int color) {
        setDescView(null, size, color);
    }

    public void setNameView(int size, @ColorInt int color) {
        setNameView(null, size, color);
    }

    /**
     * An empty icon string leaves the view's visibility as the layout set it; this method never
     * hides the icon.
     */
    public void setmIconView(String icon) {
        if (!TextUtils.isEmpty(icon)) {
            mIconView.setVisibility(View.VISIBLE);
            Glide.with(mIconView).load(icon).into(mIconView);
        }
    }

    public void setDescView(String desc, int size, @ColorInt int color) {
        if (!TextUtils.isEmpty(desc)) {
            mDescView.setText(desc);
        }
        // TextView.setTextSize(float) reads the value as scaled pixels (sp). So 12 means 12sp, not
        // pixels.
        mDescView.setTextSize(size);
        mDescView.setTextColor(color);
    }

    public void setNameView(String name, int size, @ColorInt int color) {
        if (!TextUtils.isEmpty(name)) {
            mNameView.setText(name);
        }
        mNameView.setTextSize(size);
        mNameView.setTextColor(color);
    }
}
