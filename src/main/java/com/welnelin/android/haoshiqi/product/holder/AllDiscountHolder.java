/*
 * Shows one merchant coupon in a list row and lets the user claim it. setData fills the amount,
 * title, condition and validity texts, then calls onUpdateData to style the claim button from the
 * remaining usable count. Tapping the button posts the coupon code to /reward/coderedeem. On
 * success the local count drops by one and the button is restyled through the same onUpdateData
 * path; otherwise the server's error message is toasted.
 */
package com.welnelin.android.haoshiqi.product.holder;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.welnelin.android.api.ApiResult;
import com.welnelin.android.common.utils.DipUtil;
import com.welnelin.android.common.utils.FastClickUtils;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.welnelin.android.haoshiqi.common.ApiManager;
import com.welnelin.android.haoshiqi.common.ApiResultListener;
import com.welnelin.android.haoshiqi.model.MerchantCoupon;

import java.util.HashMap;

public class AllDiscountHolder extends RecyclerView.ViewHolder {
    public TextView tvCondition;
    public TextView tvMoney;
    public TextView tvTitle;
    public TextView tvGet;
    public TextView tvData;
    /**
     * Coupon bound by setData. The click handler reads it, so setData must run before the button
     * can be tapped, and the handler changes its usablenum in place.
     */
    public MerchantCoupon data;

    public AllDiscountHolder(@NonNull View itemView) {
        super(itemView);
        tvCondition= itemView.findViewById(R.id.tv_condition);
        tvMoney= itemView.findViewById(R.id.tv_money);
        tvTitle= itemView.findViewById(R.id.tv_title);
        tvGet= itemView.findViewById(R.id.tv_get);
        tvData= itemView.findViewById(R.id.tv_data);
        tvGet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Ignores rapid repeat taps so one press does not send the redeem request twice.
               if (FastClickUtils.isFastClick()){
                   return;
               }
               // No request is sent when nothing is left to claim or the button already reads the
               // literal claimed text; the claimed label is just applied again.
               if (data.usablenum<=0||(!TextUtils.isEmpty(tvGet.getText())&&tvGet.getText().equals("已领取"))){
                   tvGet.setText(R.string.coupon_received);
                   return;
               }
                HashMap<String,String> params=new HashMap<>();
                params.put("code",data.code);
                // type is always sent as "0" from this holder.
                params.put("type","0");
                ApiManager.post("/reward/coderedeem", params, new ApiResultListener<String>() {
                    @Override
                    public void onResult(ApiResult<String> result) {
                        if (result.isSuccess()){
                            // Only the local copy is decremented. For example, usablenum 1 becomes
                            // 0, so onUpdateData switches the button to the received label and
                            // grey background.
                            data.usablenum--;
                            onUpdateData();
                            ToastUtils.showIcon(itemView.getContext(),R.drawable.ic_toast_xiaolian,R.string.coupon_getsuccess);
                        }else {
                            com.welnelin.haoshiqi.common.util.ToastUtils.showShort(result.errorMessage);
                        }

                    }
                },null,null);
            }
        });
    }

    private void onUpdateData() {
        if (data.usablenum<=0){
            tvGet.setText(R.string.coupon_received);
            tvGet.setBackground(ContextCompat.getDrawable(itemView.getContext(),R.drawable.shape_radius14_colorcccccc));
        }else {
            tvGet.setText("立即领取");
            tvGet.setBackground(ContextCompat.getDrawable(itemView.getContext(),R.drawable.shape_radius14_colorf21833));
        }
    }

    public void setData(MerchantCoupon data) {
        this.data = data;
        // The value is divided by 100 before formatting, and the ¥ sign sits at index 0, which the
        // spans below rely on: index 0 is sized 24dp, and the digits from index 1 to the end are
        // 50dp and bold.
        SpannableStringBuilder cond = new SpannableStringBuilder(String.format("¥%s", data.value / 100));
        cond.setSpan(new AbsoluteSizeSpan(DipUtil.dp2px(itemView.getContext(), 24)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        cond.setSpan(new AbsoluteSizeSpan(DipUtil.dp2px(itemView.getContext(), 50)), 1, cond.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        cond.setSpan(new StyleSpan(Typeface.BOLD), 1, cond.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvMoney.setText(cond);
        tvTitle.setText(data.title);
        tvCondition.setText(data.subTitle);
        tvData.setText(data.enabledtimedisplay);
        onUpdateData();
    }
}
