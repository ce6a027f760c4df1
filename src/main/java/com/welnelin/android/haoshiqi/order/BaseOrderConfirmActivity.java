/*
 * Confirms an order before it is submitted. It reads an OrderInfo and a source type from the
 * launching intent, shows the shipping address, the bottom payable price and the coupon entry, and
 * leaves loading, submitting and drawing the SKU list to subclasses through the abstract methods.
 * Before submitting, doAllCheck runs. A missing address opens an add-address dialog, and disabled
 * or undeliverable SKUs open the SKU check popup. That popup's callbacks edit the merchant list
 * and call orderInit again. Address and coupon pages are started for a result, and a chosen
 * address comes back through onActivityResult, which reloads the order with that address id.
 */
package com.welnelin.android.haoshiqi.order;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.OnClickListenerWithCheck;
import com.welnelin.android.haoshiqi.base.tools.DialogUtils;
import com.welnelin.android.haoshiqi.base.tools.MoneyUtils;
import com.welnelin.android.haoshiqi.base.tools.ResourceUtils;
import com.welnelin.android.haoshiqi.base.tools.ViewUtils;
import com.welnelin.android.haoshiqi.base.ui.activity.BaseTitleActivity;
import com.welnelin.android.haoshiqi.model.Bill;
import com.welnelin.android.haoshiqi.model.Coupon;
import com.welnelin.android.haoshiqi.model.DiscountInfo;
import com.welnelin.android.haoshiqi.model.ShippingAddress;
import com.welnelin.android.haoshiqi.model.ShopCartMerchant;
import com.welnelin.android.haoshiqi.model.SkuShopCart;
import com.welnelin.android.haoshiqi.model.order.OrderInfo;
import com.welnelin.android.haoshiqi.order.popcheck.SkuCheckPopWindow;
import com.welnelin.android.haoshiqi.order.popcheck.SkuCheckUtils;
import com.welnelin.android.haoshiqi.umeng.UMengEventUtils;
import com.welnelin.android.haoshiqi.user.address.AddressListActivity;
import com.welnelin.android.haoshiqi.user.address.AddressPrecessActivity;
import com.welnelin.android.haoshiqi.widget.MiniBulletinView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as the SKU check popup's action listener: checkEnable and checkDelivery pass this activity
 * to SkuCheckUtils.showCheckDialog. It also receives coupon taps, which onCouponClicked forwards
 * to the coupon page.
 */
public abstract class BaseOrderConfirmActivity extends BaseTitleActivity implements SkuCheckPopWindow.OnActionListener, OnCouponClickListener {

    /**
     * Intent extra key for the incoming order; state saving uses the separate key "order_info".
     */
    public static final String TAG_ORDER = "orderInfoTag";
    public static final String TAG_SOURCETYPE = "source_type";
    /**
     * Bundle key that keeps payPrice across recreation; onCreate reads it only when a saved state
     * exists.
     */
    public static final String SAVE_PAY_PRICE = "save_pay_price";

    /**
     * Shared by the add-address page and the address list page, so both results go through the
     * same branch in onActivityResult.
     */
    public static final int REQUEST_CODE_ADDRESS = 0x0011;
    /**
     * The same value 0 is also the key that getTotalPayPrice looks up in selectCouponCodes.
     */
    public static final int ORDER_AVALIBLE_COUPON_CODE = 0x0000;//优惠券列表页

