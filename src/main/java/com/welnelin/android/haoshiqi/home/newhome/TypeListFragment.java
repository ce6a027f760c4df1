/*
 * Shows a paged list of group-buy search results in a pull-to-refresh list, fetched from
 * "/market/pinactivitiessearch" with filters held in public fields. Filters come from fragment
 * arguments in onCreate and onViewCreated, from bundles passed to onSortChanged, from
 * setSearchTag, and from EventBus NotifyEvent and ReloadEvent messages. Each change leads to a
 * refresh through onRequestData. onRequestData builds the query through getParam and keeps the
 * pending Promise, so a refresh cancels it and a load-more is skipped while it runs. Its callback
 * fills the adapter, updates paging, posts a "search_result" tracking event and sets the footer,
 * and the first response also starts a one-off recommendation load through HomeViewModel.
 */
package com.welnelin.android.haoshiqi.home.newhome;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.welnelin.android.api.ApiResult;
import com.welnelin.android.arch.tracker.TrackEvent;
import com.welnelin.android.arch.tracker.Tracker;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.welnelin.android.haoshiqi.base.ui.fragment.BaseGroupBuyListFragment;
import com.welnelin.android.haoshiqi.common.ApiManager;
import com.welnelin.android.haoshiqi.common.ApiResultListener;
import com.welnelin.android.haoshiqi.common.Resource;
import com.welnelin.android.haoshiqi.groupbuy.GroupSearchResultActivity;
import com.welnelin.android.haoshiqi.groupbuy.search.GroupBuySearchResultAdapter;
import com.welnelin.android.haoshiqi.groupbuy.search.event.ReloadEvent;
import com.welnelin.android.haoshiqi.home.model.ProductListModel;
import com.welnelin.android.haoshiqi.home.viewmodel.HomeViewModel;
import com.welnelin.android.haoshiqi.main.view.MainActivity;
import com.welnelin.android.haoshiqi.model.GroupBuyModel;
import com.welnelin.android.haoshiqi.tob.NotifyEvent;
import com.welnelin.android.promise.Promise;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * The search request reads its page through the inherited getCurrentPage() and canLoadMore(). Only
 * requestRecommdata reads and writes the currentPage, canLoadMore, maxPage and isLoadFinished
 * fields declared here.
 */
public class TypeListFragment extends BaseGroupBuyListFragment {

    /**
     * Argument keys read in onViewCreated: the front category id, search tag and category name.
     */
    public static final String KEY_FONT_CATEGORY_ID = "frontCategoryId";
    public static final String KEY_SEARCH_TAG = "searchTag";
    public static final String KEY_CATEGORY = "categoryName";
    /**
     * Keys read by onSortChanged. Sort, sort type and period default to empty when absent, so a
     * bundle without them clears the previous sort and period.
     */
    public static final String KEY_SORT_BY = "key.sortBy";
    public static final String KEY_SORT_TYPE = "key.sortType";
    public static final String KEY_PERIOD = "key.period";
    public static final String KEY_AREA = "key.area";
    /**
     * Read once in onCreate; defaults to true when the argument is missing.
     */
    public static final String KEY_CAN_SHOW_CATEGORY_LAYOUT = "key.canShowCategoryLayout";
    public static final String KEY_BANNER_TRACK_ID = "key.banner.trackId";
    public static final String KEY_PRICE_OPTION = "key.price.option";
    public static final String TAG_SEARCH_TYPE = "keywordType";

    public static final String KEY_SORT_ITEM = "key.sort.item";

    /**
     * Also read by onSortChanged and used only as tracking values.
     */
    public static final String PERIOD_NAME = "period_name";

    public static final String TAG_PAGEBNAME = "pageName";
    public static final String TAG_CLICKPAGEBNAME = "clickPageName";

    /**
     * A random UUID set in onCreate and handed to the adapter. onReloadEvent uses it to ignore
     * events addressed to another instance.
     */
    public String viewId = "";
    public String searchTag = "";
    public String category = "";
    /**
     * Set only from arguments in onViewCreated and sent as frontCategoryId when non-empty.
     */
    public String categoryId;//二级分类id
    public String sortBy;
    public String sortType;
    public String period;
    public String bannerTrackId;
    public String keywordType = "";
    public String pageName;

