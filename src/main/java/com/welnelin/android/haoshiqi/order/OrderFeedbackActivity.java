/*
 * Shows the after-sales contact screen with two tappable rows. One dials a phone number passed in
 * by the caller, and the other dials the service number from the local config. toOrderFeedback is
 * the entry point that puts that number into the intent. onCreate inflates and binds the views,
 * and onPostCreate reads the intent and wires up the clicks.
 */
package com.welnelin.android.haoshiqi.order;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.OnClickListenerWithCheck;
import com.welnelin.android.haoshiqi.base.tools.PhoneUtils;
import com.welnelin.android.haoshiqi.base.ui.activity.BaseTitleActivity;
import com.welnelin.android.haoshiqi.model.Config;
import com.welnelin.android.haoshiqi.umeng.UMengEventUtils;

/**
 * 售后服务
 */

public class OrderFeedbackActivity extends BaseTitleActivity {
    /**
     * Key for the intent extra that carries the number dialled from the seller row.
     */
    public static final String TAG_TEL = "tagServerTel";
    @BindView(R.id.layout_seller)
    public LinearLayout layoutSeller;//联系商家
    @BindView(R.id.layout_service)
    public LinearLayout layoutService;//平台售后
    @BindView(R.id.tv_server)
    public TextView tvServer;//平台客服电话
    /**
     * Read from the intent in onPostCreate. It is null if the activity was started without the
     * extra.
     */
    public String serverPhone;

    /**
     * Starts this screen with the given number stored under TAG_TEL.
     */
    public static void toOrderFeedback(Context context, String serverTel) {
        Intent intent = new Intent(context, OrderFeedbackActivity.class);
        intent.putExtra(TAG_TEL, serverTel);
        context.startActivity(intent);
    }

    @Override
    public void onCreate() {
        // The layout must be set before ButterKnife.bind, which looks up the @BindView fields in
        // the window's views.
        setContentView(R.layout.activity_order_feedback);
        ButterKnife.bind(this);
        setTitle(R.string.order_btn_contact);
    }

    @Override
    public void onPostCreate() {
        // Intent.getStringExtra returns null when the key is absent.
        serverPhone = getIntent().getStringExtra(TAG_TEL);
        Config localConfig = Config.getLocalConfig();
        // Shows empty text when no local config is loaded.
        tvServer.setText(localConfig != null ? localConfig.getServicePhone() : "");
        layoutSeller.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                UMengEventUtils.orderFeedbackContactSeller(getClass().getName());
                // Dials the number taken from the intent.
                PhoneUtils.makePhoneCall(OrderFeedbackActivity.this, serverPhone);
            }
        });
        layoutService.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                UMengEventUtils.orderFeedbackContactService(getClass().getName());
                // Reads the config again at click time. If it is still null, the tap only records
                // the event and no call is placed.
                if(Config.getLocalConfig() != null)
                    PhoneUtils.makePhoneCall(OrderFeedbackActivity.this, Config.getLocalConfig().getServicePhone());
            }
        });
    }

    @Override
    public void whenDestroy() {

    }
}
