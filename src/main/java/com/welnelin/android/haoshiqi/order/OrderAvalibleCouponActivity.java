/*
 * Shows the coupons that can apply to an order, either for one merchant or for the whole order,
 * and returns the user's choice to the calling screen. onPostCreate reads the intent extras, seeds
 * couponCodesList from the comma-separated codes and takes the first list from OrderInfo. Each tap
 * in the adapter reaches onStateChanged, which toggles the tapped code and sends all chosen codes
 * with the order's SKUs to /order/checkpromotion. The server's answer replaces couponList and
 * currentPageInfo and rebuilds the adapter. exitPage then packs the merchant id, the selected
 * coupons, the discount info and the coupon type into the result.
 */
package com.welnelin.android.haoshiqi.order;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnelin.android.api.ApiResult;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.OnClickListenerWithCheck;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.welnelin.android.haoshiqi.base.ui.LoadMoreListView;
import com.welnelin.android.haoshiqi.base.ui.activity.BaseTitleActivity;
import com.welnelin.android.haoshiqi.common.ApiManager;
import com.welnelin.android.haoshiqi.common.ApiResultListener;
import com.welnelin.android.haoshiqi.model.Coupon;
import com.welnelin.android.haoshiqi.model.OrderAvalibleCoupon;
import com.welnelin.android.haoshiqi.model.ShopCartMerchant;
import com.welnelin.android.haoshiqi.model.SkuShopCart;
import com.welnelin.android.haoshiqi.model.order.OrderInfo;
import com.welnelin.android.haoshiqi.order.adapter.OrderAvalibleCouponAdapter;
import com.welnelin.android.haoshiqi.widget.RetryLayout;
import com.welnelin.android.promise.Promise;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Passes itself to every adapter it builds as the StateChangedListener, so a tap on any coupon row
 * calls onStateChanged.
 */
public class OrderAvalibleCouponActivity extends BaseTitleActivity implements StateChangedListener {

    @BindView(R.id.lv_coupon_list)
    public LoadMoreListView listView;

    @BindView(R.id.tv_sure)
    public TextView sureTextView;

    @BindView(R.id.empty)
    public View mEmpty;

    @BindView(R.id.error_view)
    public RetryLayout mRetryLayout;

    /**
     * Holds the last checkpromotion request. While it is set and not done, further taps send
     * nothing.
     */
    public Promise mPromise = null;
    public int merchantID = 0;
    public String merchantName;
    public ArrayList<Coupon> couponList = new ArrayList<>();
    /**
     * Holds the code of the coupon most recently selected, or null after a deselect. It is read
     * only when couponType is 3, to warn that this coupon is gone from the refreshed list.
     */
    public String mLastCouponId;
    /**
     * Holds the codes sent to the server as couponCodes, in order. Duplicates from the incoming
     * extra are kept.
     */
    public ArrayList<String> couponCodesList = new ArrayList<>();
    public String couponsCode;
    public int orderType;
    public int activityId;
    /**
     * onPostCreate always overwrites this value, and it falls back to 2 when the extra is absent.
     */
    public int couponType = 1;
    public OrderInfo orderInfo;
    /**
     * Stays null until the first successful re-check. Once set, exitPage takes its selection and
     * discount info from here instead of from orderInfo.
     */
    public OrderAvalibleCoupon currentPageInfo;

    public static final String PARAM_COUPON_CODE = "param_coupon_code";
    public static final String PARAM_SELECT_COUPON = "param_select_coupon";
    public static final String PARAM_DISCOUNT_INFO = "param_discount_info";
    public static final String PARAM_ORDER_INFO = "param_order_info";
    public static final String PARAM_MERCHANT_ID = "param_merchant_id";
    public static final String PARAM_MERCHANT_NAME = "param_merchant_name";
    public static final String EXTRA_SHOW_COUPON_TYPE = "extra.show.coupon.type";
    public static final String EXTRA_ORDER_TYPE = "extra.order.type";
    public static final String EXTRA_ACTIVE_ID = "extra.activity.id";

    /**
     * The next three keys are read by the caller. ACTION_REFRESH under RESULT_ACTION asks it to
     * reload the order, and RESULT_MESSAGE gives the text to show.
     */
    public static final String RESULT_ACTION = "result.action";
    public static final String ACTION_REFRESH = "refresh";
    public static final String RESULT_MESSAGE = "result.message";

