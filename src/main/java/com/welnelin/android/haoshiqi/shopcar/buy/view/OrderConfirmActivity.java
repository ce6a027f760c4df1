/*
 * Drives the order confirmation screen. Static entry points either open the Flutter route
 * order_confirm_2 or start this activity with a Gson-encoded sku list, and onCreate copies the
 * intent extras into a BuyViewModel before calling orderInit. LiveData observers on the init and
 * suggested-item streams save results into the view model and call initData, which rebuilds the
 * address, merchant, suggested-item, discount, membership and total sections from the view model's
 * order info. The submit stream routes to payment, checkout or an external URL and then closes the
 * page. Quantity, coupon, address, membership and suggestion changes update the view model and
 * reload, so every change comes back through initData.
 */
package com.welnelin.android.haoshiqi.shopcar.buy.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.welnelin.android.arch.tracker.TrackEvent;
import com.welnelin.android.arch.tracker.Tracker;
import com.welnelin.android.arch.tracker.TrackerActivity;
import com.welnelin.android.browser.widget.BrowserToolbar;
import com.welnelin.android.common.utils.DipUtil;
import com.welnelin.android.common.utils.FastClickUtils;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.DialogUtils;
import com.welnelin.android.haoshiqi.base.tools.MoneyUtils;
import com.welnelin.android.haoshiqi.base.tools.ResourceUtils;
import com.welnelin.android.haoshiqi.checkout.CheckoutActivity;
import com.welnelin.android.haoshiqi.checkout.PayWay;
import com.welnelin.android.haoshiqi.common.DataTransferUtils;
import com.welnelin.android.haoshiqi.common.ImageLoader;
import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.common.Resource;
import com.welnelin.android.haoshiqi.common.TrackerImpl;
import com.welnelin.android.haoshiqi.groupbuy.MemberHelpDialog;
import com.welnelin.android.haoshiqi.model.Bulletin;
import com.welnelin.android.haoshiqi.model.Config;
import com.welnelin.android.haoshiqi.model.OrderSubmitFormat;
import com.welnelin.android.haoshiqi.model.ShippingAddress;
import com.welnelin.android.haoshiqi.model.User;
import com.welnelin.android.haoshiqi.model.order.AdditionalList;
import com.welnelin.android.haoshiqi.order.viewmodel.OrderViewModel;
import com.welnelin.android.haoshiqi.payment.view.PaymentResultActivity;
import com.welnelin.android.haoshiqi.shopcar.buy.model.BuyOneProductModel;
import com.welnelin.android.haoshiqi.shopcar.buy.model.BuyOrderInitInfo;
import com.welnelin.android.haoshiqi.shopcar.buy.model.BuySkuItem;
import com.welnelin.android.haoshiqi.shopcar.buy.model.DiscountcheckModel;
import com.welnelin.android.haoshiqi.shopcar.buy.viewmodel.BuyViewModel;
import com.welnelin.android.haoshiqi.shopcar.buy.widget.OrderConfirmAddressLayout;
import com.welnelin.android.haoshiqi.shopcar.buy.widget.OrderConfirmMemberLayoutV2;
import com.welnelin.android.haoshiqi.shopcar.buy.widget.OrderConfirmMerchantLayout;
import com.welnelin.android.haoshiqi.shopcar.buy.widget.OrderConfirmPlatformDiscountLayout;
import com.welnelin.android.haoshiqi.shopcar.buy.widget.OrderConfirmVipDiscountLayout;
import com.welnelin.android.haoshiqi.user.address.AddressListActivity;
import com.welnelin.android.haoshiqi.user.address.AddressPrecessActivity;
import com.welnelin.android.haoshiqi.utils.BulletinUtil;
import com.welnelin.android.haoshiqi.widget.GifLoadingDialog;
import com.welnelin.android.haoshiqi.widget.MiniBulletinView;
import com.welnelin.android.haoshiqi.widget.RetryLayout;
import com.welnelin.haoshiqi.common.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostRouteOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;

public class OrderConfirmActivity extends TrackerActivity implements View.OnClickListener {
    /**
     * Bulletin slot id passed to BulletinUtil.getBulletinShow at the end of initData.
     */
    public static final int BULLETIN_ID = 2;
    /**
     * Request code for ChoiceCouponActivity; its result merges the chosen coupon into the view
     * model's selection and reloads the order.
     */
    public static final int REQUEST_COUPON_CODE = 1;
    /**
     * Request code for PaymentResultActivity; onActivityResult finishes this page on this code
     * before it checks resultCode or data.
     */
    public static final int REQUEST_CODE_FINISH = 199;
    /**
     * Request code shared by the address editor and the address list; a returned tagAddress sets
     * the address id and reloads the order.
     */
    public static final int REQUEST_CODE_ADDRESS = 0X11;
    public RetryLayout mRetryLayout;
    public GifLoadingDialog loadingDialog;
    public BrowserToolbar mToolbar;
    public LinearLayout mMerchantListLayout;
    public TextView mTotalPrice;
    public TextView mTotalAmount;
    public OrderConfirmAddressLayout mAddressLayout;
    public OrderConfirmPlatformDiscountLayout mPlatformDiscountLayout;
    public OrderConfirmMemberLayoutV2 memberLayoutV2;
    public BuyViewModel mViewModel;
    public OrderViewModel mOrderViewModel;
    public MiniBulletinView mBulletinView;
    public TextView mSubmitView;
    /**
     * Order info read from the view model at the start of each initData call; click handlers,
     * setVIPDiscountData and the submit tracker read this field rather than the view model.
     */
    public BuyOrderInitInfo orderInfo;
    /**
     * Marks a voucher order, which replaces the shipping address with booker name and phone fields
     * and hides the suggested item. It is read first from the intent, then overwritten from
     * pkg.is_voucher_order on each render that has order info.
     */
    public boolean isVoucher = false;
    public View addressLayout, voucherAddressLayout;
    public EditText voucherBooker, voucherBookerPhone;

    /**
     * Entry source: 1 from buy, 2 from fastBuy, 0 when the extra is absent. It chooses the wording
     * of the purchase-limit dialog on status 611000.
     */
    public int pagesource ;
    public View buyOneBg;
    public ImageView buyOneImage;
    public TextView buyOneTitle;
    public TextView buyOnePrice,buyOnePlusPrice;
    public TextView buyOneDiscount;
    public TextView buyOneShippingFee;
    public TextView buyOneDesc;

    public TextView mSavedPrice;
    public TextView discountPrice;
    public TextView discountPriceLabel;

    public CheckBox buyOneCheck;
    public CheckBox cbSelectVIP;
    public TextView tvVIPPrice;
    public TextView tvVIPProtocol;
    public ImageView refreshIcon;
    /**
     * Sku ids of suggested items accepted so far, passed with each buyOneInit request. The buy-one
     * observer adds each accepted id and empties the set when an id comes back a second time.
     */
    public Set<Integer> buyOneSkuIDHistory;
    public String moduleNameClass1;
    public String moduleNameClass2;
    public ConstraintLayout clVIPDiscount;
    public LinearLayout vipDiscountLayout;



    /**
     * Returns without doing anything for a null or empty list. With the Flutter page enabled, only
     * skuListParams is forwarded and models is ignored. Otherwise models are serialized with Gson
     * into the skuList extra and marked as a cart purchase: fastBuy "false" and page_source 1.
     */
    public static void buy(Context context, String orderType, ArrayList<BuySkuItem> models, Map<String, Object> skuListParams) {
        if (models == null || models.isEmpty()) {
            return;
        }
        if (Config.supportFlutter("order_confirm_2")) {
            FlutterBoostRouteOptions.Builder builder = new FlutterBoostRouteOptions.Builder();
            builder.pageName("order_confirm_2");
            builder.arguments(skuListParams);
            FlutterBoostRouteOptions options = builder.build();
            FlutterBoost.instance().open(options);
        } else {

            Intent intent = new Intent(context, OrderConfirmActivity.class);
            intent.putExtra("skuList", new Gson().toJson(models));
            intent.putExtra("orderType", orderType);

            intent.putExtra("fastBuy", Boolean.toString(false));
            intent.putExtra("page_source",1);

            // FLAG_ACTIVITY_NEW_TASK is added on every API level except 24 to 27. For example, API
            // 26 starts the activity without the flag, while API 23 or 29 adds it.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            context.startActivity(intent);
        }
    }