    /**
     * Gates onSortChanged: while false, a sort change only stores the new filters and starts no
     * request.
     */
    public boolean isViewCreated = false;
    public GroupBuySearchResultAdapter mAdapter;
    /**
     * The pending search request. A refresh cancels it if unfinished, and a load-more returns
     * early while it is still running.
     */
    public Promise mPromise;
    public boolean canShowCategoryLayout = true;
    public boolean isLoadFinished = true;
    public int currentPage = 1;
    public boolean canLoadMore = true;
    public int maxPage = 0;
    public HomeViewModel homeViewModel;

    /**
     * One-based position of the last category chosen through a ReloadEvent (event.position + 1).
     * It stays 0 until such an event arrives.
     */
    public int categoryPostion = 0;
    /**
     * Derived in onSortChanged and reported as option_type and option_type_two in both the adapter
     * properties and the tracking map.
     */
    public String optionType = "";
    public String option = "";
    public String optionTypeTwo = "";
    public String periodName = "";
    public String clickPageName;
    /**
     * Keeps the last non-null category list from a response, so the tracking event still reports
     * related words when a later response carries none.
     */
    public ArrayList<String> relateWordslist = new ArrayList<>();

    /**
     * Never reset, so recommendations are requested at most once per fragment instance.
     */
    public boolean recommendFirstLoad = false;

    public ProductListModel recommedData;
    /**
     * Clears the given map, then adds only non-empty filters, and returns the same map. Sort and
     * sortType are sent only as a pair. For example, searchTag "x", sortBy "price" and an empty
     * sortType produce just q=x.
     */
    public HashMap<String, String> getParam(HashMap<String, String> params) {
        params.clear();

        // 搜索的关键字
        if (!TextUtils.isEmpty(searchTag)) {
            params.put("q", searchTag);
        }

        // 排序的字段
        if (!TextUtils.isEmpty(sortBy) && !TextUtils.isEmpty(sortType)) {
            params.put("sort", sortBy);
            params.put("sortType", sortType);
        }

        // 过期的时间
        if (!TextUtils.isEmpty(period)) {
            params.put("expiryDate", period);
        }

        // 分类筛选
        if (!TextUtils.isEmpty(category)) {
            params.put("category", category);
        }

        if (!TextUtils.isEmpty(categoryId)) {
            params.put("frontCategoryId", categoryId);
        }

        return params;
    }

    @NonNull
    @Override
    public HashMap<String, String> getTrackData() {
        // Adds type "search" when a search tag is set and "sort" otherwise. position "topbar" is
        // added only when the host is MainActivity.
        HashMap<String, String> data = super.getTrackData();
        if (getActivity() instanceof MainActivity) {
            if (!TextUtils.isEmpty(searchTag)) {
                data.put("type", "search");
                data.put("position", "topbar");
            } else {
                data.put("type", "sort");
                data.put("position", "topbar");
            }
        } else {
            if (!TextUtils.isEmpty(searchTag)) {
                data.put("type", "search");
            } else {
                data.put("type", "sort");
            }
        }

        return data;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // canShowCategoryLayout later decides whether refresh responses keep their category data.
        Bundle bundle = getArguments();
        if (bundle != null) {
            canShowCategoryLayout = bundle.getBoolean(KEY_CAN_SHOW_CATEGORY_LAYOUT, true);
        }

        // A new id on each onCreate, so a recreated fragment no longer matches events aimed at the
        // old id.
        viewId = UUID.randomUUID().toString();
    }

    @Override
    public RecyclerView.Adapter<? extends RecyclerView.ViewHolder> onCreateAdapter() {
        mAdapter = new GroupBuySearchResultAdapter(getActivity(), false, viewId);
        // bannerTrackId is passed only here, so onSortChanged must set it before the adapter is
        // created for the adapter to see it.
        mAdapter.setBannerTrackId(bannerTrackId);
        return mAdapter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Paired with the unregister in onDestroyView, so the subscribers run only while the view
        // exists. EventBus throws on a second register without an unregister in between.
        EventBus.getDefault().register(this);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        // Reset so that an onSortChanged call after the view is gone only stores filters.
        isViewCreated = false;
        super.onDestroyView();
    }

