/*
 * Shows one order's details and lets the user act on it. onPostCreate reads the order id from the
 * intent and calls getData, which fetches "/order/orderdetail" into the shared `order` field;
 * processOrderData then fills every section and finishes with processBottomAction and
 * addServiceItem. The bottom buttons either offer cancel and pay with a countdown, or offer
 * view-delivery, confirm-receipt or comment. Pay goes through mOrderViewModel.doOrderCheck, whose
 * result the observer from onCreate turns into doPayOrder or an OrderCheckDialog that calls back
 * dopayclick. Checkout and comment results return through onActivityResult, and setResultOk
 * reports the action to the caller.
 */
package com.welnelin.android.haoshiqi.order;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnelin.android.api.ApiResult;
import com.welnelin.android.arch.tracker.Tracker;
import com.welnelin.android.common.utils.ClipboardUtil;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.apirequest.OrderCancelRequest;
import com.welnelin.android.haoshiqi.apirequest.OrderCheckoutRequest;
import com.welnelin.android.haoshiqi.apirequest.OrderReceiveConfirmRequest;
import com.welnelin.android.haoshiqi.base.OnClickListenerWithCheck;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.base.tools.DateFormatUtils;
import com.welnelin.android.haoshiqi.base.tools.DensityUtil;
import com.welnelin.android.haoshiqi.base.tools.DialogUtils;
import com.welnelin.android.haoshiqi.base.tools.ImageUtils;
import com.welnelin.android.haoshiqi.base.tools.MoneyUtils;
import com.welnelin.android.haoshiqi.base.tools.PhoneUtils;
import com.welnelin.android.haoshiqi.base.tools.ResourceUtils;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.welnelin.android.haoshiqi.base.ui.activity.BaseTitleActivity;
import com.welnelin.android.haoshiqi.base.ui.view.AutoScrollTextView;
import com.welnelin.android.haoshiqi.base.ui.view.dialog.OrderCheckDialog;
import com.welnelin.android.haoshiqi.checkout.CheckoutActivity;
import com.welnelin.android.haoshiqi.comment.CommentActivity;
import com.welnelin.android.haoshiqi.common.ApiManager;
import com.welnelin.android.haoshiqi.common.ApiResultListener;
import com.welnelin.android.haoshiqi.common.CommonRequest;
import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.common.Resource;
import com.welnelin.android.haoshiqi.common.TrackerImpl;
import com.welnelin.android.haoshiqi.luckdraw.LuckDrawGoodsDetailActivity;
import com.welnelin.android.haoshiqi.model.BooleanResult;
import com.welnelin.android.haoshiqi.model.Bulletin;
import com.welnelin.android.haoshiqi.model.Constants;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.model.OrderCheckoutFormat;
import com.welnelin.android.haoshiqi.model.SkuShopCart;
import com.welnelin.android.haoshiqi.model.order.Order;
import com.welnelin.android.haoshiqi.order.viewmodel.OrderViewModel;
import com.welnelin.android.haoshiqi.product.ProductDetailActivity;
import com.welnelin.android.haoshiqi.product.batch.DWDShareUtils;
import com.welnelin.android.haoshiqi.shopcar.buy.model.DiscountcheckModel;
import com.welnelin.android.haoshiqi.tob.LogisticalActivity;
import com.welnelin.android.haoshiqi.umeng.UMengEventUtils;
import com.welnelin.android.haoshiqi.utils.BulletinUtil;
import com.welnelin.android.promise.Promise;

import java.util.ArrayList;
import java.util.HashMap;

import timber.log.Timber;

/**
 * 订单详情页
 */