    /**
     * Single-sku entry point. In Flutter mode, given options are copied field by field onto a
     * route named order_confirm_2. Without options, a one-element skusInfo list is built with a
     * fixed orderType of 1 and isFastbuy 1, so the orderType argument matters only on the native
     * path. The native path passes the booleans as strings because onCreate reads them back with
     * getStringExtra or Bundle.getString and Boolean.parseBoolean.
     */
    public static void fastBuy(Context context, String orderType, @NonNull BuySkuItem model, String moduleNameClass1, String moduleNameClass2, boolean isCheckedMember, @Nullable FlutterBoostRouteOptions options) {
        if (Config.supportFlutter("order_confirm_2")) {
            if (options != null) {
                FlutterBoostRouteOptions.Builder builder = new FlutterBoostRouteOptions.Builder();
                builder.pageName("order_confirm_2");
                builder.arguments(options.arguments());
                builder.requestCode(options.requestCode());
                builder.uniqueId(options.uniqueId());
                builder.opaque(options.opaque());
                FlutterBoostRouteOptions options1 = builder.build();
                FlutterBoost.instance().open(options1);
            } else {
                Map<String, Object> skuMap = new HashMap<String, Object>();
                skuMap.put("skuId", model.getSkuId());
                skuMap.put("amount", model.getAmount());
                skuMap.put("price", model.getPrice());

                List<Map<String, Object>> params = new ArrayList<>();
                params.add(skuMap);

                Map<String, Object> object = new HashMap<String, Object>();
                object.put("skusInfo", params);
                object.put("orderType", 1);
                object.put("isFastbuy", 1);
                object.put("isCheckedMember",isCheckedMember);
                FlutterBoostRouteOptions.Builder builder = new FlutterBoostRouteOptions.Builder();
                builder.pageName("order_confirm_2");
                builder.arguments(object);
                FlutterBoostRouteOptions options1 = builder.build();
                FlutterBoost.instance().open(options1);
            }
        } else {
            ArrayList<BuySkuItem> models = new ArrayList<>();
            models.add(model);
            Intent intent = new Intent(context, OrderConfirmActivity.class);
            intent.putExtra("skuList", new Gson().toJson(models));
            intent.putExtra("orderType", orderType);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("fastBuy", Boolean.toString(true));
            intent.putExtra("page_source",2);
            intent.putExtra("module_name_class1",moduleNameClass1);
            intent.putExtra("module_name_class2",moduleNameClass2);
            intent.putExtra("isCheckedMember",Boolean.toString(isCheckedMember));
            // isVoucher comes only from the route options' arguments; when options are null or
            // have no such key, the extra is the string false.
            Object obj = options != null ? options.arguments().get("isVoucher") : null;
            if (obj != null) {
                intent.putExtra("isVoucher", Boolean.toString((boolean)obj));
            } else {
                intent.putExtra("isVoucher", Boolean.toString(false));
            }
            context.startActivity(intent);
        }
    }

