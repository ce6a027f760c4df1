/*
 * Shows group-buy search results as a paged two-column grid, with a banner and a category strip
 * inside a collapsing app bar above it. Filter values (search tag, area, category, price option,
 * sort item) are stored by onSortChanged, and getParam turns them into request parameters.
 * onRequestData sends a request for mCurrentPage through SearchResultViewModel. The observer
 * registered in onCreate receives each Resource: page 1 replaces the header and list, and later
 * pages append to the list. mLoadFinish allows one request at a time, and the scroll listener
 * raises mCurrentPage, which is rolled back when the request is blocked or fails.
 */
package com.welnelin.android.haoshiqi.groupbuy.search.view;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import android.graphics.Color;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnelin.android.common.utils.DipUtil;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.welnelin.android.haoshiqi.base.ui.fragment.UmengFragment;
import com.welnelin.android.haoshiqi.groupbuy.search.GroupBuySearchResultAdapter;
import com.welnelin.android.haoshiqi.groupbuy.search.viewmodel.SearchResultViewModel;
import com.welnelin.android.haoshiqi.groupbuy.search.widget.SearchFilterLayout;
import com.welnelin.android.haoshiqi.home.Resource;
import com.welnelin.android.haoshiqi.home.model.Banner;
import com.welnelin.android.haoshiqi.home.model.DataModel;
import com.welnelin.android.haoshiqi.home.widget.BannerView;
import com.welnelin.android.haoshiqi.model.GroupBuyModel;
import com.welnelin.android.haoshiqi.model.PriceOption;
import com.welnelin.android.haoshiqi.search.tool.SortItem;
import com.welnelin.android.haoshiqi.utils.JumpHelper;
import com.welnelin.haoshiqi.common.widget.AppBarStateChangeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