public class OrderDetailActivity extends BaseTitleActivity implements OrderCheckDialog.dopayListener {
    /**
     * One minute in milliseconds (60000); getTimeRetain divides remaining milliseconds by it to
     * get whole minutes.
     */
    public static final long MINUTE = 60 * 1000;
    /**
     * Request code for CommentActivity; onActivityResult refetches the order when it comes back
     * with RESULT_OK.
     */
    public static final int REQUEST_COMMENT = 24;
    public static final String TAG_ORDER_ID = "tagOrderId";
    @BindView(R.id.img_order_status)
    public ImageView orderStatusImageView;
    @BindView(R.id.tv_order_status)
    public TextView orderStatusTextView;
    @BindView(R.id.tv_status)
    public TextView statusTextView;
    @BindView(R.id.layout_skus)
    public LinearLayout layoutSkus;
    @BindView(R.id.tv_total_price)
    public TextView tvTotalPrice;
    @BindView(R.id.tv_discount)
    public TextView tvDiscount;
    @BindView(R.id.tv_delivery_price)
    public TextView tvDeliveryPrice;
    @BindView(R.id.tv_real_pay)
    public TextView tvRealPay;
    @BindView(R.id.divider)
    public View divider;
    @BindView(R.id.save)
    public TextView tvSave;
    @BindView(R.id.layout_left)
    public LinearLayout layoutLeft;
    /**
     * Text is rewritten every second by MyCountDownTimer while the payment window is open.
     */
    @BindView(R.id.tv_left_time)
    public TextView tvLeftTime;
    @BindView(R.id.tv_cancel)
    public TextView tvCancel;
    @BindView(R.id.tv_delete)
    public TextView tvDelete;
    @BindView(R.id.tv_pay)
    public TextView tvPay;
    @BindView(R.id.layout_bottom)
    public RelativeLayout layoutBottom;
    @BindView(R.id.tv_address_name)
    public TextView tvAddressName;
    @BindView(R.id.tv_address_phone)
    public TextView tvAddressPhone;
    @BindView(R.id.tv_address)
    public TextView tvAddress;
    @BindView(R.id.tv_copy)
    public TextView copyTextView;
    @BindView(R.id.tv_order_number)
    public TextView tvOrderNumber;
    @BindView(R.id.tv_order_time)
    public TextView tvOrderTime;
    /**
     * Row starts as a single call-merchant target wired in processOrderData; addServiceItem may
     * rebuild it into two buttons.
     */
    @BindView(R.id.layout_merchant_phone)
    public LinearLayout layoutMerchantPhone;
    @BindView(R.id.ll_bulletin)
    public LinearLayout layoutBulletin;
    @BindView(R.id.tv_bulletin)
    public AutoScrollTextView tvBulletin;
    @BindView(R.id.layout_bill)
    public LinearLayout layoutBill;
    @BindView(R.id.line_bill)
    public View lineBill;
    @BindView(R.id.tv_bill_type)
    public TextView tvBillType;
    @BindView(R.id.tv_bill_title)
    public TextView tvBillTitle;
    @BindView(R.id.view_divider_skus)
    public View viewDividerSkus;
    @BindView(R.id.layout_address)
    public LinearLayout layoutAddress;
    /**
     * Hidden only when the order has neither a status text nor a status logo.
     */
    @BindView(R.id.fl_order_status)
    public FrameLayout statusLayout;
    @BindView(R.id.layout_discount)
    public LinearLayout layoutDiscount;
    @BindView(R.id.layout_system_discount)
    public LinearLayout systemDiscountLayout;
    @BindView(R.id.tv_system_discount)
    public TextView systemDiscountTextView;
    /**
     * Null until the first successful getData, and replaced on each refetch; click listeners read
     * it at click time, so they always see the latest order.
     */
    public Order order;
    /**
     * Taken from the "tagOrderId" extra, -1 when absent, and sent with every request and returned
     * in setResultOk.
     */
    public long orderId;
    /**
     * Created by processBottomAction only when time remains; cancelled on successful cancel and in
     * whenDestroy.
     */
    public CountDownTimer countDownTimer;
    /**
     * True only while the timer runs; doPayOrder refuses to open checkout when it is false,
     * including when time was already zero at load.
     */
    public boolean isInCountDown = false;
    /**
     * Forwarded unchanged as "is_group_buy" to every CheckoutActivity launch.
     */
    public boolean fromGroupBuy = false;
    /**
     * Handle of the latest detail request; getData ignores new calls while it is not done.
     */
    public Promise mPromise;

    /**
     * Created in onCreate; the pay button calls doOrderCheck on it and the answer arrives through
     * its orderCheck LiveData.
     */
    public OrderViewModel mOrderViewModel;

    public static void startActivity() {

    }

