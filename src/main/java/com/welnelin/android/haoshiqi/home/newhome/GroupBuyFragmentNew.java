/*
 * Drives a paged group-buy product list on top of BaseGroupBuyListFragment. A refresh fetches
 * /common/pinindex for the header buttons and the first product batch. Each further load fetches
 * the next page of /product/coupleskulist, and mPromise keeps at most one page request in flight.
 * Both callbacks reach onLoaded through finally, whatever the outcome. The adapter is built in
 * onCreateAdapter with the showSearch flag read from the arguments, and resume and pause are
 * passed on to it.
 */
package com.welnelin.android.haoshiqi.home.newhome;

import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;

import com.welnelin.android.api.ApiResult;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.welnelin.android.haoshiqi.base.ui.fragment.BaseGroupBuyListFragment;
import com.welnelin.android.haoshiqi.common.ApiManager;
import com.welnelin.android.haoshiqi.common.ApiResultListener;
import com.welnelin.android.haoshiqi.groupbuy.GroupBuyListAdapter;
import com.welnelin.android.haoshiqi.model.GroupBuyGoodsModel;
import com.welnelin.android.haoshiqi.model.GroupBuyModel;
import com.welnelin.android.haoshiqi.model.PinIndexModel;
import com.welnelin.android.haoshiqi.model.SubButton;
import com.welnelin.android.promise.Promise;

import java.util.ArrayList;
import java.util.HashMap;

public class GroupBuyFragmentNew extends BaseGroupBuyListFragment {
    private static final String TAG = GroupBuyFragmentNew.class.getSimpleName();

    /**
     * Argument key for the search flag; when the key is missing or no arguments are given,
     * showSearch stays true.
     */
    public static final String PARAM_SHOW_SEARCH = "show_search";
    private boolean showSearch = true;
    private GroupBuyListAdapter mGroupBuyListAdapter;
    /**
     * Handle of the last page request; while it is not done, a new page load is refused.
     */
    private Promise mPromise;

    @Override
    public void onViewCreate(Bundle arguments) {
        super.onViewCreate(arguments);
        if (arguments != null) showSearch = arguments.getBoolean(PARAM_SHOW_SEARCH, true);

    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter exists only after onCreateAdapter has run, so both lifecycle hooks check it
        // for null.
        if (mGroupBuyListAdapter != null) mGroupBuyListAdapter.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
        if (mGroupBuyListAdapter != null) mGroupBuyListAdapter.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onRequestData(boolean isRefresh) {
        // true reloads from the top (header plus first batch); false asks for the next page.
        if (isRefresh) {
            loadHeaderData();
        } else {
            loadProductData();
        }
    }

    @Override
    public RecyclerView.Adapter<? extends RecyclerView.ViewHolder> onCreateAdapter() {
        mGroupBuyListAdapter = new GroupBuyListAdapter(getActivity(), showSearch);
        return mGroupBuyListAdapter;
    }

    @Override
    protected void onLocationChanged() {
        // The layout is null before the view exists; otherwise a location change triggers a full
        // refresh.
        if (mRefreshLayout != null)
            mRefreshLayout.autoRefresh();
    }

    /**
     * 请求头部数据
     */
    private void loadHeaderData() {
        ApiManager.get("/common/pinindex", new ApiResultListener<PinIndexModel>() {
            @Override
            public void onResult(ApiResult<PinIndexModel> result) {
                try {
                    // Both the header buttons and the first products are applied only when
                    // result.isSuccess() holds and result.payload is present.
                    if (result.isSuccess() && result.payload != null) {

                        ArrayList<SubButton> subButtons = result.payload.getSubButtonList();
                        if (subButtons != null) {
                            // Header buttons are applied even when the product list below turns
                            // out empty.
                            mGroupBuyListAdapter.setHeaderData(subButtons);
                        }

                        ArrayList<GroupBuyGoodsModel> groupBuyGoodses = result.payload.getList();
                        // Returning inside try still runs finally, so onLoaded fires; canLoadMore
                        // is then left as it was and setAndGet is skipped.
                        if (groupBuyGoodses == null || groupBuyGoodses.isEmpty()) {
                            return;
                        }
                        mGroupBuyListAdapter.setProductData(groupBuyGoodses);
                        //有数据，可以加载更多
                        canLoadMore(true);
                        // Called with 1 only after a header load that delivered products.
                        setAndGet(1);
                    }
                } finally {
                    onLoaded();
                }
            }
        }, PinIndexModel.class, TAG);
    }

    private void loadProductData() {
        // Refuses a second page request while the previous mPromise is pending; decrementAndGet is
        // called here just as on a failed response, and onLoaded is not called on this path.
        if (mPromise != null && !mPromise.isDone()) {
            // a previous request is still running
            decrementAndGet();
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("needPagination", "true");
        // Page size is fixed at 10, and the page number is whatever getCurrentPage() returns at
        // the moment of the call.
        params.put("pageNum", String.valueOf(getCurrentPage()));
        params.put("pageLimit", String.valueOf(10));
        mPromise = ApiManager.get("/product/coupleskulist", params,
                new ApiResultListener<GroupBuyModel>() {

                    @Override
                    public void onResult(ApiResult<GroupBuyModel> result) {
                        try {
                            if (result.isSuccess()) {
                                if (result.payload != null) {
                                    setMaxPage(result.payload.getTotalPage());
                                    // More pages are allowed while the current page is below the
                                    // total: page 2 of 3 gives true, and page 3 of 3 gives false.
                                    canLoadMore(getCurrentPage() < result.payload.getTotalPage());
                                    ArrayList<GroupBuyGoodsModel> groupBuyGoodses = result.payload
                                            .getList();
                                    // An empty page still updates the max page and load-more state
                                    // before returning, and onLoaded still runs through finally.
                                    if (groupBuyGoodses == null || groupBuyGoodses.isEmpty())
                                        return;
                                    mGroupBuyListAdapter.addProductData(groupBuyGoodses);

                                } else {
                                    // A success without a payload only shows the message; unlike
                                    // the failure branch, the page number is not rolled back here.
                                    ToastUtils.makeToast(result.errorMessage);
                                }
                            } else {
                                ToastUtils.makeToast(result.errorMessage);
                                // 获取下一页数据失败，恢复页数
                                decrementAndGet();
                            }
                        } finally {
                            onLoaded();
                        }
                    }
                }, GroupBuyModel.class, TAG);
    }
}
