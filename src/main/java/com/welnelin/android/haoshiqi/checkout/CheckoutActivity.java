/*
 * Runs a payment cashier screen in two modes chosen by the "type" intent extra. With "1", a member
 * purchase runs through CashierViewModel, whose LiveData observers handle pay, agreement and
 * payment-way results. Any other value pays existing orders through OrderCheckoutRequest while a
 * countdown runs. Both modes reach processPay, which hands the server's sign data to the Alipay or
 * WeChat SDK through PaymentUtils, and mPaymentResultListener then calls checkPayResult to confirm
 * with the server. onCreate must run before onPostCreate, because the observers, views and
 * listeners it sets up are used there. Outcomes leave through EventBus NotifyEvents, setResult and
 * local broadcasts.
 */
package com.welnelin.android.haoshiqi.checkout;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welnelin.android.api.ApiResult;
import com.welnelin.android.arch.tracker.TrackEvent;
import com.welnelin.android.arch.tracker.Tracker;
import com.welnelin.android.common.utils.FastClickUtils;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.apirequest.OrderCheckoutRequest;
import com.welnelin.android.haoshiqi.apirequest.OrderPayConfirmRequest;
import com.welnelin.android.haoshiqi.base.OnClickListenerWithCheck;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.base.tools.DensityUtil;
import com.welnelin.android.haoshiqi.base.tools.DialogUtils;
import com.welnelin.android.haoshiqi.base.tools.MoneyUtils;
import com.welnelin.android.haoshiqi.base.tools.PhoneUtils;
import com.welnelin.android.haoshiqi.base.tools.ResourceUtils;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.welnelin.android.haoshiqi.base.ui.activity.BaseTitleActivity;
import com.welnelin.android.haoshiqi.checkout.viewmodel.CashierViewModel;
import com.welnelin.android.haoshiqi.common.ApiManager;
import com.welnelin.android.haoshiqi.common.ApiResultListener;
import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.common.Resource;
import com.welnelin.android.haoshiqi.common.TrackerImpl;
import com.welnelin.android.haoshiqi.model.AgreementStatusModel;
import com.welnelin.android.haoshiqi.model.Config;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.model.OrderCheckoutFormat;
import com.welnelin.android.haoshiqi.model.OrderPayResultModel;
import com.welnelin.android.haoshiqi.model.PaymentWayModel;
import com.welnelin.android.haoshiqi.order.OrderAllActivity;
import com.welnelin.android.haoshiqi.payment.model.PaymentChannel;
import com.welnelin.android.haoshiqi.tob.NotifyEvent;
import com.welnelin.android.haoshiqi.widget.PayChannelLayout;
import com.welnelin.android.vendor.payment.PayResult;
import com.welnelin.android.vendor.payment.PaymentResultListener;
import com.welnelin.android.vendor.payment.PaymentUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

import timber.log.Timber;

/**
 * Callbacks share state through fields: payChannelId and orderIds drive order mode,
 * orderCheckoutFormat carries the checkout answer into the confirm request, and isInCountDown
 * decides whether paying or leaving is still allowed.
 */
public class CheckoutActivity extends BaseTitleActivity {
    public static final int REQUEST_CODE_CHECKOUT = 289;
    public static final String TAG_ORDER_IDS = "tagOrderIds";
    public static final String TAG_IS_CANCEL = "tagIsCancel";
    public static final String TAG_TOTAL_PRICE = "tagTotalPrice";
    public static final String TAG_TIME_LEFT = "tagTimeLeft";
    public static final String TAG_IS_FROM_TO_PAY = "tagIsFromToPay";
    public static final String TAG_ID = "id";
    /**
     * Defaults to "3", the local pay way that initPayChannel marks as recommended, so a tap on pay
     * works before any channel is chosen; doPay parses it with Integer.valueOf, so it must stay
     * numeric.
     */
    public String payChannelId = "3";
    public String orderIds;
    /**
     * Code that onRestart puts in its own WeChat result broadcast; mPaymentResultListener compares
     * against it so this case skips the failure toast but still confirms with the server.
     */
    public static final String CODE_WX_UNKNOWN = "-999999";
    /**
     * Holds the return value of payWechat; onRestart reads it once and resets it to false.
     */
    public boolean needCheck = false;

