/*
 * Binds one merchant's block in the order check list. It sets the name, an item count line and the
 * total price, and shows a delivery fee row only for a positive fee. It loads the logo, then
 * rebuilds one OrderCheckSkuLayout row per SKU inside viewContent. Holders are recycled, so the
 * SKU rows added by an earlier bind are removed first; without that, rows would pile up each time
 * the holder is reused.
 */
package com.welnelin.android.haoshiqi.base.ui.view.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.welnelin.android.common.utils.DipUtil;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.MoneyUtils;
import com.welnelin.android.haoshiqi.common.list.holder.MultiTypeHolder;
import com.welnelin.android.haoshiqi.shopcar.buy.model.DiscountcheckModel;

import java.util.List;

public class CheckMerchantHolder extends MultiTypeHolder<DiscountcheckModel.DiscountcheckMerchant> {

    public TextView merchantName;
    public TextView tvCount;
    public TextView tvPrice;
    public TextView tvDelivery;
    public ImageView merchantLogo;
    public RelativeLayout rlDelivery;
    public LinearLayout viewContent;

    public CheckMerchantHolder(View itemView) {
        super(itemView);
        viewContent = itemView.findViewById(R.id.view_content);
        merchantName = itemView.findViewById(R.id.tv_merchant_name);
        tvCount = itemView.findViewById(R.id.tv_count);
        tvPrice = itemView.findViewById(R.id.tv_price);
        tvDelivery = itemView.findViewById(R.id.tv_delivery);
        merchantLogo = itemView.findViewById(R.id.merchant_logo);
        rlDelivery = itemView.findViewById(R.id.rl_delivery);
    }

    @Override
    public void onBindData(DiscountcheckModel.DiscountcheckMerchant merchant) {
        super.onBindData(merchant);
        merchantName.setText(merchant.getMerchantName());
        tvCount.setText(String.format("共%s件商品", merchant.getTotalAmount()));
        tvPrice.setText(MoneyUtils.stringFormat(MoneyUtils.format(merchant.totalPrice)));
        // A fee of zero or below hides the whole row, and any positive fee shows it. For example,
        // 0 gives GONE and 500 gives VISIBLE with formatted text.
        if (merchant.getDeliveryPrice() <= 0) {
            rlDelivery.setVisibility(View.GONE);
        } else {
            rlDelivery.setVisibility(View.VISIBLE);
            tvDelivery.setText(MoneyUtils.stringFormat(MoneyUtils.format(merchant.getDeliveryPrice())));
        }
        Glide.with(merchantLogo).load(merchant.merchantIcon)
                .placeholder(R.drawable.dianpu)
                .error(R.drawable.dianpu)
                .fallback(R.drawable.dianpu).into(merchantLogo);

        // Walks backwards so removing index i never shifts a child that has not been checked yet.
        // Only OrderCheckSkuLayout children are removed; views that come from the layout file
        // stay. For example, children [header, sku, sku] lose index 2 and then index 1.
        for (int i = viewContent.getChildCount() - 1; i >= 0; i--) {
            if (viewContent.getChildAt(i) instanceof OrderCheckSkuLayout) {
                viewContent.removeViewAt(i);
            }
        }
        // The list must not be null, because the for-each loop dereferences it. An empty list adds
        // no rows.
        List<DiscountcheckModel.DiscountcheckSku> mData = merchant.getDiscountcheckSkulist();
        for (DiscountcheckModel.DiscountcheckSku data : mData) {
            OrderCheckSkuLayout couponsItemView = new OrderCheckSkuLayout(itemView.getContext());
            ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Converts 5dp to pixels once per row and uses the value both as the top margin and as
            // the top and bottom padding.
            int pading = DipUtil.dpToPx(itemView.getContext(), 5F);
            lp.topMargin = pading;
            couponsItemView.setLayoutParams(lp);
            couponsItemView.setPadding(0, pading, 0, pading);
            viewContent.addView(couponsItemView);
            couponsItemView.setdata(data);
        }
    }
}