    @Override
    public void onLocationChanged() {
        // mRefreshLayout comes from the base class and is null before the view is built.
        if (mRefreshLayout == null) {
            return;
        }

        mRefreshLayout.autoRefresh();
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        // A correction click replaces the search tag with the event's "correction" string and
        // refreshes at once. The gone action only hides the correction row.
        if (event.getEventType() == NotifyEvent.ACTION_SEARCH_CORRECYION_CLICK) {
            this.searchTag = event.getString("correction");
            onRequestData(true);
        } else if (event.getEventType() == NotifyEvent.ACTION_CORRECYION_GONE) {
            mAdapter.setCorrectionShow(false);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // The adapter exists only after onCreateAdapter, hence the null check here and in
        // onResume.
        if (mAdapter != null) {
            mAdapter.onPause();
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReloadEvent(ReloadEvent event) {
        // Only flag 1 is handled. A null viewId reaches every instance, while a non-null one must
        // match this fragment's viewId.
        if (event.flag != 1) {
            return;
        }
        if (event.viewId != null && !event.viewId.equals(viewId)) {
            return;
        }

        // The category is stored before the refresh, so the next getParam call sends it as
        // "category".
        this.category = event.value;
        if (mRefreshLayout != null) {
            mRefreshLayout.autoRefresh();
        }

        categoryPostion = event.position + 1;
    }

    @Override
    public void onRequestData(boolean isRefresh) {
        // Load-more path. With no pages left, it only makes sure footer -9002 is shown, and it
        // sends no request.
        if (!isRefresh) { // 底部加载
            if (!canLoadMore()) {
                if (mAdapter != null && (!mAdapter.isShowFooter() || mAdapter.getFooterType() != -9002)) {
                    mAdapter.showFooterView(-9002);
                }
                return;
            }
            // A new page is requested only when no request is pending. Otherwise it calls
            // decrementAndGet and returns, so two page loads never overlap.
            if (mPromise == null || mPromise.isDone()) {
                mAdapter.showFooterView(-9003);
            } else {
                decrementAndGet();
                return;
            }
        } else {
            // A refresh abandons any unfinished request before starting the one with the current
            // filters.
            if (mPromise != null && !mPromise.isDone()) {
                mPromise.cancel();
            }

            mAdapter.showFooterView(-9001);
        }

        // getParam clears and refills the map, so the fresh map here holds only the current
        // filters.
        HashMap<String, String> params = new HashMap<>();
        params = getParam(params);
        params.put("needPagination", "true");
        params.put("pageNum", String.valueOf(getCurrentPage()));
        // Pages of 20 items. correction is "0" only when pageName is "分类"; a null pageName also
        // sends "1".
        params.put("pageLimit", String.valueOf(20));
        params.put("correction", "分类".equals(pageName) ? "0" : "1");

        mPromise = ApiManager.get("/market/pinactivitiessearch", params, new ApiResultListener<GroupBuyModel>() {
            @Override
            public void onResult(ApiResult<GroupBuyModel> result) {
                HashMap<String, Object> valueMap = new HashMap<>();
                try {
                    // On failure it shows the error message, reports kind 1 for network errors and
                    // 2 otherwise, calls decrementAndGet and returns. The finally block still
                    // runs, and no tracking event is posted.
                    if (!result.isSuccess()) {
                        ToastUtils.makeToast(result.errorMessage);
                        if (result.isNetworkError()) {
                            errorException(1);
                        } else {
                            errorException(2);
                        }
                        decrementAndGet();
                        valueMap.put("result_number", 0);
                        valueMap.put("result_number_all", 0);
                        return;
                    }

                    GroupBuyModel model = result.payload;



                    if (model != null) {
                        // Period filtering is enabled on the search activity only when
                        // getSearchHasExpiryDate() returns 0.
                        if (getActivity() instanceof GroupSearchResultActivity) {
                            ((GroupSearchResultActivity)getActivity()).setEnablePeriod((model.getSearchHasExpiryDate() == 0));
                        }
                        // Adapter properties mirror the tracking map below. A "分类" page reports
                        // the category as keyword, and any other page reports the search tag.
                        HashMap<String, Object> props = new HashMap<>();
                        // pageName stays null until onSortChanged sets it.
                        if ("分类".equals(pageName)) {
                            props.put("keyword_type", "分类"); // 分类
                            props.put("keyword", TextUtils.isEmpty(category) ? "" : category); // 关键词 ==> 分类词
                        } else {

                            props.put("keyword_type", keywordType);
                            props.put("keyword", TextUtils.isEmpty(searchTag) ? "" : searchTag); // 关键词 ==> 搜索词
                        }

                        // 搜索相关度关键词
                        props.put("relate_word", category);
                        props.put("relate_word_index", categoryPostion);

                        props.put("option_type", optionType);
                        props.put("option_type_two", optionTypeTwo);
                        // sortType "0" maps to 升序 (ascending), "1" to 降序 (descending), and any
                        // other value to an empty string.
                        if ("0".equals(sortType)) {
                            props.put("option_sort", "升序");
                        } else if ("1".equals(sortType)) {
                            props.put("option_sort", "降序");
                        } else {
                            props.put("option_sort", "");
                        }
                        props.put("page_name", pageName);
                        props.put("option_validity",  periodName);

                        mAdapter.setProperties(props, pageName);
                        setMaxPage(model.getTotalPage());
                        // More pages remain while the current page is below the total. For
                        // example, page 2 of 3 allows more, and page 3 of 3 does not.
                        canLoadMore(getCurrentPage() < model.getTotalPage());
                        // 如果是刷新数据
                        if (isRefresh) {
                            mAdapter.setCurrentCategory(category);
                            if (!canShowCategoryLayout) {
                                model.setCategory(null);
                            }
                            if (getActivity() instanceof MainActivity) {
                                model.setCategory(null);
                                model.setBanner(null);
                            }
                            mAdapter.setCategoryAndBannerData(model.getCategory(), model.getBanner());
                            mAdapter.setCorrectionData(model.getCorrection());
                            mAdapter.setCorrectionShow(true);
                            Timber.d("数据请求回来，是刷新===");
                            // 请求统计
                            if (model.getList() != null && model.getList().size() != 0) {
                                // result_number is set only for a non-empty list.
                                valueMap.put("result_number", model.getList().size());
                            }

                            // Any Throwable from the adapter is printed and swallowed, so the
                            // tracking code below still runs.
                            try {
                                mAdapter.setProductData(model.getList());
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }

                        } else {
                            // For a load-more, result_number is 0. result_number_all is
                            // overwritten later with the model's total count.
                            valueMap.put("result_number_all", 0);
                            valueMap.put("result_number", 0);
                            mAdapter.addProductData(model.getList());
                        }


                    } else {
                        ToastUtils.makeToast(result.errorMessage);
                    }

                    // Tracking runs after both branches, and also when the payload was null,
                    // reporting 0 as the total.
                    valueMap.put("page_number", getCurrentPage());
                    valueMap.put("page_name", pageName);
                    if ("分类".equals(pageName)) {
                        valueMap.put("keyword_type", "分类"); // 分类
                        valueMap.put("keyword", TextUtils.isEmpty(category) ? "" : category); // 关键词 ==> 分类词
                    } else {
                        valueMap.put("keyword_type", keywordType);
                        valueMap.put("keyword", TextUtils.isEmpty(searchTag) ? "" : searchTag); // 关键词 ==> 搜索词
                    }
                    valueMap.put("relate_word", category);
                    valueMap.put("relate_word_index", categoryPostion);

                    if (model != null && model.getCategory() != null) {
                        relateWordslist = model.getCategory();
                    }

                    valueMap.put("result_relate_words", relateWordslist);
                    valueMap.put("option_type", optionType);
                    valueMap.put("option_type_two", optionTypeTwo);
                    if ("0".equals(sortType)) {
                        valueMap.put("option_sort", "升序");
                    } else if ("1".equals(sortType)) {
                        valueMap.put("option_sort", "降序");
                    } else {
                        valueMap.put("option_sort", "");
                    }
                    valueMap.put("option_validity",  periodName);
                    valueMap.put("result_number_all", model != null ? model.getTotalCnt() : 0);


                    Timber.d("proSearchResult==%s",valueMap);
                    TrackEvent.Builder builder = TrackEvent.track();
                    builder.value(valueMap);
                    // Posted under the action name "search_result".
                    Tracker.trackAction("search_result", builder.build());

                } finally {
                    // Runs on success, on failure and after the early return. It ends the loading
                    // state, reports an error for a null payload and picks the footer from
                    // canLoadMore().
                    onLoaded();

                    if (result.payload == null) {
                        if (result.isNetworkError()) {
                            errorException(1);
                        } else {
                            errorException(2);
                        }
                    }
                    onDataSetFinished();

                    if (canLoadMore()) { // 底部加载
                        mAdapter.showFooterView(-9001);
                    } else {
                        mAdapter.showFooterView(-9002);
                    }

                    // The first response, whether it succeeded or failed, starts the
                    // recommendation load.
                    if (!recommendFirstLoad){
                        recommendFirstLoad = true;
                        requestRecommdata();
                    }
                }
            }
        }, GroupBuyModel.class, TypeListFragment.class.getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mAdapter != null) {
            mAdapter.onResume();
        }
    }


    /**
     * searchTag and category keep their current values when their keys are absent. The other
     * fields fall back to empty, except bannerTrackId, which becomes null.
     */
    public void onSortChanged(Bundle params) {
        if (params != null) {
            searchTag = params.getString(KEY_SEARCH_TAG, searchTag);
            category = params.getString(KEY_CATEGORY, category);
            sortBy = params.getString(KEY_SORT_BY, "");
            sortType = params.getString(KEY_SORT_TYPE, "");
            period = params.getString(KEY_PERIOD, "");

            bannerTrackId = params.getString(KEY_BANNER_TRACK_ID);
            keywordType = params.getString(TAG_SEARCH_TYPE, "");
            periodName = params.getString(PERIOD_NAME, "");

            pageName = params.getString(TAG_PAGEBNAME, "");
            clickPageName = params.getString(TAG_CLICKPAGEBNAME, "");
            // With a period set and no second option yet, the option is 效期. Otherwise it comes
            // from sortBy: empty gives 综合, "discount" gives 折扣, "price" gives 价格, anything else
            // gives "". sortBy is never null here because getString returns the default.
            if (!TextUtils.isEmpty(period) && TextUtils.isEmpty(optionTypeTwo)) {
                option = "效期";
            } else if ("".equals(sortBy)) {
                option = "综合";
            } else if (sortBy.equals("discount")) {
                option = "折扣";
            } else if (sortBy.equals("price")) {
                option = "价格";
            } else {
                option = "";
            }

            // 效期 fills optionType if it is empty and optionTypeTwo otherwise, and any other option
            // overwrites optionType. For example, "price" first sets optionType to 价格; a later
            // call with a period sets optionTypeTwo to 效期; a third call with the same period and
            // "price" yields 价格 again, because optionTypeTwo is no longer empty.
            if (option.equals("效期")) {
                if (TextUtils.isEmpty(optionType)) {
                    optionType = option;
                } else {
                    optionTypeTwo = option;
                }
            } else {
                Timber.d("proSearchResult==optionType==%s==%s",optionType,option);
                optionType = option;

            }
        }

        // With a view present, it cancels the pending request, finishes any running refresh
        // animation, starts a new one and requests page data directly.
        if (isViewCreated) {
            if (mPromise != null && !mPromise.isDone()) {
                mPromise.cancel();
            }
            if (mRefreshLayout != null) {
                if (mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.refreshComplete();
                }
                mRefreshLayout.autoRefresh();
            }

            onRequestData(true);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        // Read before super.onViewCreated, so the fields are set before the base class builds the
        // view. Note this overwrites any category or search tag stored by an earlier
        // onSortChanged.
        Bundle data = getArguments();
        if (data != null) {
            category = data.getString(KEY_CATEGORY, "");
            searchTag = data.getString(KEY_SEARCH_TAG, "");
            categoryId = data.getString(KEY_FONT_CATEGORY_ID);
        }

        super.onViewCreated(view, savedInstanceState);
        isViewCreated = true;
    }


    /**
     * The ViewModel is scoped to this fragment, and the observer is tied to the fragment's
     * lifecycle. On SUCCESS it stores the data, updates the local paging fields and hands the list
     * to the adapter. On ERROR it steps currentPage back. Other statuses are ignored.
     */
    public void requestRecommdata() {

        homeViewModel = ViewModelProviders.of(this).get(HomeViewModel.class);
        homeViewModel.getRecommendData().observe(this, new Observer<Resource<ProductListModel>>() {
            @Override
            public void onChanged(@Nullable Resource<ProductListModel> mResourcy) {
                if (mResourcy == null) return;
                switch (mResourcy.status) {
                    case SUCCESS:

                        isLoadFinished = true;
                        recommedData = mResourcy.data;
                        if (recommedData != null) {
                            maxPage = recommedData.getTotalPage();
                            canLoadMore = currentPage < recommedData.getTotalPage();
                            mAdapter.setRecommendDta(recommedData.getList());
                        }
                        break;

                    case ERROR:
                        isLoadFinished = true;
                        currentPage--;
                        break;

                    default:
                        break;
                }
            }
        });

        HashMap<String, String> param = new HashMap<>();
        // Requests the page held in the currentPage field, 20 per page, with personalization on
        // and SEARCH_RESULT as the source.
        param.put("pageNum", String.valueOf(currentPage));
        param.put("needPagination", "true");
        param.put("pageLimit", String.valueOf(20));
        param.put("personalization", "true");
        param.put("recommendPageSource", "SEARCH_RESULT");
        homeViewModel.getRecommendData(param);
    }

    /**
     * Refreshes at once through onRequestData(true), without the isViewCreated check that
     * onSortChanged performs.
     */
    public void setSearchTag(String searchTag) {
        this.searchTag = searchTag;
        onRequestData(true);
    }


}
