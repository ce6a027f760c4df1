/*
 * Binds one platform coupon row: the amount, the validity text, the title and subtitle, and a
 * checked or unchecked icon drawn from the coupon's selected flag. The amount's font shrinks when
 * the formatted text measures too wide. Clicking the row flips the selected flag on the bound
 * Coupon object itself and redraws the icon, so any code holding the same object sees the change.
 */
package com.welnelin.android.haoshiqi.shopcar.buy.view;

import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnelin.android.common.utils.DipUtil;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.MoneyUtils;
import com.welnelin.android.haoshiqi.common.list.holder.MultiTypeHolder;
import com.welnelin.android.haoshiqi.shopcar.buy.model.BuyOrderInitInfo;

public class DiscountPlatformHolder extends MultiTypeHolder<String> implements View.OnClickListener {
    public TextView mTypeNameView;
    public TextView mUsageView;
    public TextView mUsageTimeView;
    public ImageView mSelectStateView;
    public TextView mValueView;

    /**
     * The coupon bound most recently; clicks act on it, so onBindData must run before the first
     * click.
     */
    public BuyOrderInitInfo.Coupon itemData;

    public DiscountPlatformHolder(View itemView) {
        super(itemView);
        this.mTypeNameView = itemView.findViewById(R.id.tv_coupon_type);
        this.mUsageView = itemView.findViewById(R.id.tv_usage);
        this.mUsageTimeView = itemView.findViewById(R.id.tv_usage_time);
        this.mSelectStateView = itemView.findViewById(R.id.iv_select_state);
        this.mValueView = itemView.findViewById(R.id.tv_value);
        itemView.setOnClickListener(this);
    }

    public void onBindData(BuyOrderInitInfo.Coupon item) {
        this.itemData = item;

        // measure the value text to shrink the font when it gets too wide
        Paint p = new Paint();
        // The text is measured at 48dp and compared with a limit of 82dp; anything wider is drawn
        // at 30sp instead of 48sp (setTextSize(float) uses sp units).
        p.setTextSize(DipUtil.dip2px(itemView.getContext(), 48.0f));
        Rect r = new Rect();
        String text_ = "\u00A5" + MoneyUtils.formatWithoutSymbolWhole(item.value);
        String text = String.valueOf(text_);
        p.getTextBounds(text, 0, text.length(), r);
        if (DipUtil.px2dip(itemView.getContext(), r.width()) > 82) {
            mValueView.setTextSize(30.0f);
        } else {
            mValueView.setTextSize(48.0f);
        }
        this.mValueView.setText(String.format("\u00A5%s", MoneyUtils.formatWithoutSymbolWhole(item.value)));
        this.mUsageTimeView.setText(item.enabledTimeDisplay);
        this.mTypeNameView.setText(item.title);
        this.mUsageView.setText(item.subTitle);

        onUpdateData();
    }

    @Override
    public void onClick(View v) {
        // The flag is toggled directly on the shared Coupon object, and the icon is then redrawn
        // to match.
        itemData.selected = !itemData.selected;
        onUpdateData();
        if (!itemData.isSelected()) {
            return;
        }
        itemData.setSelected(false);
        itemData.setSelected(true);
    }

    @Override
    public void onUpdateData() {
        // Called from both bind and click, so the icon always follows the current value of the
        // flag.
        if (itemData.isSelected()) {
            mSelectStateView.setImageResource(R.drawable.coupon_checked);
        } else {
            mSelectStateView.setImageResource(R.drawable.coupon_uncheck);
        }
    }
}
