/*
 * Compound view that pairs a member-price TextView with a VIP logo image, inflated from a layout
 * into this LinearLayout. Callers either pass ready text through setText or call
 * setBigMemberPrice, which builds a sized currency string and also resets text size, background
 * and logo size in one step. Every setter works on the child views found in init, so it must run
 * after construction.
 */
package com.welnelin.android.haoshiqi.base.tools;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnelin.android.common.utils.DipUtil;
import com.welnelin.android.haoshiqi.R;

public class VippriceView extends LinearLayout {
    public TextView memberPrice;
    public ImageView vipLogo;

    public VippriceView(Context context) {
        super(context);
        init(context);
    }

    public VippriceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VippriceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    public void init(Context context) {
        // Inflating with this view as parent attaches the children here, so they can be found
        // through the returned view.
        View view = View.inflate(context, R.layout.text_vipprice, this);
        memberPrice = view.findViewById(R.id.tv_member_price);
        vipLogo = view.findViewById(R.id.vip_logo);


    }

    public void setBigMemberPrice(int memberPrice) {
        // The spans below assume a currency sign at index 0 followed by the formatted amount, with
        // an optional decimal point.
        String price= "\u00a5"+ MoneyUtils.formatFixedPrice(memberPrice);
        SpannableStringBuilder builder = new SpannableStringBuilder(price);
        int index = price.indexOf(".");
        //前面￥的字体大小
        AbsoluteSizeSpan span = new AbsoluteSizeSpan(DipUtil.dpToPx(getContext(), 10));
        builder.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //中间价格的字体大小
        AbsoluteSizeSpan span2 = new AbsoluteSizeSpan(DipUtil.dpToPx(getContext(), 20));
        // This 20dp span covers everything after the sign, and a later 10dp span over the same
        // range overrides the fraction. For a string like ¥12.50 the sign is 10dp, 12 is 20dp and
        // .50 is 10dp.
        builder.setSpan(span2, 1, price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //小数点后面的字体大小
        if (index > 0) {
            AbsoluteSizeSpan span3 = new AbsoluteSizeSpan(DipUtil.dpToPx(getContext(), 10));
            builder.setSpan(span3, index, price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        // TextView.setTextSize takes sp, while the spans set absolute pixel sizes that override it
        // for their ranges.
        setTextSize(20);
        setMemberPriceBg(false);
        setimagesize(DipUtil.dpToPx(getContext(),20),DipUtil.dpToPx(getContext(),20));
        setText(builder);
    }

    public void setMemberPriceBg(boolean hasBg) {
        if (hasBg) {
            memberPrice.setBackgroundResource(R.drawable.bg_memberprice);
        } else {
            // Resource id 0 removes the background.
            memberPrice.setBackgroundResource(0);
        }
    }

    public void setText(String price) {
        memberPrice.setText(price);
    }

    public void setText(SpannableStringBuilder builder) {
        memberPrice.setText(builder);
    }

    public void setTextHeight(int height) {
        // The cast throws unless the inflated layout gives this child LinearLayout params.
        LinearLayout.LayoutParams lp = (LayoutParams) memberPrice.getLayoutParams();
        lp.height = height;
        memberPrice.setLayoutParams(lp);
    }

    public void setTextSize(int size) {
        memberPrice.setTextSize(size);
    }

    /**
     * Width and height are pixels; setBigMemberPrice passes 20dp converted to pixels.
     */
    public void setimagesize(int width, int height){
        LinearLayout.LayoutParams params=(LayoutParams) vipLogo.getLayoutParams();
        params.width=width;
        params.height=height;
        vipLogo.setLayoutParams(params);
    }
}
