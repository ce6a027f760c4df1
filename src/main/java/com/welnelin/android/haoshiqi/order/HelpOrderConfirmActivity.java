/*
 * Shows the confirmation page for an assistance order and submits it. onCreate reads the activity,
 * event, order type and amount extras and calls orderInit. orderInit posts them to
 * /tradecenter/assistanceorderinit, stores the payload in orderInfo and rebuilds the page through
 * initView. orderSubmit sends the confirmSid from that orderInfo to
 * /tradecenter/assistanceordersubmit. On success it broadcasts a NotifyEvent and opens either
 * checkout or the to-receive list; some error codes instead re-run orderInit with the same
 * address.
 */
package com.welnelin.android.haoshiqi.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnelin.android.api.ApiResult;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.DensityUtil;
import com.welnelin.android.haoshiqi.base.tools.DialogUtils;
import com.welnelin.android.haoshiqi.base.tools.MoneyUtils;
import com.welnelin.android.haoshiqi.base.tools.ResourceUtils;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.welnelin.android.haoshiqi.checkout.CheckoutActivity;
import com.welnelin.android.haoshiqi.common.ApiManager;
import com.welnelin.android.haoshiqi.common.ApiResultListener;
import com.welnelin.android.haoshiqi.model.Bill;
import com.welnelin.android.haoshiqi.model.Bulletin;
import com.welnelin.android.haoshiqi.model.OrderSubmit;
import com.welnelin.android.haoshiqi.model.order.OrderInfo;
import com.welnelin.android.haoshiqi.model.order.OrderPackage;
import com.welnelin.android.haoshiqi.tob.NotifyEvent;
import com.welnelin.android.haoshiqi.umeng.UMengEventUtils;
import com.welnelin.android.haoshiqi.utils.BulletinUtil;
import com.welnelin.android.promise.Promise;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

/**
 * Description:帮拼订单确认页
 */
public class HelpOrderConfirmActivity extends BaseOrderConfirmActivity {

    public int activityId;
    public int activityEventId;
    public int orderType;
    /**
     * Item amount from the intent; it is sent to order init only when greater than zero.
     */
    public int amount;
    /**
     * Pending submit request; orderSubmit returns early while it exists and is not done, so
     * repeated taps send one submit at a time.
     */
    public Promise mOrderSubmitTask;
    public static final String TAG = HelpOrderConfirmActivity.class.getSimpleName();

    /**
     * Fills the totals, price and SKU rows from orderInfo.orderPackage and does nothing when
     * orderInfo or its package is null. It always shows free delivery and hides the header and SKU
     * divider.
     */
    @Override
    public void initSkuViewList() {
        if (orderInfo != null && orderInfo.orderPackage != null) {
            processBottom(orderInfo.orderPackage.needPayPrice);
            tvTotalCount.setText(ResourceUtils.getResString(R.string.order_sku_count_format, orderInfo.orderPackage.totalAmount));
            tvPrice.setText(MoneyUtils.format(orderInfo.orderPackage.totalPrice));
            OrderUtils.createSkuVIew(layoutSkus, orderInfo.orderPackage.shopCartMerchantList,
                    orderInfo.benefits, orderInfo.address != null, null, this, orderType, activityId, null);
            // The first row that createSkuVIew added to layoutSkus gets its delivery price text
            // replaced with the free-delivery string.
            TextView deliveryTv = (TextView) ((LinearLayout) layoutSkus.getChildAt(0)).findViewById(R.id.tv_delivery_price);
            deliveryTv.setText(R.string.delivery_free);
            layoutHeader.setVisibility(View.GONE);
            viewDividerSkus.setVisibility(View.GONE);
        }
    }

