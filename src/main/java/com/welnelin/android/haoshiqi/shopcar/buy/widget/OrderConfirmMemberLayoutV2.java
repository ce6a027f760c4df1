/*
 * Shows a membership offer on the order confirmation screen, with a red discount amount and a
 * price line alongside the text, check icon and tap handling. setOpenmemberInfo fills the views
 * from one MemberOpenInfo and binds listeners that read that object. The agreement opens its link,
 * and the subtitle opens a help dialog. The check icon redraws itself and posts an order-refresh
 * NotifyEvent on the default EventBus; there is no whole-block tap listener.
 */
package com.welnelin.android.haoshiqi.shopcar.buy.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.MoneyUtils;
import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.groupbuy.MemberHelpDialog;
import com.welnelin.android.haoshiqi.model.order.MemberOpenInfo;
import com.welnelin.android.haoshiqi.tob.NotifyEvent;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class OrderConfirmMemberLayoutV2 extends ConstraintLayout {

    public TextView tvMemberacticate,tvMemberpresent,memberAgreement,tvActivateprice;
    public ImageView vipSelect;

    public OrderConfirmMemberLayoutV2(Context context) {
        super(context);
        init(context);
    }

    public OrderConfirmMemberLayoutV2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OrderConfirmMemberLayoutV2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View.inflate(context, R.layout.layout_order_confirm_member_v2, this);
        tvMemberacticate = findViewById(R.id.member_activate_text);
        tvMemberpresent = findViewById(R.id.member_present_text);
        tvActivateprice = findViewById(R.id.activate_price_text);
        vipSelect = findViewById(R.id.vip_select);
        memberAgreement = findViewById(R.id.member_agreement);
    }

    /**
     * Null info leaves earlier text and listeners as they are, while each non-null call replaces
     * the three listeners.
     */
    public void setOpenmemberInfo(MemberOpenInfo memberOpenInfo) {
        if (memberOpenInfo != null) {
            // serviceTitle needs at least five characters, as the spans split it at index 5 and
            // setSpan throws for a range past the text.
            SpannableStringBuilder style = new SpannableStringBuilder(memberOpenInfo.serviceTitle);
            // The first five characters are drawn in opaque #333333 and the rest in opaque
            // #999999, setting the lead words apart from the lighter remainder.
            style.setSpan(new ForegroundColorSpan(Color.argb(0xff ,0x33,0x33,0x33)), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);    //设置指定位置文字的颜色
            style.setSpan(new ForegroundColorSpan(Color.argb(0xff ,0x99,0x99,0x99)), 5, memberOpenInfo.serviceTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);    //设置指定位置文字的颜色
            memberAgreement.setText(style);
            // Builds one HTML string from discountText, then discountPrice divided by 100 inside a
            // red #ED0000 font tag, then discountSuffix, and Html.fromHtml turns it into styled
            // text.
            tvMemberacticate.setText(Html.fromHtml(
                    memberOpenInfo.discountText + "<font color=#ED0000>" + memberOpenInfo.discountPrice / 100 + "</font>" + memberOpenInfo.discountSuffix
            ));

            tvMemberpresent.setText(memberOpenInfo.subContent);
            tvActivateprice.setText(MoneyUtils.stringFormat(MoneyUtils.format(memberOpenInfo.price)));
            vipSelect.setImageResource(memberOpenInfo.isCheckedMember ? R.drawable.orderinit_member_checked:R.drawable.nucheck);
            memberAgreement.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    JumpService.jump(memberOpenInfo.link);
                }
            });
            tvMemberpresent.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A fresh help dialog is built on each tap from the services list of the info
                    // bound at setup.
                    MemberHelpDialog dialog = new MemberHelpDialog(getContext(),memberOpenInfo.productSaleServes);
                    dialog.show();
                }
            });
            vipSelect.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Redraws from isCheckedMember as it stands on the bound object, then posts
                    // the refresh event; this listener does not change the flag itself.
                    vipSelect.setImageResource(memberOpenInfo.isCheckedMember ? R.drawable.orderinit_member_checked:R.drawable.nucheck);
                    EventBus.getDefault().post(new NotifyEvent(NotifyEvent.ACTION_ORDERINIT));
                }
            });
        }
    }

}
