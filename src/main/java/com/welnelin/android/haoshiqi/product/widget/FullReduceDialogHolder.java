/*
 * Row holder for a full-reduction offer: it shows the offer's tips as the title, its detail texts
 * joined by commas as the value, and its price as a negative yuan amount.
 */
package com.welnelin.android.haoshiqi.product.widget;

import android.view.View;
import android.widget.TextView;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.MoneyUtils;
import com.welnelin.android.haoshiqi.common.list.holder.MultiTypeHolder;
import com.welnelin.android.haoshiqi.model.ShopReduce;

public class FullReduceDialogHolder extends MultiTypeHolder<ShopReduce> {
    public TextView fullreducePrice;
    public TextView tvTitle;
    public TextView tvValue;

    public FullReduceDialogHolder(View itemView) {
        super(itemView);
        fullreducePrice = itemView.findViewById(R.id.fullreduce_price);
        tvTitle = itemView.findViewById(R.id.tv_title);
        tvValue = itemView.findViewById(R.id.tv_value);
    }

    @Override
    public void onBindData(ShopReduce data) {
        super.onBindData(data);
        // Each text is appended with a trailing comma, and the last comma is cut afterwards, so
        // texts A and B build A,B, and end as A,B. An empty detailList leaves the value blank.
        StringBuffer buffer = new StringBuffer();
        for(ShopReduce.DetailList item : data.detailList) {
            buffer.append(item.text + ",");
        }
        if (buffer.length() > 1) {
            buffer.setLength(buffer.length() - 1);
        }
        tvTitle.setText(data.tips);
        tvValue.setText(buffer.toString());
        // price is scaled by 0.01 and printed with two decimals, so 1250 becomes -¥12.50.
        fullreducePrice.setText(MoneyUtils.stringFormat(String.format("-¥%.2f", data.price * 0.01)));
    }
}
