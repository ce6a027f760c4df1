/*
 * Drives the order confirmation screen. It renders an OrderInfo: shipping address, per-merchant
 * SKU list, platform and merchant coupons, extra discount rows, the member opening option and the
 * payable total. It re-requests that order from "/order/coupleorderinit" whenever the address, a
 * quantity, a coupon choice or the member option changes, then replaces orderInfo and redraws
 * everything through initData. Coupon choices made in ChoiceCouponActivity are parked in
 * mSelectedCoupon, sent as JSON with the next request, and cleared on each redraw. Submitting runs
 * the address, shelf and delivery checks, merges coupon selections, sends an OrderSubmitRequest
 * and then hands off to a checkout, invite or to-receive screen before finishing; check dialogs
 * call back here through SkuCheckPopWindow.OnActionListener.
 */
package com.welnelin.android.haoshiqi.order;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnelin.android.api.ApiResult;
import com.welnelin.android.arch.tracker.TrackEvent;
import com.welnelin.android.arch.tracker.Tracker;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.apirequest.OrderSubmitRequest;
import com.welnelin.android.haoshiqi.base.OnClickListenerWithCheck;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.base.tools.DensityUtil;
import com.welnelin.android.haoshiqi.base.tools.DialogUtils;
import com.welnelin.android.haoshiqi.base.tools.MoneyUtils;
import com.welnelin.android.haoshiqi.base.tools.ResourceUtils;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.welnelin.android.haoshiqi.base.tools.ViewUtils;
import com.welnelin.android.haoshiqi.base.ui.activity.BaseTitleActivity;
import com.welnelin.android.haoshiqi.checkout.CheckoutActivity;
import com.welnelin.android.haoshiqi.common.ApiManager;
import com.welnelin.android.haoshiqi.common.ApiResultListener;
import com.welnelin.android.haoshiqi.common.DataTransferUtils;
import com.welnelin.android.haoshiqi.common.TrackerImpl;
import com.welnelin.android.haoshiqi.groupbuy.InviteFriendWebActivity;
import com.welnelin.android.haoshiqi.model.Bulletin;
import com.welnelin.android.haoshiqi.model.Coupon;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.model.MerchantCoupon;
import com.welnelin.android.haoshiqi.model.OrderSubmitFormat;
import com.welnelin.android.haoshiqi.model.ShippingAddress;
import com.welnelin.android.haoshiqi.model.ShopCartMerchant;
import com.welnelin.android.haoshiqi.model.SkuShopCart;
import com.welnelin.android.haoshiqi.model.UserProfile;
import com.welnelin.android.haoshiqi.model.order.AdditionalList;
import com.welnelin.android.haoshiqi.model.order.MemberOpenInfo;
import com.welnelin.android.haoshiqi.model.order.NewUserBenefit;
import com.welnelin.android.haoshiqi.model.order.OrderInfo;
import com.welnelin.android.haoshiqi.model.order.OrderPackage;
import com.welnelin.android.haoshiqi.order.popcheck.SkuCheckPopWindow;
import com.welnelin.android.haoshiqi.order.popcheck.SkuCheckUtils;
import com.welnelin.android.haoshiqi.product.LabelView;
import com.welnelin.android.haoshiqi.shopcar.buy.model.BuyOrderInitInfo;
import com.welnelin.android.haoshiqi.shopcar.buy.view.ChoiceCouponActivity;
import com.welnelin.android.haoshiqi.shopcar.buy.widget.OrderConfirmMemberLayout;
import com.welnelin.android.haoshiqi.shopcar.buy.widget.OrderConfirmVipDiscountLayout;
import com.welnelin.android.haoshiqi.tob.NotifyEvent;
import com.welnelin.android.haoshiqi.umeng.UMengEventUtils;
import com.welnelin.android.haoshiqi.user.address.AddressListActivity;
import com.welnelin.android.haoshiqi.user.address.AddressPrecessActivity;
import com.welnelin.android.haoshiqi.utils.BulletinUtil;
import com.welnelin.android.haoshiqi.widget.EditQuantity;
import com.welnelin.android.haoshiqi.widget.MiniBulletinView;
import com.welnelin.android.haoshiqi.widget.RetryLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：订单确认页
 */

public class OrderConfirmActivity extends BaseTitleActivity implements SkuCheckPopWindow.OnActionListener, OnCouponClickListener {
    /**
     * Request code shared by the address list and address editor screens; a RESULT_OK reply
     * carrying "tagAddress" triggers a fresh init request for that address id.
     */
    public static final int REQUEST_CODE_ADDRESS = 17;
    /**
     * Request code for follow-up screens whose return, with any result code and even without data,
     * makes onActivityResult finish this activity.
     */
    public static final int REQUEST_CODE_FINISH = 199;
    @BindView(R.id.tv_name)
    public TextView tvName;
    @BindView(R.id.tv_phone)
    public TextView tvPhone;
    @BindView(R.id.tv_address)
    public TextView tvAddress;
    @BindView(R.id.layout_skus)
    public LinearLayout layoutSkus;
    @BindView(R.id.layout_address)
    public RelativeLayout layoutAddress;
    @BindView(R.id.view_divider_skus)
    public View viewDividerSkus;
    @BindView(R.id.layout_bottom)
    public RelativeLayout layoutBottom;
    @BindView(R.id.tv_coupon_count)
    public TextView tvCouponCount;