    /**
     * payPrice is taken from needPayPrice before the address and SKU views are built, and the
     * coupon view is always hidden for this order type.
     */
    @Override
    public void initView() {
        if (orderInfo != null && orderInfo.orderPackage != null) {
            payPrice = orderInfo.orderPackage.needPayPrice;
        }
        initAddressView();
        initSkuViewList();
        hideCouponView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Without an intent there are no order parameters, so the page closes at once.
        if (intent == null) {
            finish();
            return;
        }
        final Bulletin bulletin = BulletinUtil.getBulletinShow(2);
        if (bulletin != null) {
            // When a bulletin is returned, the root layout is pushed down by 40dp so the bulletin
            // bar stays visible, and tapping the bar shows its content in a dialog.
            findViewById(R.id.root_layout).setPadding(0, DensityUtil.dip2px(HelpOrderConfirmActivity.this, 40.0F), 0, 0);
            mLayoutBulletin.showBulletinView(bulletin.getTitle(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtils.showDialog(HelpOrderConfirmActivity.this, false, null, bulletin.getContent(), "我知道了", null, null, null);
                }
            });
        }
        activityId = intent.getIntExtra("activityId", 0);
        activityEventId = intent.getIntExtra("activityEventId", 0);
        // orderType falls back to 7 when the extra is missing; the same value is sent again on
        // submit and to checkout.
        orderType = intent.getIntExtra("orderType", 7);
        amount = intent.getIntExtra("amount", 0);
        // Address id 0 means no addressId parameter is sent on the first load.
        orderInit(0);
    }

    @Override
    public void orderInit(int addressId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("activityId", String.valueOf(activityId));
        params.put("activityEventId", String.valueOf(activityEventId));
        params.put("orderType", String.valueOf(orderType));
        if (amount > 0) {
            params.put("amount", String.valueOf(amount));
        }
        if (addressId != 0) {
            params.put("addressId", String.valueOf(addressId));
        }
        // The loading dialog shown here is closed in the finally block on every path of the result
        // callback.
        showLoadingDialog();
        ApiManager.post("/tradecenter/assistanceorderinit", params, new ApiResultListener<OrderInfo>() {
            @Override
            public void onResult(ApiResult<OrderInfo> result) {
                try {
                    if (result.isSuccess() && result.payload != null) {
                        orderInfo = result.payload;
                        initView();
                    } else {
                        ToastUtils.makeToast(result.errorMessage);
                        finish();
                    }
                } catch (Throwable e) {
                    // Exceptions while building views are only printed; the finally block still
                    // closes the dialog.
                    e.printStackTrace();
                } finally {
                    cancelLoadingDialog();
                }
            }
        }, OrderInfo.class, TAG);
    }

    @Override
    public void orderSubmit(final int totalPrice, final int addressId, Bill bill, String note) {
        // With no init response there is no confirmSid to submit, so the call is only logged.
        if (orderInfo == null) {
            Timber.i("订单信息为空");
            return;
        }
        if (mOrderSubmitTask != null && !mOrderSubmitTask.isDone())
            return;
        HashMap<String, String> params = new HashMap<>();
        // confirmSid comes from the latest init response; the reload paths below call orderInit,
        // which replaces orderInfo and with it this id.
        params.put("confirmOrderSerialId", orderInfo.confirmSid);
        params.put("orderType", String.valueOf(orderType));
        params.put("addressId", String.valueOf(addressId));
        params.put("notes", note);
        showLoadingDialog();

        mOrderSubmitTask = ApiManager.post("/tradecenter/assistanceordersubmit", params, new ApiResultListener<OrderSubmit>() {
            @Override
            public void onResult(ApiResult<OrderSubmit> result) {
                try {
                    if (result.isSuccess() && result.payload != null) {
                        // A successful response with empty order ids is still treated as a failed
                        // order creation.
                        if (TextUtils.isEmpty(result.payload.getOrderIds())) {
                            ToastUtils.makeToast("订单创建失败");
                        } else {
                            UMengEventUtils.orderCommit(getClass().getName());
                            OrderSubmit orderSubmit = result.payload;
                            // The pay-success event is posted for every created order, before the
                            // needPay branch.
                            EventBus.getDefault().post(new NotifyEvent(NotifyEvent.NOTIFY_PAY_SUCCESS));
                            // When payment is needed, checkout opens with request code 289 and
                            // this page stays open. Otherwise the to-receive list opens and this
                            // page finishes.
                            if (orderSubmit.needPay) {
                                Intent intent = new Intent(HelpOrderConfirmActivity.this, CheckoutActivity.class);
                                intent.putExtra("tagOrderIds", orderSubmit.getOrderIds());
                                intent.putExtra("order_type", orderType);
                                intent.putExtra("tagTotalPrice", totalPrice);
                                startActivityForResult(intent, 289);
                            } else {
                                Intent intent = new Intent(HelpOrderConfirmActivity.this, OrderToReceiveActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }
                    } else if (result.errorCode == 210003 ||
                            result.errorCode == 9210003) {
                        // these codes reload the order silently
                        orderInit(addressId);
                    } else if (result.errorCode == 9210032
                            || result.errorCode == 9210033) {
                        // these codes show the message and reload the order
                        ToastUtils.makeToast(result.errorMessage);
                        orderInit(addressId);
                    } else {
                        // Any other error only shows the message, so the user can retry from the
                        // same page.
                        ToastUtils.makeToast(result.errorMessage);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                } finally {
                    cancelLoadingDialog();
                }
            }
        }, OrderSubmit.class, TAG);
    }
}