    @BindView(R.id.tv_no_address_tips)
    public TextView tvNoAddressTips;
    @BindView(R.id.tv_name)
    public TextView tvName;
    @BindView(R.id.tv_phone)
    public TextView tvPhone;
    @BindView(R.id.tv_address)
    public TextView tvAddress;
    @BindView(R.id.img_tag)
    public ImageView imgTag;
    @BindView(R.id.tv_total_count)
    public TextView tvTotalCount;
    @BindView(R.id.tv_price)
    public TextView tvPrice;
    @BindView(R.id.img_show_tag)
    public ImageView imgShowTag;
    @BindView(R.id.layout_sku_header)
    public LinearLayout layoutHeader;
    @BindView(R.id.layout_skus)
    public LinearLayout layoutSkus;
    @BindView(R.id.tv_bottom_price)
    public TextView tvBottomPrice;
    @BindView(R.id.btn_submit)
    public Button btnSubmit;
    @BindView(R.id.layout_bottom)
    public RelativeLayout layoutBottom;
    @BindView(R.id.layout_address)
    public RelativeLayout layoutAddress;
    @BindView(R.id.view_divider_skus)
    public View viewDividerSkus;
    @BindView(R.id.tv_coupon_count)
    public TextView tvCouponCount;
    @BindView(R.id.tv_coupon)
    public TextView tvCoupon;
    @BindView(R.id.layout_coupon)
    public RelativeLayout layoutCoupon;
    @BindView(R.id.layout_bulletin)
    public MiniBulletinView mLayoutBulletin;
    @BindView(R.id.ll_benefit)
    public LinearLayout llBenefit;
    @BindView(R.id.dv_benefit_top)
    public View dvBenefitTop;
    @BindView(R.id.dv_benefit_bottom)
    public View dvBenefitBottom;

    public static final int BULLETIN_ID = 2;

    /**
     * onRestoreInstanceState replaces it with the saved copy. Most methods dereference it and its
     * orderPackage directly, so it must be non-null before views are initialized or checks run.
     */
    public OrderInfo orderInfo;//预下单和生成订单都公用
    public int sourceType;
    /**
     * The amount the submit button passes to doSubmit. It comes from orderPackage.needPayPrice on
     * first creation and from the saved bundle after recreation; if orderInfo is null on first
     * creation it stays 0.
     */
    public int payPrice;

    /**
     * This class only reads it, in checkOrderInfo, when it is non-null.
     */
    public DiscountInfo discountInfo;

    //key是商家id
    public LinkedHashMap<Integer, Coupon> selectCouponCodes = new LinkedHashMap<>();

    public static Handler mHandler = new Handler();

    public LinearLayout layoutBase;
    public Toolbar toolbar;
    public TextView tvTitle;

    public MenuItem item1;
    public MenuItem item2;

    public abstract void initView();

    //预下单
    public abstract void orderInit(int addressId);

    //提交订单
    public abstract void orderSubmit(int totalFee, int addressId, Bill bill, String msg);