    @BindView(R.id.tv_coupon)
    public TextView tvCoupon;
    @BindView(R.id.tv_price)
    public TextView tvPrice;
    @BindView(R.id.tv_total_count)
    public TextView tvTotalCount;
    @BindView(R.id.layout_sku_header)
    public LinearLayout layoutHeader;
    @BindView(R.id.img_show_tag)
    public ImageView imgShowTag;
    @BindView(R.id.layout_member)
    public OrderConfirmMemberLayout orderConfirmMemberLayout;
    @BindView(R.id.tv_bottom_price)
    public TextView tvBottomPrice;
    @BindView(R.id.btn_submit)
    public Button btnSubmit;
    @BindView(R.id.error_view)
    public RetryLayout mRetryLayout;
    @BindView(R.id.layout_vipdiscount)
    public LinearLayout vipDiscountLayout;
    @BindView(R.id.tv_save)
    public TextView tvSave;
    @BindView(R.id.ll_benefit)
    public LinearLayout llBenefit;
    @BindView(R.id.dv_benefit_top)
    public View dvBenefitTop;
    @BindView(R.id.dv_benefit_bottom)
    public View dvBenefitBottom;
    @BindView(R.id.img_tag)
    public ImageView imgTag;
    @BindView(R.id.layout_coupon)
    public RelativeLayout layoutCoupon;
    @BindView(R.id.view_coupon_top)
    public View layoutCouponLine;
    @BindView(R.id.vip_logo)
    public LinearLayout vipLogo;
    public static final int BULLETIN_ID = 2;//公告的id
    @BindView(R.id.tv_no_address_tips)
    public TextView tvNoAddressTips;
    @BindView(R.id.layout_bulletin)
    public MiniBulletinView mLayoutBulletin;
    /**
     * Order as last rendered, replaced wholesale by every successful init response. The render,
     * check and submit paths read it, and several of them dereference it and its orderPackage
     * without a null check, so they assume a loaded order.
     */
    public OrderInfo orderInfo;
    /**
     * Quantity sent as "amount" in each init request; onCreate overwrites this default of 1 with
     * the intent extra (0 when absent), and a quantity change stores the new number here before
     * reinitialising.
     */
    public int amount = 1;
    public boolean fromGroupBuy = false;
    /**
     * Kept so a new submission can cancel the one still in flight before replacing it.
     */
    public OrderSubmitRequest orderSubmitRequest;
    public LinkedHashMap<Integer, Coupon> selectCouponCodes = new LinkedHashMap<>();//已选择的优惠券码
    /**
     * Pending coupon choices keyed by merchant id, with key 0 holding the platform coupon because
     * the platform chooser is opened with merchant id 0. getSelectedCoupon serializes this map
     * into each init and submit request, and initData clears it on every redraw, so after a
     * response the selection state lives in orderInfo.
     */
    public LinkedHashMap<Integer, MerchantCoupon> mSelectedCoupon = new LinkedHashMap<>();
    public String mDGRequestId;
    /**
     * Menu items inflated from base_menu; initHeader hides both and this class never makes them
     * visible again.
     */
    public MenuItem item1, item2;
    public static final String TAG_ORDER = "orderInfoTag";
    public static final String SAVE_PAY_PRICE = "save_pay_price";
    public static final String TAG_AMOUNT = "order.amount";
    public static final String TAG_SOURCETYPE = "source_type";
    /**
     * Payable amount shown in the bottom bar; processBottom refreshes it on every render and the
     * submit button reads it at click time, so a submission uses the amount from the latest
     * response. It is also saved across instance-state recreation.
     */
    public int payPrice;
    public int sourceType;
    public boolean mIsCheckedMember; //是否选中开通或续费会员
    public String skuId;
    public String moduleNameClass1;
    public String moduleNameClass2;
    /**
     * Order type sent to both endpoints and to checkout; in this class type 3 routes a no-payment
     * order to the invite page, and types 4 and 5 hide the platform coupon row.
     */
    public int orderType = 1;
    /**
     * Sent as "pinActivitiesId" with every init request and passed through to
     * OrderUtils.createSkuVIew.
     */
    public int pinActivityID;
    public long pinEventID;
    /**
     * Its tag serves as a one-shot flag: a quantity change sets it, and initViews reads and clears
     * it so the redraw that follows skips the delayed checks.
     */
    public LinearLayout layoutBase;
    public Toolbar toolbar;

    /**
     * 标记拼团商品
     */
    private void changeGroupBuyState() {
        if (!fromGroupBuy) {
            return;
        }
        // Walks every merchant's SKU list and flags each SKU as group buy; a null package,
        // merchant list or SKU list is skipped rather than failing.
        if (orderInfo != null && orderInfo.orderPackage != null) {
            ArrayList<ShopCartMerchant> shopCartMerchantList = orderInfo.orderPackage.shopCartMerchantList;
            if (shopCartMerchantList != null) {
                for (ShopCartMerchant shopCartMerchantItem : shopCartMerchantList) {
                    ArrayList<SkuShopCart> skuList = shopCartMerchantItem.skuList;
                    if (skuList != null && skuList.size() > 0) {
                        for (SkuShopCart skuShopCart : skuList
                                ) {
                            skuShopCart.setGroupBuy(fromGroupBuy);
                        }
                    }
                }
            }
        }
    }

    /**
     * 检测商品是否支持配送
     *
     * @return
     */
    private boolean checkDelivery() {
        // Assumes orderInfo is non-null; a missing package or merchant list counts as passing.
        OrderPackage orderPackage = orderInfo.orderPackage;
        if (orderPackage != null && orderPackage.shopCartMerchantList != null) {
            ArrayList<ShopCartMerchant> shopCartMerchantList = orderPackage.shopCartMerchantList;
            // isAll stays true only if every merchant reports isAllNotSupportDelivery, which
            // selects the DELIVERY_ALL dialog; if one merchant is fully undeliverable and another
            // only partly, it turns false and DELIVERY is used instead.
            boolean isAll = true;
            ArrayList<SkuShopCart> skuList = new ArrayList<>();
            for (ShopCartMerchant shopCartMerchant : shopCartMerchantList) {
                skuList.addAll(shopCartMerchant.getDeliverySkuList(false));
            }
            for (ShopCartMerchant shopCartMerchant : shopCartMerchantList) {
                if (!shopCartMerchant.isAllNotSupportDelivery()) {
                    isAll = false;
                    break;
                }
            }
            // Any undeliverable SKU shows the dialog and blocks the caller; the dialog gets this
            // activity as its listener and the province of the current address, or an empty string
            // when there is none.
            if (skuList.size() > 0) {
                SkuCheckPopWindow.ErrorType type;
                if (isAll) {
                    type = SkuCheckPopWindow.ErrorType.DELIVERY_ALL;
                } else {
                    type = SkuCheckPopWindow.ErrorType.DELIVERY;
                }
                SkuCheckUtils.showCheckDialog(this, type, skuList, orderInfo.address != null ? orderInfo.address.province : "", this);
                return false;
            }
            return true;
        } else {
            return true;
        }
    }

    /**
     * 检测商品是否已下架
     *
     * @return
     */
    private boolean checkEnable() {
        // Unlike checkDelivery, a null package or merchant list falls through to an empty SKU list
        // and so returns true.
        OrderPackage orderPackage = orderInfo.orderPackage;
        ArrayList<ShopCartMerchant> shopCartMerchantList = null;
        if (orderPackage != null) {
            shopCartMerchantList = orderPackage.shopCartMerchantList;
        }
        // Same rule as checkDelivery: OUT_SHELF_ALL only when every merchant reports
        // isAllNotEnable, otherwise OUT_SHELF; the dialog lists the getNotEnableSkus results
        // gathered from all merchants.
        boolean isAll = true;
        ArrayList<SkuShopCart> skuList = new ArrayList<>();
        if (shopCartMerchantList != null) {
            for (ShopCartMerchant shopCartMerchant : shopCartMerchantList) {
                if (!shopCartMerchant.isAllNotEnable()) {
                    isAll = false;
                    break;
                }
            }
            for (ShopCartMerchant shopCartMerchant : shopCartMerchantList) {
                skuList.addAll(shopCartMerchant.getNotEnableSkus());
            }
        }
        if (skuList.size() > 0) {
            SkuCheckPopWindow.ErrorType type;
            if (isAll) {
                type = SkuCheckPopWindow.ErrorType.OUT_SHELF_ALL;
            } else {
                type = SkuCheckPopWindow.ErrorType.OUT_SHELF;
            }
            SkuCheckUtils.showCheckDialog(this, type, skuList, orderInfo.address != null ? orderInfo.address.province : "", this);
            return false;
        }
        return true;
    }

    private boolean doAllCheck() {
        // Checks run in this order and stop at the first failure, so at most one dialog appears:
        // missing address, then off-shelf SKUs, then undeliverable SKUs.
        if (orderInfo.address == null) {
            showNoAddressDialog();
            return false;
        }
        if (!checkEnable()) {
            return false;
        }
        if (!checkDelivery()) {
            return false;
        }
        return true;
    }

