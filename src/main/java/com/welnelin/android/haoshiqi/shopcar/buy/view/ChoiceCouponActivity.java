/*
 * Lets the user pick one coupon for an order and returns the choice through setResult. The coupon
 * list comes from DataTransferUtils under KEY_COUPON_LIST, not from the intent. It is
 * round-tripped through Gson to get typed Coupon objects. The first coupon already marked selected
 * seeds ChoiceCouponViewModel, and later item clicks update that selection. Confirming returns the
 * merchant id, the coupon type and the selected coupon. When the list is missing or empty, both
 * confirm and back also return a refresh action and a message.
 */
package com.welnelin.android.haoshiqi.shopcar.buy.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welnelin.android.arch.tracker.TrackSPM;
import com.welnelin.android.arch.tracker.TrackerActivity;
import com.welnelin.android.browser.widget.BrowserToolbar;
import com.welnelin.android.common.utils.FastClickUtils;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.common.DataTransferUtils;
import com.welnelin.android.haoshiqi.shopcar.buy.model.BuyOrderInitInfo;
import com.welnelin.android.haoshiqi.shopcar.buy.view.adapter.ChoiceCouponAdapter;
import com.welnelin.android.haoshiqi.shopcar.buy.viewmodel.ChoiceCouponViewModel;
import com.welnelin.haoshiqi.common.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class ChoiceCouponActivity extends TrackerActivity implements SwipeRefreshLayout.OnRefreshListener,
        ChoiceCouponAdapter.OnItemClickListener {
    /**
     * These keys are read from the launching intent and also written into the result, so the
     * caller gets back the merchant id and coupon type it passed in.
     */
    public static final String KEY_MERCHANT_ID = "extra.merchant.id";
    public static final String KEY_MERCHANT_NAME = "extra.merchant.name";
    public static final String KEY_COUPON_TYPE = "extra.coupon.type";
    public static final String KEY_ORDER_TYPE = "extra.order.type";
    /**
     * Used twice: as the DataTransferUtils key, and as the key of the Serializable list inside the
     * returned Bundle.
     */
    public static final String KEY_COUPON_LIST = "extra.coupon.list";
    public static final String KEY_COUPON_SELECTED = "extra.coupon.selected";

    /**
     * Result extras that carry a refresh request and a message; they are set together with
     * ACTION_REFRESH only when no coupons remain.
     */
    public static final String RESULT_ACTION = "result.action";
    public static final String RESULT_MESSAGE = "result.message";

    public static final String ACTION_REFRESH = "refresh";

    public String orderType;
    public int couponType;
    public int merchantId;
    public String merchantName;

    public BrowserToolbar mToolbar;
    public SwipeRefreshLayout mRefreshLayout;
    public RecyclerView mRecyclerView;
    public TextView mConfirmBtn;
    public View mEmptyView;

    public ChoiceCouponAdapter mCouponAdapter;
    public ArrayList<BuyOrderInitInfo.Coupon> mCouponList;

    public ChoiceCouponViewModel mViewModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_choice_coupon);

        orderType = getIntent().getStringExtra(KEY_ORDER_TYPE);
        // Int extras default to 0 when the caller omits them, and that 0 is echoed back on
        // confirm.
        couponType = getIntent().getIntExtra(KEY_COUPON_TYPE, 0);
        merchantId = getIntent().getIntExtra(KEY_MERCHANT_ID, 0);
        merchantName = getIntent().getStringExtra(KEY_MERCHANT_NAME);

        // Without the transferred bundle there is nothing to show, so the screen shows a toast and
        // closes before any view is set up.
        Bundle bundle = DataTransferUtils.getTransferData(KEY_COUPON_LIST);
        if (bundle == null) {
            ToastUtils.showShort("无效优惠券数据");
            finish();
            return;
        }
        try {
            ArrayList list = (ArrayList<Object>) bundle.getSerializable(KEY_COUPON_LIST);
            if (list == null && list.isEmpty()) {
                return;
            }
            Gson gson = new Gson();
            // Serializing the raw list and parsing it again with Gson turns the stored elements
            // into Coupon objects by matching field names; JSON that doesn't fit the Coupon type
            // throws into the catch, which closes the screen.
            mCouponList = gson.fromJson(gson.toJson(list), new TypeToken<ArrayList<BuyOrderInitInfo.Coupon>>() {
            }.getType());
        } catch (Throwable e) {
            ToastUtils.showShort("无效优惠券数据");
            finish();
            return;
        }

        mViewModel = ViewModelProviders.of(this).get(ChoiceCouponViewModel.class);
        // Only the first selected coupon seeds the view model; any later ones marked selected are
        // not registered here.
        for (BuyOrderInitInfo.Coupon item : mCouponList) {
            if (item != null && item.isSelected()) {
                mViewModel.setSelectedCoupon(item);
                break;
            }
        }

        // initView must run before initData, because initData uses the adapter, the recycler and
        // the empty view that initView looks up.
        initView();
        initData();
    }

    @Override
    public void onBackPressed() {
        // Going back with a missing or empty list returns RESULT_OK with a refresh request;
        // otherwise no result is set and the caller receives RESULT_CANCELED.
        if (mCouponList == null || mCouponList.isEmpty()) {
            Intent intent = new Intent();
            intent.putExtra(RESULT_MESSAGE, "很抱歉，您的优惠券已失效。");
            intent.putExtra(RESULT_ACTION, ACTION_REFRESH);
            setResult(RESULT_OK, intent);
        }
        TrackSPM.markActive();
        finish();
    }

    private void initView() {
        mToolbar = findViewById(R.id.toolbar);
        mRefreshLayout = findViewById(R.id.refresh_layout);
        mRecyclerView = findViewById(R.id.recycler_view);
        mConfirmBtn = findViewById(R.id.btn_confirm);
        mEmptyView = findViewById(R.id.layout_empty);

        mToolbar.setInnerText(R.string.order_select_discount_tag);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mRefreshLayout.setOnRefreshListener(this);
        // disable refresh
        mRefreshLayout.setEnabled(false);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mRecyclerView.setHasFixedSize(true);

        mCouponAdapter = new ChoiceCouponAdapter(this);
        mCouponAdapter.setStateChangedListener(this);
        mRecyclerView.setAdapter(mCouponAdapter);

    }

    private void initData() {
        if (mCouponList == null) {
            // A null list shows a no-coupon toast and closes, while an empty list keeps the screen
            // open with the empty view.
            ToastUtils.showStringResource(R.string.no_coupon_to_use);
            finish();
            return;
        }
        mCouponAdapter.setDataList(mCouponList);

        if (!mCouponList.isEmpty()) {
            mEmptyView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        }

        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that FastClickUtils reports as too quick are dropped, so repeated taps
                // don't set the result and finish more than once.
                if (FastClickUtils.isFastClick()) {
                    return;
                }
                confirmAndFinish();
            }
        });
    }

    /**
     * Pull-to-refresh is disabled in initView, so this callback has no work.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onItemClick(BuyOrderInitInfo.Coupon item) {
        // The clicked item's selected flag decides the outcome: if set, the item becomes the
        // choice; if cleared, the choice is reset to none.
        if (item.isSelected()) {
            mViewModel.setSelectedCoupon(item);
        } else {
            mViewModel.setSelectedCoupon(null);
        }
    }

    private void confirmAndFinish() {
        Intent intent = new Intent();
        intent.putExtra(KEY_MERCHANT_ID, merchantId);
        intent.putExtra(KEY_COUPON_TYPE, couponType);
        // With nothing selected the coupon extra is left out, so reading KEY_COUPON_SELECTED from
        // the result gives null.
        BuyOrderInitInfo.Coupon coupon = mViewModel.getSelectedCoupon();
        if (coupon != null) {
            intent.putExtra(KEY_COUPON_SELECTED, coupon);
        }

        // Same refresh request and message as on back, so both exits behave the same when no
        // coupons remain.
        if (mCouponList == null || mCouponList.isEmpty()) {
            intent.putExtra(RESULT_MESSAGE, "很抱歉，您的优惠券已失效。");
            intent.putExtra(RESULT_ACTION, ACTION_REFRESH);
        }

        setResult(RESULT_OK, intent);
        finish();
    }
}
