/*
 * Holder for the last row of the order check list, which shows an already formatted total price
 * string passed in at bind time.
 */
package com.welnelin.android.haoshiqi.base.ui.view.dialog;

import android.view.View;
import android.widget.TextView;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.common.list.holder.MultiTypeHolder;

public class CheckTotalHolder extends MultiTypeHolder<String> {

    public TextView totalPrice;

    public CheckTotalHolder(View itemView) {
        super(itemView);
        totalPrice = itemView.findViewById(R.id.tv_total_price);
    }

    @Override
    public void onBindData(String str) {
        super.onBindData(str);
        totalPrice.setText(str);
    }
}