    public TextView mPriceView;
    public LinearLayout layoutPrice, layoutPhone;
    public View line;
    public Button mPayBtn;
    public OrderPayConfirmRequest confirmRequest;
    /**
     * Amount in the smallest currency unit, as the member branch shows by multiplying by 0.01 for
     * display; -1 means neither the int extra nor the "price" string gave a value.
     */
    public int totalPrice; // 总价
    public CountDownTimer countDownTimer;
    /**
     * True from countDownTimer.start() until onFinish; while false, doPay and onBackPressed skip
     * paying and go to the cancel path of finishPay.
     */
    public boolean isInCountDown;
    /**
     * 3,600,000 ms, used as the countdown length when no TAG_TIME_LEFT extra was passed.
     */
    public static final long MAX_TIME = 60 * 60 * 1000; // 最大倒计时结束
    public static final long MINUTE = 60 * 1000; // 一分钟
    public int orderType = 1;
    public boolean isFromToPay;
    /**
     * Remaining time in seconds from TAG_TIME_LEFT, or -1 when absent; the timer multiplies it by
     * 1000.
     */
    public long leftTime;
    public OrderCheckoutFormat orderCheckoutFormat;
    public OrderCheckoutRequest orderCheckoutRequest;
    public PayChannelLayout mPaymentChannelLayout;
    public ArrayList<PayWay> payWays;
    public PaymentWayModel paymentWayModel;
    public CashierViewModel mViewModel;
    public AgreementStatusModel agreementdata;
    public static final String KEY_PAY_TYPE = "type";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The observers registered here fire only when the view model delivers data, which happens
        // after the views below are found, so mPayBtn is set by then.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout);
        setTitle(R.string.checkout_tell);

