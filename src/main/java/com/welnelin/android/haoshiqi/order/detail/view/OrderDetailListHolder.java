/*
 * Binds an Order to the header of the order detail screen. It fills in the bulletin banner, the
 * status text and icon, either a recharge phone number or a shipping address, the merchant block,
 * the copyable order number, step remarks and two call buttons. The holder keeps one
 * CountDownTimer. Each bind cancels the previous timer before possibly starting a new one, which
 * counts down the order's remaining time once per second and clears the order's countdown flag
 * when it finishes.
 */
package com.welnelin.android.haoshiqi.order.detail.view;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnelin.android.common.utils.ClipboardUtil;
import com.welnelin.android.common.utils.DipUtil;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.PhoneUtils;
import com.welnelin.android.haoshiqi.base.ui.view.AutoScrollTextView;
import com.welnelin.android.haoshiqi.common.CommonRequest;
import com.welnelin.android.haoshiqi.common.ImageLoader;
import com.welnelin.android.haoshiqi.common.list.holder.MultiTypeHolder;
import com.welnelin.android.haoshiqi.model.Bulletin;
import com.welnelin.android.haoshiqi.model.ShippingAddress;
import com.welnelin.android.haoshiqi.model.order.Order;
import com.welnelin.android.haoshiqi.order.detail.widget.OrderDetailMerchantItemInfo;
import com.welnelin.android.haoshiqi.order.detail.widget.OrderDetailMerchantLayout;
import com.welnelin.android.haoshiqi.shopcar.buy.widget.OrderConfirmAddressLayout;
import com.welnelin.android.haoshiqi.utils.BulletinUtil;
import com.welnelin.haoshiqi.common.util.ToastUtils;

import java.util.ArrayList;
import java.util.Locale;

public class OrderDetailListHolder extends MultiTypeHolder<Order> {

    /**
     * One minute in milliseconds.
     */
    public static final long MINUTE = 60000L;
    public String url;

    public RelativeLayout addressCost;
    public TextView costPhone;
    public TextView costName;
    public OrderConfirmAddressLayout mAddressLayout;
    public TextView mCopyOrderNumberBtn;
    public TextView mOrderNumberView;
    public LinearLayout mOrderInfoLayout;
    public View mMerchantCallView;
    public View mServiceCallView;
    public OrderDetailMerchantLayout mMerchantLayout;
    public View mBottomPlaceholderView;

    public TextView mStatusTextView;
    public TextView mStatusTimerView;
    public ImageView mStatusIconView;

    /**
     * This timer belongs to the holder, not to the order. Cancelling it on rebind stops a recycled
     * holder from still ticking for an earlier order.
     */
    public CountDownTimer mCountDownTimer;
    public LinearLayout mBulletinLayout;
    public AutoScrollTextView mBulletinView;

    public OrderDetailListHolder(View view) {
        super(view);
        mStatusTextView = view.findViewById(R.id.tv_order_status_text);
        mStatusTimerView = view.findViewById(R.id.tv_order_status_timer);
        mStatusIconView = view.findViewById(R.id.tv_order_status_icon);
        mAddressLayout = view.findViewById(R.id.layout_address);
        //充值手机号
        addressCost=view.findViewById(R.id.layout_address_cost);
        costName=view.findViewById(R.id.tv_cost_name);
        costPhone=view.findViewById(R.id.tv_cost_phone);

        mMerchantLayout = view.findViewById(R.id.layout_merchant);
        mOrderNumberView = view.findViewById(R.id.tv_merchant_order_number);
        mCopyOrderNumberBtn = view.findViewById(R.id.tv_merchant_order_number_copy);
        mOrderInfoLayout = view.findViewById(R.id.layout_item_order_info_list);
        mMerchantCallView = view.findViewById(R.id.btn_merchant_call);
        mServiceCallView = view.findViewById(R.id.btn_service_call);
        mBottomPlaceholderView = view.findViewById(R.id.bottom_placeholder);

        mBulletinLayout=view.findViewById(R.id.ll_bulletin);
        mBulletinView=view.findViewById(R.id.tv_bulletin);
    }

    /**
     * Pads values below 10 with a leading zero: 5 becomes "05" and 12 stays "12". Values of 100 or
     * more keep all their digits.
     */
    private String getFormatTime(long time) {
        String retStr = "";
        retStr += (time >= 10 ? time : ("0" + time));
        return retStr;
    }

    /**
     * Example: 125000 ms gives minute 2 and second 5, so the text reads "02 minutes 05 seconds
     * left before automatic closing".
     */
    private String getTimeRetain(long mss) {
        long minute = mss / (1000 * 60);
        long second = (mss % (1000 * 60)) / (1000);
        return String.format("剩余%s分%s秒自动关闭", getFormatTime(minute),
                getFormatTime(second));
    }