    /**
     * Swaps the merchant-phone row for two equal-width buttons, call merchant and online service,
     * but only when the IM flag is on and the row is visible.
     */
    private void addServiceItem() {
        if (!Constants.IS_RONG_IM_ENABLED) {
            return;
        }
        if (layoutMerchantPhone.getVisibility() != View.VISIBLE) {
            return;
        }
        // Clearing first keeps a refetch (after confirm receipt or commenting) from stacking a
        // second pair of buttons.
        layoutMerchantPhone.removeAllViews();
        // Drops the whole-row call listener set in processOrderData, so only the two inner buttons
        // react to taps.
        layoutMerchantPhone.setOnClickListener(null);
        LinearLayout container = new LinearLayout(this);
        container.setOrientation(LinearLayout.HORIZONTAL);
        int paddingHorizontal = DensityUtil.dip2px(this, 8);
        container.setPadding(0, paddingHorizontal, 0, paddingHorizontal);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
        layoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
        layoutMerchantPhone.addView(container, layoutParams);
        // changeServiceItem inserts at index 0, so the item added later lands on the left: after
        // these two calls the order is [service, phone], and the service item's 10dp right margin
        // is the gap between them.
        LinearLayout phoneLayout = changeServiceItem(container, 0, R.string.order_contact_merchant, R.drawable.connect_phone);
        LinearLayout serviceLayout = changeServiceItem(container, 10, R.string.online_service, R.drawable.groupbuy_service);
        phoneLayout.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                // Reads order.serviceTel at tap time, so it follows the most recently loaded
                // order.
                PhoneUtils.makePhoneCall(OrderDetailActivity.this, order.serviceTel);
            }
        });
        serviceLayout.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                CommonRequest commonRequest = new CommonRequest();
                commonRequest.getCallIm();
            }
        });
    }

    /**
     * Builds one bordered box with width 0 and weight 1, so boxes in the same row share the width
     * equally, holding a 16sp label with its icon on the left; returns the box so the caller can
     * attach the click listener.
     */
    private LinearLayout changeServiceItem(LinearLayout container, int margin, int textRes, int iconRes) {
        LinearLayout subContainer = new LinearLayout(container.getContext());
        subContainer.setBackgroundResource(R.drawable.shape_round_white_stroke);
        int paddingHorizontal = DensityUtil.dip2px(this, 10);
        subContainer.setPadding(0, paddingHorizontal, 0, paddingHorizontal);
        subContainer.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;
        layoutParams.rightMargin = DensityUtil.dip2px(this, margin);
        // Inserting at the front rather than appending reverses the visual order of successive
        // calls.
        container.addView(subContainer, 0, layoutParams);
        TextView textView = new TextView(this);
        textView.setTextColor(getResources().getColor(R.color.black_light));
        textView.setTextSize(16);
        // Icon gap is half of the 10dp box padding, converted to pixels.
        textView.setCompoundDrawablePadding(paddingHorizontal / 2);
        textView.setText(textRes);
        textView.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        subContainer.addView(textView);
        return subContainer;
    }

    /**
     * Drives the payment countdown: each tick shows minutes and seconds left, and finishing shows
     * the no-time text and clears isInCountDown so pay is refused from then on.
     */
    private class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // For example 125000 ms left shows "02:05".
            tvLeftTime.setText(getTimeRetain(millisUntilFinished));
        }

        @Override
        public void onFinish() {
            tvLeftTime.setText(R.string.no_time);
            isInCountDown = false;
        }
    }

    public OrderCheckoutRequest orderCheckoutRequest;

    private void checkOrderStatus() {
        if (orderCheckoutRequest != null)
            orderCheckoutRequest.cancelRequest();
        orderCheckoutRequest = new OrderCheckoutRequest(new DataCallback<Envelope<OrderCheckoutFormat>>() {
            @Override
            public void onSuccess(Envelope<OrderCheckoutFormat> envelope) {
                if (envelope.isSuccess()) {
                    if (envelope.data.needPay) {
                        String orderids = String.valueOf(orderId);
                        Intent intent = new Intent(OrderDetailActivity.this, CheckoutActivity.class);
                        intent.putExtra("tagOrderIds", orderids);
                        intent.putExtra("tagTotalPrice", order.needPayPrice);
                        intent.putExtra("tagIsFromToPay", true);
                        intent.putExtra("tagTimeLeft", order.getLeftTime());
                        intent.putExtra("is_group_buy", fromGroupBuy);
                        startActivityForResult(intent, 289);
                    } else {//已支付
                        Intent intent = new Intent(OrderDetailActivity.this, OrderToReceiveActivity.class);
                        startActivity(intent);
                        setResultOk(-1);
                        finish();
                    }
                } else {
                    ToastUtils.makeToast(envelope.getErrorMsg());
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                ToastUtils.makeToast(errorMsg);
            }
        });

        orderCheckoutRequest.setOrderIds("" + orderId);
        orderCheckoutRequest.setType(6);
        orderCheckoutRequest.setTarget(this);
        orderCheckoutRequest.doRequest(this);
    }

    /**
     * Sends the chosen reason code; on success hides the bottom bar, stops the countdown, reports
     * action type 20 to the caller and closes the page; failures only toast.
     */
    private void doCancelOrder(int reason) {
        OrderCancelRequest orderCancelRequest = new OrderCancelRequest(new DataCallback<Envelope>() {
            @Override
            public void onSuccess(Envelope envelope) {
                if (envelope.isSuccess()) {
                    ToastUtils.makeToast(R.string.order_cancel_suc);
                    order.canCancel = false;
                    order.canPay = false;
                    // Hiding the bar before finish removes the cancel and pay buttons at once, so
                    // they cannot be tapped again while the page closes.
                    divider.setVisibility(View.GONE);
                    layoutBottom.setVisibility(View.GONE);
                    if (countDownTimer != null)
                        countDownTimer.cancel();
                    setResultOk(20);
                    finish();
                } else {
                    ToastUtils.makeToast(envelope.getErrorMsg());
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                ToastUtils.makeToast(errorMsg);
            }
        });
        orderCancelRequest.setTarget(this);
        orderCancelRequest.setOrderId(orderId);
        orderCancelRequest.setReason(reason);
        orderCancelRequest.doRequest(this);
    }

    /**
     * Opens checkout for this order with request code 289, but only while the countdown is
     * running; otherwise it toasts that checkout has timed out.
     */
    private void doPayOrder() {
        if (!isInCountDown) {
            ToastUtils.makeToast(R.string.checkout_time_out);
            return;
        }
        String orderids = String.valueOf(orderId);
        Intent intent = new Intent(this, CheckoutActivity.class);
        intent.putExtra("tagOrderIds", orderids);
        intent.putExtra("tagTotalPrice", order.needPayPrice);
        intent.putExtra("tagIsFromToPay", true);
        // Left time is recomputed at launch; processBottomAction treats getLeftTime as seconds (it
        // multiplies by 1000 for the timer).
        intent.putExtra("tagTimeLeft", order.getLeftTime());
        intent.putExtra("is_group_buy", fromGroupBuy);
        startActivityForResult(intent, 289);
    }

    /**
     * Confirms receipt; on success it refetches the order so the bottom bar and status reflect the
     * new state rather than patching fields locally.
     */
    private void doReceiveConfirm() {
        OrderReceiveConfirmRequest orderReceiveConfirmRequest = new OrderReceiveConfirmRequest(new DataCallback<Envelope>() {
            @Override
            public void onSuccess(Envelope envelope) {
                if (envelope.isSuccess()) {
                    getData();
                } else {
                    ToastUtils.makeToast(envelope.getErrorMsg());
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                ToastUtils.makeToast(errorMsg);
            }
        });
        orderReceiveConfirmRequest.setTarget(this);
        orderReceiveConfirmRequest.setOrderId(orderId);
        orderReceiveConfirmRequest.doRequest(this);
    }

    /**
     * Delivery way 1 opens OrderDeliveryActivity with key "tagOrderId"; any other value opens
     * LogisticalActivity with key "order_id".
     */
    private void doViewDelivery() {
        if (order.deliveryWay == 1) {
            Intent intent = new Intent(this, OrderDeliveryActivity.class);
            intent.putExtra("tagOrderId", order.id);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, LogisticalActivity.class);
            intent.putExtra("order_id", order.id);
            startActivity(intent);
        }
    }

    /**
     * Loads the order once at a time: success stores the payload and renders it, failure toasts
     * and closes the page, and onDataSetFinished runs in both cases.
     */
    private void getData() {
        // A call made while a load is pending, for example a receipt confirm finishing mid-load,
        // is dropped rather than queued.
        if (mPromise != null && !mPromise.isDone()) {
            return;
        }
        showLoadingDialog();
        HashMap<String, String> params = new HashMap<>();
        params.put("orderId", String.valueOf(orderId));
        mPromise = ApiManager.get("/order/orderdetail", params, new ApiResultListener<Order>() {

            @Override
            public void onResult(ApiResult<Order> result) {
                // The loading dialog is dismissed before the result is inspected, so it never
                // stays up on failure.
                cancelLoadingDialog();
                if (result.isSuccess() && result.payload != null) {
                    order = result.payload;
                    processOrderData();
                } else {
                    ToastUtils.makeToast(result.errorMessage);
                    // A failed load or empty payload leaves nothing to show, so the page closes
                    // instead of rendering stale or null fields.
                    finish();
                }
                onDataSetFinished();
            }
        }, Order.class, OrderDetailActivity.class.getSimpleName());
    }

    /**
     * Pads to two digits: 5 gives "05", 12 gives "12"; values of 100 or more are kept whole, e.g.
     * 125 gives "125".
     */
    private String getFormatTime(long time) {
        return "" + (time >= 10 ? time : "0" + time);
    }

    /**
     * Splits milliseconds into minutes and leftover seconds; 125000 gives 2 and 5, so "02:05".
     * Sub-second remainders are dropped.
     */
    private String getTimeRetain(long retain_millisecond) {
        long minute = retain_millisecond / MINUTE;
        long second = (retain_millisecond % MINUTE) / 1000;
        return getFormatTime(minute) + ":" + getFormatTime(second);
    }

    /**
     * Picks one of three bottom-bar modes: hidden, post-payment actions reusing the cancel and pay
     * buttons, or pending payment with countdown, cancel and pay.
     */
    private void processBottomAction() {
        if (order == null) {
            return;
        }
        // statusTextView is made visible earlier in processOrderData only when a group-buy status
        // description exists; in that case, or when the order has no options, the bar is hidden
        // entirely.
        if (order.isHasOption() && statusTextView.getVisibility() != View.VISIBLE) {//处理如果有退款中拼团状态显示信息是不显示下面bottom的状态
            // Neither payable nor cancellable means the order is past payment: tvCancel becomes
            // view-delivery and tvPay becomes confirm-receipt, or comment when confirm is
            // unavailable.
            if (!order.canPay && !order.canCancel) {
                layoutLeft.setVisibility(View.GONE);
                if (order.canViewDelivery) {
                    tvCancel.setText(R.string.order_view_delivery);
                    tvCancel.setOnClickListener(new OnClickListenerWithCheck() {
                        @Override
                        public void onTrulyClick(View v) {
                            doViewDelivery();
                            UMengEventUtils.orderViewDelivery(getClass().getName(),
                                    "订单详情");
                        }
                    });
                } else {
                    tvCancel.setVisibility(View.GONE);
                }
                if (order.canConfirm) {
                    tvPay.setText(R.string.order_receive_confirm);
                    tvPay.setOnClickListener(new OnClickListenerWithCheck() {
                        @Override
                        public void onTrulyClick(View v) {
                            UMengEventUtils.orderReceiveConfirm(getClass().getName(),
                                    "订单详情");
                            // Receipt is confirmed only after the user accepts the dialog;
                            // dismissing it does nothing.
                            DialogUtils.showDialog(OrderDetailActivity.this, ResourceUtils.getResString(R.string.tip),
                                    ResourceUtils.getResString(R.string.order_receive_confirm_tip),
                                    ResourceUtils.getResString(R.string.cancel),
                                    ResourceUtils.getResString(R.string.order_receive_confirm),
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            doReceiveConfirm();
                                        }
                                    });
                        }
                    });
                } else if (order.canComment) {
                    tvPay.setText("评价");
                    tvPay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(OrderDetailActivity.this, CommentActivity.class);
                            // CommentActivity is started for a result so a completed comment
                            // triggers a refetch in onActivityResult.
                            intent.putExtra("tagSubOrder", order.skuList);
                            intent.putExtra("tagMerchanName", order.merchantName);
                            startActivityForResult(intent, REQUEST_COMMENT);
                        }
                    });
                } else {
                    tvPay.setVisibility(View.GONE);
                }
                return;
            }
            // getLeftTime is in seconds; 900 gives a 900000 ms timer ticking each second.
            long timeLeft = order.getLeftTime();
            if (timeLeft > 0) {
                countDownTimer = new MyCountDownTimer(timeLeft * 1000, 1000);
                isInCountDown = true;
                countDownTimer.start();
            } else {
                // With no time left the timer is not created and isInCountDown stays false, so pay
                // taps only show the timeout toast.
                tvLeftTime.setText(R.string.no_time);
            }
            if (order.canCancel) {
                tvCancel.setOnClickListener(new OnClickListenerWithCheck() {
                    @Override
                    public void onTrulyClick(View v) {
                        DialogUtils.showListDialog(OrderDetailActivity.this,
                                ResourceUtils.getResString(R.string.order_cancel_title),
                                ResourceUtils.getResStringArray(R.array.order_cancel_reason),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The dialog index is zero-based while the request takes a
                                        // one-based reason, so the first listed reason is sent as
                                        // 1.
                                        doCancelOrder(which + 1);
                                        String title = ResourceUtils.getResStringArray(R.array.order_cancel_reason)[which];
                                        UMengEventUtils.orderCancel(getClass().getName(),
                                                "订单详情", title);
                                    }
                                }, new DialogInterface.OnCancelListener() {

                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        // Backing out of the reason list without choosing still
                                        // flushes the tracker.
                                        TrackerImpl.dispatch();
                                    }
                                });
                    }
                });
            } else {
                tvCancel.setVisibility(View.GONE);
            }
            if (order.canPay) {
                tvPay.setOnClickListener(new OnClickListenerWithCheck() {
                    @Override
                    public void onTrulyClick(View v) {
                        // Pay does not open checkout directly: it runs an order check whose result
                        // is handled by the orderCheck observer in onCreate.
                        mOrderViewModel.doOrderCheck(String.valueOf(orderId));
                        UMengEventUtils.orderToCheckout(getClass().getName(),
                                "订单详情");
                    }
                });
                // Saved-money text appears only in the payable state and only when non-empty.
                String savedMoney = order.getSavedMoney();
                if (TextUtils.isEmpty(savedMoney)) {
                    tvSave.setVisibility(View.GONE);
                } else {
                    tvSave.setVisibility(View.VISIBLE);
                    tvSave.setText(savedMoney);
                }
            } else {
                tvPay.setVisibility(View.GONE);
            }
        } else {
            // Hiding the divider and saved-money text along with the bar leaves no orphaned pieces
            // of it.
            divider.setVisibility(View.GONE);
            layoutBottom.setVisibility(View.GONE);
            tvSave.setVisibility(View.GONE);
        }
    }

    /**
     * Renders every section from `order`, then runs processBottomAction and addServiceItem;
     * addServiceItem has to come after the merchant-phone listener below so it can replace it.
     */
    private void processOrderData() {
        if (order == null) {
            return;
        }
        //商家优惠金额
        if (order.merchant_discount == 0) {
            layoutDiscount.setVisibility(View.GONE);
        } else {
            layoutDiscount.setVisibility(View.VISIBLE);
            tvDiscount.setText("- " + MoneyUtils.stringFormat(MoneyUtils.format(order.merchant_discount)));
        }

        // Both discount rows follow the same rule: hidden at zero, otherwise shown with a "- "
        // prefix before the formatted amount.
        if (order.platform_discount == 0) {
            systemDiscountLayout.setVisibility(View.GONE);
        } else {
            systemDiscountLayout.setVisibility(View.VISIBLE);
            systemDiscountTextView.setText("- " + MoneyUtils.stringFormat(MoneyUtils.format(order.platform_discount)));
        }

        // Status is hidden only when text and logo are both empty; either one alone keeps the
        // section.
        if (TextUtils.isEmpty(order.status) && TextUtils.isEmpty(order.statusLogo)) {
            statusLayout.setVisibility(View.GONE);
        } else {
            // Clearing the image first keeps a refetched order without a logo from showing the
            // previous logo.
            orderStatusImageView.setImageResource(0);
            if (!TextUtils.isEmpty(order.statusLogo)) {
                ImageUtils.getInstance().displayImage(orderStatusImageView, order.statusLogo);
            }
            orderStatusTextView.setText(order.status);
        }
        tvAddressName.setText(order.consignee);
        tvAddressPhone.setText(order.consigneePhone);
        tvAddress.setText(order.getFormatAddress());
        tvOrderNumber.setText(ResourceUtils.getResString(R.string.order_number_format, order.id));
        copyTextView.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                // Copies the bare order id, not the formatted order-number text.
                ClipboardUtil.copyText(OrderDetailActivity.this, String.valueOf(order.id));
                ToastUtils.makeToast(R.string.order_copy_success);
                TrackerImpl.dispatch();
            }
        });
        tvOrderTime.setText(ResourceUtils.getResString(R.string.order_date_format,
                DateFormatUtils.getOrderFormatTime(order.createdAt)));
        // Whole-row tap calls the merchant; addServiceItem removes this when it builds its own
        // buttons.
        layoutMerchantPhone.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                PhoneUtils.makePhoneCall(OrderDetailActivity.this, order.serviceTel);
            }
        });
        /*添加拼团说明*/
        if (!TextUtils.isEmpty(order.pinStatusDesc)) {
            // Showing this text also suppresses the bottom bar, since processBottomAction checks
            // its visibility.
            statusTextView.setText(order.pinStatusDesc);
            statusTextView.setVisibility(View.VISIBLE);
            // Made clickable when there is a link or coupleStatus is 1; at tap time coupleStatus 1
            // wins and opens a share with restCount in the tip, otherwise the link is followed.
            if (!TextUtils.isEmpty(order.pinStatusLink) || order.coupleStatus == 1) {
                statusTextView.setOnClickListener(new OnClickListenerWithCheck() {
                    @Override
                    public void onTrulyClick(View v) {
                        if (order.coupleStatus == 1) {
                            DWDShareUtils.shareWithTip(OrderDetailActivity.this, order.shareInfo, String.format(getString(R.string.share_tip), order.restCount),
                                    order.shareInfo.wechat.link, 0);
                        } else {
                            JumpService.jump(order.pinStatusLink);
                        }
                        Tracker.trackEvent("c_share", "");
                        TrackerImpl.dispatch();
                    }
                });
            }
        }
        // Builds the product rows; the loop below then attaches taps to them, except for order
        // type 1, which gets none.
        OrderUtils.createSkuViewForDetail(layoutSkus, order.getFormatData(), null, order.order_type, order.pin_activities_id, order.lotteryStatus);
        //为商品条目绑定点击跳转，每隔一个子 View 对应一个商品
        if (order.order_type != 1 && layoutSkus.getChildCount() > 0) {
            Timber.d("layoutSkus");
            // Products sit inside the first child's layout_sku; with skuCount 5 the loop visits
            // children 0, 2 and 4 and maps them to skuList entries 0, 1 and 2.
            ViewGroup container = (ViewGroup) layoutSkus.getChildAt(0);
            ViewGroup skuLayout = container.findViewById(R.id.layout_sku);
            int skuCount = skuLayout.getChildCount();
            ArrayList<SkuShopCart> skuShopCartList = order.getFormatData().skuList;
            for (int i = 0; i < skuCount; i += 2) {
                View view = skuLayout.getChildAt(i);
                final SkuShopCart shopCart = skuShopCartList.get(i / 2);
                view.setOnClickListener(new OnClickListenerWithCheck() {
                    @Override
                    public void onTrulyClick(View v) {
                        // A product's own schema takes priority; otherwise types 2 and 3 open
                        // product detail, types 4 and 5 open the lucky-draw page, and other types
                        // do nothing.
                        if (!TextUtils.isEmpty(shopCart.schema)) {
                            JumpService.jump(shopCart.schema);
                        } else {
                            //跳商品详情
                            if (order.order_type == 2 ||
                                    order.order_type == 3) {
                                Intent intent = new Intent(OrderDetailActivity.this, ProductDetailActivity.class);
                                intent.putExtra("activity_id", order.pin_activities_id);
                                intent.putExtra("sku_id", shopCart.skuId);
                                intent.putExtra("page_source", "订单详情");
                                // product_id is added only when nonzero, so product detail relies
                                // on activity and sku ids alone in that case.
                                if (shopCart.productId != 0)
                                    intent.putExtra("product_id", shopCart.productId);
                                startActivity(intent);
                            } else if (order.order_type == 4 ||
                                    order.order_type == 5) {
                                Intent intent = new Intent(OrderDetailActivity.this, LuckDrawGoodsDetailActivity.class);
                                intent.putExtra("activity_id", order.pin_activities_id);
                                intent.putExtra("page_source", "订单详情");
                                startActivity(intent);
                            }
                        }
                    }
                });

            }
        }
        // Type 1 hides the invoice section, 2 and 3 fill it as personal or company with the title;
        // any other value leaves it as laid out.
        int invoiceType = order.invoiceType;
        switch (invoiceType) {
            case 1:// 不开发票
                layoutBill.setVisibility(View.GONE);
                lineBill.setVisibility(View.GONE);
                break;
            case 2://开个人发票
                tvBillType.setText(ResourceUtils.getResString(R.string.order_bill_type_format, "个人"));
                tvBillTitle.setText(ResourceUtils.getResString(R.string.order_bill_title_format, order.invoiceTitle));
                break;
            case 3://开公司发票
                tvBillType.setText(ResourceUtils.getResString(R.string.order_bill_type_format, "公司"));
                tvBillTitle.setText(ResourceUtils.getResString(R.string.order_bill_title_format, order.invoiceTitle));
                break;
        }
        tvTotalPrice.setText(MoneyUtils.stringFormat(MoneyUtils.format(order.productsPrice)));
        // Delivery fee way 2 shows a no-price text in black at 14sp instead of an amount.
        if (order.deliveryFeeWay == 2) {
            tvDeliveryPrice.setText(getResources().getText(R.string.delivery_price_no_price));
            tvDeliveryPrice.setTextColor(getResources().getColor(R.color.black));
            tvDeliveryPrice.setTextSize(14);
        } else {
            tvDeliveryPrice.setText("+ " + MoneyUtils.stringFormat(MoneyUtils.format(order.deliveryPrice)));
        }
        tvRealPay.setText(MoneyUtils.stringFormat(MoneyUtils.format(order.needPayPrice)));
        processBottomAction();
        addServiceItem();
    }

    /**
     * Returns RESULT_OK with the order id and an action type; types used here are 20 after cancel
     * and 19 after checkout.
     */
    private void setResultOk(int type) {
        Intent intent = new Intent();
        intent.putExtra("tagOrderId", orderId);
        intent.putExtra("tagOrderActionType", type);
        setResult(RESULT_OK, intent);
    }

    /**
     * Called from OrderCheckDialog's pay action; takes ids and price from the bundle but time left
     * from the loaded order, and does nothing when the bundle is null.
     */
    @Override
    public void dopayclick(Bundle bundle) {
        if (bundle != null) {
            String orderids = bundle.getString("orderids");
            int needpayprice = bundle.getInt("needpayprice");
            String ordercreattime = bundle.getString("orderCreateTime");
            Intent intent = new Intent(OrderDetailActivity.this, CheckoutActivity.class);
            intent.putExtra("tagOrderIds", orderids);
            intent.putExtra("tagTotalPrice", needpayprice);
            intent.putExtra("tagIsFromToPay", true);
            intent.putExtra("tagTimeLeft", order.getLeftTime());
            intent.putExtra("is_group_buy", fromGroupBuy);
            startActivityForResult(intent, 289);
        }
    }

    /**
     * Ignores anything but RESULT_OK. Checkout (289) always closes this page, reporting type 19
     * unless checkout returned tagIsCancel true; a null intent closes without a result. A finished
     * comment refetches.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 289://设置结果，并直接关闭这个页面
                if (data != null) {
                    boolean isCancel = data.getBooleanExtra("tagIsCancel", false);
                    if (!isCancel) {
                        setResultOk(19);
                    }
                }
                finish();
                break;
            case REQUEST_COMMENT:
                getData();
                break;
        }
    }

    /**
     * Binds views and registers the ViewModel observers; onPostCreate uses these bound views, so
     * this has to run first.
     */
    @Override
    public void onCreate() {
        setContentView(R.layout.activity_order_detail);
        ButterKnife.bind(this);
        setTitle(R.string.order_detail_title);
        mOrderViewModel = ViewModelProviders.of(this).get(OrderViewModel.class);
        mOrderViewModel.orderCheck().observe(this, new Observer<Resource<DiscountcheckModel>>() {
            @Override
            public void onChanged(@Nullable Resource<DiscountcheckModel> listResource) {
                if (listResource == null) {
                    return;
                }
                // A successful check with no description goes straight to doPayOrder; a
                // description shows the dialog, whose pay action reaches dopayclick. Statuses
                // other than SUCCESS and ERROR are ignored.
                switch (listResource.status) {
                    case SUCCESS:
                        DiscountcheckModel model = listResource.data;
                        if (model == null || model.getDesc() == null)
                            doPayOrder();
                        else {
                            OrderCheckDialog dialog = new OrderCheckDialog(OrderDetailActivity.this);
                            dialog.setordercheckdata(model);
                            dialog.show();
                        }

                        break;
                    case ERROR:
                        ToastUtils.makeToast(listResource.message);
                        break;
                }
            }
        });
        mOrderViewModel.orderDelete().observe(this, new Observer<Resource<BooleanResult>>() {
            @Override
            public void onChanged(@Nullable Resource<BooleanResult> listResource) {
                if (listResource == null) {
                    return;
                }
                switch (listResource.status) {
                    case SUCCESS:
                        // Only a true result toasts; a false result and any non-success status
                        // pass silently.
                        if ((listResource.data).res) {
                            ToastUtils.makeToast("订单删除成功");
                        }
                        break;
                }
            }
        });
    }

    /**
     * Reads the order id and group-buy flag, shows bulletin slot 4 if one exists, then loads the
     * order.
     */
    @Override
    public void onPostCreate() {
        orderId = getIntent().getLongExtra("tagOrderId", -1);
        fromGroupBuy = getIntent().getBooleanExtra("is_group_buy", false);
        Bulletin bulletin = BulletinUtil.getBulletinShow(4);
        if (bulletin != null) {
            layoutBulletin.setVisibility(View.VISIBLE);
            // The bulletin row is shown whenever a bulletin exists, but scrolling starts only when
            // its content is non-empty, and init must precede startScroll.
            if (!TextUtils.isEmpty(bulletin.getContent())) {
                tvBulletin.setText(bulletin.getContent());
                tvBulletin.init(getWindowManager());
                tvBulletin.startScroll();
            }
        } else {
            layoutBulletin.setVisibility(View.GONE);
        }
        getData();
    }

    /**
     * Stops the countdown so its ticks no longer update views after the page is destroyed.
     */
    @Override
    public void whenDestroy() {
        if (countDownTimer != null)
            countDownTimer.cancel();
    }
}