        mViewModel = ViewModelProviders.of(this).get(CashierViewModel.class);
        mViewModel.pay().observe(this, new Observer<Resource<OrderCheckoutFormat>>() {

            @Override
            public void onChanged(@Nullable Resource<OrderCheckoutFormat> resource) {
                // A null Resource carries nothing to act on, so it is ignored.
                if (resource == null)
                    return;
                switch (resource.status) {
                    case LOADING:

                        break;
                    case SUCCESS:
                        // Kept in a field because checkPayResult later reads paymentId and
                        // mergeType from it, and onSaveInstanceState persists it.
                        orderCheckoutFormat = resource.data;
                        if (orderCheckoutFormat != null) {
                            processPay(orderCheckoutFormat);
                        }
                        break;
                    case ERROR:
                        ToastUtils.makeToast(resource.errorString());
                        break;
                    default:
                        break;
                }
            }

        });
        mViewModel.doAgreement().observe(this, new Observer<Resource<AgreementStatusModel>>() {
            @Override
            public void onChanged(@Nullable Resource<AgreementStatusModel> resource) {
                if (resource == null)
                    return;
                switch (resource.status) {
                    case SUCCESS:
                        agreementdata = resource.data;
                        if (agreementdata != null) {
                            // A nonzero code is taken as a finished agreement: its JSON is posted
                            // as the cashier result and the screen closes. A code of 0 with a
                            // result string means the user still has to authorize in Alipay.
                            if (agreementdata.getCode() != 0) {
                                HashMap<String, String> resultData = new HashMap<>();
                                resultData.put("agreementStatus", new Gson().toJson(resource.data));
                                EventBus.getDefault().post(new NotifyEvent(NotifyEvent.NOTIFY_CASHIER_PAYMENT_RESULT, resultData));
                                finish();
                            } else {
                                if (!TextUtils.isEmpty(agreementdata.getResult())&& agreementdata.getResult()!= null) {
                                    // The result string is opened as a URI with ACTION_VIEW only
                                    // if the Alipay client package is installed; otherwise a toast
                                    // says the client is missing, and a failed launch is caught
                                    // and logged.
                                    if (PhoneUtils.isInstalled(CheckoutActivity.this,"com.eg.android.AlipayGphone")) {
                                        try{
                                            Intent intent = new Intent(Intent.ACTION_VIEW);
                                            intent.setData(Uri.parse(resource.data.getResult()));
                                            startActivity(intent);
                                        }catch(Exception e){
                                            e.printStackTrace();
                                        }
                                    } else {
                                        ToastUtils.makeToast("没有安装支付宝客户端");
                                    }
                                }
                            }
                        }
                        break;
                    case ERROR:
                        ToastUtils.makeToast(resource.message);
                        break;
                    default:
                        break;
                }
            }
        });
        mViewModel.doPaymentWay().observe(this, new Observer<Resource<PaymentWayModel>>() {
            @Override
            public void onChanged(@Nullable Resource<PaymentWayModel> resource) {
                if (resource == null) {
                    return;
                }
                switch (resource.status) {
                    case SUCCESS:
                        paymentWayModel = resource.data;
                        // Uses the server's button label when it gives one, otherwise the default
                        // pay label; initPayChannel then sees paymentWayModel set and shows the
                        // server's channel list.
                        if (!TextUtils.isEmpty(paymentWayModel.getBtnName())) {
                            mPayBtn.setText(paymentWayModel.getBtnName());
                        } else {
                            mPayBtn.setText("立即支付");
                        }
                        initPayChannel();
                        break;
                    case ERROR:
                        ToastUtils.makeToast("失败");
                        break;
                }
            }
        });
        mPriceView = findViewById(R.id.tv_price);
        layoutPrice = (LinearLayout) findViewById(R.id.layout_orderprice);
        layoutPhone = (LinearLayout) findViewById(R.id.layout_phone);
        line = findViewById(R.id.line);
        mPayBtn = findViewById(R.id.btn_pay);
        mPaymentChannelLayout = findViewById(R.id.layout_payment_channel);
        mPaymentChannelLayout.setOnItemChannelClickListener(new PayChannelLayout.OnItemChannelClickListener() {
            @Override
            public void onItemChannelClick(int position, PaymentChannel paymentWay) {
                // The chosen id goes both to payChannelId, read in order mode, and to the view
                // model, read in member mode, because the two pay buttons check different sources.
                try {
                    payChannelId = paymentWay.getId();
                    mViewModel.setPayChannelId(paymentWay.getId());
                    mViewModel.setPayChannelName(paymentWay.getName());
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        // Reads the intent extras and wires the pay button for the chosen mode; member mode
        // returns early, so the order-mode setup and countdown below run only when type is not
        // "1".
        super.onPostCreate(savedInstanceState);
        String type = getIntent().getStringExtra(KEY_PAY_TYPE);
        // An empty type falls back to "order", which checkPayResult later maps to the "order"
        // confirm type.
        mViewModel.setType(!TextUtils.isEmpty(type) ? type : "order");
        if ("1".equals(type)) {
            String id = getIntent().getStringExtra(TAG_ID);
            String price = getIntent().getStringExtra("price");
            String scene = getIntent().getStringExtra("scene");
            int cardId = getIntent().getIntExtra("cardId", 0);
            String templateId = getIntent().getStringExtra("templateId");
            mViewModel.setId(id);
            mViewModel.setCardId(cardId);
            mViewModel.setTemplateId(templateId);
            try {
                // The regex lets only digit strings reach parseInt, e.g. "1990" sets 1990; a digit
                // string too long for an int still throws NumberFormatException, which the catch
                // absorbs, leaving the price unset.
                if (!TextUtils.isEmpty(price) && price.matches("^[0-9]\\d*$")) {
                    mViewModel.setPrice(Integer.parseInt(price));
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // Without an id there is nothing to pay for, so the screen closes and the rest of the
            // setup is skipped.
            if (TextUtils.isEmpty(mViewModel.getId())) {
                ToastUtils.makeToast("无效订单Id");
                finish();
                return;
            }
            mViewModel.setScene(scene);

            // Scene "2" loads payment ways from the server, and the doPaymentWay observer sets the
            // button text and channels. Other scenes show the local channels right away with the
            // default label.
            if ("2".equals(scene)) {
                mViewModel.setScene(scene);
                mViewModel.getPaymentWay();
            } else {
                initPayChannel();
                mPayBtn.setText("立即支付");
            }
            addConnectInfo(layoutPhone);

            if (mViewModel.getPrice() > 0) {
                // The price is in cents, e.g. 1990 is shown as "¥ 19.90"; a price of 0 or less
                // hides the price row and its divider.
                mPriceView.setText(MoneyUtils.stringFormat(String.format(Locale.getDefault(), "\u00a5 %.2f", 0.01D * mViewModel.getPrice())));
                layoutPrice.setVisibility(View.VISIBLE);
                line.setVisibility(View.VISIBLE);
            } else {
                layoutPrice.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            }
            mPayBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Member mode checks the view model's channel id, which is set only by a
                    // channel tap.
                    if (TextUtils.isEmpty(mViewModel.getPayChannelId())) {
                        ToastUtils.makeToast("请选择支付方式");
                        return;
                    }
                    if (FastClickUtils.isFastClick()) return;
                    // Scene "2" requests the agreement flow, whose result arrives in the
                    // doAgreement observer, instead of a direct payment through doPay.
                    if ("2".equals(scene)) {
                        mViewModel.setNeedDo(1);
                        mViewModel.setId(id);
                        mViewModel.getAgreement();
                    } else {
                        mViewModel.doPay();
                    }
                }
            });
            // Returning here keeps member mode without a countdown, so isInCountDown stays false
            // for it.
            return;
        }
        // getIntExtra falls back to 1 when the extra is missing or was sent as a String, so in
        // that case the String form is parsed; the regex admits only positive integers, e.g. "2"
        // becomes 2.
        orderType = getIntent().getIntExtra("order_type", 1);
        if (orderType == 1) {
            try {
                String typeText = getIntent().getStringExtra("order_type");
                if (!TextUtils.isEmpty(typeText) && typeText.matches("^[1-9]\\d*$")) {
                    orderType = Integer.parseInt(typeText);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        totalPrice = getIntent().getIntExtra(TAG_TOTAL_PRICE, -1);
        leftTime = getIntent().getLongExtra(TAG_TIME_LEFT, -1);
        isFromToPay = getIntent().getBooleanExtra(TAG_IS_FROM_TO_PAY, false);
        // -1 from getIntExtra means no int price was passed, so a "price" String extra is tried; a
        // non-numeric value throws and is caught, leaving -1.
        if (totalPrice == -1) {
            try {
                String price = getIntent().getStringExtra("price");
                if (!TextUtils.isEmpty(price)) {
                    totalPrice = Integer.parseInt(price);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        mViewModel.setPrice(totalPrice);
        // Only a positive total shows the price row; both 0 and the -1 sentinel hide it and its
        // divider.
        if (totalPrice > 0) {
            mPriceView.setText(MoneyUtils.stringFormat(MoneyUtils.format(totalPrice)));
            layoutPrice.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
        } else {
            layoutPrice.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }
        orderIds = getIntent().getStringExtra(TAG_ORDER_IDS);
        // Order ids come from TAG_ORDER_IDS, and callers that pass a single id under "id" are
        // accepted as a fallback.
        if (TextUtils.isEmpty(orderIds)) {
            orderIds = getIntent().getStringExtra(TAG_ID);
        }
        mPayBtn.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                if (TextUtils.isEmpty(payChannelId)) {
                    ToastUtils.makeToast("请选择支付方式");
                    return;
                }
                // Besides the check done by OnClickListenerWithCheck, FastClickUtils drops
                // repeated taps so only one checkout request starts per burst.
                if (FastClickUtils.isFastClick()) return;
                doPay();
                TrackerImpl.dispatch();
            }
        });
        initPayChannel();
        addConnectInfo(layoutPhone);
        // With leftTime 900 the timer runs 900,000 ms and the first titles read about "15:00";
        // without the extra it runs MAX_TIME. It ticks every 1000 ms, refreshing the menu title.
        countDownTimer = new CountDownTimer(leftTime != -1 ? leftTime * 1000 : MAX_TIME,
                1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                setMenuTitle(getTimeRetain(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                // Once time runs out, clearing isInCountDown makes the pay button and back key
                // take the time-out cancel path.
                setMenuTitle(R.string.no_time);
                isInCountDown = false;
            }
        };
        isInCountDown = true;
        countDownTimer.start();
        onDataSetFinished();
    }

    /**
     * Called from onRestart in member mode to learn whether the user completed the Alipay
     * agreement outside the app. It sends the "id" extra as templateId along with needDo 1 and the
     * card id. A code of 0 shows a not-authorized dialog and keeps the screen open; any other code
     * posts a success result with the status JSON and closes.
     */
    private void getAgreementStatus() {
        HashMap<String, String> maps = new HashMap<>();
        final String id = getIntent().getStringExtra(TAG_ID);
        maps.put("needDo", String.valueOf(1));
        maps.put("templateId", id);
        maps.put("cardId", String.valueOf(mViewModel.getCardId()));
        ApiManager.get("/member/getagreementstatus", maps, new ApiResultListener<AgreementStatusModel>() {
            @Override
            public void onResult(ApiResult<AgreementStatusModel> result) {
                if (result.isSuccess()) {
                    agreementdata = result.payload;
                    if (agreementdata != null) {
                        if (agreementdata.getCode() == 0) {
                            new AlertDialog.Builder(CheckoutActivity.this)
                                    .setMessage("亲，您没授权支付宝免密支付，无法开通连续包月，请重新授权哦～")
                                    .setCancelable(false)
                                    .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    }).show();
                        } else {
                            HashMap<String, String> resultData = new HashMap<>();
                            resultData.put("result", "success");
                            resultData.put("agreementStatus", new Gson().toJson(result.payload));
                            EventBus.getDefault().post(new NotifyEvent(NotifyEvent.NOTIFY_CASHIER_PAYMENT_RESULT, resultData));
                            finish();
                        }
                    }
                } else {
                    // Error 230015 shows the server's message in a dialog and stays. 230013 and
                    // 230011 are wrapped into an AgreementStatusModel holding that code and
                    // message, posted as a success result, and the screen closes. Any other error
                    // code does nothing.
                    if (result.errorCode == 230015) {
                        new AlertDialog.Builder(CheckoutActivity.this).setMessage(result.errorMessage)
                                .setCancelable(false)
                                .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }).show();
                    } else if (result.errorCode == 230013 || result.errorCode == 230011) {
                        HashMap<String, String> resultData = new HashMap<>();
                        resultData.put("result", "success");
                        AgreementStatusModel statusModel = new AgreementStatusModel();
                        statusModel.setCode(result.errorCode);
                        statusModel.setMessage(result.errorMessage);
                        resultData.put("agreementStatus", new Gson().toJson(statusModel));
                        EventBus.getDefault().post(new NotifyEvent(NotifyEvent.NOTIFY_CASHIER_PAYMENT_RESULT, resultData));
                        finish();
                    }
                }
            }
        }, AgreementStatusModel.class, "");
    }

    /**
     * Builds the channel list for PayChannelLayout. A non-empty server list from paymentWayModel
     * is used with the server's visibility setting; otherwise each local PayWay is turned into a
     * PaymentChannel, type 3 is flagged as recommended, and visibility comes from Config.
     */
    private void initPayChannel() {
        // 初始化支付方式
        payWays = PayWay.getLocalPayWays();
        ArrayList<PaymentChannel> channels = new ArrayList<>();
        // 支付接口是否返回支付方式
        if (paymentWayModel != null && !paymentWayModel.getPaymentWayLists().isEmpty()) {
            for (int i = 0; i < paymentWayModel.getPaymentWayLists().size(); i++) {
                channels.add(paymentWayModel.getPaymentWayLists().get(i));
            }
            mPaymentChannelLayout.setPaymentChannel(channels, paymentWayModel.getVisiblePaymentChannel());
        } else {
            for (int i = 0; i < payWays.size(); i++) {
                PayWay way = payWays.get(i);
                PaymentChannel channel = new PaymentChannel();
                channel.setId(String.valueOf(way.type));
                channel.setName(way.name);
                channel.setIcon(way.imgRes);
                channel.setRemark(way.remark);
                if (way.type == 3) {
                    channel.setRecommend(true);
                }
                channels.add(channel);
            }
            mPaymentChannelLayout.setPaymentChannel(channels, Config.getVisiblePaymentChannel());
        }
    }

    /**
     * 加载联系客服布局
     */
    private void addConnectInfo(LinearLayout parentLayout) {
        // Adds one customer-service item to the given row; tapping it dials the service phone from
        // the locally stored Config, and does nothing if no config is stored.
        LinearLayout phoneItem = changeServiceItem(parentLayout, 0, R.string.connect_phone, R.drawable.connect_phone);
        phoneItem.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                final Config config = Config.getLocalConfig();
                if (null != config) {
                    PhoneUtils.makePhoneCall(CheckoutActivity.this, config.getServicePhone());
                }
            }
        });
    }

    private LinearLayout changeServiceItem(LinearLayout parentLayout, int margin, int tipResId, int iconResId) {
        // Creates a framed, centered item with 10dp vertical and 20dp horizontal padding. Width 0
        // with weight 1 makes sibling items share the row equally, and index 0 makes it the row's
        // first child. The icon sits left of the text with a 5dp gap.
        LinearLayout layout = new LinearLayout(parentLayout.getContext());
        layout.setBackgroundResource(R.drawable.shape_round_white_stroke);
        int padding = DensityUtil.dip2px(this, 10);
        layout.setPadding(padding * 2, padding, padding * 2, padding);
        layout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        params.rightMargin = DensityUtil.dip2px(this, margin);
        parentLayout.addView(layout, 0, params);
        TextView textView = new TextView(this);
        textView.setTextColor(getResources().getColor(R.color.black_light));
        textView.setTextSize(16);
        textView.setCompoundDrawablePadding(padding / 2);
        textView.setText(tipResId);
        textView.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
        layout.addView(textView);
        return layout;
    }

    /**
     * Splits milliseconds into minutes and seconds, e.g. 125,000 ms gives 2 and 5, so "02:05".
     * Minutes are not capped, so MAX_TIME shows "60:00".
     */
    private String getTimeRetain(long ms) {
        long minute = ms / MINUTE;
        long second = ms % MINUTE / 1000;
        return getFormatTime(minute) + ":" + getFormatTime(second);
    }

    /**
     * Pads values under 10 with a leading zero, e.g. 7 becomes "07"; values of 10 and above are
     * shown as they are.
     */
    private String getFormatTime(long time) {
        return "" + (time >= 10 ? time : "0" + time);
    }

    private void doPay() {
        // Paying is allowed only while the countdown runs; once it has ended, the user is sent
        // down the cancel path instead.
        if (isInCountDown) {
            if (orderCheckoutRequest != null) {
                // Cancelling any request still in flight means only the latest checkout response
                // reaches processPay.
                orderCheckoutRequest.cancelRequest();
            }
            orderCheckoutRequest = new OrderCheckoutRequest(new DataCallback<Envelope<OrderCheckoutFormat>>() {
                @Override
                public void onSuccess(Envelope<OrderCheckoutFormat> envelope) {
                    if (envelope.isSuccess(true)) {
                        orderCheckoutFormat = envelope.data;
                        processPay(orderCheckoutFormat);
                    } else {
                        ToastUtils.makeToast(envelope.getErrorMsg());
                    }
                }

                @Override
                public void onError(int code, String errorString) {
                    ToastUtils.makeToast(errorString);
                }
            });
            orderCheckoutRequest.setTarget(this);
            orderCheckoutRequest.setOrderIds(orderIds);
            orderCheckoutRequest.setType(Integer.valueOf(payChannelId));
            orderCheckoutRequest.doRequest(this);
        } else {
            finishPay(false, false, null);
        }
    }

    /**
     * Alipay needs only the signed order string. WeChat needs its prepay fields packed into a JSON
     * map, and a loading dialog is shown that mPaymentResultListener cancels when a result
     * arrives.
     */
    private void processPay(OrderCheckoutFormat orderCheckoutFormat) {
        // 支付宝
        if (orderCheckoutFormat.isAliPay()) {
            PaymentUtils.getInstance().payAlipay(this, orderCheckoutFormat.aliPaySign, mPaymentResultListener);
        } else {
            showLoadingDialog();
            HashMap<String, String> map = new HashMap<>();
            map.put("appid", orderCheckoutFormat.appid);
            map.put("partnerid", orderCheckoutFormat.mchId);
            map.put("noncestr", orderCheckoutFormat.nonceStr);
            map.put("prepayid", orderCheckoutFormat.prepayId);
            map.put("package", orderCheckoutFormat.packageName);
            map.put("timestamp", String.valueOf(orderCheckoutFormat.timestamp));
            map.put("sign", orderCheckoutFormat.sign);
            // payWechat's return value is kept so onRestart knows to force a result check when the
            // user comes back from the WeChat app.
            needCheck = PaymentUtils.getInstance().payWechat(this, new Gson().toJson(map), mPaymentResultListener);
        }
    }

    public PaymentResultListener mPaymentResultListener = new PaymentResultListener() {
        @Override
        public void onPayResult(@Nullable PayResult payResult) {
            // Every outcome first dismisses the loading dialog shown for WeChat. A null result
            // only shows an error toast. Every non-null result ends in checkPayResult, because the
            // server, not the SDK, decides the final state. Only a plain failure, not the unknown
            // code, shows the retry toast.
            cancelLoadingDialog();
            if (payResult == null) {
                ToastUtils.makeToast("未知错误");
            } else if (payResult.isSuccess() || !CODE_WX_UNKNOWN.equals(payResult.getCode())) {
                if (payResult.isSuccess()) {
                    checkPayResult();
                } else {
                    ToastUtils.makeToast("支付失败嘞，好事多磨，试试重新支付吧~");
                    Timber.d("payment failed %s", payResult.getMessage());
                    checkPayResult();
                }
            } else {
                checkPayResult();
            }
        }
    };

    @Override
    public void onBackPressed() {

        if ("1".equals(mViewModel.getType())) {
            HashMap<String, String> map = new HashMap<>();
            map.put("result", "failed");
            EventBus.getDefault().post(new NotifyEvent(NotifyEvent.NOTIFY_CASHIER_PAYMENT_RESULT, map));
            DialogUtils.showDialog(this, true, null,
                    ResourceUtils.getResString(R.string.checkout_member_cancel_msg),
                    ResourceUtils.getResString(R.string.checkout_member_cancel_leave),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            finish();
                            TrackerImpl.dispatch();
                        }
                    }, ResourceUtils.getResString(R.string.checkout_cancel_stay),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                        }
                    });
            return;
        } else {
            if (!isInCountDown) {
                finishPay(false, true, null);
                return;
            }
            DialogUtils.showDialog(this, true,
                    ResourceUtils.getResString(R.string.checkout_cancel_title),
                    ResourceUtils.getResString(R.string.checkout_cancel_msg),
                    ResourceUtils.getResString(R.string.checkout_cancel_stay),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            TrackerImpl.dispatch();
                        }
                    }, ResourceUtils.getResString(R.string.checkout_cancel_leave),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finishPay(false, false, null);
                            TrackerImpl.dispatch();
                        }
                    });
        }
    }

    /**
     * On success it posts NOTIFY_PAY_SUCCESS, returns RESULT_OK, jumps to the server URL, sends
     * the "shop_cart_refresh" broadcast and closes. On cancel it returns RESULT_OK with
     * TAG_IS_CANCEL true and a time-out toast only if the countdown ended, with fromBack picking
     * the wording. Unless the flow came from a to-pay entry, it also opens the order list at
     * position 1.
     */
    private void finishPay(boolean success, boolean fromBack, String url) {
        if (success) {
            // 通知其他页面支付成功
            EventBus.getDefault().post(new NotifyEvent(NotifyEvent.NOTIFY_PAY_SUCCESS));
            ToastUtils.makeToast(R.string.checkout_suc);
            setResult(RESULT_OK);
            JumpService.jump(url);
            // 刷新购物车列表
            Intent intent = new Intent("shop_cart_refresh");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            finish();
        } else {
            if (!isInCountDown) {
                ToastUtils.makeToast(fromBack ? R.string.checkout_time_out1 : R.string.checkout_time_out);
            }
            Intent intent = new Intent();
            intent.putExtra(TAG_IS_CANCEL, true);
            setResult(RESULT_OK, intent);
            if (!isFromToPay) {
                Intent orderListIntent = new Intent(this, OrderAllActivity.class);
                orderListIntent.putExtra("position", 1);
                startActivity(orderListIntent);
            }
            finish();
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Brings back the checkout answer saved under "model", so a confirm check after the
        // process is recreated can still read paymentId and mergeType.
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            OrderCheckoutFormat formatInfo = (OrderCheckoutFormat) savedInstanceState.getSerializable("model");
            if (formatInfo != null)
                this.orderCheckoutFormat = formatInfo;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (orderCheckoutFormat != null)
            outState.putSerializable("model", orderCheckoutFormat);
    }

    @Override
    public void onRestart() {
        // After the user returns from WeChat, a local broadcast carrying CODE_WX_UNKNOWN is sent
        // so a result check runs even without a WeChat callback; needCheck is cleared first so
        // this happens once per payment. Member mode also checks the agreement status on every
        // restart.
        super.onRestart();
        if (needCheck) {
            needCheck = false;
            Map<String, String> map = new HashMap<>();
            map.put("errCode", CODE_WX_UNKNOWN);
            map.put("errStr", "");
            map.put("transaction", "");
            Intent intent = new Intent("inner_pay_result_wechat_notify");
            intent.putExtra("pay_result_wechat_data", new Gson().toJson(map));
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
        if ("1".equals(mViewModel.getType())) {
            getAgreementStatus();
        }
    }

    /**
     * Confirms the payment with the server, cancelling any earlier confirm request first. Member
     * mode posts success or failed, with paymentId when it is nonzero, and always closes the
     * screen. Order mode finishes as paid on success, otherwise shows the server error and stays,
     * and in both cases records the pay tracking events.
     */
    private void checkPayResult() { // 所有的查单逻辑
        if (confirmRequest != null) {
            confirmRequest.cancelRequest();
        }
        confirmRequest = new OrderPayConfirmRequest(new DataCallback<Envelope<OrderPayResultModel>>() {
            @Override
            public void onSuccess(Envelope<OrderPayResultModel> envelope) {
                if ("1".equals(mViewModel.getType())) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("result", envelope.isSuccess() ? "success" : "failed");
                    if (orderCheckoutFormat != null && orderCheckoutFormat.paymentId != 0) {
                        map.put("paymentId", String.valueOf(orderCheckoutFormat.paymentId));
                    }
                    EventBus.getDefault().post(new NotifyEvent(NotifyEvent.NOTIFY_CASHIER_PAYMENT_RESULT, map));
                    finish();
                } else {
                    if (envelope.isSuccess()) {
                        finishPay(true, false, envelope.data.getUrl());
                    } else {
                        ToastUtils.makeToast(envelope.getErrorMsg());
                    }
                    if (totalPrice == -1) {
                        try {
                            String price = getIntent().getStringExtra("price");
                            if (!TextUtils.isEmpty(price)) {
                                totalPrice = Integer.parseInt(price);
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                    // The whole orderIds string is put as one array element, even when it holds
                    // several ids.
                    JSONArray array = new JSONArray();
                    array.put(orderIds);
                    TrackEvent.Builder put = TrackEvent.put("order_ids", array);
                    put.put("need_pay_price", mViewModel.getPrice());
                    put.put("pay_method", mViewModel.getPayChannelName());
                    Tracker.trackAction("order_pay", put.build());
                    Tracker.trackAction("orderdetail_pay");
                }
            }

            @Override
            public void onError(int code, String errorString) {
                ToastUtils.makeToast(errorString);
            }
        });
        String stringExtra = getIntent().getStringExtra(KEY_PAY_TYPE);
        // The type is read again from the intent before building the request, so the confirm type
        // follows the launch extras.
        mViewModel.setType(TextUtils.isEmpty(stringExtra) ? "order" : stringExtra);
        confirmRequest.setTarget(this);
        confirmRequest.setOrderId(orderCheckoutFormat.paymentId);
        confirmRequest.setMergeType(orderCheckoutFormat.mergeType);
        // An empty type, "0" or "order" confirm as "order", and "1" passes through unchanged; any
        // other type sets no confirm type.
        if (TextUtils.isEmpty(mViewModel.getType()) || "0".equals(mViewModel.getType()) || "order".equals(mViewModel.getType())) {
            confirmRequest.setConfirmType("order");
        } else if ("1".equals(mViewModel.getType())) {
            confirmRequest.setConfirmType(mViewModel.getType());
        }
        confirmRequest.doRequest(this);
    }

    @Override
    public void whenDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