    @Override
    public void onBackPressed() {
        // An empty list means no coupon is usable any more, so the caller is asked to refresh even
        // when the user backs out.
        if(couponList == null || couponList.isEmpty()) {
            Intent intent = new Intent();
            intent.putExtra(RESULT_MESSAGE,"很抱歉，您的优惠券已失效。");
            intent.putExtra(RESULT_ACTION, ACTION_REFRESH);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public void onCreate() {
        setContentView(R.layout.activity_order_avalible_coupon);
        ButterKnife.bind(this);
    }

    @Override
    public void onPostCreate() {
        couponsCode = getIntent().getStringExtra(PARAM_COUPON_CODE);
        if(!TextUtils.isEmpty(couponsCode)) {
            // For example, "A,B" gives codes A and B. A null or empty extra leaves the list empty.
            String[] codes = couponsCode.split(",");
            couponCodesList.addAll(Arrays.asList(codes));
        }

        orderType = getIntent().getIntExtra(EXTRA_ORDER_TYPE, 0);
        activityId = getIntent().getIntExtra(EXTRA_ACTIVE_ID, 0);
        merchantID = getIntent().getIntExtra(PARAM_MERCHANT_ID, 0);
        // Types 1 and 3 show the system discount title. Any other value shows the merchant title;
        // without the extra (a shop's coupon row) the list holds the shop's coupons, type 2.
        couponType = getIntent().getIntExtra(EXTRA_SHOW_COUPON_TYPE, 2);

        if (couponType == 1 || couponType == 3) {
            setTitle(R.string.order_system_discount_tag);
        } else {
            setTitle(R.string.order_merchant_discount_tag);
        }

        orderInfo = getIntent().getParcelableExtra(PARAM_ORDER_INFO);

        merchantName = getIntent().getStringExtra(PARAM_MERCHANT_NAME);

        // Without orderInfo, couponList keeps its initial empty list, so the page shows the empty
        // view instead of closing.
        if (orderInfo != null) {
            couponList = orderInfo.getCouponList(couponType, merchantID);
        }

        // A null list only comes from getCouponList. In that case the page shows a toast and
        // closes at once.
        if (couponList != null) {
            Collections.sort(couponList);
            resetAdapter();
            sureTextView.setOnClickListener(new OnClickListenerWithCheck() {
                @Override
                public void onTrulyClick(View v) {
                    exitPage();
                }
            });
        } else {
            ToastUtils.makeToast(R.string.no_coupon_to_use);
            mRetryLayout.show(getString(R.string.no_coupon_to_use));
            finish();
        }

    }

    /**
     * Builds the result for the caller from whichever source is current: the last server answer if
     * there was a re-check, otherwise the incoming orderInfo.
     */
    private void exitPage() {
        Intent intent = new Intent();
        intent.putExtra(PARAM_MERCHANT_ID, merchantID);
        // Before any re-check, the selection comes from the original order info, or is null when
        // there is none. After a re-check it comes from the last server result.
        intent.putParcelableArrayListExtra(PARAM_SELECT_COUPON, currentPageInfo != null ? currentPageInfo.couponList : (orderInfo != null ? orderInfo.orderCoupon.couponList : null));
        // Discount info exists only after a successful re-check. Before that the caller gets no
        // PARAM_DISCOUNT_INFO extra.
        if (currentPageInfo != null) {
            intent.putExtra(PARAM_DISCOUNT_INFO, currentPageInfo.discountInfo);
        }
        intent.putExtra(EXTRA_SHOW_COUPON_TYPE, couponType);
        // This matches onBackPressed: an empty list also asks the caller to refresh, with the same
        // message.
        if(couponList == null || couponList.isEmpty()) {
            intent.putExtra(RESULT_MESSAGE,"很抱歉，您的优惠券已失效。");
            intent.putExtra(RESULT_ACTION, ACTION_REFRESH);
        }
        setResult(RESULT_OK, intent);
        finish();
        // Replaces the default exit animation with a slide down.
        overridePendingTransition(0, R.anim.activity_bottom_out);
    }


    /**
     * Re-checks the promotion for the whole order with the tapped coupon toggled. Nothing is
     * toggled or sent if a request is still running or if there are no SKUs to send.
     */
    private void getAvalibleCouponList(Coupon coupon) {
        // skip while a previous request is still running
        if (mPromise != null && !mPromise.isDone()) {
            return;
        }
        JSONArray skusInfo = new JSONArray();
        try {
            // Only SKUs that are on the shelf and can be delivered are sent, across all merchants
            // in the order package.
            ArrayList<ShopCartMerchant> shopCartMerchatList = null;
            if (orderInfo.orderPackage != null) {
                shopCartMerchatList = orderInfo.orderPackage.shopCartMerchantList;
            }
            if (shopCartMerchatList != null) {

                for (int i = 0; i < shopCartMerchatList.size(); i++) {
                    ArrayList<SkuShopCart> skuShopCartList = shopCartMerchatList.get(i).skuList;
                    for (int j = 0; j < skuShopCartList.size(); j++) {
                        SkuShopCart skuShopCart = skuShopCartList.get(j);
                        if (skuShopCart.isOnShelf() && skuShopCart.canDelivery) {
                            JSONObject skuObject = new JSONObject();
                            skuObject.put("skuId", skuShopCart.skuId);
                            skuObject.put("amount", skuShopCart.dealAmount);
                            skuObject.put("price", skuShopCart.dealPrice);
                            // Falls back to the order values when either deal value is zero. For
                            // example, dealAmount 0 with orderAmount 2 and orderPrice 500 sends
                            // amount 2 and price 500.
                            if (skuShopCart.dealAmount == 0 || skuShopCart.dealPrice == 0) {
                                skuObject.put("amount", skuShopCart.orderAmount);
                                skuObject.put("price", skuShopCart.orderPrice);
                            }

                            skusInfo.put(skuObject);
                        }
                    }
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        // Returning here happens before getCouponCodes, so the tap leaves couponCodesList
        // unchanged.
        if(skusInfo.length() <= 0) {
            return;
        }
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("orderType", String.valueOf(orderType));
        if (activityId > 0) {
            hashMap.put("pinActivitiesId", String.valueOf(activityId));
        }
        hashMap.put("skusInfo", skusInfo.toString());
        // getCouponCodes changes couponCodesList at this point, before any reply, and the change
        // is kept whether or not the request succeeds.
        hashMap.put("couponCodes", getCouponCodes(coupon));
        showLoadingDialog();
        mPromise = ApiManager.get("/order/checkpromotion", hashMap, new ApiResultListener<OrderAvalibleCoupon>() {
            @Override
            public void onResult(ApiResult<OrderAvalibleCoupon> apiResult) {
                cancelLoadingDialog();
                if (apiResult.isSuccess() && apiResult.payload != null) {
                    currentPageInfo = apiResult.payload;
                    // Takes the list again for the same type and merchant from the server's
                    // answer, then sorts it as onPostCreate does.
                    couponList = currentPageInfo.getCouponList(couponType, merchantID);
                    Collections.sort(couponList);
                    resetAdapter();
                    // After a select on type 3, checks whether the chosen code is still offered.
                    // The return leaves only this callback, and the toast appears only if the code
                    // is missing.
                    if (couponType == 3 && !TextUtils.isEmpty(mLastCouponId)) {
                        for (Coupon coupon : couponList) {
                            if (mLastCouponId.equals(coupon.couponCode)) {
                                return;
                            }
                        }
                        ToastUtils.makeToast(R.string.order_coupon_expired);
                    }

                } else {
                    ToastUtils.makeToast(apiResult.errorMessage);
                    // The retry layout shows kind 1 for network errors and kind 2 for any other
                    // failure.
                    if(apiResult.isNetworkError()) {
                        errorException(1);
                    } else {
                        errorException(2);
                    }
                }
            }
        }, OrderAvalibleCoupon.class, OrderAvalibleCouponActivity.class.getSimpleName());
    }

    /**
     * Toggles the tapped code using its selected flag from before the tap, then joins the list
     * with commas. For example, with [A,B], tapping an unselected C gives "A,B,C", and then
     * tapping the selected A gives "B,C". An empty list gives "".
     */
    private String getCouponCodes(final Coupon coupon) {
        if (coupon.selected) {
            if (couponCodesList.contains(coupon.couponCode)) {
                // remove deletes only the first matching entry, so a code that arrived twice stays
                // once.
                couponCodesList.remove(coupon.couponCode);
            }
        } else {
            couponCodesList.add(coupon.couponCode);
        }
        if (couponCodesList.size() == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String code : couponCodesList) {
            sb.append(code).append(",");
        }
        // Drops the trailing comma that the loop leaves after the last code.
        return sb.deleteCharAt(sb.length() - 1).toString();
    }

    /**
     * Builds a new adapter over the current couponList every time. Paging is turned off because
     * the whole list is already here.
     */
    private void resetAdapter() {
        OrderAvalibleCouponAdapter adapter = new OrderAvalibleCouponAdapter(couponList, this, merchantName, this);
        listView.setAdapter(adapter);
        listView.setIsHasMore(false);
        if(couponList == null || couponList.isEmpty()) {
            listView.setVisibility(View.GONE);
            mEmpty.setVisibility(View.VISIBLE);
        } else {
            mEmpty.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStateChanged(Coupon coupon) {
        // selected still holds the state before the tap, so false means this tap selects the
        // coupon.
        if (!coupon.selected) {
            // 选中
            mLastCouponId = coupon.couponCode;
        } else {
            mLastCouponId = null;
        }
        getAvalibleCouponList(coupon);
    }

    /**
     * Shows the retry layout for the given kind. Its click listener is empty, so tapping retry
     * does nothing.
     */
    public void errorException(int exceptionType) {
        mRetryLayout.show(exceptionType, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }
}
