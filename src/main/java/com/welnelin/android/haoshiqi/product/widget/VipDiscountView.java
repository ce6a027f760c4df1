/*
 * Compound view that inflates its own layout and shows a VIP discount line with a title, an icon
 * and a text. Every constructor runs initView, so the three child views are always looked up after
 * the layout is attached. setData then fills them from a Tag, using the tag's colour for both
 * texts.
 */
package com.welnelin.android.haoshiqi.product.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.model.Tag;

//商品详情vip折扣

public class VipDiscountView extends ConstraintLayout {

    public TextView vipDiscountTitle;
    public ImageView vipDiscountIcon;
    public TextView vipDiscountText;

    public VipDiscountView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // Passing this as the root attaches the layout's children directly to this view, so the
        // lookups below search them.
        View.inflate(context, R.layout.layout_productdetail_vipdiscount, this);
        vipDiscountTitle = findViewById(R.id.vipdiscount_title);
        vipDiscountIcon = findViewById(R.id.vipdiscount_icon);
        vipDiscountText = findViewById(R.id.vipdiscount_text);
    }

    /**
     * vipTag must be non-null. Glide loads the icon asynchronously into the icon view, tied to
     * that view's lifecycle.
     */
    public void setData(Tag vipTag) {
        vipDiscountTitle.setText(vipTag.remark);
        vipDiscountTitle.setTextColor(vipTag.getColor());
        Glide.with(vipDiscountIcon).load(vipTag.icon).into(vipDiscountIcon);
        vipDiscountText.setText(vipTag.text);
        vipDiscountText.setTextColor(vipTag.getColor());
    }

    public VipDiscountView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public VipDiscountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }


}