    /**
     * Reads the intent into the view model, registers the observers, finds the views and starts
     * the first load with orderInit. LiveData delivers to lifecycle-bound observers only once the
     * activity is started, so all views found in initView exist before any onChanged runs.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_confirm_v2);
        buyOneSkuIDHistory = new HashSet<>();
        // Both view models are scoped to this activity through ViewModelProviders, so they are
        // kept across configuration changes while the activity is recreated.
        mViewModel = ViewModelProviders.of(this).get(BuyViewModel.class);
        mOrderViewModel = ViewModelProviders.of(this).get(OrderViewModel.class);
        pagesource  =  getIntent().getIntExtra("page_source", 0);
        String skuList;
        String orderType = getIntent().getStringExtra("orderType");
        moduleNameClass1=getIntent().getStringExtra("module_name_class1");
        moduleNameClass2=getIntent().getStringExtra("module_name_class2");

        // A missing or empty orderType, like a missing sourceType below, falls back to the string
        // 1.
        if (TextUtils.isEmpty(orderType)) {
            orderType = "1";
        }
        mViewModel.setOrderType(orderType);

        String sourceType = getIntent().getStringExtra("sourceType");
        if (TextUtils.isEmpty(sourceType)) {
            sourceType = "1";
        }

        mViewModel.setSourceType(sourceType);



        // Without a skuList extra, the page shows a toast and returns before the views, the
        // loading dialog or the first request are set up. onPostCreate then skips rendering
        // because refreshIcon is still null.
        skuList = getIntent().getStringExtra("skuList");
        if (TextUtils.isEmpty(skuList)) {
            ToastUtils.showShort("无效商品数据");
            return;
        }


        // The anonymous TypeToken subclass keeps the generic List<BuySkuItem> type, so Gson builds
        // BuySkuItem objects rather than plain maps.
        ArrayList<BuySkuItem> buySkus = (new Gson()).fromJson(skuList, new TypeToken<List<BuySkuItem>>() {

        }.getType());

        mViewModel.setSkuList(buySkus);
        mViewModel.setFastBuy(Boolean.parseBoolean(getIntent().getStringExtra("fastBuy")));
        // canChangeNumber defaults to 1 when absent. initData shows quantity controls only when it
        // is 1, the order is a fast buy and it is not a voucher order.
        mViewModel.canChangeNumber = getIntent().getIntExtra("canChangeNumber", 1);
        mViewModel.setIsBuyOne(false);

        // These keys are read as strings, so the boolean flags need the string form that fastBuy
        // writes; a missing key parses as false.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mViewModel.setTopicType(bundle.getString("topicType"));
            mViewModel.setCardId(bundle.getString("cardId"));
            mViewModel.setTemplateId(bundle.getString("templateId"));
            mViewModel.setCheckedMember(Boolean.parseBoolean(bundle.getString("isCheckedMember")));
            isVoucher = Boolean.parseBoolean(bundle.getString("isVoucher"));
        }
        mViewModel.getInitData().observe(this, new Observer<Resource<BuyOrderInitInfo>>() {
            @Override
            public void onChanged(@Nullable Resource<BuyOrderInitInfo> resource) {
                if (resource == null) {
                    return;
                }
                try {
                    // The loading dialog follows the status: shown on LOADING and dismissed on
                    // every other status. The null check covers results that arrive before
                    // initView created the dialog.
                    if (resource.status != Resource.Status.LOADING) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    } else {
                        if (loadingDialog != null && !loadingDialog.isShowing()) {
                            loadingDialog.show();
                        }
                    }

                    switch (resource.status) {
                        case LOADING:
                            if (mRetryLayout != null) {
                                mRetryLayout.hide();
                            }
                            break;
                        case SUCCESS:
                            BuyOrderInitInfo dataSuccess = resource.data;
                            // A success without data is treated as fatal: the server message is
                            // shown and the page closes.
                            if (dataSuccess == null) {
                                ToastUtils.showShort(resource.message);
                                OrderConfirmActivity.this.finish();
                                return;
                            }
                            PayWay.setLocalPayWays(dataSuccess.paymentChannels);
                            mViewModel.setOrderInfo(dataSuccess);
                            initData();
                            break;
                        case ERROR:
                            // Status code 610004 gets a dialog whose button closes the page. Other
                            // errors show a toast and try to keep the page usable.
                            if (resource.statusCode == 610004) {
                                new AlertDialog.Builder(OrderConfirmActivity.this)
                                        .setTitle("提示")
                                        .setMessage(resource.message)
                                        .setPositiveButton("返回", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                finish();
                                            }
                                        }).show();
                            } else {
                                ToastUtils.showShort(resource.message);
                                BuyOrderInitInfo data = resource.data;
                                // An error that still carries a merchant list is rendered like a
                                // success. The retry layout appears only when there is neither new
                                // data nor order info from an earlier load: type 1 when
                                // resource.unwork() holds, 2 otherwise.
                                if (data != null && data.pkg != null && data.pkg.merchantList != null) {
                                    mViewModel.setOrderInfo(data);
                                    initData();
                                }
                                if (data == null && mViewModel.getOrderInfo() == null) {
                                    if (resource.unwork()) {
                                        errorException(1);
                                    } else {
                                        errorException(2);
                                    }
                                }
                            }
                            break;
                        default:
                            break;
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }

            }
        });
        mViewModel.getBuyOneData().observe(this, new Observer<Resource<BuyOneProductModel>>() {
            @Override
            public void onChanged(Resource<BuyOneProductModel> resource) {
                if (resource == null) {
                    return;
                }
                try {
                    if (resource.status != Resource.Status.LOADING) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    } else {
                        if (loadingDialog != null && !loadingDialog.isShowing()) {
                            loadingDialog.show();
                        }
                    }

                    switch (resource.status) {
                        case LOADING:
                            // While a new suggestion loads, the refresh icon spins around its own
                            // centre once per second without end; initData clears the animation on
                            // every call.
                            RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
                                    Animation.RELATIVE_TO_SELF, .5f,
                                    Animation.RELATIVE_TO_SELF, .5f);
                            // 设置动画持续时间
                            rotateAnimation.setDuration(1000);
                            // 设置动画结束后的状态(保持动画结束时的状态)
                            rotateAnimation.setFillAfter(true);
                            // 设置循环次数(无限)
                            rotateAnimation.setRepeatCount(Animation.INFINITE);
                            refreshIcon.startAnimation(rotateAnimation);
                            break;
                        case SUCCESS:
                            BuyOneProductModel dataSuccess = resource.data;
                            if (dataSuccess != null) {
                                // A suggestion is dropped when its sku id, as a string, equals the
                                // id of any sku already in the order. Otherwise it is added to the
                                // history, which is emptied first if the id is already there. For
                                // example, history {11, 12} with a returned 11 becomes {11}.
                                boolean canBuyOneActive = true;
                                for (BuySkuItem buySkuItem : mViewModel.getSkuList()) {
                                    if (dataSuccess.sku_id.toString().equals(buySkuItem.getSkuId())) {
                                        canBuyOneActive = false;
                                        break;
                                    }
                                }
                                if (canBuyOneActive) {
                                    if (buyOneSkuIDHistory.contains(dataSuccess.sku_id)) {
                                        buyOneSkuIDHistory.clear();
                                    }
                                    buyOneSkuIDHistory.add(dataSuccess.sku_id);
                                } else {
                                    dataSuccess = null;
                                }
                            }
                            // Success, with or without an accepted suggestion, and error both
                            // re-run initData. initData hides the suggestion card when the model
                            // is null.
                            mViewModel.setBuyOneModel(dataSuccess);
                            initData();
                            break;
                        case ERROR:
                            mViewModel.setBuyOneModel(null);
                            initData();
                            break;
                        default:
                            break;
                    }
                } catch (Throwable e) {
                    mViewModel.setBuyOneModel(null);
                    e.printStackTrace();
                    initData();
                }
            }
        });
        mViewModel.getSubmitData().observe(this, new Observer<Resource<OrderSubmitFormat>>() {
            @Override
            public void onChanged(@Nullable Resource<OrderSubmitFormat> resource) {
                if (resource == null) {
                    return;
                }
                try {
                    if (resource.status != Resource.Status.LOADING) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    } else {
                        if (loadingDialog != null && !loadingDialog.isShowing()) {
                            loadingDialog.show();
                        }
                    }

                    switch (resource.status) {
                        case SUCCESS:
                            OrderSubmitFormat dataSuccess = resource.data;
                            if (dataSuccess == null) {
                                ToastUtils.showShort(resource.errorString());
                                return;
                            }
                            // Tracking is sent before navigating and uses the orderInfo field from
                            // the last render.
                            setSensorsData(orderInfo,dataSuccess);
                            // The finally block closes this page in every branch, including when a
                            // jump throws, in which case the exception reaches the outer catch. No
                            // payment with a URL opens that URL and records zero-price payment
                            // events. No payment without a URL opens the payment result screen.
                            // Otherwise checkout receives the order ids, the order type and
                            // needPayPrice.
                            try {
                                if (!dataSuccess.needPay) {
                                    // 免单，跳转到其它页面
                                    if (!TextUtils.isEmpty(dataSuccess.url)) {
                                        JumpService.jump(dataSuccess.url);
                                        JSONArray array = new JSONArray();
                                        array.put(dataSuccess.getOrderIdS());
                                        TrackEvent.Builder builder = TrackEvent.put("order_ids", array);
                                        builder.put("need_pay_price", 0);
                                        builder.put("pay_method", "0元单");
                                        Tracker.trackAction("order_pay", builder.build());
                                        Tracker.trackAction("orderdetail_pay");
                                    } else {
                                        //进入支付结果页
                                        Intent intent = new Intent(OrderConfirmActivity.this, PaymentResultActivity.class);
                                        intent.putExtra("ids", dataSuccess.getOrderIdS());
                                        startActivityForResult(intent, REQUEST_CODE_FINISH);
                                    }
                                } else {
                                    // 跳转至结算页面
                                    Intent intent = new Intent(OrderConfirmActivity.this, CheckoutActivity.class);
                                    intent.putExtra("tagOrderIds", dataSuccess.getOrderIdS());
                                    intent.putExtra("order_type",mViewModel.getOrderType());
                                    intent.putExtra("tagTotalPrice", mViewModel.getOrderInfo().pkg.needPayPrice);
                                    startActivityForResult(intent, 289);
                                }
                            } finally {
                                OrderConfirmActivity.this.finish();
                            }
                            break;
                        case ERROR:
                            // Each status code in this list gets a non-cancelable dialog. For
                            // 9910002, 9210076 and 9210106, pressing the button also drops the
                            // suggested item and reloads the order; for the others it only closes
                            // the dialog.
                            if (resource.statusCode == 9910002 || resource.statusCode == 9210075 || resource.statusCode == 9210074||resource.statusCode == 9210076
                                    ||resource.statusCode == 9210077 ||resource.statusCode == 9210078 || resource.statusCode == 9210079|| resource.statusCode == 9210106) {
                                new AlertDialog.Builder(OrderConfirmActivity.this)
                                        .setMessage(resource.message)
                                        .setCancelable(false)
                                        .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if(resource.statusCode == 9910002 || resource.statusCode == 9210076 || resource.statusCode == 9210106){
                                                    mViewModel.setIsBuyOne(false);
                                                    mViewModel.setBuyOneModel(null);
                                                    mViewModel.orderInit();
                                                }
                                            }
                                        }).show();
                            } else if (resource.statusCode == 611000) {
                                if (pagesource==1) {
                                    new AlertDialog.Builder(OrderConfirmActivity.this)
                                            .setTitle("提示")
                                            .setMessage("商品超出限购数,请返回购物车调整数量或购买其他商品")
                                            .setPositiveButton("返回购物车", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    finish();
                                                }
                                            })
                                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            }).show();

                                }else if(pagesource==2) {
                                    new AlertDialog.Builder(OrderConfirmActivity.this)
                                            .setTitle("提示")
                                            .setMessage("商品超出限购数,请返回商品详情调整数量或购买其他商品")
                                            .setPositiveButton("返回", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    finish();
                                                }
                                            })
                                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            }).show();
                                }
                            } else if (resource.statusCode == 330050) {
                                ToastUtils.showShort(resource.message);
                                mViewModel.orderInit();
                            } else {
                                ToastUtils.showShort(resource.errorString());
                                mViewModel.orderInit();
                            }
                            break;
                        default:
                            break;
                    }
                } catch (Throwable e){
                    e.printStackTrace();
                }

            }
        });

        // Results of mOrderViewModel.orderCheck() are reported only as toasts: the description on
        // success and the message on error.
        mOrderViewModel.orderCheck().observe(this, new Observer<Resource<DiscountcheckModel>>() {
            @Override
            public void onChanged(@Nullable Resource<DiscountcheckModel> resource) {
                if (resource == null) {
                    return;
                }
                switch (resource.status) {
                    case SUCCESS:
                        DiscountcheckModel dataSuccess = resource.data;
                        if (dataSuccess != null) {
                            ToastUtils.showShort(dataSuccess.getDesc());
                        }
                        break;
                    case ERROR:
                        ToastUtils.showShort(resource.message);
                        break;
                    default:
                        break;
                }
            }
        });
        initView();
        mViewModel.orderInit();
    }


    /**
     * Finds and wires the views that initData and the click handlers use. layout_platform_discount
     * and mPlatformDiscountLayout are looked up with the same id, so both refer to one view: the
     * first is used for visibility, the second for content and clicks.
     */
    private void initView() {
        loadingDialog = new GifLoadingDialog(this);

        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setInnerText("确认订单");
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        addressLayout = findViewById(R.id.address_layout);
        voucherAddressLayout = findViewById(R.id.voucher_address_layout);
        mAddressLayout = findViewById(R.id.layout_address);
        mMerchantListLayout = findViewById(R.id.layout_merchant_list);
        mPlatformDiscountLayout = findViewById(R.id.layout_platform_discount);
        clVIPDiscount=findViewById(R.id.cl_vip_discount);
        mBulletinView = findViewById(R.id.layout_bulletin);
        mTotalAmount = findViewById(R.id.tv_total_amount);
        mTotalPrice = findViewById(R.id.tv_total_price);
        mSubmitView = findViewById(R.id.btn_submit);

        vipDiscountLayout=findViewById(R.id.layout_vipdiscount);

        ImageView ivHelp=findViewById(R.id.iv_wen_hao);
        tvVIPPrice=findViewById(R.id.tv_vip_price);
        cbSelectVIP=findViewById(R.id.cb_select_vip);
        tvVIPProtocol=findViewById(R.id.tv_vip_protocol);
        discountPrice = findViewById(R.id.tv_discount_price);
        discountPriceLabel = findViewById(R.id.tv_discount_price_label);
        ivHelp.setOnClickListener(this);
        tvVIPPrice.setOnClickListener(this);
        cbSelectVIP.setOnClickListener(this);
        tvVIPProtocol.setOnClickListener(this);

        mRetryLayout = findViewById(R.id.layout_retry);

        buyOneBg = findViewById(R.id.buy_one_cell);
        buyOneImage = findViewById(R.id.buy_one_thumb_image);
        buyOneTitle = findViewById(R.id.buy_one_title);
        buyOnePrice = findViewById(R.id.buy_one_price);
        buyOnePlusPrice = findViewById(R.id.buy_one_plus_price);
        plus_tag = findViewById(R.id.plus_tag);
        buyOneDiscount = findViewById(R.id.buy_one_price_discount);
        buyOneShippingFee = findViewById(R.id.shipping_fee);
        buy_one_price_normal = findViewById(R.id.buy_one_price_normal);
        // The shipping-fee badge gets an outlined background, a 2-pixel stroke in a fixed colour
        // with a 2-pixel corner radius. initData hides the badge on each render of the suggestion
        // card.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setStroke(2, 0xFFFF6742);
        drawable.setCornerRadius(2);
        buyOneShippingFee.setBackground(drawable);
        buyOneDesc = findViewById(R.id.buy_one_desc);
        buyOneCheck = findViewById(R.id.buy_one_check);
        voucherBooker = findViewById(R.id.voucher_booker);
        voucherBookerPhone = findViewById(R.id.voucher_booker_phone);
        layout_platform_discount = findViewById(R.id.layout_platform_discount);
        layoutBottom = findViewById(R.id.layout_bottom);
        refreshIcon = findViewById(R.id.refresh_icon);
        // Retry hides the retry layout and restarts loading with orderInit; the retry type is not
        // used here.
        mRetryLayout.setOnRetryClickListener(new RetryLayout.OnRetryClickListener() {
            @Override
            public void onRetryClick(int retryType) {
                mRetryLayout.hide();
                mViewModel.orderInit();
            }
        });
        // When the current suggestion is selected, it is cleared and the order is recomputed with
        // orderInitData before a new suggestion is requested. Otherwise only a new suggestion is
        // requested. Both requests pass the history of accepted suggestion ids.
        findViewById(R.id.confirm_buy_one_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mViewModel.getIsBuyOne()) {
                    mViewModel.setBuyOneModel(null);
                    mViewModel.orderInitData();
                    mViewModel.buyOneInit(buyOneSkuIDHistory);
                } else {
                    mViewModel.buyOneInit(buyOneSkuIDHistory);
                }
            }
        });

        // At this point the view model holds the isCheckedMember flag from the intent; renders
        // that show the membership card replace it with the server's value.
        cbSelectVIP.setChecked(mViewModel.isCheckedMember());

        voucherBooker.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Names longer than 10 characters are cut to the first 10 and the cursor is moved
                // to the end. setText fires this watcher again, but the shortened text passes the
                // check, so the watcher does not loop.
                String inputStr = s.toString();
                if (inputStr.length() > 10) {
                    voucherBooker.setText(inputStr.substring(0,10));
                    voucherBooker.setSelection(voucherBooker.getText().length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        voucherBookerPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The phone field is cut the same way at 11 characters: pasting 13 digits keeps
                // the first 11.
                String inputStr = s.toString();
                if (inputStr.length() > 11) {
                    voucherBookerPhone.setText(inputStr.substring(0, 11));
                    voucherBookerPhone.setSelection(voucherBookerPhone.getText().length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
    // 初始化中间的内容主体数据展示
    private void initData() {

        // Stops the spinner started by the buy-one LOADING state, so every render ends any running
        // refresh animation.
        refreshIcon.clearAnimation();


        // The discount section and bottom bar are hidden whenever there is no order info, as in
        // the onPostCreate call on a first start.
        orderInfo = mViewModel.getOrderInfo();
        layout_platform_discount.setVisibility(orderInfo == null ? View.GONE : View.VISIBLE);
        layoutBottom.setVisibility(orderInfo == null ? View.GONE : View.VISIBLE);
        if (orderInfo != null) {
            isVoucher = orderInfo.pkg.is_voucher_order;
        }

        // Without a package or merchant list nothing further is rebuilt, so the previous contents
        // stay on screen.
        if (orderInfo == null || orderInfo.pkg == null || orderInfo.pkg.merchantList == null) {
            return;
        }
        // The view model's coupon selection is emptied on each full render. Entries put there in
        // onActivityResult last only until the next render reaches this line.
        mViewModel.getSelectedCoupon().clear();
        // Voucher orders show booker name and phone fields prefilled from the address contact and
        // mobile. The fields are not cleared when these are null, so text already typed survives a
        // reload.
        if (isVoucher) {
            addressLayout.setVisibility(View.GONE);
            voucherAddressLayout.setVisibility(View.VISIBLE);

            if (orderInfo.address != null) {
                if (orderInfo.address.contact != null && voucherBooker != null) {
                    voucherBooker.setText(orderInfo.address.contact);
                }

                if (orderInfo.address.mobile != null && voucherBookerPhone != null) {
                    voucherBookerPhone.setText(orderInfo.address.mobile);
                }
            }
        } else {
            addressLayout.setVisibility(View.VISIBLE);
            voucherAddressLayout.setVisibility(View.GONE);


            // Tapping the address clears the suggested item, then opens the address editor
            // (tagType 0) when there is no address or the address list in selection mode
            // otherwise. Both return through REQUEST_CODE_ADDRESS, and FastClickUtils drops
            // repeated taps.
            if (orderInfo.address == null) {
                mAddressLayout.setAddress(null);
                mAddressLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (FastClickUtils.isFastClick()) {
                            return;
                        }
                        mViewModel.setBuyOneModel(null);
                        Intent intent = new Intent(OrderConfirmActivity.this, AddressPrecessActivity.class);
                        intent.putExtra("tagType", 0);
                        startActivityForResult(intent, REQUEST_CODE_ADDRESS);
                    }
                });
            } else {
                mAddressLayout.setAddress(orderInfo.address.toShippingAddress());
                mAddressLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (FastClickUtils.isFastClick()) {
                            return;
                        }
                        mViewModel.setBuyOneModel(null);
                        Intent intent = new Intent(OrderConfirmActivity.this, AddressListActivity.class);
                        intent.putExtra("tagIsSelected", true);
                        startActivityForResult(intent, REQUEST_CODE_ADDRESS);
                    }
                });
            }
        }
        // Merchant cards are rebuilt from scratch on every render, and the list stays hidden when
        // there are no merchants.
        mMerchantListLayout.removeAllViews();

        int paddingDp = DipUtil.dip2px(this, 10f);


        mMerchantListLayout.setVisibility(View.GONE);
        if (orderInfo.pkg.merchantList != null && !orderInfo.pkg.merchantList.isEmpty()) {
            // Merchants that can deliver move ahead of those that cannot. Collections.sort is
            // stable, so the order within each group is kept: [A no, B yes, C no] becomes [B, A,
            // C]. The sort reorders the list inside orderInfo itself.
            Collections.sort(orderInfo.pkg.merchantList, new Comparator<BuyOrderInitInfo.MerchantItem>() {
                @Override
                public int compare(BuyOrderInitInfo.MerchantItem myItem, BuyOrderInitInfo.MerchantItem otherItem) {
                    if (myItem.getCanDelivery() && !otherItem.getCanDelivery()) {
                        return -1;
                    } else if (myItem.getCanDelivery() == false && otherItem.getCanDelivery() == true) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });
            for (final BuyOrderInitInfo.MerchantItem merchant : orderInfo.pkg.merchantList) {

                // 单个随手购商品不单独展示店铺
                if (merchant.skuList.size() == 1 && merchant.skuList.get(0).isHandy != null && merchant.skuList.get(0).isHandy) {
                    int fee = merchant.deliveryPrice;
                    continue;
                }
                OrderConfirmMerchantLayout merchantLayout = new OrderConfirmMerchantLayout(this);
                merchantLayout.setBackgroundResource(R.drawable.bg_card_big_round_white);
                // Quantity controls appear only for non-voucher fast buys with canChangeNumber
                // equal to 1.
                merchantLayout.showChangeAmount(!isVoucher && mViewModel.isFastBuy() && mViewModel.canChangeNumber == 1);
                merchantLayout.setMerchantData(mViewModel.getOrderType(), merchant, isVoucher);
                merchantLayout.setOnMerchantItemListener(new OrderConfirmMerchantLayout.OnMerchantItemListener() {
                    @Override
                    public boolean onAmountChange(int deta, int amount) {
                        if (merchant.skuList!=null && !merchant.skuList.isEmpty()){
                            if (merchant.skuList.get(0) != null) {
                                BuyOrderInitInfo.SkuItem She = merchant.skuList.get(0);
                                int stock = Math.min(She.leftStock,She.maxCartNums);
                                int amont = She.restriction;
                                if (amont > 0) {
                                    stock = Math.min(stock, amont);
                                }
                                if (deta < 0) {
                                    // 减
                                    if (amount <= 0) {
                                        ToastUtils.showStringResource(R.string.shopcar_numless);
                                        return false;
                                    }
                                } else if (deta > 0) {
                                    // 加
                                    if (amount > stock) {
                                        ToastUtils.showShort(String.format("购买超过%s件啦", stock));
                                        return false;
                                    }
                                } else {
                                    // 修改数量
                                    if (amount <= 0) {
                                        ToastUtils.showStringResource(R.string.shopcar_numless);
                                        return false;
                                    } else if (amount > stock) {
                                        ToastUtils.showShort(String.format("购买超过%s件啦", stock));
                                        return false;
                                    }
                                }
                            }
                        }
                        // An accepted amount is written to the first sku of the view model's list,
                        // the single sku of a fast buy. Coupons are then reset and the order is
                        // recomputed with orderInitData.
                        ArrayList<BuySkuItem> skuList = mViewModel.getSkuList();
                        if (skuList != null && !skuList.isEmpty()) {
                            BuySkuItem skuItem = skuList.get(0);
                            if (skuItem != null) {
                                skuItem.setAmount(amount);
                            }
                            mViewModel.getSelectedCoupon().clear();
                            mViewModel.orderInitData();
                        }
                        return true;
                    }

                    @Override
                    public void onChoiceCoupon(BuyOrderInitInfo.MerchantItem mcItem, ArrayList<BuyOrderInitInfo.Coupon> availableMerchantCouponList) {
                        // Merchant coupons open the chooser as type 2 with this merchant's id and
                        // name; a missing or empty list opens nothing.
                        if (mcItem == null || availableMerchantCouponList == null || availableMerchantCouponList.isEmpty()) {
                            return;
                        }
                        toChoiceCouponList(2, mcItem.id, mcItem.name, availableMerchantCouponList);
                    }

                });
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                merchantLayout.setLayoutParams(params);
                merchantLayout.setPadding(paddingDp, paddingDp, paddingDp, paddingDp);
                mMerchantListLayout.addView(merchantLayout);


            }
            mMerchantListLayout.setVisibility(View.VISIBLE);
        }
        // The suggested-item card starts hidden and is shown only for a non-null suggestion on a
        // non-voucher order.
        buyOneBg.setVisibility(View.GONE);
        final BuyOneProductModel buyOneModel = mViewModel.getBuyOneModel();
        if (buyOneModel != null) {
            try {
                if (!isVoucher) {
                    buyOneBg.setVisibility(View.VISIBLE);
                    ImageLoader.display(buyOneModel.thumbnail, buyOneImage);
                    buyOneTitle.setText(buyOneModel.name);
                    // A positive plus_member_price shows the plus price next to the normal price.
                    // Otherwise the regular price is shown, replaced by member_price for VIP users
                    // when that is positive. In that case a positive market_price is also shown
                    // struck through.
                    if (buyOneModel.plus_member_price>0) {
                        buyOnePrice.setVisibility(View.GONE);
                        buyOneDiscount.setVisibility(View.GONE);

                        buyOnePlusPrice.setVisibility(View.VISIBLE);
                        plus_tag.setVisibility(View.VISIBLE);
                        buy_one_price_normal.setVisibility(View.VISIBLE);

                        buyOnePlusPrice.setText(MoneyUtils.stringFormat(MoneyUtils.format(buyOneModel.plus_member_price)));
                        buy_one_price_normal.setText(MoneyUtils.stringFormat(MoneyUtils.format(buyOneModel.price)));
                    } else {
                        buyOnePrice.setVisibility(View.VISIBLE);
                        buyOneDiscount.setVisibility(View.VISIBLE);

                        buyOnePlusPrice.setVisibility(View.GONE);
                        plus_tag.setVisibility(View.GONE);
                        buy_one_price_normal.setVisibility(View.GONE);
                        buyOnePrice.setText(MoneyUtils.stringFormat(MoneyUtils.format(buyOneModel.price)));
                        if (buyOneModel.member_price != null && buyOneModel.member_price>0 && User.isVip()){
                            buyOnePrice.setText(MoneyUtils.stringFormat(MoneyUtils.format(buyOneModel.member_price)));
                        }

                        if (buyOneModel.market_price > 0) {
                            buyOneDiscount.setVisibility(View.VISIBLE);
                            buyOneDiscount.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            buyOneDiscount.setText(MoneyUtils.formatFixedPrice("¥", buyOneModel.market_price));
                        } else {
                            buyOneDiscount.setVisibility(View.GONE);
                        }
                    }
                    buyOneShippingFee.setVisibility(View.GONE);
                    buyOneDesc.setText(buyOneModel.getAttrString());
                    buyOneCheck.setChecked(mViewModel.getIsBuyOne());
                    // Tapping the card flips whether the suggestion is bought and recomputes the
                    // order, and the next render sets the checkbox from that flag.
                    buyOneBg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mViewModel.setIsBuyOne(!mViewModel.getIsBuyOne());
                            mViewModel.orderInitData();
                        }
                    });
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // One discount row is added for each entry of additionalDiscountList; the section is
        // hidden when the list is null or empty.
        vipDiscountLayout.removeAllViews();
        if(orderInfo.pkg.additionalDiscountList!=null && !orderInfo.pkg.additionalDiscountList.isEmpty()) {
            for (AdditionalList list : orderInfo.pkg.additionalDiscountList) {
                OrderConfirmVipDiscountLayout layout = new OrderConfirmVipDiscountLayout(this);
                layout.setData(list);
                vipDiscountLayout.addView(layout);
            }
            vipDiscountLayout.setVisibility(View.VISIBLE);
        }else{
            vipDiscountLayout.setVisibility(View.GONE);
        }

        // The platform discount layout returns a value that replaces pkg.platformDiscount, and
        // setSensorsData later reports the stored value.
        orderInfo.pkg.platformDiscount = mPlatformDiscountLayout.setPlatformDiscount(
                orderInfo.pkg.platformDiscount,
                orderInfo.pkg.platformCouponList,
                orderInfo.memberOpenInfo.isCheckedMember);

        // Platform coupons open the chooser as type 1 with merchant id 0 and no name, so their
        // result is stored under key 0 in onActivityResult.
        mPlatformDiscountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toChoiceCouponList(1, 0, null, orderInfo.pkg.platformCouponList);
            }
        });

        // The membership card appears only when the order allows opening a membership and
        // templateId is not the empty string. The server's isCheckedMember then replaces the view
        // model's flag before the card is filled.
        clVIPDiscount.setVisibility(View.GONE);
        if(orderInfo.canOpenMember && !"".equals(orderInfo.memberOpenInfo.templateId)){
            clVIPDiscount.setVisibility(View.VISIBLE);
            mViewModel.setCheckedMember(orderInfo.memberOpenInfo.isCheckedMember);
            setVIPDiscountData(orderInfo.memberType);
        }

        BuyOrderInitInfo.PackageInfo pkg = orderInfo.pkg;
        // The total shows needPayPrice formatted by MoneyUtils, and the item count comes from
        // pkg.totalAmount.
        int totalPrice = pkg.needPayPrice;

        mTotalAmount.setText(String.format("共%s件", pkg.totalAmount));


        mTotalPrice.setText(MoneyUtils.stringFormat(MoneyUtils.format(totalPrice)));
        // The submit button is greyed and loses its click listener when a non-voucher order has no
        // merchant that can deliver. Voucher orders stay submittable either way.
        boolean canOperate = false;
        for (BuyOrderInitInfo.MerchantItem mcItem : orderInfo.pkg.merchantList) {
            if (mcItem.getCanDelivery()) {
                canOperate = true;
                break;
            }
        }
        if (!isVoucher && !canOperate) {
            mSubmitView.setBackgroundColor(Color.parseColor("#818181"));
            mSubmitView.setOnClickListener(null);
        } else {
            mSubmitView.setBackgroundResource(R.drawable.btn_add_to_shopcart);
            mSubmitView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (FastClickUtils.isFastClick()) {
                        return;
                    }
                    // Voucher orders need non-blank booker and phone values, which are written
                    // into the view model's order info address, creating it if absent. Other
                    // orders need an address, or the no-address dialog is shown instead.
                    if (orderInfo.pkg.is_voucher_order) {
                        String voucherBookerStr = voucherBooker.getText().toString().trim();
                        String voucherBookerPhoneStr = voucherBookerPhone.getText().toString().trim();
                        if (voucherBookerStr.isEmpty()) {
                            ToastUtils.showCentered("请输入预订人", false);
                            return;
                        }
                        if (voucherBookerPhoneStr.isEmpty()) {
                            ToastUtils.showCentered("请输入手机号", false);
                            return;
                        }
                        if (mViewModel.getOrderInfo().address == null) {
                            mViewModel.getOrderInfo().address = new BuyOrderInitInfo.Address();
                        }
                        mViewModel.getOrderInfo().address.contact = voucherBookerStr;
                        mViewModel.getOrderInfo().address.mobile = voucherBookerPhoneStr;
                    } else {
                        if (orderInfo.address == null) {
                            showNoAddressDialog();
                            return;
                        }
                    }


                    // Each merchant card is checked in order before submitting. The first merchant
                    // that cannot deliver, or the first sku with no stock left, stops the submit
                    // with a dialog naming it.
                    int childCount = mMerchantListLayout.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        View childView = mMerchantListLayout.getChildAt(i);
                        if (childView instanceof OrderConfirmMerchantLayout) {
                            BuyOrderInitInfo.MerchantItem merchant = ((OrderConfirmMerchantLayout) childView).getMerchant();
                            if (merchant != null && !merchant.getCanDelivery()) {
                                showMessageDialog(String.format("店铺%s不支持配送您选择的收货区域", merchant.name));
                                return;
                            }
                            if (merchant != null && merchant.skuList != null && !merchant.skuList.isEmpty()) {
                                for (BuyOrderInitInfo.SkuItem skuItem : merchant.skuList) {
                                    if (skuItem.leftStock <= 0) {
                                        showMessageDialog(String.format("%s库存不足，请重新选择商品", skuItem.name));
                                        return;
                                    }
                                }
                            }
                        }
                    }
                    // 合并已选优惠券
                    LinkedHashMap<Integer, BuyOrderInitInfo.Coupon> selectedCoupon = mViewModel.getOrderInfo().getSelectedCoupon();
                    // The two maps are merged both ways, so each ends with the union and the view
                    // model's entries win on a shared key. Order map {0: A, 5: B} and view model
                    // map {5: C} both end with 0: A and 5: C.
                    LinkedHashMap<Integer, BuyOrderInitInfo.Coupon> merchantCnoupons = mViewModel.getSelectedCoupon();
                    if (!merchantCnoupons.isEmpty()) {
                        selectedCoupon.putAll(merchantCnoupons);
                    }
                    merchantCnoupons.putAll(selectedCoupon);
                    // Leave messages are collected from the merchant cards just before submitting.
                    mViewModel.setMerchantNotes(getMerchantLeaveMessage());
                    // 判断是否零元单
                    if (orderInfo.pkg.needPayPrice <= 0) {
                        // A zero or negative payable amount asks for confirmation first, and
                        // orderSubmit runs only when the confirm button is pressed.
                        new AlertDialog.Builder(OrderConfirmActivity.this)
                                .setTitle(R.string.tip)
                                .setMessage(R.string.order_submit_info)
                                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        mViewModel.orderSubmit();
                                    }
                                }).setNegativeButton(R.string.cancel, null).show();
                    } else {
                        // 提交数据
                        mViewModel.orderSubmit();
                    }

                    // dispatch runs right after the click, before the confirmation dialog of a
                    // zero-price order is answered.
                    TrackerImpl.dispatch();
                }
            });
        }

        // The bulletin is shown only when BulletinUtil returns one with a non-empty title; tapping
        // it opens the content in a dialog.
        Bulletin bulletin = BulletinUtil.getBulletinShow(BULLETIN_ID);
        if (bulletin != null && !TextUtils.isEmpty(bulletin.getTitle())) {
            mBulletinView.showBulletinView(bulletin.getTitle(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtils.showDialog(OrderConfirmActivity.this, false, null, bulletin.getContent(), "我知道了", null, null, null);
                }
            });
        }

    }

    /**
     * Maps each merchant card's id, as a string, to its leave message. Cards with an empty message
     * and children that are not merchant cards are skipped, so the result can be empty.
     */
    private HashMap<String, String> getMerchantLeaveMessage() {
        HashMap<String, String> result = new HashMap<>();
        int childCount = mMerchantListLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = mMerchantListLayout.getChildAt(i);
            if (childView instanceof OrderConfirmMerchantLayout) {
                OrderConfirmMerchantLayout merchantLayout = ((OrderConfirmMerchantLayout) childView);
                if (!TextUtils.isEmpty(merchantLayout.getMerchantMessage())) {
                    result.put(String.valueOf(merchantLayout.getMerchantId()), merchantLayout.getMerchantMessage());
                }
            }
        }
        return result;
    }


    /**
     * Sends two tracker events for a submitted order. order_submit carries order-level totals,
     * discounts, the address region and the entry module names. order_detail_submit carries coupon
     * ids and sku fields.
     */
    private void setSensorsData(BuyOrderInitInfo data,OrderSubmitFormat format) {
        HashMap<String,Object> map = new HashMap<>();
        //提交订单
        JSONArray orders = new JSONArray();
        // Order ids are copied into a JSONArray; a null or empty id array gives an empty JSON
        // array.
        if (null != format.orderIds && format.orderIds.length>0) {
            for( String order:format.orderIds ){
                orders.put(order);
            }
        }
        map.put("order_ids",orders);
        map.put("total_price",data.pkg.totalPrice);
        map.put("need_pay_price",data.pkg.needPayPrice);
        map.put("join_member",data.memberOpenInfo.isCheckedMember);
        map.put("is_usecoupon",data.pkg.platformDiscount>0);

        map.put("is_fast_buy",mViewModel.isFastBuy());
        map.put("platform_discount",data.pkg.platformDiscount);
        map.put("province",data.address.province);
        map.put("city",data.address.city);

        // buy_now and option_buy_way encode the suggestion the same way: 0 when none was offered,
        // 1 when it was chosen, 2 when it was shown but not chosen. buy_now is sent as a string
        // and option_buy_way as an int.
        if (mViewModel.getBuyOneModel() == null) {
            map.put("buy_now","0");
        } else if (mViewModel.getIsBuyOne()){
            map.put("buy_now","1");
        } else {
            map.put("buy_now","2");
        }

        int merchantDiscount=0;
        boolean isUseMerchantCoupon = false;
        int shopActivityDiscountPrice = 0;
        JSONArray merchantIds = new JSONArray();
        // Merchant discounts and shop activity discounts are summed over all merchants, so
        // discounts of 300 and 0 give 300. Every merchant id is listed as a string.
        for( BuyOrderInitInfo.MerchantItem merchant:data.pkg.merchantList){
            if (merchant.merchantDiscount>0){
                isUseMerchantCoupon = true;
            } else {
                isUseMerchantCoupon = false;
            }
            merchantDiscount= merchantDiscount+merchant.merchantDiscount;
            shopActivityDiscountPrice = shopActivityDiscountPrice + merchant.shopActivityDiscountPrice;
            merchantIds.put(String.valueOf(merchant.id));
        }
        map.put("merchant_discount",merchantDiscount);
        map.put("is_use_merchant_coupon",isUseMerchantCoupon);
        map.put("shop_activity_discount_price",shopActivityDiscountPrice);
        map.put("order_merchant_ids",merchantIds);
        // Null or empty module names are sent as empty strings in both events.
        map.put("module_name_class1",TextUtils.isEmpty(moduleNameClass1)?"":moduleNameClass1);
        map.put("module_name_class2",TextUtils.isEmpty(moduleNameClass2)?"":moduleNameClass2);
        if(mViewModel.getBuyOneModel()!=null) {
            if (mViewModel.getIsBuyOne()) {
                map.put("option_buy_way", 1);
            } else {
                map.put("option_buy_way", 2);
            }
        }else{
            map.put("option_buy_way", 0);
        }

        TrackEvent.Builder builder = TrackEvent.track();
        builder.value(map);
        Tracker.trackAction("order_submit", builder.build());
        HashMap<String,Object> detailMap = new HashMap<>();
        long platformCouponId = 0;
        // coupon_id is the id of a selected platform coupon, or 0 when none is selected; if
        // several are selected, the last one in the list is used.
        if (data.pkg.platformCouponList != null &&!data.pkg.platformCouponList.isEmpty()) {
            for (BuyOrderInitInfo.Coupon coupon :data.pkg.platformCouponList) {
                if (coupon.isSelected()) {
                    platformCouponId = coupon.couponId;
                }
            }
        }
        long merchantCouponId = 0;

        detailMap.put("coupon_id",platformCouponId);
        for( BuyOrderInitInfo.MerchantItem merchant:data.pkg.merchantList) {
            if (merchant.merchantCouponList != null && !merchant.merchantCouponList.isEmpty()) {
                for (BuyOrderInitInfo.Coupon coupon :merchant.merchantCouponList) {
                    if (coupon.isSelected()) {
                        merchantCouponId = coupon.couponId;
                    }
                }
            }
            detailMap.put("merchant_coupon_id",merchantCouponId);


            for( BuyOrderInitInfo.SkuItem skuItem :merchant.skuList) {
                detailMap.put("sku_id", skuItem.skuId);
                detailMap.put("market_price",skuItem.marketPrice);
                detailMap.put("price",skuItem.price);
                detailMap.put("amount",skuItem.amount);
                detailMap.put("merchant_id",skuItem.merchantId);
                detailMap.put("is_fast_buy",mViewModel.isFastBuy());
                detailMap.put("is_use_merchant_coupon", merchant.merchantDiscount > 0);
                detailMap.put("platform_discount",data.pkg.platformDiscount);
                detailMap.put("merchant_discount",merchant.merchantDiscount);
            }
        }
        detailMap.put("module_name_class1",TextUtils.isEmpty(moduleNameClass1)?"":moduleNameClass1);
        detailMap.put("module_name_class2",TextUtils.isEmpty(moduleNameClass2)?"":moduleNameClass2);
        TrackEvent.Builder detailBuilder = TrackEvent.track();
        detailBuilder.value(detailMap);
        Tracker.trackAction("order_detail_submit", detailBuilder.build());
    }
    /**
     * Fills the membership card from orderInfo.memberOpenInfo according to the view model's member
     * flag. When unchecked, it shows the open-card title and subtitle and hides the price label.
     * When checked, it shows the discount text, the discount price only when positive, and the
     * membership price. The checkbox is then synced to the flag.
     */
    private void setVIPDiscountData(int memberType){
        tvVIPProtocol.setText(orderInfo.memberOpenInfo.serviceTitle);
        if(!mViewModel.isCheckedMember()){
            discountPrice.setText(orderInfo.memberOpenInfo.openCardTitle);
            discountPriceLabel.setVisibility(View.GONE);
            tvVIPPrice.setText(orderInfo.memberOpenInfo.openCardSubTitle);
        }else{
            discountPrice.setText(orderInfo.memberOpenInfo.discountText);
            if(orderInfo.memberOpenInfo.discountPrice>0) {
                discountPriceLabel.setVisibility(View.VISIBLE);
                discountPriceLabel.setText(
                        MoneyUtils.formatFixedPrice("￥", orderInfo.memberOpenInfo.discountPrice));
            }else{
                discountPriceLabel.setVisibility(View.GONE);
            }
            tvVIPPrice.setText(
                    MoneyUtils.formatFixedPrice("¥", orderInfo.memberOpenInfo.price));
        }
        cbSelectVIP.setChecked(mViewModel.isCheckedMember());
    }

    /**
     * Handles the membership views registered in initView. The checkbox and the price text both
     * flip the member flag and recompute the order. The box is set explicitly so it matches the
     * flag whether the tap hit the box, which has already toggled itself, or the price text. The
     * help icon opens the service list dialog, and the protocol text opens memberOpenInfo.link.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cb_select_vip:
            case R.id.tv_vip_price:
                mViewModel.setCheckedMember(!mViewModel.isCheckedMember());
                cbSelectVIP.setChecked(mViewModel.isCheckedMember());
                mViewModel.orderInitData();
                break;
            case R.id.iv_wen_hao:
                new MemberHelpDialog(this,orderInfo.memberOpenInfo.productSaleServes).show();
                break;
            case R.id.tv_vip_protocol:
                JumpService.jump(orderInfo.memberOpenInfo.link);
                break;
        }
    }
    
    /**
     * Shows the retry layout, and the chosen type is later passed back to onRetryClick.
     */
    public void errorException(int retryType) {
        mRetryLayout.showRetry(retryType);
    }

    /**
     * 跳转到优惠列表
     *
     * @param type          1:平台优惠（券）界面、2:店铺券（优惠券）界面
     * @param merchantId    店铺ID
     * @param merchantName  店铺名称
     * @param couponDetails 优惠列表
     */
    private void toChoiceCouponList(int type, int merchantId, String merchantName, ArrayList<BuyOrderInitInfo.Coupon> couponDetails) {
        // Nothing opens without loaded order info or with a missing or empty coupon list.
        if (mViewModel.getOrderInfo() == null || couponDetails == null || couponDetails.isEmpty()) {
            return;
        }
        String orderType = mViewModel.getOrderType();
        try {
            Bundle bundle = new Bundle();
            // The coupon list goes through DataTransferUtils under the key extra.coupon.list
            // rather than in the intent; the REQUEST_COUPON_CODE branch of onActivityResult
            // removes it.
            bundle.putSerializable("extra.coupon.list", couponDetails);
            DataTransferUtils.saveTransferData("extra.coupon.list", bundle);

            Intent intent = new Intent(this, ChoiceCouponActivity.class);
            intent.putExtra("extra.order.type", orderType);
            intent.putExtra("extra.coupon.type", type);
            intent.putExtra("extra.merchant.id", merchantId);
            intent.putExtra("extra.merchant.name", merchantName);
            startActivityForResult(intent, REQUEST_COUPON_CODE);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    /**
     * Renders once after onCreate has finished. refreshIcon is null when onCreate returned early
     * for a missing skuList, and then nothing is drawn.
     */
    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (refreshIcon != null) {
            initData();
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Saves the sku list as JSON, along with the order and source types, under the same keys
     * onCreate reads from the intent.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("skuList", new Gson().toJson(mViewModel.getSkuList()));
        outState.putString("orderType", mViewModel.getOrderType());
        outState.putString("sourceType", mViewModel.getSourceType());
    }

    /**
     * Runs after onStart, so restored values replace those onCreate took from the intent. The sku
     * list is replaced only when the saved JSON is non-empty, while the order and source types are
     * set even when null.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            String skuListString = savedInstanceState.getString("skuList");

            if (!TextUtils.isEmpty(skuListString)) {
                ArrayList<BuySkuItem> buySkus = (new Gson()).fromJson(skuListString,
                        new TypeToken<List<BuySkuItem>>() {

                        }.getType());

                mViewModel.setSkuList(buySkus);
            }

            mViewModel.setOrderType(savedInstanceState.getString("orderType"));
            mViewModel.setSourceType(savedInstanceState.getString("sourceType"));
        }
    }

    /**
     * REQUEST_CODE_FINISH closes the page for any result; every other request needs RESULT_OK and
     * non-null data.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_FINISH) {
            finish();
            return;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            // A returned address sets the view model's address id and reloads the order; a result
            // without tagAddress changes nothing.
            case REQUEST_CODE_ADDRESS:
                ShippingAddress address = data.getParcelableExtra("tagAddress");
                if (address != null) {
                    mViewModel.setAddressId(String.valueOf(address.id));
                    mViewModel.orderInit();
                }
                break;
            case REQUEST_COUPON_CODE:
                DataTransferUtils.removeTransferData("extra.coupon.list");
                // A refresh action shows the optional message and reloads without changing the
                // coupon selection.
                String resultAction = data.getStringExtra("result.action");
                if (!TextUtils.isEmpty(resultAction) && "refresh".equals(resultAction)) {
                    String message = data.getStringExtra("result.message");
                    if (!TextUtils.isEmpty(message)) {
                        ToastUtils.showShort(message);
                    }
                    mViewModel.orderInit();
                    return;
                }

                // The maps are merged as in the submit handler, then the returned coupon is stored
                // under the merchant id. That id is 0 for the platform chooser or when the extra
                // is missing. When no coupon comes back, the coupon already stored for that id is
                // marked unselected but stays in the map.
                LinkedHashMap<Integer, BuyOrderInitInfo.Coupon> selectedCoupon = mViewModel.getOrderInfo().getSelectedCoupon();
                LinkedHashMap<Integer, BuyOrderInitInfo.Coupon> merchantCnoupons = mViewModel.getSelectedCoupon();
                if (!merchantCnoupons.isEmpty()) {
                    selectedCoupon.putAll(merchantCnoupons);
                }
                merchantCnoupons.putAll(selectedCoupon);

                int merchantId = data.getIntExtra("extra.merchant.id", 0);
                BuyOrderInitInfo.Coupon selectedCouponData = (BuyOrderInitInfo.Coupon) data.getSerializableExtra("extra.coupon.selected");
                if (selectedCouponData != null) {
                    merchantCnoupons.put(merchantId, selectedCouponData);
                } else {
                    selectedCouponData = merchantCnoupons.get(merchantId);
                    if (selectedCouponData != null) {
                        selectedCouponData.setSelected(false);
                    }
                }

                mViewModel.orderInit();
                break;
            // Checkout uses request code 289. Only a RESULT_OK with data reaches this branch,
            // which closes the page.
            case 289:
                // 从结算页返回
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Shows a notice that cannot be cancelled by touching outside it or pressing back; its single
     * button only dismisses it. The submit checks use it.
     */
    private void showMessageDialog(String message) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("我知道了", null).show();
    }

    /**
     * Offers to add an address. The listener opens the address editor with tagType 0 under
     * REQUEST_CODE_ADDRESS, whose result reloads the order.
     */
    private void showNoAddressDialog() {
        DialogUtils.showDialog(this, ResourceUtils.getResString(R.string.tip),
                ResourceUtils.getResString(R.string.order_no_address_dialog),
                ResourceUtils.getResString(R.string.cancel),
                ResourceUtils.getResString(R.string.order_add),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        Intent intent = new Intent(OrderConfirmActivity.this, AddressPrecessActivity.class);
                        intent.putExtra("tagType", 0);
                        startActivityForResult(intent, REQUEST_CODE_ADDRESS);
                    }
                });
    }



    /**
     * Views found in initView: the platform discount container, the same view as
     * mPlatformDiscountLayout, the plus badge, the normal price shown beside the plus price, and
     * the bottom layout that is hidden with the discount section when there is no order info.
     */
    public View layout_platform_discount;
    public View plus_tag;
    public TextView buy_one_price_normal;

    public View layoutBottom;
}
