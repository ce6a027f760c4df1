/*
 * Shows a pull-to-refresh, paged list of group-buy orders, and below it a paged list of
 * recommended products once the orders run out. After the view is built, an automatic refresh
 * calls getGroupBuyOrderList for page 1. Further order pages are requested by the scroll listener.
 * When no order pages remain, or an order request fails, geGroupbuyRecommendList asks the shared
 * ProfileViewModel for recommendations, and the observer registered in onCreate feeds the results
 * into the adapter. The view model's flags decide which list scrolling extends: canLoadOrderMore,
 * canLoadRecommendMore and the busy flag set through setBuys. The isLoadFinished field separately
 * gates order paging.
 */
package com.welnelin.android.haoshiqi.groupbuy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.apirequest.GroupBuyOrderRequest;
import com.welnelin.android.haoshiqi.base.network.BaseRequest;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.base.tools.PhoneUtils;
import com.welnelin.android.haoshiqi.base.tools.RefreshUtils;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.welnelin.android.haoshiqi.base.ui.fragment.BaseFragment;
import com.welnelin.android.haoshiqi.base.ui.view.refresh.RefreshHeader;
import com.welnelin.android.haoshiqi.common.Resource;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.model.recommendlist.RecommendData;
import com.welnelin.android.haoshiqi.order.OrderAllActivity;
import com.welnelin.android.haoshiqi.profile.model.TypeProductItem;
import com.welnelin.android.haoshiqi.profile.viewmodel.ProfileViewModel;
import com.welnelin.android.haoshiqi.widget.RetryLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class GroupBuyOrderFragment extends BaseFragment implements RefreshHeader.OnRefreshStateChanged {
    /**
     * First order page; it is also the floor when currentPage is rolled back after a failed load.
     */
    public final int DEFAULT_START_PAGE = 1;
    public PtrFrameLayout ptrLayout;
    public RecyclerView mRecyclerView;
    public TextView emptyTextView;
    public ImageButton btnToTop;

    public GroupBuyOrderListModel baseModel;
    /**
     * Order page most recently requested. Scrolling increments it before a request, a failure
     * decrements it, and a pull-to-refresh resets it.
     */
    public int currentPage = DEFAULT_START_PAGE;
    public int orderType;
    /**
     * Set true by startTimer and false in onPause; changeItem does nothing while it is false.
     */
    public boolean isRunning = false;
    /**
     * False while an order request or a recommendation load is in flight; onScrolled will not
     * advance currentPage until it is true again.
     */
    public boolean isLoadFinished = true;
    public GridLayoutManager mLayoutManager;
    public GroupOrderListsAdapter adapter;

    public RetryLayout mRetryLayout;
    public GroupBuyOrderRequest request;

    public int listType;

    /**
     * The arguments written here are read in onCreateView, so the fragment must be created through
     * this method for getArguments() to be non-null.
     */
    public static GroupBuyOrderFragment getInstance(int type, int listType) {
        GroupBuyOrderFragment groupBuyFragment = new GroupBuyOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("listType", listType);
        groupBuyFragment.setArguments(bundle);

        return groupBuyFragment;
    }

    @NonNull
    @Override
    public HashMap<String, String> getTrackData() {
        // Adds tracking keys to the base map: "position" only when hosted by OrderAllActivity, and
        // "listtype" in every case.
        HashMap<String, String> trackData = super.getTrackData();
        if (getActivity() instanceof OrderAllActivity) {
            trackData.put("position", "orderlist");
        }
        trackData.put("listtype", String.valueOf(listType));
        return trackData;
    }

    /**
     * Running total of vertical scroll deltas from onScrolled, reset to 0 by the back-to-top
     * button.
     */
    public int offsetY = 0;

    /**
     * Created only when orderType is 1; it is cancelled and cleared in onPause.
     */
    public Timer timer;
    public RecommendData recommendData;
    public ProfileViewModel mProfileViewModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mProfileViewModel = ViewModelProviders.of(this).get(ProfileViewModel.class);
        // Bound to the fragment's lifecycle rather than the view's, so results may arrive before
        // onViewCreated has created the adapter.
        mProfileViewModel.obverseRecommendData().observe(this, new Observer<Resource<RecommendData>>() {
            @Override
            public void onChanged(@Nullable Resource<RecommendData> resource) {
                if(null == resource) {
                    return;
                }
                // Any finished result, whether success or error, clears the view model's busy flag
                // so the next recommendation request is not blocked.
                if(resource.status != Resource.Status.LOADING){
                    mProfileViewModel.setBuys(false);
                    isLoadFinished = true;
                }
                switch (resource.status) {
                    case SUCCESS:
                        recommendData = resource.data;
                        if (recommendData != null) {
                            // Saves the next category and page that the following
                            // getNewRecommendData call will fetch, and whether another page exists
                            // at all.
                            mProfileViewModel.setCategoryId(String.valueOf(recommendData.getNextCategory()));
                            mProfileViewModel.setPageNum(String.valueOf(recommendData.getNextPage()));
                            mProfileViewModel.setCanLoadRecommendMore(recommendData.isHasNext());
                            final String categoryIdStr = resource.getParameter("categoryId");
                            String pageNumStr = resource.getParameter("pageNum");
                            // True only for a result fetched with categoryId "1" and pageNum "1",
                            // which is the reset that geGroupbuyRecommendList(true) performs; the
                            // adapter receives it along with the items.
                            boolean isFirstPage = "1".equals(categoryIdStr) && "1".equals(pageNumStr);
                            ArrayList<TypeProductItem> recommendList = new ArrayList<>();

                            // A banner entry is placed ahead of the products, but only when the
                            // banner has an image.
                            if (recommendData.getBanner() != null && recommendData.getBanner().getImage() != null) {
                                recommendList.add(TypeProductItem.fromTypeItem("recomm_banner", recommendData.getBanner()));
                            }
                            if (recommendData.getList() != null && !recommendData.getList().isEmpty()) {
                                recommendList.addAll(TypeProductItem.fromTypeList("recomm_product", recommendData.getList()));
                            }
                            adapter.setRecommendListData(recommendList, isFirstPage);
                        }
                        // The empty-state message appears only when both the recommendation list
                        // and the order list are missing or empty.
                        if ((recommendData == null ||
                                (recommendData != null && (recommendData.getList() == null || recommendData.getList().isEmpty()))) &&
                                        (baseModel == null || (baseModel != null && (baseModel.getList() == null || baseModel.getList().isEmpty())))) {
                            mRetryLayout.show(getString(R.string.loadfail_noshareorder));
                        }
                        // When hasNext is false, the loading footer is removed because no further
                        // recommendation page will be requested.
                        if (!mProfileViewModel.isCanLoadRecommendMore() && adapter!=null) {
                            adapter.hideFooterView();
                        }
                        break;
                    case ERROR:
                        ToastUtils.makeToast(resource.errorString());
                        // Retry code 1 for resources reporting unwork(), and 2 otherwise.
                        if(resource.unwork()) {
                            errorException(1);
                        } else {
                            errorException(2);
                        }
                        break;
                    case LOADING:
                        isLoadFinished = false;
                        break;
                }
            }
        });

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        orderType = getArguments().getInt("type");
        listType = getArguments().getInt("listType");
        View view = inflater.inflate(R.layout.frag_group_buy, null);
        ptrLayout = view.findViewById(R.id.pf_refresh);
        RefreshUtils.initRefreshStyle(getActivity(), ptrLayout, this);

        mRecyclerView = view.findViewById(R.id.lv_product);
        emptyTextView = view.findViewById(R.id.empty);
        emptyTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_no_order, 0, 0);
        btnToTop = view.findViewById(R.id.btn_to_top);

        mRetryLayout = view.findViewById(R.id.error_view);
        // Retry re-enables order paging and disables recommendation paging, then reloads orders at
        // the current page.
        mRetryLayout.setOnRetryClickListener(new RetryLayout.OnRetryClickListener() {
            @Override
            public void onRetryClick(int errorCode) {
                mRetryLayout.hide();
                mProfileViewModel.setCanLoadOrderMore(true);
                mProfileViewModel.setCanLoadRecommendMore(false);
                getGroupBuyOrderList();
            }
        });

        return view;
    }

    @Override
    public void onPause() {
        // Stops the one-second timer; onResume starts a new one through startTimer.
        super.onPause();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        isRunning = false;
    }

    /**
     * Runs on the UI thread once per timer tick. It returns early when the fragment is paused, the
     * list has no adapter, or no orders are loaded.
     */
    private void changeItem() {

        if (!isRunning || mRecyclerView.getAdapter() == null) {
            return;
        }

        if (baseModel == null || baseModel.getList() == null || baseModel.getList().size() == 0) {
            return;
        }

        if (ptrLayout.isRefreshing()) {

        }
    }

    /**
     * Codes passed here: 1 for unwork() resources or error numbers -101/-102, and 2 for every
     * other failure.
     */
    public void errorException(int errorCode) {
        mRetryLayout.showRetry(errorCode);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the timer on each resume, balancing the cancel in onPause.
        startTimer();
    }

    @Override
    public void onRefreshStateChanged(boolean isRefreshing) {

    }

    @Override
    public void whenDestroy() {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ptrLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh goes back to the first order page and re-enables order paging.
                // Recommendation paging stays off until the orders are exhausted.
                currentPage = DEFAULT_START_PAGE;
                mProfileViewModel.setCanLoadOrderMore(true);
                mProfileViewModel.setCanLoadRecommendMore(false);
                getGroupBuyOrderList();
            }
        });

        // Starts the first load 500 ms after the view is created. The null check guards a view
        // that has already gone.
        ptrLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(ptrLayout!=null){
                    ptrLayout.autoRefresh();
                }
            }
        }, 500);


        // Created here, after the observer from onCreate is already registered.
        adapter = new GroupOrderListsAdapter(getActivity(), listType);
        mRecyclerView.setAdapter(adapter);

        mRecyclerView.setLayoutManager(mLayoutManager = new GridLayoutManager(getActivity(), 2));
        // Items of view type -4 take one of the two grid columns, so two sit side by side in a
        // row; every other type spans the full width.
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = mRecyclerView.getAdapter().getItemViewType(position);
                if (type == -4) {
                    return 1;
                }
                return 2;
            }
        });

        // 返回顶部
        btnToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                offsetY = 0;
                mRecyclerView.scrollToPosition(0);
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Screen height, the unit used to turn offsetY into a page estimate.
            public int height = PhoneUtils.getPhoneHeight(getContext());
            public int page = 1;
            public int lastVisibleItem;

            public boolean isSlidingToLast = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);


                // Page estimate is ceil(offsetY / height), e.g. offsetY 4500 with height 2000
                // gives 3. Any offset up to one screen height counts as page 1.
                int realpage;
                if (offsetY > height) {
                    realpage = (int) Math.ceil(offsetY * 1.0 / height);
                } else {
                    realpage = 1;
                }
                if (page != realpage) {
                    page = realpage;
                }

                GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                //停止滚动且最后一项完全可见时加载更多推荐
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && gridLayoutManager.findLastCompletelyVisibleItemPosition()
                        == gridLayoutManager.getItemCount() - 1) {
                    // When scrolling stops with the last item fully visible, this is a second
                    // trigger for more recommendations; it is skipped while a request is busy or
                    // hasNext was false.
                    if(!mProfileViewModel.isBuys()) {
                        if(mProfileViewModel.isCanLoadRecommendMore()) {
                            geGroupbuyRecommendList(false);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                offsetY += dy;

                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                int totalCount = mLayoutManager.getItemCount();

                // The back-to-top button is shown once the accumulated offset reaches 1080 px.
                btnToTop.setVisibility(offsetY >= 1080 ? View.VISIBLE : View.GONE);
                // Prefetch threshold: loading starts once 40% of at most 60 items, or 75% of a
                // longer list, has scrolled into view, and only on downward scrolls. For example,
                // 20 of 50 items gives 0.4 and triggers, while 74 of 100 gives 0.74 and does not.
                // With no items the ratio is NaN or negative, so nothing loads.
                if ((lastVisibleItem * 1.0 / totalCount) >= (totalCount <= 60 ? 0.4f : 0.75f) && dy > 0) {
                    // Order pages take priority, then recommendations. When neither can load,
                    // footer -9002 is shown unless a footer of type -6 is already visible.
                    if (mProfileViewModel.isCanLoadOrderMore()) {
                        if (!isLoadFinished) {
                            return;
                        }
                        currentPage++;
                        getGroupBuyOrderList();
                    } else if(mProfileViewModel.isCanLoadRecommendMore()){
                        geGroupbuyRecommendList(false);
                    } else {
                        if(adapter!=null && (!adapter.isShowFooter() ||
                                adapter.getFooterType() != -6)) {
                            adapter.showFooterView(-9002);
                        }
                    }
                }
            }
        });
    }

    private void startTimer() {
        isRunning = true;

        // Any previous timer is cancelled first, so repeated resumes never leave two timers
        // ticking.
        if (orderType == 1) {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the Timer's background thread, so the UI work is posted to
                    // the main thread.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            changeItem();
                        }
                    });
                }
            }, 1000, 1000// 表示1000毫秒之后，每隔1000毫秒执行一次
            );
        }
    }

    private void getGroupBuyOrderList() {
        isLoadFinished = false;
        // The outstanding request is cancelled before the field is replaced, so only the newest
        // request object is kept and configured.
        BaseRequest oldRequest = request;
        if (oldRequest != null) {
            oldRequest.cancelRequest();
        }
        request = new GroupBuyOrderRequest(new DataCallback<Envelope<GroupBuyOrderListModel>>() {
            @Override
            public void onError(int errorNumber, String errorMsg) {
                isLoadFinished = true;
                // Rolls back the page so the next scroll retries it. For example, a failure
                // loading page 3 leaves currentPage at 2, and page 1 never drops below the floor.
                if (currentPage > DEFAULT_START_PAGE) {
                    currentPage--;
                }

                if (ptrLayout != null) {
                    ptrLayout.refreshComplete();
                }

                ToastUtils.makeToast(errorMsg);

                // The retry layout is used only when no adapter exists; otherwise the toast is the
                // only feedback.
                if (null == adapter) {
                    if (errorNumber == -102 || errorNumber == -101) {
                        errorException(1);
                        ToastUtils.makeToast(errorMsg);
                    } else {
                        errorException(2);
                        ToastUtils.makeToast(R.string.loadfail_inhurry);
                    }
                }
                // An order failure still moves on to recommendations, starting from their first
                // page.
                geGroupbuyRecommendList(true);
            }

            @Override
            public void onSuccess(Envelope<GroupBuyOrderListModel> orderListModelEnvelope) {
                isLoadFinished = true;
                // Results that arrive after the view is gone are dropped.
                if (null == mRecyclerView) {
                    return;
                }
                if (ptrLayout != null) {
                    ptrLayout.refreshComplete();
                }
                if (orderListModelEnvelope.isSuccess()) {
                    baseModel = orderListModelEnvelope.data;
                    if(null==baseModel) {
                        mProfileViewModel.setCanLoadOrderMore(false);
                        return;
                    }
                    // For example, page 2 of 2 sets this to false, and the check below then starts
                    // the recommendation list.
                    mProfileViewModel.setCanLoadOrderMore(currentPage < baseModel.getTotalPage());
                    if (baseModel.getList() != null && !baseModel.getList().isEmpty()) {
                        // The adapter receives the page number together with the rows.
                        adapter.setGroupOrderList(baseModel.getList(), currentPage);
                        baseModel.setTotalCnt(orderListModelEnvelope.data.getTotalCnt());
                        baseModel.setTotalPage(orderListModelEnvelope.data.getTotalPage());
                         adapter.notifyDataSetChanged();
                    }
                    if (!mProfileViewModel.isCanLoadOrderMore()) {
                        geGroupbuyRecommendList(true);
                    }
                } else {
                    if (currentPage > DEFAULT_START_PAGE) {
                        currentPage--;
                    }
                    ToastUtils.makeToast(orderListModelEnvelope.getErrorMsg());
                    if (null == adapter) {
                        if (orderListModelEnvelope.errorNumber == -102 || orderListModelEnvelope.errorNumber == -101) {
                            errorException(1);
                        } else {
                            errorException(2);
                        }
                    }
                }
            }
        });
        // Parameters must be set before doRequest, which sends the page held in currentPage.
        request.setListType(listType);
        request.setTarget(this);
        request.setType(orderType);
        request.setPageNum(currentPage);
        request.doRequest(this);

    }

    /**
     * Only one recommendation load runs at a time: the busy flag set here is cleared by the
     * observer when a SUCCESS or ERROR result arrives. When isCategoryPage is true, paging
     * restarts at category 1, page 1 under position "order_list". Otherwise the call continues
     * from the next category and page stored by the observer.
     */
    private void geGroupbuyRecommendList(boolean isCategoryPage){
        if(mProfileViewModel.isBuys()) {
            return;
        }
        mProfileViewModel.setBuys(true);
        if(isCategoryPage) {
            // Paging stays off until the result's hasNext turns it back on, so scrolling cannot
            // queue a second request in the meantime.
            mProfileViewModel.setCanLoadRecommendMore(false);
            mProfileViewModel.setPosition("order_list");
            mProfileViewModel.setPageNum(String.valueOf(1));
            mProfileViewModel.setCategoryId(String.valueOf(1));
        }
        mProfileViewModel.getNewRecommendData();
    }
}
