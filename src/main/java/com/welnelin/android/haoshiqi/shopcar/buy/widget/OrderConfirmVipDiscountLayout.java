/*
 * Shows one extra discount line on the order confirmation screen from an AdditionalList entry: a
 * label, a formatted amount and an optional icon. The layout is inflated and its three views
 * cached in the constructors, after which setData fills them. The icon is loaded with Glide only
 * when the entry supplies an icon URL.
 */
package com.welnelin.android.haoshiqi.shopcar.buy.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.MoneyUtils;
import com.welnelin.android.haoshiqi.model.order.AdditionalList;

public class OrderConfirmVipDiscountLayout extends ConstraintLayout {

    public TextView vipDiscountLabel;
    public TextView vipDiscountMoney;
    public ImageView vipDiscountIcon;

    public OrderConfirmVipDiscountLayout(Context context) {
        super(context);
        initview(context);
    }

    public OrderConfirmVipDiscountLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initview(context);
    }

    public OrderConfirmVipDiscountLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initview(context);
    }

    private void initview(Context context) {
        inflate(context, R.layout.layout_orderconfirm_vipdiscount, this);
        vipDiscountLabel = findViewById(R.id.tv_vip_discount_label);
        vipDiscountMoney = findViewById(R.id.tv_vip_discount_money);
        vipDiscountIcon = findViewById(R.id.vip_discount_icon);
    }

    public void setData(AdditionalList additionalList){

        // The price is formatted by MoneyUtils.format and then prefixed with "- " before the whole
        // string goes through MoneyUtils.stringFormat.
        vipDiscountMoney.setText(MoneyUtils.stringFormat(String.format("- %s", MoneyUtils.format(additionalList.getPrice()))));
        vipDiscountLabel.setText(additionalList.getText());
        // The icon is made visible only when the URL is non-empty; otherwise its visibility stays
        // as the layout or an earlier setData call left it.
        if (!TextUtils.isEmpty(additionalList.getIcon())){
            vipDiscountIcon.setVisibility(View.VISIBLE);
            Glide.with(vipDiscountIcon).load(additionalList.getIcon()).into(vipDiscountIcon);
        }

    }
}
