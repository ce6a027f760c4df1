/*
 * A LinearLayout that inflates a title, content, button and content-wrapper row and fills it
 * through setters. Every constructor calls initView, so the four child views exist before any
 * setter runs. setButtonText shows the button only for an item with a link and sends clicks to
 * JumpService. setCouponList replaces the wrapper's children with a FlowLayout of coupon labels.
 */
package com.welnelin.android.haoshiqi.product.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.welnelin.android.common.utils.DipUtil;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.product.model.ProductPromotionListModel;
import com.welnelin.android.sku.widget.FlowLayout;

import java.util.ArrayList;

public class LinearDiscountLayout extends LinearLayout {

    public TextView tvContent;
    public FrameLayout mContentWrapperLayout;
    public TextView tvTitle;

    public LinearDiscountLayout(Context context) {
        super(context);
        initView(context);
    }

    public LinearDiscountLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LinearDiscountLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public TextView tvClick;

    private void initView(Context context) {
        // Passing this as the root attaches the inflated views directly under this layout, so the
        // findViewById calls below search them.
        LayoutInflater.from(context).inflate(R.layout.item_linear_discount_layout, this);
        tvTitle = findViewById(R.id.tv_title);
        tvContent = findViewById(R.id.tv_content);
        mContentWrapperLayout = findViewById(R.id.fl_content_wrapper);
        tvClick = findViewById(R.id.tv_click);
    }

    public void setText(String title, String content) {
        tvTitle.setText(title);
        tvContent.setText(content);
    }

    /**
     * TextView.setTextSize(float) reads the value in scaled pixels, so 14 means 14sp.
     */
    public void setContent(String content, int size) {
        tvContent.setText(content);
        tvContent.setTextSize(size);
    }

    public void setButtonText(String content, final ProductPromotionListModel item) {
        // A null or empty link hides the button and returns early. Any listener set by an earlier
        // call stays attached but cannot be tapped while the button is gone.
        if (TextUtils.isEmpty(item.getLink())) {
            tvClick.setVisibility(View.GONE);
            return;
        }
        tvClick.setVisibility(View.VISIBLE);
        tvClick.setText(content);
        tvClick.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link is read again when the click happens, because the listener keeps a
                // reference to item.
                if (!TextUtils.isEmpty(item.getLink())) {
                    JumpService.jump(item.getLink());
                }
            }
        });
    }

    public void setTitle(String content, int size) {
        tvTitle.setText(content);
        tvTitle.setTextSize(size);
    }

    public void setCouponList(ArrayList<ProductPromotionListModel.ProductPromotionListItem> list) {
        // Clearing the wrapper first means repeated calls replace the coupons; an empty list
        // leaves only an empty FlowLayout.
        mContentWrapperLayout.removeAllViews();
        FlowLayout flowLayout = new FlowLayout(getContext());
        flowLayout.removeAllViews();
        // One row at most, with 10dp between chips.
        flowLayout.setMaxRows(1);
        flowLayout.setChildSpacing(DipUtil.dpToPx(flowLayout.getContext(), 10));
        for (ProductPromotionListModel.ProductPromotionListItem item : list) {
            TextView couponView = new TextView(getContext());
            LinearLayout.LayoutParams couponPL = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            couponView.setTextColor(getResources().getColor(R.color.red_f21833));
            couponView.setBackgroundResource(R.drawable.merchant_coupon_bg);
            // 10sp text with 7dp side padding and no vertical padding, centred in its bubble
            // background.
            couponView.setTextSize(10);
            couponView.setPadding(DipUtil.dpToPx(getContext(), 7), 0, DipUtil.dpToPx(getContext(), 7), 0);
            couponView.setLayoutParams(couponPL);
            couponView.setGravity(Gravity.CENTER);
            couponView.setText(item.getText());
            flowLayout.addView(couponView);
        }
        mContentWrapperLayout.addView(flowLayout);
    }
}
