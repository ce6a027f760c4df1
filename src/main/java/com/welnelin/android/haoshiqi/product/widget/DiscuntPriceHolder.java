/*
 * Row holder that shows a shop activity discount as a negative amount and keeps the raw value in
 * mShopActivityDiscountPrice.
 */
package com.welnelin.android.haoshiqi.product.widget;

import android.view.View;
import android.widget.TextView;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.MoneyUtils;
import com.welnelin.android.haoshiqi.common.list.holder.MultiTypeHolder;

public class DiscuntPriceHolder extends MultiTypeHolder<String> {
    public int      mShopActivityDiscountPrice;
    public TextView discountprice;

    public DiscuntPriceHolder(View itemView) {
        super(itemView);
        discountprice = itemView.findViewById(R.id.discount_price);
    }

    /**
     * The amount goes through MoneyUtils.format, gets a minus and a space in front, and then
     * passes through MoneyUtils.stringFormat.
     */
    public void onBindData(int price) {
        mShopActivityDiscountPrice = price;
        discountprice.setText(MoneyUtils.stringFormat(String.format("- %s", MoneyUtils.format(mShopActivityDiscountPrice))));
    }
}
