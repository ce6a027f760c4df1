/*
 * Shows the membership offer on the order confirmation screen and wires up its taps.
 * setOpenmemberInfo fills the agreement, title and subtitle text and the check icon from one
 * MemberOpenInfo, then attaches listeners that keep reading that same object. Tapping the
 * agreement opens its link, and tapping the subtitle opens a help dialog listing the product
 * services. Tapping the check icon or the whole inner block redraws the icon and posts an
 * order-refresh NotifyEvent on the default EventBus.
 */
package com.welnelin.android.haoshiqi.shopcar.buy.widget;

import android.content.Context;
import android.graphics.Color;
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
import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.groupbuy.MemberHelpDialog;
import com.welnelin.android.haoshiqi.model.order.MemberOpenInfo;
import com.welnelin.android.haoshiqi.tob.NotifyEvent;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * 订单提交界面会员模块
 *
 */
public class OrderConfirmMemberLayout extends ConstraintLayout {

    public TextView tvMemberacticate,tvMemberpresent,memberAgreement;
    public ImageView vipSelect;

    /**
     * The inner container from the inflated layout, used as a tap target for the whole block.
     */
    public ConstraintLayout root;
    public OrderConfirmMemberLayout(Context context) {
        super(context);
        init(context);
    }

    public OrderConfirmMemberLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OrderConfirmMemberLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View.inflate(context, R.layout.layout_model_order_confirm_member, this);
        tvMemberacticate = findViewById(R.id.member_activate_text);
        tvMemberpresent = findViewById(R.id.member_present_text);
        vipSelect = findViewById(R.id.vip_select);
        memberAgreement = findViewById(R.id.member_agreement);
        root = findViewById(R.id.root);
    }

    /**
     * Null info leaves the views, text and listeners from any earlier call untouched, while each
     * non-null call replaces all four listeners.
     */
    public void setOpenmemberInfo(MemberOpenInfo memberOpenInfo) {
        if (memberOpenInfo != null) {
            // serviceTitle must be at least five characters long, since the spans below cover 0 to
            // 5 and 5 to its end, and setSpan throws for a range past the text.
            SpannableStringBuilder style = new SpannableStringBuilder(memberOpenInfo.serviceTitle);
            // Both spans use white at alpha 204 of 255, about 80% opacity, so the first five
            // characters and the rest look the same.
            style.setSpan(new ForegroundColorSpan(Color.argb(204 ,255,255,255)), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);    //设置指定位置文字的颜色
            style.setSpan(new ForegroundColorSpan(Color.argb(204 ,255,255,255)), 5, memberOpenInfo.serviceTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);    //设置指定位置文字的颜色
            memberAgreement.setText(style);
            tvMemberacticate.setText(memberOpenInfo.openCardTitle);
            tvMemberpresent.setText(memberOpenInfo.openCardSubTitle);
            vipSelect.setImageResource(memberOpenInfo.isCheckedMember ? R.drawable.vip_select:R.drawable.vip_unselect);
            memberAgreement.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    JumpService.jump(memberOpenInfo.link);
                }
            });
            tvMemberpresent.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new dialog is built on each tap and fed the services list of the info
                    // bound at setup.
                    MemberHelpDialog dialog = new MemberHelpDialog(getContext(),memberOpenInfo.productSaleServes);
                    dialog.show();
                }
            });
            vipSelect.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This listener does not change isCheckedMember. The icon is redrawn from the
                    // flag as it stands, then a NotifyEvent(14) is handed to EventBus.getDefault().b.
                    vipSelect.setImageResource(memberOpenInfo.isCheckedMember ? R.drawable.vip_select:R.drawable.vip_unselect);
                    EventBus.getDefault().post(new NotifyEvent(NotifyEvent.ACTION_ORDERINIT));
                }
            });
            // Tapping anywhere in the inner container does the same as tapping the check icon.
            root.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    vipSelect.setImageResource(memberOpenInfo.isCheckedMember ? R.drawable.vip_select:R.drawable.vip_unselect);
                    EventBus.getDefault().post(new NotifyEvent(NotifyEvent.ACTION_ORDERINIT));
                }
            });

        }
    }

}
