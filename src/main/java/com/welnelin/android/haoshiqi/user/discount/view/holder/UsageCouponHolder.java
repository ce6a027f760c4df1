/*
 * Holds one button that opens a usage URL through JumpService. The URL comes from the constructor
 * and can be replaced with setUsageurl, while bound data only goes to the base holder.
 */
package com.welnelin.android.haoshiqi.user.discount.view.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.common.list.holder.MultiTypeHolder;

public class UsageCouponHolder extends MultiTypeHolder<String> implements View.OnClickListener{
    public String usageurl;
    public TextView btncouponusage;

    public UsageCouponHolder(View view,String url) {
        super(view);
        btncouponusage = view.findViewById(R.id.btn_coupon_usage);
        btncouponusage.setOnClickListener(this);
        usageurl = url;
    }

    @Override
    public void onClick(View v) {

        // A null or empty URL makes the tap do nothing.
        if (!TextUtils.isEmpty(usageurl)) {
            JumpService.jump(usageurl);
        }
    }

    public void setUsageurl(String url) {
        usageurl = url;
    }

    /**
     * Binds the position, turned into text, in place of the given data string.
     */
    public void onBindData(int position, String data) {
        onBindData(String.valueOf(position));
    }

    @Override
    public void onBindData(String data) {
        super.onBindData(data);
    }
}
