/*
 * Lists, page by page, the items a coupon applies to, fetched from /coupon/newcouponskulist using
 * the coupon id in the fragment arguments. The BaseGroupBuyListFragment base drives paging and
 * calls onRequestData for a refresh or a next page. The fragment keeps the pending Promise so that
 * a second load-more is turned away while one is in flight. Every response settles the adapter
 * footer and the canLoadMore state for the next call.
 */
package com.welnelin.android.haoshiqi.groupbuy;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.welnelin.android.api.ApiResult;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.welnelin.android.haoshiqi.base.ui.fragment.BaseGroupBuyListFragment;
import com.welnelin.android.haoshiqi.common.ApiManager;
import com.welnelin.android.haoshiqi.common.ApiResultListener;
import com.welnelin.android.haoshiqi.history.model.BrowseItemModel;
import com.welnelin.android.haoshiqi.history.model.BrowseskulistModel;
import com.welnelin.android.haoshiqi.user.discount.adapter.CouponskuAdapter;
import com.welnelin.android.promise.Promise;

import java.util.ArrayList;
import java.util.HashMap;

public class GroupCouponSkuFragment extends BaseGroupBuyListFragment {

    public static final String TAG = GroupCouponSkuFragment.class.getSimpleName();
    public static final String COUPON_ID = "coupon_id";
    public CouponskuAdapter mAdapter;
    public Promise mPromise;

    @Override
    public RecyclerView.Adapter<? extends RecyclerView.ViewHolder> onCreateAdapter() {
        mAdapter = new CouponskuAdapter(getActivity());

        return mAdapter;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setEmptyText("\u4eb2\uff0c\u6765\u665a\u5566\uff0c\u5546\u54c1\u62a2\u5149\u5566~");
    }


    @Override
    public void onLocationChanged() {
        // Refreshes only once the base class has created the refresh layout; before that the call
        // does nothing.
        if (mRefreshLayout != null) {
            mRefreshLayout.autoRefresh();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onRequestData(final boolean isRefresh) {
        // Load-more stops early when no pages remain, switching the footer to -9002 only if it is
        // not already showing it, or when a previous request is unfinished. A refresh skips both
        // checks and always sends a new request.
        if (!isRefresh) {
            if (!canLoadMore()) {
                if (mAdapter != null && (!mAdapter.isShowFooter() || mAdapter.getFooterType() != -9002)) {
                    mAdapter.showFooterView(-9002);
                }
                return;
            } else if (mPromise != null && !mPromise.isDone()) {
                // a previous request is still running
                decrementAndGet();
                return;
            } else {
                mAdapter.showFooterView(-9003);
            }
        } else {
            mAdapter.showFooterView(-9001);
        }
        // Requires arguments carrying COUPON_ID, as GroupCouponSkuListActivity sets them; without
        // arguments getArguments() is null and this line throws.
        String couponID = getArguments().getString(COUPON_ID);
        HashMap<String, String> params = new HashMap<>();

        params.put("needPagination", "true");
        params.put("pageNum", String.valueOf(getCurrentPage()));
        params.put("pageLimit", String.valueOf(20));
        params.put("couponId", couponID);

        mPromise = ApiManager.get("/coupon/newcouponskulist", params, new ApiResultListener<BrowseskulistModel>() {
            @Override
            public void onResult(ApiResult<BrowseskulistModel> result) {
                try {
                    if (result.isSuccess()) {
                        if (result.payload != null) {
                            setMaxPage(result.payload.getTotalPage());
                            // More pages remain while the current page is below the total: page 2
                            // of 3 leaves canLoadMore true, and page 3 of 3 sets it false.
                            canLoadMore(getCurrentPage() < result.payload.getTotalPage());
                            ArrayList<BrowseItemModel> data = result.payload.getList();
                            if (isRefresh) {
                                mAdapter.setCouponSkuData(data, true);
                            } else {
                                mAdapter.setCouponSkuData(data, false);
                            }
                            // The cart entry is shown only when the payload's item type is exactly
                            // "SKU"; comparing from the literal also copes with a null type.
                            showShopcar("SKU".equals(result.payload.getItemType()));
                        } else {
                            ToastUtils.makeToast(result.errorMessage);
                        }
                    } else {
                        ToastUtils.makeToast(result.errorMessage);
                        decrementAndGet();
                    }

                } finally {
                    // Runs on every outcome, including a null payload or an exception above, so
                    // loading always ends and the footer reflects the latest canLoadMore.
                    onLoaded();
                    if (mAdapter != null) {
                        if (canLoadMore()) {
                            mAdapter.showFooterView(-9001);
                        } else {
                            mAdapter.showFooterView(-9002);
                        }
                    }
                }
            }
        }, BrowseskulistModel.class, TAG);
    }
}
