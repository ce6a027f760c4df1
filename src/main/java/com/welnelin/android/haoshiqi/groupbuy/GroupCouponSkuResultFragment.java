/*
 * Searches the items a coupon applies to by keyword, paging through /coupon/newcouponskulist with
 * both the coupon id and the keyword from its arguments. It follows GroupCouponSkuFragment step
 * for step: the base list calls onRequestData, a pending Promise blocks overlapping load-more
 * calls, and the callback updates paging state and the adapter footer. Unlike that fragment, it
 * sets no empty text and does not toggle the cart entry.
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

public class GroupCouponSkuResultFragment extends BaseGroupBuyListFragment {
    public static final String TAG = GroupCouponSkuResultFragment.class.getSimpleName();
    public static final String KEYWORD = "keyword";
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
    }


    @Override
    public void onLocationChanged() {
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
        // Load-more ends early with footer -9002 when no pages remain, or when the previous
        // request is still pending. A refresh always goes ahead, even with a request in flight.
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
        // The footer has already been switched by this point, so missing arguments leave it as set
        // above and send no request.
        if (getArguments() == null) {
            return;
        }
        String couponID = getArguments().getString(GroupCouponSkuFragment.COUPON_ID);
        String keyword = getArguments().getString(KEYWORD);
        HashMap<String, String> params = new HashMap<>();

        params.put("needPagination", "true");
        params.put("pageNum", String.valueOf(getCurrentPage()));
        params.put("pageLimit", String.valueOf(20));
        // The keyword is sent as q next to couponId; a missing keyword puts a null value in the
        // map.
        params.put("q", keyword);
        params.put("couponId", couponID);

        mPromise = ApiManager.get("/coupon/newcouponskulist", params, new ApiResultListener<BrowseskulistModel>() {
            @Override
            public void onResult(ApiResult<BrowseskulistModel> result) {
                try {
                    if (result.isSuccess()) {
                        if (result.payload != null) {
                            setMaxPage(result.payload.getTotalPage());
                            // Paging stays open only while the current page is below totalPage, so
                            // page 3 of 3 turns canLoadMore off and later load-more calls stop at
                            // the first guard.
                            canLoadMore(getCurrentPage() < result.payload.getTotalPage());
                            ArrayList<BrowseItemModel> data = result.payload.getList();
                            if (isRefresh) {
                                mAdapter.setCouponSkuData(data, true);
                            } else {
                                mAdapter.setCouponSkuData(data, false);
                            }
                        } else {
                            ToastUtils.makeToast(result.errorMessage);
                        }
                    } else {
                        ToastUtils.makeToast(result.errorMessage);
                        decrementAndGet();
                    }

                } finally {
                    // Runs on every outcome, including a null payload or an exception in the block
                    // above, so loading always ends and the footer matches canLoadMore.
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