    //初始化商品列表
    public abstract void initSkuViewList();

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // This callback runs after onCreate, so the saved OrderInfo overrides the one read from
        // the intent.
        Parcelable parcelable = savedInstanceState.getParcelable("order_info");
        orderInfo = (OrderInfo) parcelable;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("order_info", orderInfo);
        outState.putInt(SAVE_PAY_PRICE, payPrice);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_confirm);
        // Fills the @BindView fields from the content view, so it has to come after
        // setContentView.
        ButterKnife.bind(this);
        setTitle(R.string.order_info_title);
        initHeader();
        if (getIntent() == null) {
            finish();
        } else {
            orderInfo = getIntent().getParcelableExtra(TAG_ORDER);
            // Defaults to 1 when the launching intent has no source type.
            sourceType = getIntent().getIntExtra(TAG_SOURCETYPE, 1);
            // The saved payPrice wins over needPayPrice, so the amount in use before recreation is
            // kept.
            if (savedInstanceState != null) {
                payPrice = savedInstanceState.getInt(SAVE_PAY_PRICE);
            } else {
                if (orderInfo != null) {
                    payPrice = orderInfo.orderPackage.needPayPrice;
                }
            }

        }
    }

    private void initHeader() {
        layoutBase = findViewById(R.id.layout_base);
        toolbar = findViewById(R.id.tool_bar);
        tvTitle = findViewById(R.id.tv_title);

        ViewUtils.forceSetBackgroundColor(toolbar, R.color.new_white_bar);
        toolbar.setNavigationOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View view) {
                changeLossState();
                // Any exception from onBackPressed falls back to finish(), so the navigation
                // button still closes the screen. On that path the cancel event logged in
                // onBackPressed is skipped.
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
        // Both menu items start hidden.
        item1.setVisible(false);
        item2.setVisible(false);
        toolbar.setOnMenuItemClickListener(this);
    }

    /**
     * Without an address, it shows the tip and a tap opens AddressPrecessActivity with tagType 0.
     * With an address, it shows contact, phone and formatted address, and a tap opens
     * AddressListActivity in selection mode. Both use REQUEST_CODE_ADDRESS, so either result
     * reloads the order.
     */
    public void initAddressView() {
        ShippingAddress address = orderInfo.address;
        if (address == null) {
            tvNoAddressTips.setVisibility(View.VISIBLE);
            tvName.setVisibility(View.INVISIBLE);
            tvPhone.setVisibility(View.INVISIBLE);
            tvAddress.setVisibility(View.INVISIBLE);

            layoutAddress.setOnClickListener(new OnClickListenerWithCheck() {
                @Override
                public void onTrulyClick(View view) {
                    Intent intent = new Intent(BaseOrderConfirmActivity.this, AddressPrecessActivity.class);
                    intent.putExtra("tagType", 0);
                    startActivityForResult(intent, REQUEST_CODE_ADDRESS);
                }
            });
        } else {
            tvNoAddressTips.setVisibility(View.INVISIBLE);
            tvName.setVisibility(View.VISIBLE);
            tvPhone.setVisibility(View.VISIBLE);
            tvAddress.setVisibility(View.VISIBLE);
            String contacter = address.getContacter(true);
            String s = String.format(getString(R.string.order_receive_name), contacter);
            tvName.setText(s);
            tvPhone.setText(address.getMobile());
            tvAddress.setText(address.getFormatAddress());
            layoutAddress.setOnClickListener(new OnClickListenerWithCheck() {
                @Override
                public void onTrulyClick(View view) {
                    Intent intent = new Intent(BaseOrderConfirmActivity.this, AddressListActivity.class);
                    intent.putExtra("tagIsSelected", true);
                    startActivityForResult(intent, REQUEST_CODE_ADDRESS);
                    UMengEventUtils.clickToChangeAddress(getClass().getName());
                }
            });
        }
    }

    /**
     * price only sets the displayed text. At click time the button runs doAllCheck and then
     * submits the payPrice field, without the single-merchant confirmation in checkOrderInfo.
     */
    public void processBottom(final int price) {
        tvBottomPrice.setText(MoneyUtils.format(price));
        btnSubmit.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View view) {
                // Each failing check has already shown its own dialog, so the click just stops
                // here.
                if (!doAllCheck()) {
                    return;
                }
                doSubmit(payPrice);
            }
        });

    }

    /**
     * 只有一个商家且需支付金额为0时,需要给用户友情提示一下
     *
     * @return 是否需要提示用户确认
     */
    public boolean checkOrderInfo() {
        ArrayList<ShopCartMerchant> shopCartMerchantList = orderInfo.orderPackage.shopCartMerchantList;
        // A null list or any count other than 1 returns false at once, even when the order is
        // free. Example: one merchant with totalPrice 500 and a 800 coupon under key 0 gives 500 -
        // 800, clamped to 0, so this returns true.
        if (shopCartMerchantList == null || shopCartMerchantList.size() != 1) {//仅仅判断1个商家
            return false;
        } else {
            if (getTotalPayPrice() <= 0) {
                return true;
            }
        }
        // Reached only with exactly one merchant and a positive getTotalPayPrice; a non-positive
        // discountInfo.totalNeedPay still asks for confirmation.
        if (discountInfo != null && discountInfo.totalNeedPay <= 0) {
            return true;
        }
        return false;
    }

    /**
     * Runs the same checks as the submit button. When checkOrderInfo asks for confirmation, it
     * submits only after the user taps the confirm button, closing the dialog first.
     */
    private void doSubmitCheck(final int price) {
        if (!doAllCheck()) {
            return;
        }
        if (checkOrderInfo()) {
            DialogUtils.showDialog(this, getString(R.string.tip), getString(R.string.order_submit_info), getString(R.string.cancel), getString(R.string.sure), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    doSubmit(price);
                }
            });
        } else {
            doSubmit(price);
        }
    }

    /**
     * The address is checked first because both later checks read orderInfo.address.province. The
     * && short-circuit runs the delivery check only when every SKU is enabled, so at most one
     * dialog appears.
     */
    private boolean doAllCheck() {
        if (orderInfo.address == null) {
            showNoAddressDialog();
            return false;
        } else {
            return checkEnable() && checkDelivery();
        }
    }

    /**
     * The positive button opens the add-address page; its result returns through onActivityResult
     * and reloads the order.
     */
    private void showNoAddressDialog() {
        DialogUtils.showDialog(BaseOrderConfirmActivity.this, ResourceUtils.getResString(R.string.tip),
                ResourceUtils.getResString(R.string.order_no_address_dialog), ResourceUtils.getResString(R.string.cancel), ResourceUtils.getResString(R.string.order_add),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(BaseOrderConfirmActivity.this, AddressPrecessActivity.class);
                        intent.putExtra("tagType", 0);
                        startActivityForResult(intent, REQUEST_CODE_ADDRESS);
                    }
                });
    }

    /**
     * isAllError stays true only if every merchant reports isAllNotEnable; the loop stops at the
     * first one that does not. Example: one fully disabled merchant and one with a single disabled
     * SKU give OUT_SHELF, not OUT_SHELF_ALL. An empty list collects no SKUs and returns true.
     */
    private boolean checkEnable() {
        ArrayList<ShopCartMerchant> shopCartMerchantList = orderInfo.orderPackage.shopCartMerchantList;
        ArrayList<SkuShopCart> errorSkus = new ArrayList<>();
        boolean isAllError = true;
        for (ShopCartMerchant cartMerchant : shopCartMerchantList) {
            if (!cartMerchant.isAllNotEnable()) {
                isAllError = false;
                break;
            }
        }
        for (ShopCartMerchant cartMerchant : shopCartMerchantList) {
            errorSkus.addAll(cartMerchant.getNotEnableSkus());
        }
        if (errorSkus.size() > 0) {
            SkuCheckUtils.showCheckDialog(BaseOrderConfirmActivity.this,
                    isAllError ? SkuCheckPopWindow.ErrorType.OUT_SHELF_ALL : SkuCheckPopWindow.ErrorType.OUT_SHELF,
                    errorSkus,
                    orderInfo.address.province,
                    BaseOrderConfirmActivity.this);
            return false;
        }
        return true;
    }

    /**
     * Works like checkEnable, collecting the lists returned by getDeliverySkuList(false) and
     * choosing DELIVERY_ALL only when every merchant reports isAllNotSupportDelivery.
     */
    private boolean checkDelivery() {
        ArrayList<ShopCartMerchant> shopCartMerchantList = orderInfo.orderPackage.shopCartMerchantList;
        ArrayList<SkuShopCart> errorSkus = new ArrayList<>();
        for (ShopCartMerchant cartMerchant : shopCartMerchantList) {
            errorSkus.addAll(cartMerchant.getDeliverySkuList(false));
        }
        boolean isAllError = true;
        for (ShopCartMerchant cartMerchant : shopCartMerchantList) {
            if (!cartMerchant.isAllNotSupportDelivery()) {
                isAllError = false;
                break;
            }
        }
        if (errorSkus.size() > 0) {
            SkuCheckUtils.showCheckDialog(BaseOrderConfirmActivity.this,
                    isAllError ? SkuCheckPopWindow.ErrorType.DELIVERY_ALL : SkuCheckPopWindow.ErrorType.DELIVERY,
                    errorSkus,
                    orderInfo.address.province,
                    BaseOrderConfirmActivity.this);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Builds a JSON object that maps each merchant id, as a string, to its trimmed remark text
     * from the shared OrderUtils.merchantMap, giving for example {"12":"note"}. Null EditTexts are
     * skipped, and a failed put is printed and skipped.
     */
    private void doSubmit(int price) {
        JSONObject jo = new JSONObject();
        for (Map.Entry<Integer, EditText> entry : OrderUtils.merchantMap.entrySet()) {
            int key = entry.getKey();
            EditText remark = entry.getValue();
            if (null == remark)
                continue;

            try {
                jo.put(String.valueOf(key), remark.getText().toString().trim());
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        orderSubmit(price, orderInfo.address.id, null, jo.toString());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored for every request code.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                //选择地址
                case REQUEST_CODE_ADDRESS:
                    // Expects the returned intent to carry a "tagAddress" parcelable; only its id
                    // is passed on, and orderInit does the reload.
                    ShippingAddress shippingAddress = data.getParcelableExtra("tagAddress");
                    int addressId = shippingAddress.id;
                    orderInit(addressId);
                    break;
                case 289:
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The event is logged after super, so it is still sent once the activity has started
        // finishing.
        super.onBackPressed();
        UMengEventUtils.orderConfirmCancel(this.getClass().getName());
    }

    @Override
    public void changeAddress() {
        UMengEventUtils.orderConfirmPopChangeAddress(this.getClass().getName());
        Intent intent = new Intent(BaseOrderConfirmActivity.this, AddressListActivity.class);
        intent.putExtra("tagIsSelected", true);
        startActivityForResult(intent, REQUEST_CODE_ADDRESS);
    }

    @Override
    public void removeOutShelf() {
        UMengEventUtils.orderConfirmRemoveUnable(this.getClass().getName());
        ArrayList<ShopCartMerchant> shopCartMerchantList = orderInfo.orderPackage.shopCartMerchantList;
        ArrayList<ShopCartMerchant> deleteMercahntIds = new ArrayList<>();
        for (ShopCartMerchant cartMerchant : shopCartMerchantList) {
            cartMerchant.removeOutShelfItems();
            if (cartMerchant.skuList.size() == 0) {
                selectCouponCodes.remove(cartMerchant.merchantId);
                deleteMercahntIds.add(cartMerchant);
            }
        }
        // Empty merchants are removed after the loop, because removing inside the for-each would
        // throw ConcurrentModificationException.
        shopCartMerchantList.removeAll(deleteMercahntIds);
        orderInit(0);
    }

    @Override
    public void removeDelivery() {
        UMengEventUtils.orderConfirmRemoveUnDelivery(this.getClass().getName());
        ArrayList<ShopCartMerchant> shopCartMerchantList = orderInfo.orderPackage.shopCartMerchantList;
        ArrayList<ShopCartMerchant> deleteMercahntIds = new ArrayList<>();
        for (ShopCartMerchant cartMerchant : shopCartMerchantList) {
            cartMerchant.removeNotSupportDeliveryItems();
            if (cartMerchant.skuList.size() == 0) {
                selectCouponCodes.remove(cartMerchant.merchantId);
                deleteMercahntIds.add(cartMerchant);
            }
        }
        shopCartMerchantList.removeAll(deleteMercahntIds);
        orderInit(0);
    }

    @Override
    public void toShopCart() {
        UMengEventUtils.orderConfirmBackToCart(this.getClass().getName());
        // Local broadcast, so only receivers in this app process that listen for
        // "shop_cart_refresh" reload before the screen closes.
        Intent intent2Cart = new Intent("shop_cart_refresh");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent2Cart);
        finish();
    }

    @Override
    public void whenDestroy() {
        // merchantMap is static and shared. Clearing it stops the next confirm screen from reading
        // this screen's remark fields.
        OrderUtils.merchantMap.clear();
    }

    /**
     * The dialog has a single button labelled with the shopcart_view string, and tapping it closes
     * this screen.
     */
    public void showFailDialog(String message) {
        DialogUtils.showToastDialog(false, ResourceUtils.getResString(R.string.tip), message,
                ResourceUtils.getResString(R.string.shopcart_view), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
    }

    @Override
    public void onCouponClicked(int merchantId, String merchantName) {
        toOrderAvalibleCouponPage(merchantId, merchantName);
    }

    /**
     * Passes the comma-joined codes of all selected coupons, the merchant id, the whole order and
     * the merchant name. The result comes back with ORDER_AVALIBLE_COUPON_CODE, for which
     * onActivityResult in this class takes no action.
     */
    public void toOrderAvalibleCouponPage(int merchantId, String merchantName) {
        Intent intent = new Intent(this, OrderAvalibleCouponActivity.class);
        intent.putExtra("param_coupon_code", getCouponsCode());
        intent.putExtra("param_merchant_id", merchantId);
        intent.putExtra("param_order_info", orderInfo);
        intent.putExtra("param_merchant_name", merchantName);
        startActivityForResult(intent, ORDER_AVALIBLE_COUPON_CODE);
        // The page slides in from the bottom, and this screen gets no exit animation.
        overridePendingTransition(R.anim.activity_bottom_in, 0);
    }

    //获取已选优惠券
    private String getCouponsCode() {
        // The early return also avoids deleteCharAt(-1) on an empty builder, which would throw.
        if (selectCouponCodes.size() == 0) {
            return "";
        }
        // Codes follow the order coupons were selected, because the map is a LinkedHashMap.
        // Example: codes A and B build "A,B,", and the trailing comma is removed to give "A,B".
        StringBuilder builder = new StringBuilder();
        for (Coupon coupon : selectCouponCodes.values()) {
            builder.append(coupon.couponCode);
            builder.append(",");
        }
        builder.deleteCharAt(builder.length() - 1);
        return builder.toString();
    }

    //获取商家总价
    private int getMerchantTotalPrice() {
        // Sums the totalPrice of every merchant in the order package; an empty list gives 0.
        int merchantTotalPrice = 0;
        ArrayList<ShopCartMerchant> mList = orderInfo.orderPackage.shopCartMerchantList;
        for (ShopCartMerchant merchant : mList) {
            merchantTotalPrice += merchant.totalPrice;
        }
        return merchantTotalPrice;
    }

    //获取支付价格（减去 优惠券）
    private int getTotalPayPrice() {
        int merchantTotalPrice = getMerchantTotalPrice();
        // Looks up the coupon stored under key 0 in the map keyed by merchant id. Example: 1200 -
        // 300 gives 900, and 1200 - 1500 is clamped to 0.
        Coupon commodityCoupon = selectCouponCodes.get(ORDER_AVALIBLE_COUPON_CODE);
        int realTotalPrice;
        if (commodityCoupon != null) {
            realTotalPrice = merchantTotalPrice - commodityCoupon.value;
            if (realTotalPrice <= 0) {
                realTotalPrice = 0;
            }
        } else {
            realTotalPrice = merchantTotalPrice;
        }
        return realTotalPrice;
    }

    /**
     * GONE, so the coupon row and the dividers above and below it stop taking space in the layout.
     */
    public void hideCouponView() {
        layoutCoupon.setVisibility(View.GONE);
        findViewById(R.id.view_coupon_bottom).setVisibility(View.GONE);
        findViewById(R.id.view_coupon_top).setVisibility(View.GONE);
    }
}
