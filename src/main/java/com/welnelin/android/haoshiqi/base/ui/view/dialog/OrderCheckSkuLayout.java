/*
 * Custom row showing one SKU of a merchant in the order check list. Every constructor inflates
 * item_ordercheck_sku into this layout and caches its three text views. setdata then fills the
 * name, a count and discount line, and the price.
 */
package com.welnelin.android.haoshiqi.base.ui.view.dialog;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.MoneyUtils;
import com.welnelin.android.haoshiqi.shopcar.buy.model.DiscountcheckModel;

public class OrderCheckSkuLayout extends ConstraintLayout {

    public TextView checkskuName;
    public TextView checkskuNum;
    public TextView checkskuPrice;

    public OrderCheckSkuLayout(Context context) {
        super(context);
        init(context);
    }

    public OrderCheckSkuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OrderCheckSkuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Passing this as the root attaches the inflated children directly to this layout.
        View.inflate(context, R.layout.item_ordercheck_sku, this);
        checkskuName = findViewById(R.id.check_skuname);
        checkskuNum = findViewById(R.id.check_skunum);
        checkskuPrice = findViewById(R.id.check_skuprice);
    }

    public void setdata(DiscountcheckModel.DiscountcheckSku data) {
        checkskuName.setText(data.getSkuName());
        // The discount is multiplied by 0.01 and shown with two decimals, so 1250 becomes "12.50".
        // Html.fromHtml renders the amount in the given font colour and the rest of the text in
        // the default style.
        checkskuNum.setText(Html.fromHtml("(共" + data.amount + "件,共优惠<font color=#FB0438>" + MoneyUtils.stringFormat(String.format("%.2f", data.discountPrice * 0.01)) + "</font>元)"));
        checkskuPrice.setText( MoneyUtils.stringFormat(MoneyUtils.format(data.getPrice())));
    }
}
