/*
 * Loads and shows one merchant's page: the merchant info as the list header and a paginated
 * product list below it, using the refresh and paging support of BaseGroupBuyListFragment. A
 * refresh in onRequestData fetches both the header and the first product data. A load-more fetches
 * only the next product page. Results go to MerchantInfoAdapter, whose one-second update tick
 * follows this fragment's onResume and onPause. Each response handler ends with onLoaded, and the
 * product handler also tells the adapter whether the list is empty.
 */
package com.welnelin.android.haoshiqi.merchant;

import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;

import com.welnelin.android.api.ApiResult;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.welnelin.android.haoshiqi.base.ui.fragment.BaseGroupBuyListFragment;
import com.welnelin.android.haoshiqi.common.ApiManager;
import com.welnelin.android.haoshiqi.common.ApiResultListener;
import com.welnelin.android.haoshiqi.model.GroupBuyGoodsModel;
import com.welnelin.android.haoshiqi.model.GroupBuyModel;
import com.welnelin.android.haoshiqi.model.Merchant;
import com.welnelin.android.haoshiqi.model.SchemaParam;
import com.welnelin.android.promise.Promise;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class MerchantInfoFragment extends BaseGroupBuyListFragment {
    private static final String TAG = MerchantInfoFragment.class.getSimpleName();

    /**
     * These keys hold the same values as MerchantInfoActivity's constants, except
     * MERCHANT_TMSID_TAG, which only this class declares.
     */
    public static final String MERCHANT_ID_TAG = "merchantIdTag";
    public static final String MERCHANT_TMSID_TAG = "tagTmsid";
    public static final String MERCHANT_SOURCETYPE_TAG = "merchantSourceTypeTag";
    public static final String TAG_SCHEMAS = "tagSchemaParams";

    private int merchantId;
    private int sourceType;
    private String tmsid;
    private ArrayList<SchemaParam> schemaParams;
    private MerchantInfoAdapter mMerchantInfoAdapter;
    /**
     * Becomes false on any non-empty page and returns to true only on a refresh that brings no
     * products.
     */
    private AtomicBoolean isListEmpty = new AtomicBoolean(true);
    /**
     * The last product request, checked so that a load-more is dropped while that request is still
     * running.
     */
    private Promise mPromise;

    @Override
    public void onViewCreate(Bundle savedInstanceState) {
        super.onViewCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Fields are restored only from a saved state bundle, with -1 and 1 as the fallbacks
            // for missing id and source type keys.
            merchantId = savedInstanceState.getInt(MERCHANT_ID_TAG, -1);
            sourceType = savedInstanceState.getInt(MERCHANT_SOURCETYPE_TAG, 1);
            schemaParams = savedInstanceState.getParcelableArrayList(TAG_SCHEMAS);
            tmsid = savedInstanceState.getString(MERCHANT_TMSID_TAG);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // mMerchantInfoAdapter is null until onCreateAdapter runs, so the tick starts only once an
        // adapter exists.
        if (mMerchantInfoAdapter != null) {
            mMerchantInfoAdapter.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mMerchantInfoAdapter != null) {
            mMerchantInfoAdapter.onPause();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onRequestData(boolean isRefresh) {
        // A refresh reloads the header too, while paging fetches only the next product page.
        if (isRefresh) {
            loadHeaderData(merchantId);
        }
        loadProductData(isRefresh, merchantId);
    }

    @Override
    public RecyclerView.Adapter<? extends RecyclerView.ViewHolder> onCreateAdapter() {
        mMerchantInfoAdapter = new MerchantInfoAdapter(getActivity());
        return mMerchantInfoAdapter;
    }

    @Override
    protected void onLocationChanged() {
        if (mRefreshLayout != null) {
            mRefreshLayout.autoRefresh();
        }
    }

    /**
     * Switching merchant reloads the header only, and the product list keeps its current rows.
     */
    public void setMerchantId(int merchantId) {
        this.merchantId = merchantId;
        loadHeaderData(merchantId);
    }

    /**
     * 头部数据
     *
     * @param merchantId
     */
    private void loadHeaderData(final int merchantId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("merchantId", String.valueOf(merchantId));
        // tmsid may be null and is sent under the key tsmid. Schema params are put after the fixed
        // keys, so a param with the same key replaces merchantId or tsmid in the map.
        params.put("tsmid", tmsid);
        if (schemaParams != null && schemaParams.size() > 0) {
            for (SchemaParam param : schemaParams) {
                params.put(param.key, param.values);
            }
        }

        ApiManager.get("/merchant/merchantinfo", params, new ApiResultListener<Merchant>() {
            @Override
            public void onResult(ApiResult<Merchant> result) {
                try {
                    if (result.isSuccess() && result.payload != null) {
                        // A sourceType of 0 in the response is replaced by the value this fragment
                        // holds.
                        if (result.payload.sourceType == 0) {
                            result.payload.sourceType = sourceType;
                        }
                        mMerchantInfoAdapter.setHeaderData(result.payload);
                    }
                } finally {
                    // Called in finally, so it also runs when the request failed, the payload was
                    // null or setHeaderData threw.
                    onLoaded();
                }
            }
        }, Merchant.class, TAG);
    }

    /**
     * 拼团数据
     *
     * @param isRefresh
     * @param merchantId
     */
    private void loadProductData(final boolean isRefresh, final int merchantId) {
        if (!isRefresh) {
            // With no pages left, this shows the -9002 footer unless it is already showing, and
            // stops.
            if (!canLoadMore()) {
                if (mMerchantInfoAdapter != null && (!mMerchantInfoAdapter.isShowFooter() || mMerchantInfoAdapter.getFooterType() != -9002)) {
                    mMerchantInfoAdapter.showFooterView(-9002);
                }
                return;
            }
            // While the previous request is still running, this calls decrementAndGet and drops
            // the new load-more. Otherwise the -9003 footer is shown during loading.
            if (mPromise != null && !mPromise.isDone()) {
                decrementAndGet();
                return;
            }
            mMerchantInfoAdapter.showFooterView(-9003);
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("needPagination", "true");
        params.put("pageNum", String.valueOf(getCurrentPage()));
        // Requests ten items per page, with pageNum taken from the base class's current page.
        params.put("pageLimit", String.valueOf(10));
        params.put("merchantId", String.valueOf(merchantId));
        mPromise = ApiManager.get("/merchant/coupleskulist", params, new ApiResultListener<GroupBuyModel>() {
            @Override
            public void onResult(ApiResult<GroupBuyModel> result) {
                try {
                    if (result.isSuccess()) {
                        if (result.payload != null) {
                            setMaxPage(result.payload.getTotalPage());
                            // Example: with 3 total pages and current page 2, canLoadMore(true)
                            // allows another load. On page 3 it becomes false, and the next
                            // load-more shows the -9002 footer.
                            canLoadMore(getCurrentPage() < result.payload.getTotalPage());
                            ArrayList<GroupBuyGoodsModel> list = result.payload.getList();
                            // An empty or null page leaves the adapter list unchanged when loading
                            // more; on refresh it clears the list and sets isListEmpty back to true.
                            if (list != null && !list.isEmpty()) {
                                isListEmpty.set(false);
                                if (isRefresh) {
                                    mMerchantInfoAdapter.setProductData(list);
                                } else {
                                    mMerchantInfoAdapter.addProductData(list);
                                }
                            } else if (isRefresh) {
                                isListEmpty.set(true);
                                // list may be null here, and setProductData treats null like an
                                // empty list and clears the rows.
                                mMerchantInfoAdapter.setProductData(list);
                            }
                        } else {
                            ToastUtils.makeToast(result.errorMessage);
                        }
                    } else {
                        ToastUtils.makeToast(result.errorMessage);
                        // A failed request also calls decrementAndGet, as an overlapping load-more
                        // does.
                        decrementAndGet();
                    }
                } finally {
                    // The empty flag is sent after every response, success or failure, before
                    // onLoaded. After a failed request it keeps its earlier value.
                    mMerchantInfoAdapter.onListLoaded(isListEmpty.get());
                    onLoaded();
                }
            }
        }, GroupBuyModel.class, TAG);
    }
}