    @SuppressLint("NewApi")
    @Override
    public void onBindData(final Order data) {
        // The base class receives the data before the null check, so a null order still reaches
        // super.onBindData.
        super.onBindData(data);
        if (data == null) {
            return;
        }

        // The banner is shown only when BulletinUtil.getBulletinShow(4) returns a bulletin with
        // non-empty content. Otherwise the whole bulletin row is hidden.
        Bulletin bulletinShow = BulletinUtil.getBulletinShow(4);
        if(bulletinShow!=null&&!TextUtils.isEmpty(bulletinShow.getContent())){
            mBulletinLayout.setVisibility(View.VISIBLE);
            mBulletinView.setText(bulletinShow.getContent());
            mBulletinView.init(itemView.getDisplay(),Color.WHITE);
            mBulletinView.startScroll();
        }else{
            mBulletinLayout.setVisibility(View.GONE);
        }

        mStatusTextView.setText(!TextUtils.isEmpty(data.status) ? data.status : "");
        // The status icon is loaded only for a non-empty logo URL. Otherwise the icon view is left
        // as it was.
        if (!TextUtils.isEmpty(data.statusLogo)) {
            ImageLoader.display(data.statusLogo, mStatusIconView);
        }


        // An order_type of 16 hides the address layout and shows consigneePhone in the recharge
        // block. Every other type builds a ShippingAddress from the consignee and delivery fields
        // instead.
        if(data.order_type==16){
            mAddressLayout.setVisibility(View.GONE);
            //充值手机号码界面
            addressCost.setVisibility(View.VISIBLE);
            costName.setText("充值手机号");
            costPhone.setText(data.consigneePhone);
        }else {
            //实物订单
            mAddressLayout.setVisibility(View.VISIBLE);
            addressCost.setVisibility(View.GONE);
            ShippingAddress shippingAddress = new ShippingAddress();
            shippingAddress.contacter = data.consignee;
            shippingAddress.mobile = data.consigneePhone;
            shippingAddress.city = data.deliveryCity;
            shippingAddress.district = data.deliveryDistrict;
            shippingAddress.detailAddress = data.detailAddress;
            mAddressLayout.setAddress(shippingAddress);
            mAddressLayout.hideRightArrow();//订单详情不能修改地址
        }

        mMerchantLayout.setOrderDetail(data);
        mOrderNumberView.setText(String.format(Locale.getDefault(), "订单号: %s", data.id));
        mCopyOrderNumberBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is copied as text, and the success toast is shown after the copy.
                ClipboardUtil.copyText(v.getContext(), String.valueOf(data.id));
                ToastUtils.showStringResource(R.string.order_copy_success);
            }
        });


        // Each step row is 25dp high, converted to pixels for this context.
        int height = DipUtil.dipToPx(itemView.getContext(), 25);
        // Old rows are removed first so that rebinding does not pile up duplicate step lines.
        mOrderInfoLayout.removeAllViews();
        ArrayList<String> stepList = data.stepList;
        if (stepList != null && !stepList.isEmpty()) {
            for (String remark : data.stepList) {
                OrderDetailMerchantItemInfo itemLayout = new OrderDetailMerchantItemInfo(itemView.getContext());
                // Each remark is drawn at size 12 in opaque grey.
                itemLayout.setNameView(remark, 12, Color.argb(0xff, 0x99, 0x99, 0x99));
                mOrderInfoLayout.addView(itemLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            }
        }

        mMerchantCallView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The merchant call button dials data.serviceTel.
                PhoneUtils.makePhoneCall(itemView.getContext(), data.serviceTel);
            }
        });

        mServiceCallView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CommonRequest().getCallIm();
            }
        });

        // Any timer from an earlier bind is stopped and dropped before a new one is considered.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        // A countdown runs only when the order can be paid or cancelled. If neither applies, the
        // timer view's visibility is left untouched.
        if (data.canPay || data.canCancel) {
            long leftTime = data.getLeftTime();
            if (leftTime > 0) {
                // getLeftTime is multiplied by 1000 to get milliseconds, so 90 becomes 90000 ms,
                // ticking every 1000 ms.
                long millisInFuture = leftTime * 1000;
                mCountDownTimer = new CountDownTimer(millisInFuture, 1000) {

                    @Override
                    public void onFinish() {
                        // When the countdown ends, the timer text is hidden and the order's
                        // countdown flag is cleared.
                        mStatusTimerView.setVisibility(View.GONE);
                        data.setCountDown(false);
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The timer view becomes visible on the first tick and stays visible for
                        // later ticks.
                        if (mStatusTimerView.getVisibility() != View.VISIBLE) {
                            mStatusTimerView.setVisibility(View.VISIBLE);
                        }
                        mStatusTimerView.setText(getTimeRetain(millisUntilFinished));

                    }
                };
                // The order is flagged as counting down before the timer starts.
                data.setCountDown(true);
                mCountDownTimer.start();
            } else {
                mStatusTimerView.setVisibility(View.GONE);
            }
        }


    }

}