public class GroupBuySearchResultFragment extends UmengFragment
        implements SwipeRefreshLayout.OnRefreshListener,
        SearchFilterLayout.OnFilterChangeListener,
        BannerView.OnItemClickListener{

    private static final String TAG = GroupBuySearchResultFragment.class.getSimpleName();
    public static final String KEY_SEARCH_TAG = "searchTag";
    public static final String KEY_AREA = "key.area";
    public static final String KEY_CATEGORY = "categoryName";
    public static final String KEY_SORT_ITEM = "key.sort.item";
    public static final String KEY_PRICE_OPTION = "key.price.option";
    public static final String KEY_CAN_SHOW_CATEGORY_LAYOUT = "key.canShowCategoryLayout";

    private static final int DEFAULT_CATEGORY_COLUMN = 4;

    private TextView mTitleView;
    private AppBarLayout mAppBarLayout;
    private RecyclerView mRecyclerView;
    private RecyclerView mCategoryLayout;
    private BannerView mBannerView;
    private SearchFilterLayout mFilterLayout;

    private GridLayoutManager mLayoutManager;
    private GridLayoutManager mCategoryLayoutManager;
    private GroupBuySearchResultAdapter mAdapter;
    private ResultCategoryAdapter mCategoryAdapter;

    protected SwipeRefreshLayout mRefreshLayout;
    private SearchResultViewModel mViewModel;
    /**
     * Total page count from the last successful response; -1 means unknown, and the scroll
     * listener only caps the page number once this is positive.
     */
    private int mMaxPage = -1;
    private int mCurrentPage = 1;
    private boolean mCanLoadMore = true;
    /**
     * False while a request is in flight; set back to true only by onRefreshFinish, which runs
     * after every result the observer receives.
     */
    private boolean mLoadFinish = true;
    /**
     * Random per-instance id handed to both adapters; the category adapter puts it into each
     * ReloadEvent it posts.
     */
    private String viewId = "";

    private String searchTag;
    private String area;
    private String category;
    private PriceOption priceOption;
    private SortItem sortItem;
    private boolean isViewCreated = false;
    /**
     * Starts as EXPANDED, so onRefreshFinish keeps pull-to-refresh enabled until the app bar
     * listener reports another state.
     */
    private AppBarStateChangeListener.State mAppBarState = AppBarStateChangeListener.State.EXPANDED;

    /**
     * Copies the filters out of the bundle; missing strings become "", and a null bundle leaves
     * every filter unchanged. The title is only set from these values in initView, and requests
     * pick them up on the next getParam call.
     */
    public void onSortChanged(Bundle bundle) {
        if (bundle != null) {
            this.searchTag = bundle.getString(KEY_SEARCH_TAG, "");
            this.area = bundle.getString(KEY_AREA, "");
            this.category = bundle.getString(KEY_CATEGORY, "");
            this.priceOption = bundle.getParcelable(KEY_PRICE_OPTION);
            this.sortItem = (SortItem) bundle.getSerializable(KEY_SORT_ITEM);
        }
    }
    public GroupBuySearchResultFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new id each time the fragment is created, so two result screens hold different ids.
        this.viewId = UUID.randomUUID().toString();
        mViewModel = ViewModelProviders.of(this).get(SearchResultViewModel.class);
        // Registered in onCreate with the fragment as lifecycle owner, so results are delivered
        // only while the fragment is active.
        mViewModel.getResult().observe(this, new Observer<Resource<GroupBuyModel>>() {
            @Override
            public void onChanged(Resource<GroupBuyModel> resource) {
                if (resource != null) {
                    try {
                        switch (resource.status) {
                            case LOADING:
                                break;
                            case SUCCESS: {
                                GroupBuyModel data = resource.data;
                                if (data != null) {
                                    mMaxPage = data.getTotalPage();
                                    // For example, with 3 total pages, page 2 leaves loading on
                                    // and page 3 turns it off.
                                    mCanLoadMore = mCurrentPage < data.getTotalPage();
                                    // Only the first page carries the banner and categories. They
                                    // are saved in the view model so onItemClick can read them
                                    // later, and the list is replaced rather than appended.
                                    if (resource.page == 1) {
                                        mViewModel.setBannerData(data.getBanner());
                                        mViewModel.setCategoryData(data.getCategory());
                                        setBannerLayout(data.getBanner());
                                        setCategoryLayout(data.getCategory());
                                        if (data.getList() != null) {
                                            mAdapter.setProductData(data.getList());
                                        }else {
                                            mAdapter.postNotify();
                                        }
                                    }else {
                                        mAdapter.addProductData(data.getList());
                                    }
                                }else {
                                    ToastUtils.makeToast(resource.message);
                                }
                                break;
                            }
                            case ERROR:
                                // Moves the page back by one so the next scroll asks for the same
                                // failed page again; a failed page 1 stays at 1.
                                if (resource.page > 1) {
                                    mCurrentPage = resource.page - 1;
                                }
                                ToastUtils.makeToast(resource.message);
                                break;
                        }
                    }finally {
                        onRefreshFinish();
                        if (mCanLoadMore) {
                            mAdapter.showFooterView(-9001);
                        }else {
                            mAdapter.showFooterView(-9002);
                        }
                    }
                }else {
                    onRefreshFinish();
                    if (mCanLoadMore) {
                        mAdapter.showFooterView(-9001);
                    }else {
                        mAdapter.showFooterView(-9002);
                    }
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_group_search_result, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loads page 1 once the view exists, because the observer writes into mAdapter and the
        // refresh layout.
        onRefresh();
    }


    private void initView(View view) {
        mTitleView = view.findViewById(R.id.tv_title);
        // The search tag takes precedence; the category is used as the title only when there is no
        // tag.
        if (!TextUtils.isEmpty(searchTag)) {
            mTitleView.setText(searchTag);
        } else if (!TextUtils.isEmpty(category)) {
            mTitleView.setText(category);
        }
        mRefreshLayout = view.findViewById(R.id.refresh_layout);
        mRefreshLayout.setColorSchemeColors(Color.rgb(254, 239, 0));
        mRefreshLayout.setOnRefreshListener(this);
        mAppBarLayout = view.findViewById(R.id.appbar_layout);
        mAppBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                Log.d("STATE", state.name());
                mAppBarState = state;
                // Pull-to-refresh is allowed only when the app bar is fully expanded. While a
                // refresh is running it is left enabled, and onRefreshFinish applies the stored
                // state afterwards.
                if (state == State.EXPANDED) {
                    //展开状态
                    mRefreshLayout.setEnabled(true);
                } else if (state == State.COLLAPSED) {
                    //折叠状态
                    if (!mRefreshLayout.isRefreshing()) {
                        mRefreshLayout.setEnabled(false);
                    }
                } else {
                    if (!mRefreshLayout.isRefreshing()) {
                        mRefreshLayout.setEnabled(false);
                    }
                }
            }
        });
        mCategoryLayout = view.findViewById(R.id.category_layout);
        mCategoryLayout.setLayoutManager(mCategoryLayoutManager = new GridLayoutManager(getActivity(), DEFAULT_CATEGORY_COLUMN));
        mCategoryAdapter = new ResultCategoryAdapter(getActivity(), null, viewId);
        mCategoryLayout.setAdapter(mCategoryAdapter);

        mBannerView = view.findViewById(R.id.banner_layout);

        mFilterLayout = view.findViewById(R.id.layout_filter);
        mFilterLayout.setOnFilterChangeListener(this);

        mRecyclerView = view.findViewById(R.id.recycler_view);
        mLayoutManager = new GridLayoutManager(getActivity(), 2);
        // Items of view type -100 take one of the two columns; every other item spans the full
        // row.
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return (mRecyclerView.getAdapter().getItemViewType(position) == -100) ? 1 : 2;
            }
        });
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int lastVisibleItemPosition;
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Compares the last visible position with the item count. For example, with 40
                // items the threshold is 0.4, so reaching position 16 (16/40) loads more; with 100
                // items it is 0.75, so position 75 is needed.
                lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();
                int lastItem = mLayoutManager.getItemCount();
                double percent = lastVisibleItemPosition * 1.0 / lastItem;
                float nextPercent = 0.75f;
                if (lastItem <= 60) {
                    nextPercent = 0.4f;
                }
                // Only downward scrolls count (dy > 0), and only while more pages are allowed.
                if (percent >= nextPercent && dy > 0 && mCanLoadMore) {
                    mCurrentPage++;
                    // With a known page count, going past it undoes the increment and stops
                    // further loads. The request below is still sent for the current page.
                    if (mMaxPage > 0) {
                        if (mCurrentPage > mMaxPage) {
                            mCurrentPage--;
                            // 不可以加载下一页
                            mCanLoadMore = false;
                        }
                    }
                    onRequestData(false);
                }
            }
        });
        mAdapter = new GroupBuySearchResultAdapter(getActivity(), false, viewId);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void onRequestData(boolean loadHeader) {
        // A request is already running, so this undoes the page increment made by the scroll
        // listener instead of sending a second request.
        if (!mLoadFinish) {
            mCurrentPage--;
        } else {
            mLoadFinish = false;
            // Each call builds a fresh map; pages are fixed at 10 items and numbered from 1.
            HashMap<String, String> param = getParam(new HashMap<String, String>());
            param.put("needPagination", String.valueOf(true));
            param.put("pageNum", String.valueOf(mCurrentPage));
            param.put("pageLimit", String.valueOf(10));
            mViewModel.getResult(param);
        }
    }

    private void setBannerLayout(DataModel<Banner> data) {
        if (getActivity() != null) {
            int bannerLayoutHeight = 0;
            int bannerWidth = data.getWidth();
            int bannerHeight = data.getHeight();
            // The banner height is derived from the screen width and the banner's own size. If
            // either size is not positive the height stays 0, so the banner takes no space.
            if (bannerWidth > 0 && bannerHeight > 0) {
                bannerLayoutHeight = DipUtil.getHeightByScreenWidth(getActivity(), bannerWidth, bannerHeight);
            }
            CollapsingToolbarLayout.LayoutParams params = (CollapsingToolbarLayout.LayoutParams) mBannerView.getLayoutParams();
            params.height = bannerLayoutHeight;
            mBannerView.setLayoutParams(params);
            mBannerView.setDuration(5);
            mBannerView.setOnItemClickListener(this);
            mBannerView.setData(data.getList(), 5);
        }
    }

    private void setFilterLayout() {
        if (getActivity() == null) {
            return;
        }
    }

    private void setCategoryLayout(ArrayList<String> data) {
        if (getActivity() != null) {
            mCategoryAdapter.setSelectedCategory(category);
            int defaultPaddingBottomDp = 9;
            int defaultPaddingLeftDp = 7;
            int defaultPaddingBottom = DipUtil.dpToPx(getActivity(), defaultPaddingBottomDp);
            int defaultPaddingLeft = DipUtil.dpToPx(getActivity(), defaultPaddingLeftDp);
            if (data != null) {
                mCategoryLayout.setPadding(defaultPaddingLeft, 0, defaultPaddingLeft, defaultPaddingBottom);
                if (!data.isEmpty()) {
                    // Uses one column per category up to 4; for example, 3 categories give 3
                    // columns, and 7 give 4 columns over two rows. An empty list keeps the
                    // previous span count.
                    mCategoryLayoutManager.setSpanCount(data.size() <= 4 ? data.size() : DEFAULT_CATEGORY_COLUMN);
                }
            } else {
                // With no category data the strip drops its padding, so it takes no space.
                mCategoryLayout.setPadding(0, 0, 0, 0);
            }
            mCategoryAdapter.setData(data);
        }
    }

    public HashMap<String, String> getParam(HashMap<String, String> param) {
        // The caller's map is emptied first, so leftover keys from an earlier request never leak
        // in.
        param.clear();
        if (!TextUtils.isEmpty(searchTag)) {
            param.put("q", searchTag);
        }
        // A missing sort item is replaced by the default and stored, so later calls reuse it.
        if (sortItem == null) {
            sortItem = SortItem.getDafault();
        }
        // Descending sorts send sortType 1 and ascending sorts send 0. SELL sends only the sort
        // field, and any other sort type adds no sort parameters.
        switch (sortItem.sortType) {
            case PRICE_DOWN:
                param.put("sort", "price");
                param.put("sortType", "1");
               break;
            case PRICE_UP:
                param.put("sort", "price");
                param.put("sortType", "0");
                break;
            case COUPON_DOWN:
                param.put("sort", "discount");
                param.put("sortType", "1");
                break;
            case COUPON_UP:
                param.put("sort", "discount");
                param.put("sortType", "0");
                break;
            case SELL:
                param.put("sort", "selled");
                break;
        }
        if (!TextUtils.isEmpty(category)) {
            param.put("category", category);
        }
        if (!TextUtils.isEmpty(area)) {
            param.put("area", area);
        }
        if (priceOption != null) {
            String priceString = priceOption.getServerFormat();
            if (!TextUtils.isEmpty(priceString)) {
                param.put("price", priceString);
            }
        }
        return param;
    }

    @Override
    public void onRefresh() {
        // Resets paging so the next request is page 1. The observer then replaces the list and
        // header instead of appending to them.
        mCurrentPage = 1;
        mCanLoadMore = true;
        mMaxPage = -1;
        onRequestData(true);
    }

    private void onRefreshFinish() {
        mLoadFinish = true;
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(false);
            // Re-enables pull-to-refresh only if the app bar is currently expanded, matching the
            // rule in the offset listener.
            mRefreshLayout.setEnabled(mAppBarState == AppBarStateChangeListener.State.EXPANDED);
        }
    }

    @Override
    public void onItemClick(int position) {
        DataModel<Banner> data = mViewModel.getBannerData();
        if (data != null) {
            ArrayList<Banner> banners = data.getList();
            // Reads the banners saved by the page-1 response and ignores positions outside that
            // list.
            if (banners != null && !banners.isEmpty() && banners.size() > position) {
                Banner banner = banners.get(position);
                JumpHelper.jump(getActivity(), banner.getLink());
            }
        }
    }

    @Override
    public void onFilterChanged(int filterType, @Nullable SortItem.SortType periodType) {
        Log.d(TAG, String.format("FilterType: %s, PeriodType: %s", filterType, periodType));
    }
}
