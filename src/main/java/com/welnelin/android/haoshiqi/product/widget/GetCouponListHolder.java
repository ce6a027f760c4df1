/*
 * Shows one claimable coupon row in the coupon dialog. Binding fills in the coupon's value, name,
 * usage text and validity text, and the row's button claims the coupon through a redeem request.
 * The bound MerchantCoupon's usablenum, its count of remaining claims, decides the button's look
 * in onUpdateData. A successful claim lowers that count on the same object and refreshes the
 * button in place.
 */
package com.welnelin.android.haoshiqi.product.widget;

import android.view.View;
import android.widget.TextView;

import com.welnelin.android.api.ApiResult;
import com.welnelin.android.common.utils.FastClickUtils;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.welnelin.android.haoshiqi.common.ApiManager;
import com.welnelin.android.haoshiqi.common.ApiResultListener;
import com.welnelin.android.haoshiqi.common.list.holder.MultiTypeHolder;
import com.welnelin.android.haoshiqi.model.MerchantCoupon;

import java.util.HashMap;

public class GetCouponListHolder extends MultiTypeHolder<String> implements View.OnClickListener {
    public TextView valueprice;
    public TextView couponname;
    public TextView usage;
    public TextView usagetime;
    public TextView btngetcoupon;
    /**
     * Set by onBindData and read by both onClick and onUpdateData, so the row must be bound before
     * it is tapped.
     */
    public MerchantCoupon itemData;

    public GetCouponListHolder(View itemView) {
        super(itemView);
        valueprice = itemView.findViewById(R.id.tv_value_price);
        couponname = itemView.findViewById(R.id.tv_coupon_name);
        usage = itemView.findViewById(R.id.tv_usage);
        usagetime = itemView.findViewById(R.id.tv_usage_time);
        btngetcoupon = itemView.findViewById(R.id.btn_getcoupon);
        btngetcoupon.setOnClickListener(this);
    }

    public void onBindData(MerchantCoupon data) {
        this.itemData = data;
        // Shows the coupon's value divided by 100 after a yuan sign.
        valueprice.setText(String.format("¥%s", itemData.value / 100 ));
        couponname.setText(itemData.title);
        usage.setText(itemData.subTitle);
        usagetime.setText(itemData.enabledtimedisplay);
        // Restyles the button for the newly bound coupon, so a recycled row drops the previous
        // coupon's state.
        onUpdateData();
    }

    @Override
    public void onClick(View v) {
        // Returns at once whenever FastClickUtils.isFastClick() reports a fast click, before any
        // request is built.
        if (FastClickUtils.isFastClick()) {
            return;
        }
        if (v.getId() == R.id.btn_getcoupon) {
            // Only a coupon with claims left sends the request; its code, with type 0, is posted
            // to /reward/coderedeem.
            if (itemData.usablenum > 0) {
                HashMap<String, String> map = new HashMap<>();
                map.put("code", itemData.code);
                map.put("type", "0");

                ApiManager.post("/reward/coderedeem", map, new ApiResultListener<String>() {
                    @Override
                    public void onResult(ApiResult<String> apiResult) {
                        if (apiResult.isSuccess()) {
                            // The local count drops by one with no refetch, so reaching 0 switches
                            // the button to its received style.
                            itemData.usablenum--;
                            onUpdateData();
                            ToastUtils.showIcon(itemView.getContext(), R.drawable.ic_toast_xiaolian,R.string.coupon_getsuccess);
                        } else {
                            com.welnelin.haoshiqi.common.util.ToastUtils.showShort(apiResult.errorMessage);
                        }
                    }
                },null,null);
            } else {
                // With no claims left, the tap only applies the received style, the same one
                // onUpdateData uses.
                btngetcoupon.setBackgroundResource(R.drawable.shape_round_bg);
                btngetcoupon.setText(R.string.coupon_received);
                btngetcoupon.setTextColor(0xFFFB0438);
            }
        }
    }

    @Override
    public void onUpdateData() {
        // A count of zero or below shows the received style, and any positive count shows the
        // active claim button.
        if (itemData.usablenum <= 0) {
            btngetcoupon.setBackgroundResource(R.drawable.shape_round_bg);
            btngetcoupon.setText(R.string.coupon_received);
            btngetcoupon.setTextColor(0xFFFB0438);
        } else {
            btngetcoupon.setBackgroundResource(R.drawable.btn_bg_getcoupon);
            btngetcoupon.setText("立即领取");
            btngetcoupon.setTextColor(0xFFFFFFFF);
        }
    }
}