    private void doOrderInit() {
        if (orderInfo != null) {
            // Re-requests the order keeping the current member choice and sending no address id;
            // does nothing when no order has loaded yet.
            MemberOpenInfo memberOpenInfo = orderInfo.memberOpenInfo;
            boolean isCheckedMember = memberOpenInfo != null && memberOpenInfo.isCheckedMember;
            toOrderInit(null, isCheckedMember, false);
        }
    }

    private void doSubmit(final int price) {
        // Notes map each merchant id, as a string, to its trimmed note text from the shared
        // OrderUtils.merchantMap; for example merchant 12 with note " hi " becomes {"12":"hi"}.
        JSONObject notes = new JSONObject();
        Iterator<Map.Entry<Integer, EditText>> iterator = OrderUtils.merchantMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, EditText> entry = iterator.next();
            int merchantId = entry.getKey();
            EditText edittext = entry.getValue();
            try {
                notes.put(String.valueOf(merchantId), edittext.getText().toString().trim());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Cancels a submission still running so only the newest request's callback acts on this
        // screen.
        if (orderSubmitRequest != null) {
            orderSubmitRequest.cancelRequest();
        }
        orderSubmitRequest = new OrderSubmitRequest(new DataCallback<Envelope<OrderSubmitFormat>>() {

            @Override
            public void onSuccess(Envelope<OrderSubmitFormat> data) {
                // On every success path the finally block finishes this activity, including the
                // early return for the invite page, after the next screen has been started.
                if (data.isSuccess(true)) {
                    try {
                        UMengEventUtils.orderCommit(this.getClass().getName());
                        OrderSubmitFormat orderSubmitFormat = data.data;
                        // Order types 1 to 3 that need no payment skip checkout: type 3 with a
                        // share url and at least one order id opens the invite page for the first
                        // id, anything else opens the to-receive list. Orders needing payment, or
                        // of any other type, go to CheckoutActivity with request code 289 and the
                        // payable price.
                        if ((orderType == 1 || orderType == 2 || orderType == 3) && !orderSubmitFormat.needPay) {
                            if (orderType == 3 && !TextUtils.isEmpty(orderSubmitFormat.url)
                                    && orderSubmitFormat.orderIds != null && orderSubmitFormat.orderIds.length > 0) {
                                Intent intent = new Intent(OrderConfirmActivity.this, InviteFriendWebActivity.class);
                                // Order ids arrive as strings; the first is parsed as a long for
                                // the invite page.
                                long orderId = Long.valueOf(orderSubmitFormat.orderIds[0]);
                                intent.putExtra("share_url", orderSubmitFormat.url);
                                intent.putExtra("order_id", orderId);
                                startActivityForResult(intent, REQUEST_CODE_FINISH);
                                // Returning here skips setSensorsData, so invite-page orders send
                                // no submit tracking, while finally still finishes the activity.
                                return;
                            } else {
                                Intent intent = new Intent(OrderConfirmActivity.this, OrderToReceiveActivity.class);
                                startActivityForResult(intent, REQUEST_CODE_FINISH);
                            }
                        } else {
                            Intent intent = new Intent(OrderConfirmActivity.this, CheckoutActivity.class);
                            intent.putExtra("tagOrderIds", data.data.getOrderIdS());
                            intent.putExtra("order_type", orderType);
                            intent.putExtra("is_group_buy", fromGroupBuy);
                            intent.putExtra("tagTotalPrice", price);
                            startActivityForResult(intent, 289);
                        }
                        // Tracking runs after the next screen is started and reads the order
                        // exactly as it was submitted.
                        setSensorsData(orderInfo, orderSubmitFormat);
                    } finally {
                        finish();
                    }
                } else {
                    // These error codes silently refresh the order with a new init request; the
                    // next group refreshes too but shows the server message first.
                    if (data.errorNumber == 210003 || data.errorNumber == 9210003 ||
                            data.errorNumber == 9610019 || data.errorNumber == 9610020) {
                        doOrderInit();
                    } else if (data.errorNumber == 9210032 || data.errorNumber == 9210033 || data.errorNumber == 9910002) {
                        ToastUtils.makeToast(data.getErrorMsg());
                        doOrderInit();
                    } else {
                        // Any other failure toasts the message and switches the page to the retry
                        // layout, type 1 for -101 or -102 and type 2 otherwise; a retry tap calls
                        // doOrderInit.
                        ToastUtils.makeToast(data.getErrorMsg());

                        if (data.errorNumber == -102 || data.errorNumber == -101) {
                            errorException(1);
                        } else {
                            errorException(2);
                        }
                    }
                }
            }

            @Override
            public void onError(int errorNumber, String message) {
                // Transport-level failures only toast; the screen and order stay unchanged so the
                // user can submit again.
                ToastUtils.makeToast(message);
            }
        });
        // getSelectedCoupon reads mSelectedCoupon, which doSubmitCheck has just merged with the
        // order's own selection.
        orderSubmitRequest.setSelectedCouponData(getSelectedCoupon());
        orderSubmitRequest.setTarget(this);
        orderSubmitRequest.setOrderType(orderType);
        orderSubmitRequest.setAddress(orderInfo.address);
        orderSubmitRequest.setNotes(notes);
        orderSubmitRequest.setOrderSid(orderInfo.confirmSid);
        // With no local profile the request is sent with the new-user value 0.
        UserProfile localProfile = UserProfile.getLocalProfile();
        if (null != localProfile) {
            orderSubmitRequest.setIsNewUser(localProfile.isNewUser());
        } else {
            orderSubmitRequest.setIsNewUser(0);
        }
        orderSubmitRequest.setDgRequestId(mDGRequestId);
        orderSubmitRequest.setDgPosition("PAY_ORDER");//订单提交位置
        // memberOpenInfo is dereferenced directly, so submission relies on the order response
        // having included it.
        orderSubmitRequest.setCheckedMember(orderInfo.memberOpenInfo.isCheckedMember);
        orderSubmitRequest.setMemberTemplateId(orderInfo.memberOpenInfo.templateId);
        orderSubmitRequest.doRequest(this);
        TrackerImpl.dispatch();
    }

    private void doSubmitCheck(final int price) {
        if (!doAllCheck()) {
            return;
        }
        // Merges selections both ways so mSelectedCoupon ends up holding the order's selected
        // coupons overridden by local choices: the order selecting A for merchant 0 and B for
        // merchant 5, plus a local choice C for merchant 5, leaves 0→A and 5→C.
        LinkedHashMap<Integer, MerchantCoupon> selectedMap = orderInfo.getSelectedCoupon();
        LinkedHashMap<Integer, MerchantCoupon> mCheckCoupon = mSelectedCoupon;
        if (!mCheckCoupon.isEmpty()) {
            selectedMap.putAll(mCheckCoupon);
        }
        mCheckCoupon.putAll(selectedMap);
        // A zero or negative payable amount asks for confirmation first, and doSubmit runs only
        // from the dialog listener; positive amounts submit straight away.
        if (price <= 0) {
            DialogUtils.showDialog(this, getString(R.string.tip), getString(R.string.order_submit_info), getString(R.string.cancel), getString(R.string.sure), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                    doSubmit(price);
                }
            });
        } else {
            doSubmit(price);
        }

    }

    /**
     * 计算所有商铺的商品总价
     *
     * @return
     */
    private int getMerchantTotalPrice() {
        int totalPrice = 0;
        ArrayList<ShopCartMerchant> shopCartMerchantList = orderInfo.orderPackage.shopCartMerchantList;
        for (ShopCartMerchant shop : shopCartMerchantList) {
            totalPrice += shop.totalPrice;
        }
        return totalPrice;
    }

    // 所选优惠券json串
    private String getSelectedCoupon() {
        // Produces a JSON array in the map's insertion order, one object per merchant whose coupon
        // code is non-empty; null entries and empty codes are skipped. Status is "1" for a
        // selected coupon and "0" otherwise, so a deselected coupon is still sent. Example: {0:
        // code "P1", selected} becomes
        // [{"merchantId":0,"couponCode":"P1","status":"1","memberCoupon":...}], with key order
        // inside each object not fixed; an empty map gives "[]".
        List<Map<String, Object>> result = new ArrayList<>();
        Iterator<Integer> iterator = mSelectedCoupon.keySet().iterator();
        while (iterator.hasNext()) {
            int id = iterator.next();
            MerchantCoupon merchant = mSelectedCoupon.get(id);
            if (merchant == null) {
                continue;
            }
            if (TextUtils.isEmpty(merchant.couponcode)) {
                continue;
            }
            Map<String, Object> map = new HashMap<>();
            map.put("merchantId", id);
            map.put("couponCode", TextUtils.isEmpty(merchant.couponcode) ? "" : merchant.couponcode);
            map.put("status", merchant.isSelected() ? "1" : "0");
            map.put("memberCoupon", merchant.memberCoupon);
            result.add(map);
        }
        // 引入GSON转化
        return new Gson().toJson(result);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_confirm);
        // Views must be bound before initHeader or any bound field is touched.
        ButterKnife.bind(this);
        setTitle(R.string.order_info_title);
        // Registers for NotifyEvent; onDestroy unregisters.
        EventBus.getDefault().register(this);

        // The toolbar is set up before the intent check, so it exists even when the activity
        // finishes right away.
        initHeader();
        if (getIntent() == null) {
            finish();
            return;
        }
        // A prebuilt order may come in the intent; without one, the whole order is fetched below.
        orderInfo = getIntent().getParcelableExtra(TAG_ORDER);
        sourceType = getIntent().getIntExtra(TAG_SOURCETYPE, 0);
        skuId = getIntent().getStringExtra("skuId");
        // Missing extras default to 0 here, overriding the field's default of 1.
        amount = getIntent().getIntExtra(TAG_AMOUNT, 0);
        mDGRequestId = getIntent().getStringExtra("requestId");
        moduleNameClass1 = getIntent().getStringExtra("module_name_class1");
        moduleNameClass2 = getIntent().getStringExtra("module_name_class2");

        // A numeric order_type extra wins; only when it is absent or equals 1 is a string
        // "orderType" extra consulted, and only a single digit is accepted, so "3" gives 3 while
        // "12" leaves 1.
        orderType = getIntent().getIntExtra("order_type", 1);
        if (orderType == 1) {
            String orderTypeStr = getIntent().getStringExtra("orderType");
            if (!TextUtils.isEmpty(orderTypeStr) && orderTypeStr.matches("[0-9]")) {
                orderType = Integer.valueOf(orderTypeStr);
            }
        }
        // The pin ids may have been stored as int or long; getIntExtra returns the default for a
        // long extra, so a 0 result is re-read as long, e.g. a long 42 reads as 0 first and then
        // 42.
        pinActivityID = getIntent().getIntExtra("pin_activity_id", 0);
        if (pinActivityID == 0) {
            pinActivityID = (int) getIntent().getLongExtra("pin_activity_id", 0);
        }

        pinEventID = getIntent().getIntExtra("pin_event_id", 0);
        if (pinEventID == 0) {
            pinEventID = getIntent().getLongExtra("pin_event_id", 0);
        }
        fromGroupBuy = getIntent().getBooleanExtra("is_group_buy", false);
        // Retry hides the error layout and re-requests with the current member choice; it does
        // nothing if no order has loaded.
        mRetryLayout.setOnRetryClickListener(new RetryLayout.OnRetryClickListener() {
            @Override
            public void onRetryClick(int type) {
                mRetryLayout.hide();
                doOrderInit();
            }
        });
        // The saved pay price only survives when no order is available, because a present order
        // resets payPrice from its package just below.
        if (savedInstanceState != null) {
            payPrice = savedInstanceState.getInt(SAVE_PAY_PRICE);
        }
        // An order from the intent is rendered immediately; otherwise a loading dialog shows and
        // the first-load flag makes a failed request finish the activity.
        if (orderInfo != null) {
            payPrice = orderInfo.orderPackage.needPayPrice;
            initData();
        } else {
            showLoadingDialog();
            toOrderInit(null, false, true);
        }
    }

    /**
     * 通过addressId初始化订单确认页数据
     *
     * @param addressId 收货地址id
     */
    private void doOrderInit(String addressId) {
        // Same as the no-argument form but sends the given address id, which may be null, in which
        // case no addressId parameter is added.
        if (orderInfo != null) {
            MemberOpenInfo memberOpenInfo = orderInfo.memberOpenInfo;
            boolean isCheckedMember = memberOpenInfo != null && memberOpenInfo.isCheckedMember;
            toOrderInit(addressId, isCheckedMember, false);
        }
    }

    private void initHeader() {
        layoutBase = findViewById(R.id.layout_base);
        toolbar = findViewById(R.id.tool_bar);
        ViewUtils.forceSetBackgroundColor(toolbar, R.color.new_white_bar);
        // The back arrow calls changeLossState before navigating back, and falls back to finish if
        // onBackPressed throws.
        toolbar.setNavigationOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                changeLossState();
                try {
                    onBackPressed();
                } catch (Exception e) {
                    finish();
                }
            }
        });
        toolbar.inflateMenu(R.menu.base_menu);
        Menu menu = toolbar.getMenu();
        item1 = menu.findItem(R.id.action_menu1);
        item2 = menu.findItem(R.id.action_menu2);
        item1.setVisible(false);
        item2.setVisible(false);
        toolbar.setOnMenuItemClickListener(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        // Only ACTION_ORDERINIT is handled; it re-requests the order with the member flag flipped
        // from the order's current value, using the current address id or "0" when there is none.
        if (event.getEventType() == NotifyEvent.ACTION_ORDERINIT) {
            if (null != orderInfo) {
                mIsCheckedMember = !orderInfo.memberOpenInfo.isCheckedMember;  //获取外面使用状态
                toOrderInit(String.valueOf(orderInfo.address != null ? orderInfo.address.id : 0), mIsCheckedMember, false);
            }
        }

    }

    public void initData() {
        // A null order toasts, shows the no-data retry state and finishes.
        if (orderInfo == null) {
            ToastUtils.makeToast(R.string.order_not_exists);
            mRetryLayout.show(getString(R.string.loadfail_nodata), true);
            finish();
            return;
        }
        // Choices already went out with the request that produced this order, so they are dropped
        // here and the order now carries them.
        mSelectedCoupon.clear();

        if (fromGroupBuy) {
            changeGroupBuyState();
        }

        // Builds the screen, then notifies the base class that data is in place.
        initViews(orderType, pinActivityID);
        onDataSetFinished();

        // When bulletin 2 is available, the root is pushed down 40dp so the bulletin strip sits
        // above the content, and tapping it shows the full text in a dialog.
        final Bulletin bulletin = BulletinUtil.getBulletinShow(BULLETIN_ID);

        if (bulletin != null) {
            findViewById(R.id.root_layout).setPadding(0, DensityUtil.dip2px(this, 40), 0, 0);

            mLayoutBulletin.showBulletinView(bulletin.getTitle(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String content = bulletin.getContent();
                    DialogUtils.showDialog(OrderConfirmActivity.this, false, null, content, "我知道了", null, null, null);
                }
            });
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under "order_info", not TAG_ORDER, and read back in onRestoreInstanceState.
        outState.putParcelable("order_info", orderInfo);
        outState.putInt(SAVE_PAY_PRICE, payPrice);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Android calls this after onCreate, so the saved order replaces the one onCreate read
        // from the intent.
        orderInfo = savedInstanceState.getParcelable("order_info");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The isRegistered guard keeps unregister from being called for a subscriber that is not
        // registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void whenDestroy() {
        // OrderUtils.merchantMap is static and holds this screen's note EditTexts; clearing it
        // keeps them out of the next order screen's notes.
        OrderUtils.merchantMap.clear();
    }

    private void initViews(int orderType, int pinActivityID) {
        // Renders in this order: address, SKUs with the bottom bar, the platform coupon row, then
        // the extra discount rows rebuilt from scratch.
        processAddress();
        processSkus(orderType, pinActivityID);
        processPlatformDiscountInfo();

        vipDiscountLayout.removeAllViews();
        ArrayList<AdditionalList> list = orderInfo.orderPackage.additionalDiscountList;
        if (list != null && !list.isEmpty()) {
            for (AdditionalList additionalList : orderInfo.orderPackage.additionalDiscountList) {
                OrderConfirmVipDiscountLayout layout = new OrderConfirmVipDiscountLayout(this);
                layout.setData(additionalList);
                vipDiscountLayout.addView(layout);
            }
        }
        // The promotion list is drawn only for non-group-buy orders; group-buy orders hand their
        // benefits to createSkuVIew instead.
        if (!fromGroupBuy) {
            processPromotion(orderInfo.benefits);
        }

        // The member row needs canOpenMember and a templateId that is not empty; a null templateId
        // passes this test, and memberOpenInfo must be non-null.
        if (orderInfo.canOpenMember && !"".equals(orderInfo.memberOpenInfo.templateId)) {
            orderConfirmMemberLayout.setVisibility(View.VISIBLE);
            orderConfirmMemberLayout.setOpenmemberInfo(orderInfo.memberOpenInfo);
        } else {
            orderConfirmMemberLayout.setVisibility(View.GONE);
        }
        // The tag is read and cleared together: after a quantity change it is non-null, so this
        // redraw skips the checks, and the redraw after that runs them again.
        Object obj = layoutBase.getTag();
        layoutBase.setTag(null);
        if (obj == null) {  //第一次进入才进行检测,防止每次修改商品数量进行的检测
            // The checks are posted to run 200 ms after this redraw, on the view's message queue.
            layoutBase.postDelayed(new Runnable() {
                @Override
                public void run() {
                    doAllCheck();
                }

            }, 200);
        }

    }

    /**
     * 绑定平台优惠券信息
     */
    private void processPlatformDiscountInfo() {
        if (orderInfo == null || orderInfo.orderPackage == null) {
            return;
        }

        // Types 4 and 5 hide the platform coupon row; every other type shows it.
        if (orderType == 4 || orderType == 5) {
            layoutCoupon.setVisibility(View.GONE);
        } else {
            layoutCoupon.setVisibility(View.VISIBLE);
        }

        //平台优惠券
        ArrayList<MerchantCoupon> currentList = orderInfo.orderPackage.platformCouponList;
        // With no platform coupons the row says none are available and is disabled; the click
        // listener below also returns early for this case.
        if (currentList == null || currentList.isEmpty()) {
            tvCouponCount.setVisibility(View.GONE);
            tvCoupon.setText(R.string.coupon_available_empty);
            layoutCoupon.setClickable(false);
            layoutCoupon.setEnabled(false);
        } else {
            tvCouponCount.setVisibility(View.VISIBLE);
            layoutCoupon.setClickable(true);
            layoutCoupon.setEnabled(true);

            // Shows how many platform coupons are available; a platform discount of 0 reads as not
            // used, otherwise the amount is shown with a leading "-".
            tvCouponCount.setText(ResourceUtils.getResString(R.string.coupon_available_format, orderInfo.orderPackage.platformCouponList.size()));
            if (orderInfo.orderPackage.platformDiscount == 0) {
                tvCoupon.setText(R.string.coupon_not_use);
            } else {
                tvCoupon.setText("-" + MoneyUtils.stringFormat(MoneyUtils.format(orderInfo.orderPackage.platformDiscount)));
            }

            // The member logo shows when any selected platform coupon has memberCoupon equal to 2.
            boolean plaitformDiscountWithnewUserCoupon = false;
            for (MerchantCoupon coupon : orderInfo.orderPackage.platformCouponList) {
                if (coupon.memberCoupon == 2 && coupon.isSelected()) {
                    plaitformDiscountWithnewUserCoupon = true;
                }
            }
            if (plaitformDiscountWithnewUserCoupon) {
                vipLogo.setVisibility(View.VISIBLE);
            } else {
                vipLogo.setVisibility(View.GONE);
            }

        }

        // The listener re-reads orderInfo at click time, so it acts on whichever order is loaded
        // then.
        layoutCoupon.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {

                if (orderInfo == null
                        || orderInfo.orderPackage == null
                        || orderInfo.orderPackage.platformCouponList == null
                        || orderInfo.orderPackage.platformCouponList.isEmpty()) {
                    return;
                }

                ArrayList<BuyOrderInitInfo.Coupon> currentList = BuyOrderInitInfo.Coupon.formList(orderInfo.orderPackage.platformCouponList);
                final int type;
                // Platform coupons open the chooser as type 3 for group buy and 1 otherwise,
                // always with merchant id 0, so the chooser's answer is stored under key 0.
                type = fromGroupBuy ? 3 : 1;
                toChoiceCouponList(type, 0, null, currentList);
            }
        });


    }

    /**
     * 渲染优惠列表
     *
     * @param promotions 优惠列表
     */
    private void processPromotion(List<NewUserBenefit> promotions) {
        // Rows are rebuilt on each render; each shows the promotion's icon, title and value
        // prefixed with "-".
        llBenefit.removeAllViews();
        if (promotions != null && promotions.size() > 0) {
            LabelView labelView;
            for (NewUserBenefit promotion : promotions) {
                labelView = new LabelView(this);
                labelView.showWithData(promotion.icon, promotion.title, "-" + MoneyUtils.format(promotion.value));
                labelView.setTextSize(16);
                llBenefit.addView(labelView);
            }
            llBenefit.setVisibility(View.VISIBLE);
            dvBenefitTop.setVisibility(View.VISIBLE);
            dvBenefitBottom.setVisibility(View.VISIBLE);
        } else {
            // With no promotions the emptied container stays visible and only the two dividers
            // hide.
            llBenefit.setVisibility(View.VISIBLE);
            dvBenefitTop.setVisibility(View.GONE);
            dvBenefitBottom.setVisibility(View.GONE);

        }
    }

    private void processSkus(int orderType, int pinActivityID) {
        if (null == orderInfo) {
            return;
        }
        if (orderInfo.orderPackage != null) {
            // processBottom runs first; it sets payPrice and installs the submit listener.
            processBottom(orderInfo.orderPackage.needPayPrice);
            tvTotalCount.setText(ResourceUtils.getResString(R.string.order_sku_count_format, orderInfo.orderPackage.totalAmount));
            tvPrice.setText(MoneyUtils.format(orderInfo.orderPackage.totalPrice));
            if (fromGroupBuy) {
                // Group-buy orders pass their benefits to the SKU views; others pass null. Both
                // quantity listeners behave the same.
                OrderUtils.createSkuVIew(
                        layoutSkus,
                        orderInfo.orderPackage.shopCartMerchantList,
                        orderInfo.benefits,
                        orderInfo.address != null,
                        null,
                        this,
                        orderType,
                        pinActivityID,
                        new EditQuantity.NumberChangeListener() {
                            @Override
                            public boolean numberChange(int oldNumber, int newNumber) {
                                // Sets the skip-checks flag, stores the new quantity, drops
                                // pending coupon choices and re-requests the order; it reads
                                // orderInfo.address.id, so it relies on an address being set.
                                layoutBase.setTag(new Object());//为了避免重复进行query检测
                                amount = newNumber;
                                mSelectedCoupon.clear();
                                doOrderInit(String.valueOf(orderInfo.address.id));
                                return true;
                            }
                        });
            } else {
                OrderUtils.createSkuVIew(
                        layoutSkus,
                        orderInfo.orderPackage.shopCartMerchantList,
                        null,
                        orderInfo.address != null,
                        null,
                        this,
                        orderType,
                        pinActivityID,
                        new EditQuantity.NumberChangeListener() {
                            @Override
                            public boolean numberChange(int oldNumber, int newNumber) {
                                layoutBase.setTag(new Object());//为了避免重复进行query检测
                                amount = newNumber;
                                mSelectedCoupon.clear();
                                doOrderInit(String.valueOf(orderInfo.address.id));
                                return true;
                            }
                        });

            }
            // For group buy the delivery price goes into the tv_delivery_price of the first SKU
            // child; each merchant writes to that one view, so the last merchant's price is what
            // shows, and the collapse header is hidden.
            if (fromGroupBuy) {
                TextView deliveryPriceView = (TextView) ((LinearLayout) layoutSkus.getChildAt(0)).findViewById(R.id.tv_delivery_price);
                for (ShopCartMerchant shopCartMerchant : orderInfo.orderPackage.shopCartMerchantList
                        ) {
                    if (shopCartMerchant.deliveryPrice <= 0) {
                        deliveryPriceView.setTextColor(0xff333333);
                        deliveryPriceView.setText(R.string.delivery_free);
                    } else {
                        // The delivery price is in hundredths, so 500 becomes "+ ¥5.00"; the first
                        // two characters "+ " get one colour and the rest another.
                        SpannableStringBuilder span = new SpannableStringBuilder(String.format(Locale.getDefault(), "+ ¥%.2f", (shopCartMerchant.deliveryPrice * 0.01f)));
                        span.setSpan(new ForegroundColorSpan(Color.argb(0xff, 0x15, 0x15, 0x15)), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        span.setSpan(new ForegroundColorSpan(Color.argb(0xff, 0xf7, 0x35, 0x52)), 2, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        deliveryPriceView.setText(MoneyUtils.format(span));
                    }
                }
                layoutHeader.setVisibility(View.GONE);

            } else {
                layoutHeader.setVisibility(View.VISIBLE);
            }

            // The header collapses or expands the SKU list and its divider, swapping the ic_show
            // and ic_hide icons.
            layoutHeader.setOnClickListener(new OnClickListenerWithCheck() {
                @Override
                public void onTrulyClick(View v) {
                    if (layoutSkus.getVisibility() == View.VISIBLE) {
                        layoutSkus.setVisibility(View.GONE);
                        imgShowTag.setImageResource(R.drawable.ic_show);
                        viewDividerSkus.setVisibility(View.GONE);
                    } else if (layoutSkus.getVisibility() == View.GONE) {
                        viewDividerSkus.setVisibility(View.VISIBLE);
                        layoutSkus.setVisibility(View.VISIBLE);
                        imgShowTag.setImageResource(R.drawable.ic_hide);
                    }

                }
            });


        }
    }


    private void processAddress() {
        // With no address the hint shows and a tap opens AddressPrecessActivity with tagType 0;
        // otherwise the contact details show and a tap opens AddressListActivity in select mode.
        // Both reply with REQUEST_CODE_ADDRESS.
        if (orderInfo.address == null) {
            tvNoAddressTips.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the row's height the same in both states.
            tvName.setVisibility(View.INVISIBLE);
            tvPhone.setVisibility(View.INVISIBLE);
            tvAddress.setVisibility(View.INVISIBLE);
            layoutAddress.setOnClickListener(new OnClickListenerWithCheck() {
                @Override
                public void onTrulyClick(View v) {
                    Intent intent = new Intent(OrderConfirmActivity.this, AddressPrecessActivity.class);
                    intent.putExtra("tagType", 0);
                    startActivityForResult(intent, REQUEST_CODE_ADDRESS);
                }
            });
        } else {
            tvNoAddressTips.setVisibility(View.INVISIBLE);
            tvName.setVisibility(View.VISIBLE);
            tvPhone.setVisibility(View.VISIBLE);
            tvAddress.setVisibility(View.VISIBLE);
            ShippingAddress address = orderInfo.address;
            tvName.setText(String.format(getString(R.string.order_receive_name), address.getContacter(true)));
            tvPhone.setText(address.getMobile());
            tvAddress.setText(address.getFormatAddress());
            layoutAddress.setOnClickListener(new OnClickListenerWithCheck() {
                @Override
                public void onTrulyClick(View v) {
                    Intent intent = new Intent(OrderConfirmActivity.this, AddressListActivity.class);
                    intent.putExtra("tagIsSelected", true);
                    startActivityForResult(intent, REQUEST_CODE_ADDRESS);
                }
            });
        }
    }

    private void processBottom(int needPayPrice) {
        // Stored in the field because the click listener reads payPrice at click time rather than
        // capturing this argument.
        payPrice = needPayPrice;
        tvBottomPrice.setText((MoneyUtils.stringFormat(MoneyUtils.format(needPayPrice))));
        btnSubmit.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                doSubmitCheck(payPrice);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The follow-up screen returning closes this one regardless of result code or data.
        if (requestCode == REQUEST_CODE_FINISH) {
            finish();
            return;
        }

        // Every other request acts only on RESULT_OK with non-null data.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                // A new address re-prices the order, so pending coupon choices are dropped; a null
                // address sends no addressId.
                case REQUEST_CODE_ADDRESS://地址改变后订单重新询价
                    ShippingAddress address = data.getParcelableExtra("tagAddress");
                    mSelectedCoupon.clear();
                    doOrderInit(address != null ? String.valueOf(address.id) : null);
                    break;
                case 1:
                    // Releases the coupon list that toChoiceCouponList stored for the chooser.
                    DataTransferUtils.removeTransferData("extra.coupon.list");
                    String stringExtra = data.getStringExtra("result.action");
                    // A "refresh" action shows the optional message and re-requests with the
                    // current selection, skipping the merge below.
                    if (!TextUtils.isEmpty(stringExtra) && "refresh".equals(stringExtra)) {
                        String message = data.getStringExtra("result.message");
                        if (!TextUtils.isEmpty(message)) {
                            com.welnelin.haoshiqi.common.util.ToastUtils.showShort(message);
                        }
                        doOrderInit();
                        break;
                    }

                    // Same two-way merge as doSubmitCheck, then applies the chooser's answer for
                    // that merchant: a returned coupon replaces the entry, while none deselects
                    // the existing one but keeps it, so its code goes out with status "0".
                    LinkedHashMap<Integer, MerchantCoupon> selectedMap = orderInfo.getSelectedCoupon();
                    if (!mSelectedCoupon.isEmpty()) {
                        selectedMap.putAll(mSelectedCoupon);
                    }
                    mSelectedCoupon.putAll(selectedMap);

                    int merchantId = data.getIntExtra("extra.merchant.id", 0);
                    BuyOrderInitInfo.Coupon selectedCoupon = (BuyOrderInitInfo.Coupon) data.getSerializableExtra("extra.coupon.selected");
                    if (selectedCoupon != null) {
                        mSelectedCoupon.put(merchantId, selectedCoupon.toMerchantCoupon());
                    } else {
                        MerchantCoupon tmpCoupon = mSelectedCoupon.get(merchantId);
                        if (tmpCoupon != null) {
                            tmpCoupon.setSelected(false);
                        }
                    }
                    doOrderInit();
                    break;
                // 289 is the checkout request code; a successful checkout closes this screen.
                case 289:
                    finish();
                    break;
            }
        }
    }

    /**
     * 请求订单初始化数据
     */
    private void toOrderInit(String addressId, boolean isCheckedMember, boolean first) {
        // Pending coupon choices, order type, SKU, quantity, pin activity and member flag always
        // go out; skuId may be null, and addressId and pinEventId are added only when set.
        HashMap<String, String> params = new HashMap<>();
        params.put("couponCodeInfo", getSelectedCoupon());
        params.put("orderType", String.valueOf(orderType));
        params.put("skuId", skuId);
        params.put("amount", String.valueOf(amount));
        params.put("pinActivitiesId", String.valueOf(pinActivityID));
        params.put("isCheckedMember", String.valueOf(isCheckedMember));
        if (addressId != null) {
            params.put("addressId", addressId);
        }
        if (pinEventID != 0) {
            params.put("pinEventId", String.valueOf(pinEventID));
        }
        try {
            ApiManager.post("/order/coupleorderinit", params, new ApiResultListener<OrderInfo>() {
                @Override
                public void onResult(ApiResult<OrderInfo> apiResult) {
                    // The loading dialog is cancelled for every response, success or not.
                    cancelLoadingDialog();
                    JSONObject jsonObject;
                    String orderJsonString = null;
                    try {
                        // The raw response's "data" field is parsed again with Gson and replaces
                        // the typed payload, so orderInfo comes from that JSON; error code 610021
                        // is rendered the same way as a success.
                        jsonObject = new JSONObject(apiResult.rawResponse);
                        orderJsonString = jsonObject.optString("data");

                        if (apiResult.isSuccess() || apiResult.errorCode == 610021) {
                            orderInfo = apiResult.payload;
                            orderInfo = new Gson().fromJson(orderJsonString, OrderInfo.class);
                            initData();
                        } else {
                            ToastUtils.makeToast(apiResult.errorMessage);
                            if (apiResult.errorCode == -102 || apiResult.errorCode == -101) {
                                errorException(1);
                            } else {
                                errorException(2);
                            }

                            // Only the first load finishes the activity on failure; later failures
                            // keep the current order and show the retry layout.
                            if (first) {
                                finish();
                            }
                        }
                    } catch (Throwable t) {
                        // Exceptions while parsing or rendering also show the retry layout, with
                        // its type chosen from the error code as above.
                        t.printStackTrace();
                        if (apiResult.errorCode == -102 || apiResult.errorCode == -101) {
                            errorException(1);
                        } else {
                            errorException(2);
                        }
                    }

                }
            }, OrderInfo.class, this.getClass().getSimpleName());
        } catch (Throwable t) {
            // Exceptions thrown while posting are only logged; no retry layout is shown.
            t.printStackTrace();
        }

    }

    @Override
    public void removeDelivery() {
        // Called from the delivery check dialog: strips unsupported SKUs from each merchant, drops
        // merchants left empty together with their selectCouponCodes entries, then re-requests the
        // order.
        ArrayList<ShopCartMerchant> shopCartMerchantList = orderInfo.orderPackage.shopCartMerchantList;
        ArrayList<ShopCartMerchant> removeMerchants = new ArrayList<>();

        for (ShopCartMerchant shopCartMerchant : shopCartMerchantList) {
            shopCartMerchant.removeNotSupportDeliveryItems();
            if (shopCartMerchant.skuList.size() == 0) {
                selectCouponCodes.remove(shopCartMerchant.merchantId);
                removeMerchants.add(shopCartMerchant);
            }
        }

        // Empty merchants are removed after the loop because removing them inside the for-each
        // would throw ConcurrentModificationException.
        shopCartMerchantList.removeAll(removeMerchants);
        doOrderInit();
    }

    @Override
    public void removeOutShelf() {
        // Same as removeDelivery but strips off-shelf SKUs, again removing emptied merchants only
        // after the loop.
        ArrayList<ShopCartMerchant> shopCartMerchantList = orderInfo.orderPackage.shopCartMerchantList;
        ArrayList<ShopCartMerchant> removeMerchants = new ArrayList<>();

        for (ShopCartMerchant shopCartMerchant : shopCartMerchantList) {
            shopCartMerchant.removeOutShelfItems();
            if (shopCartMerchant.skuList.size() == 0) {
                selectCouponCodes.remove(shopCartMerchant.merchantId);
                removeMerchants.add(shopCartMerchant);
            }
        }
        shopCartMerchantList.removeAll(removeMerchants);
        doOrderInit();
    }

    @Override
    public void toShopCart() {
        // Tells other screens through a local broadcast to reload the shopping cart, then closes
        // this one.
        Intent broadcast = new Intent("shop_cart_refresh");
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
        finish();
    }

    @Override
    public void changeAddress() {
        // Opens the same address list in select mode as tapping a filled address row; the reply
        // re-prices the order.
        Intent intent = new Intent(this, AddressListActivity.class);
        intent.putExtra("tagIsSelected", true);
        startActivityForResult(intent, REQUEST_CODE_ADDRESS);
    }

    /**
     * 显示没有收货地址时的提示框
     */
    private void showNoAddressDialog() {
        // The positive button opens the address editor with tagType 0, as the empty address row
        // does; cancel just dismisses.
        new AlertDialog.Builder(OrderConfirmActivity.this).setTitle(R.string.tip).setMessage(R.string.order_no_address_dialog).setPositiveButton(R.string.order_add, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(OrderConfirmActivity.this, AddressPrecessActivity.class);
                intent.putExtra("tagType", 0);
                startActivityForResult(intent, REQUEST_CODE_ADDRESS);
            }
        }).setNegativeButton(R.string.cancel, null).show();
    }


    @Override
    @NonNull
    public HashMap<String, String> getTrackData() {
        // Adds the order type to the base class's tracking data.
        HashMap<String, String> map = super.getTrackData();
        map.put("ordertype", String.valueOf(orderType));
        return map;
    }

    private void setSensorsData(OrderInfo orderInfo, OrderSubmitFormat orderSubmitFormat) {
        //统计
        HashMap<String, Object> sensorsMap = new HashMap<>();
        // Builds the "order_submit" event, starting with the submitted order ids as a JSON array.
        JSONArray jsonArray = new JSONArray();
        if (orderSubmitFormat.orderIds != null && orderSubmitFormat.orderIds.length > 0) {
            for (String str : orderSubmitFormat.orderIds
                    ) {
                jsonArray.put(str);
            }
        }
        sensorsMap.put("order_ids", jsonArray);

        sensorsMap.put("total_price", orderInfo.orderPackage.totalPrice);//Number
        sensorsMap.put("need_pay_price", orderInfo.orderPackage.needPayPrice);//Number
        sensorsMap.put("join_member", orderInfo.memberOpenInfo.isCheckedMember);//Boolean
        sensorsMap.put("is_usecoupon", orderInfo.orderPackage.platformDiscount > 0);
        sensorsMap.put("is_fast_buy", fromGroupBuy); //Boolean
        sensorsMap.put("platform_discount", orderInfo.orderPackage.platformDiscount);
        // The address is dereferenced here; submissions only get this far after doAllCheck has
        // confirmed an address.
        sensorsMap.put("province", orderInfo.address.province);//省份
        sensorsMap.put("city", orderInfo.address.city);//市

        int sum = 0;
        JSONArray useJsonArray = new JSONArray();
        // All merchants share one map, so is_use_shopcoupon and merchant_discount keep the last
        // merchant's values, while shop_activity_discount_price is summed, e.g. 300 and 200 give
        // 500, and every merchant id is listed.
        for (ShopCartMerchant shop : orderInfo.orderPackage.shopCartMerchantList) {
            sensorsMap.put("is_use_shopcoupon", shop.merchantDiscount > 0);
            sensorsMap.put("merchant_discount", shop.merchantDiscount);
            sum += shop.shopActivityDiscountPrice;
            useJsonArray.put(String.valueOf(shop.merchantId));

        }
        sensorsMap.put("shop_activity_discount_price", sum);
        sensorsMap.put("order_merchant_ids", useJsonArray);
        sensorsMap.put("module_name_class1", TextUtils.isEmpty(moduleNameClass1) ? "" : moduleNameClass1);
        sensorsMap.put("module_name_class2", TextUtils.isEmpty(moduleNameClass2) ? "" : moduleNameClass2);

        TrackEvent.Builder trackEventBuilder1 = TrackEvent.track();
        trackEventBuilder1.value(sensorsMap);
        Tracker.trackAction("order_submit", trackEventBuilder1.build());

        //订单明细统计
        HashMap<String, Object> skuDetailMap = new HashMap<>();
        // coupon_id ends as the id of the last selected platform coupon, or 0 when none is
        // selected.
        long couponId = 0;//默认未使用

        if (orderInfo.orderPackage.platformCouponList != null && !orderInfo.orderPackage.platformCouponList.isEmpty()) {
            for (MerchantCoupon merchantCoupon : orderInfo.orderPackage.platformCouponList) {
                if (merchantCoupon.isSelected()) {
                    couponId = merchantCoupon.couponid;

                }
            }
        }
        skuDetailMap.put("coupon_id", couponId);

        // Declared outside the merchant loop, so a merchant with no selected coupon keeps the id
        // carried over from an earlier merchant.
        long couponShopId = 0;
        for (ShopCartMerchant merchant : orderInfo.orderPackage.shopCartMerchantList) {
            if (merchant.merchantCouponList != null && !merchant.merchantCouponList.isEmpty()) {
                for (MerchantCoupon shopCoupon : merchant.merchantCouponList) {
                    if (shopCoupon.isSelected()) {
                        couponShopId = shopCoupon.couponid;
                    }
                }
            }

            skuDetailMap.put("merchant_coupon_id", couponShopId);
            // Every SKU writes into the same map, which is sent once after the loops, so the
            // "order_detail_submit" event carries the last SKU's values.
            for (SkuShopCart sku : merchant.skuList) {
                skuDetailMap.put("sku_id", sku.skuId);
                skuDetailMap.put("market_price", sku.marketPrice);
                skuDetailMap.put("price", sku.price);
                skuDetailMap.put("amount", sku.amount);
                skuDetailMap.put("merchant_id", sku.merchantId);
                skuDetailMap.put("is_fast_buy", fromGroupBuy);//Boolean 是否拼团,是为true否则为false
                skuDetailMap.put("is_use_merchant_coupon", merchant.merchantDiscount > 0);
                skuDetailMap.put("platform_discount", orderInfo.orderPackage.platformDiscount);
                skuDetailMap.put("merchant_discount", merchant.merchantDiscount);

            }
        }
        skuDetailMap.put("module_name_class1", TextUtils.isEmpty(moduleNameClass1) ? "" : moduleNameClass1);
        skuDetailMap.put("module_name_class2", TextUtils.isEmpty(moduleNameClass2) ? "" : moduleNameClass2);

        TrackEvent.Builder trackEventBuilder = TrackEvent.track();
        trackEventBuilder.value(skuDetailMap);
        Tracker.trackAction("order_detail_submit", trackEventBuilder.build());

    }

    @Override
    public void onCouponClicked(int merchantId, String merchantName) {
        // Finds the tapped merchant's coupon list; with no matching merchant or a null list
        // nothing opens, otherwise the chooser opens as type 2 with the merchant's id and name.
        ArrayList<MerchantCoupon> currentList = null;
        for (ShopCartMerchant merchant : orderInfo.orderPackage.shopCartMerchantList) {
            if (merchant.merchantId == merchantId) {
                currentList = merchant.merchantCouponList;
                break;
            }
        }
        if (currentList != null) {
            toChoiceCouponList(
                    2,
                    merchantId,
                    merchantName,
                    BuyOrderInitInfo.Coupon.formList(currentList));
        }
    }

    public void errorException(int errorType) {
        // Callers pass 1 for error codes -101 or -102 and 2 for anything else.
        mRetryLayout.showRetry(errorType);
    }

    private void toChoiceCouponList(final int couponType, final int merchantId, final String merchantName, final ArrayList<BuyOrderInitInfo.Coupon> couponList) {
        // An empty or null list opens nothing, so the chooser never starts without coupons.
        if (couponList == null || couponList.isEmpty()) {
            return;
        }

        try {
            //优惠券列表
            Bundle transferData = new Bundle();
            // The coupon list travels through DataTransferUtils under "extra.coupon.list" rather
            // than in the intent, and onActivityResult removes it when the chooser returns.
            transferData.putSerializable("extra.coupon.list", couponList);
            DataTransferUtils.saveTransferData("extra.coupon.list", transferData);

            Intent intent = new Intent(OrderConfirmActivity.this, ChoiceCouponActivity.class);
            intent.putExtra("extra.order.type", String.valueOf(orderType));
            intent.putExtra("extra.coupon.type", couponType);
            intent.putExtra("extra.merchant.id", merchantId);
            intent.putExtra("extra.merchant.name", merchantName);
            // Request code 1 routes the chooser's reply to the coupon branch of onActivityResult;
            // any exception here is only logged.
            startActivityForResult(intent, 1);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
