/*
 * Shows a two-column list of bought items that still await a comment, loaded page by page,
 * followed by recommended products once the order pages run out. getData fetches order pages with
 * OrderListToCommentRequest and cancels the earlier request first. Recommendations come through
 * ProfileViewModel, whose LiveData observer (set up in onCreate) appends them to the same
 * OrderCommentAdapter. The ViewModel flags canLoadOrderMore, canLoadRecommendMore and buys decide
 * what the next refresh, retry or scroll requests: the next order page, the next recommendation
 * page or an end footer. Tapping an item opens CommentActivity for a result, and the item that
 * comes back is taken off the list.
 */
package com.welnelin.android.haoshiqi.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.apirequest.OrderListToCommentRequest;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.base.tools.PhoneUtils;
import com.welnelin.android.haoshiqi.base.tools.RefreshUtils;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.welnelin.android.haoshiqi.base.ui.LoadMoreListView;
import com.welnelin.android.haoshiqi.base.ui.fragment.BaseFragment;
import com.welnelin.android.haoshiqi.comment.CommentActivity;
import com.welnelin.android.haoshiqi.common.Resource;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.model.SkuShopCart;
import com.welnelin.android.haoshiqi.model.order.OrderListToCommentFormat;
import com.welnelin.android.haoshiqi.model.recommendlist.RecommendData;
import com.welnelin.android.haoshiqi.order.adapter.OrderCommentAdapter;
import com.welnelin.android.haoshiqi.order.adapter.OrderToCommentAdapter;
import com.welnelin.android.haoshiqi.profile.model.TypeProductItem;
import com.welnelin.android.haoshiqi.profile.viewmodel.ProfileViewModel;
import com.welnelin.android.haoshiqi.umeng.UMengEventUtils;
import com.welnelin.android.haoshiqi.widget.RetryLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class OrderToCommitFragment extends BaseFragment implements LoadMoreListView.LoadMoreListener, OrderToCommentAdapter.ToComment {
    @BindView(R.id.empty)
    public TextView empty;
    @BindView(R.id.lv_order)
    public RecyclerView lvOrder;
    @BindView(R.id.pf_refresh)
    public PtrFrameLayout pfRefresh;
    @BindView(R.id.error_view)
    public RetryLayout mRetryLayout;
    @BindView(R.id.btn_to_top)
    public ImageButton btnToTop;
    /**
     * Created in onCreate, which runs before onViewCreate, so the refresh, retry and scroll
     * handlers can use it without a null check.
     */
    public ProfileViewModel mProfileViewModel;

    public ArrayList<TypeProductItem> list = new ArrayList<>();

    /**
     * Request code for CommentActivity, matched again in onActivityResult.
     */
    public static final int REQUEST_CODE = 0x22;

    public OrderListToCommentRequest orderListToCommentRequest;

    /**
     * Number of the last order page received: a refresh resets it to 1 and each successful
     * load-more adds one, so the page asked for next is pageNumber + 1.
     */
    public int pageNumber = 1;
    public boolean isLoadFinished = true;
    public boolean canLoadMore = true;
    public boolean isrefresh = false;
    /**
     * All order items shown so far, in page order; the adapter's order data is set from it, and
     * onActivityResult removes commented items from it.
     */
    public ArrayList<SkuShopCart> skuShopCartList = new ArrayList<>();
    public OrderCommentAdapter orderToCommentAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_order_to_comment, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreate(Bundle savedInstanceState) {
        RefreshUtils.initRefreshStyle(getActivity(), pfRefresh);
        pfRefresh.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Lets a pull start only when the library's default check finds the content can be
                // pulled down, that is, the list is at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Restarts order paging and switches recommendation loading off, so scrolling asks
                // for orders again until getData reaches the last page and restarts
                // recommendations from the first page.
                pageNumber = 1;
                mProfileViewModel.setCanLoadOrderMore(true);
                mProfileViewModel.setCanLoadRecommendMore(false);
                getData(true);

            }
        });

        mRetryLayout.setOnRetryClickListener(new RetryLayout.OnRetryClickListener() {
            @Override
            public void onRetryClick(int retryLayoutMark) {
                mRetryLayout.hide();
                // errorException hid the refresh layout, so it is shown again before reloading.
                pfRefresh.setVisibility(View.VISIBLE);
                mProfileViewModel.setCanLoadOrderMore(true);
                mProfileViewModel.setCanLoadRecommendMore(false);
                getData(true);
            }
        });
        // autoRefresh shows the refresh header and runs onRefreshBegin, which calls getData(true)
        // again after the call at the end of this method; getData cancels the earlier request
        // before starting a new one.
        pfRefresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                pfRefresh.autoRefresh();
            }
        }, 100);

        skuShopCartList = new ArrayList<>();
        // The adapter exists before any result arrives; getData's onSuccess and the recommendation
        // observer write into it without a null check.
        orderToCommentAdapter = new OrderCommentAdapter(getActivity(), this::onToComment);
        lvOrder.setAdapter(orderToCommentAdapter);
        // mLayoutManager is kept so the scroll listener can read visible positions and the item
        // count.
        lvOrder.setLayoutManager(mLayoutManager = new GridLayoutManager(getActivity(), 2));
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                // items of view type -4 take one of the two columns
                return lvOrder.getAdapter().getItemViewType(i) == -4 ? 1 : 2;
            }
        });
        btnToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // offsetY is only summed from dy in onScrolled, so it is reset by hand to match
                // the jump to the top; the to-top button and the page count are based on it.
                offsetY = 0;
                lvOrder.scrollToPosition(0);
            }
        });
        lvOrder.addOnScrollListener(new RecyclerView.OnScrollListener() {

            public int lastVisibleItem;
            // One screen height counts as one page of scrolling.
            public int height = PhoneUtils.getPhoneHeight(getContext());
            public int page = 1;
            public boolean isSlidingToLast = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Scroll page is 1 until offsetY passes one screen height, then rounded up; e.g.
                // offsetY 2500 with height 1000 gives ceil(2.5) = 3.
                int currentPage = 1;
                if (offsetY > height) {
                    currentPage = (int) Math.ceil(offsetY * 1.0 / height);
                }
                if (page != currentPage) {
                    page = currentPage;
                }
                final GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();
                // When scrolling stops with the last item fully visible and no recommendation
                // request is pending (buys is false), the next recommendation page is asked for.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && manager.findLastCompletelyVisibleItemPosition() == manager.getItemCount() - 1) {
                    if (!mProfileViewModel.isBuys() && mProfileViewModel.isCanLoadRecommendMore()) {
                        getCommRecommendList(false);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // offsetY grows while scrolling down and shrinks while scrolling up.
                offsetY += dy;
                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                int totalItemCount = mLayoutManager.getItemCount();
                // The to-top button appears once offsetY reaches 1080 pixels.
                btnToTop.setVisibility(offsetY >= 1080 ? View.VISIBLE : View.GONE);
                // Load-more fires when the last visible position reaches 40% of the items, or 75%
                // once there are more than 60; e.g. with 50 items position 20 gives 0.4, while
                // with 80 items it takes position 60.
                double ratio = 0.4f;
                if (totalItemCount > 60) {
                    ratio = 0.75f;
                }
                // This fires on every downward scroll event past the threshold; repeated calls are
                // held in check by getData cancelling its earlier request and by the buys check in
                // getCommRecommendList.
                if (lastVisibleItem * 1.0 / totalItemCount >= ratio && dy > 0) {
                    // Order pages come first, then recommendations; when both are exhausted,
                    // footer -9002 is shown unless a footer of type -6 is already showing.
                    if (mProfileViewModel.isCanLoadOrderMore()) {
                        getData(false);
                    } else if (mProfileViewModel.isCanLoadRecommendMore()) {
                        getCommRecommendList(false);
                    } else if (orderToCommentAdapter != null) {
                        if (!orderToCommentAdapter.isShowFooter() || orderToCommentAdapter.getFooterType() != -6) {
                            orderToCommentAdapter.showFooterView(-9002);
                        }

                    }
                }
            }
        });

        // Initial load, made without waiting for the delayed autoRefresh.
        getData(true);
    }

    /**
     * Vertical scroll distance summed from onScrolled's dy since the view was created or last
     * jumped to the top.
     */
    public int offsetY = 0;
    public AtomicBoolean mIsFirstResume = new AtomicBoolean(true);
    public GridLayoutManager mLayoutManager;

    /**
     * Payload of the last successful order page, read for its totalPage and item list.
     */
    public OrderListToCommentFormat currentPageInfo;


    //加载更多
    @Override
    public void onLoadMore() {
        // Callback of LoadMoreListView.LoadMoreListener; it asks for the next order page.
        getData(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled comment screen leaves the list as it is.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE: {
                // CommentActivity is expected to return the commented item under the same
                // "tagSubOrder" key that onToComment used; it is matched to a list entry by id.
                SkuShopCart skuShopCart = data.getParcelableExtra("tagSubOrder");
                for (SkuShopCart shopCart : skuShopCartList) {
                    if (shopCart.id == skuShopCart.id) {
                        skuShopCartList.remove(shopCart);
                        // Stops at the first match: removing from the list inside a for-each loop
                        // and then going on would throw ConcurrentModificationException.
                        break;
                    }
                }
                if (orderToCommentAdapter != null) {
                    orderToCommentAdapter.notifyDataSetChanged();
                }
                // If that was the last item, the empty state is shown.
                checkEmpty();
                break;
            }

        }
    }

    @Override
    public void onToComment(SkuShopCart skuShopCart) {
        Intent intent = new Intent(getActivity(), CommentActivity.class);
        intent.putExtra("tagSubOrder", skuShopCart);
        // The result comes back to onActivityResult under REQUEST_CODE.
        startActivityForResult(intent, REQUEST_CODE);
        UMengEventUtils.orderToComment(OrderToCommitFragment.class.getName());
    }

    private void checkEmpty() {
        // View and resource calls are skipped once the fragment has lost its activity or the
        // activity is finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (skuShopCartList.size() == 0) {
                lvOrder.setVisibility(View.GONE);
                empty.setVisibility(View.VISIBLE);
                mRetryLayout.show(getString(R.string.loadfail_nocommitorder), true);
            } else {
                mRetryLayout.hide();
                lvOrder.setVisibility(View.VISIBLE);
                empty.setVisibility(View.GONE);
            }
        }
    }

    private void getData(final boolean isRefresh) {
        // Keeps one order request at a time; a load-more started mid-refresh replaces the refresh
        // request.
        if (orderListToCommentRequest != null) {
            orderListToCommentRequest.cancelRequest();
        }
        orderListToCommentRequest = new OrderListToCommentRequest(new DataCallback<Envelope<OrderListToCommentFormat>>() {
            @Override
            public void onError(int errno, String msg) {
                ToastUtils.makeToast(msg);
                if (pfRefresh != null) {
                    pfRefresh.refreshComplete();
                }
                // 没有任何数据才显示异常界面
                if (orderToCommentAdapter == null) {
                    // Errors -101 and -102 map to retry code 1 and all others to 2; the failure
                    // branch of onSuccess uses the same mapping.
                    if (errno == -101 || errno == -102) {
                        errorException(1);
                    } else {
                        errorException(2);
                    }
                }
                // Clears buys so that a recommendation request may start next.
                mProfileViewModel.setBuys(false);
                if (pfRefresh != null) {
                    pfRefresh.refreshComplete();
                }
                // When orders are already exhausted, a failed order request still goes on to
                // recommendations from their first page.
                if (!mProfileViewModel.isCanLoadOrderMore()) {
                    getCommRecommendList(true);
                }
                onDataSetFinished();
            }

            @Override
            public void onSuccess(Envelope<OrderListToCommentFormat> data) {
                if (pfRefresh != null) {
                    pfRefresh.refreshComplete();
                }
                if (data.isSuccess()) {
                    // pageNumber becomes the page just received: 1 on refresh, else one more,
                    // matching setPageNum(pageNumber + 1) below.
                    if (isRefresh) {
                        skuShopCartList.clear();
                        pageNumber = 1;

                    } else {
                        pageNumber++;
                    }
                    currentPageInfo = data.data;
                    // This return skips the setBuys(false) and onDataSetFinished calls at the end
                    // of the callback; the refresh header was already completed above.
                    if (currentPageInfo == null) {
                        // 更多已加载完成
                        mProfileViewModel.setCanLoadOrderMore(false);
                        return;
                    } else {
                        // More order pages remain while pageNumber < totalPage; e.g. with
                        // totalPage 3 this is true after page 2 and false after page 3.
                        mProfileViewModel.setCanLoadOrderMore(pageNumber < currentPageInfo.totalPage);
                        ArrayList<SkuShopCart> skuShopCarts = currentPageInfo.skuShopCartList;

                        // A null or empty page adds nothing and leaves the adapter's data as it
                        // was.
                        if (skuShopCarts != null && !skuShopCarts.isEmpty()) {
                            skuShopCartList.addAll(skuShopCarts);
                            orderToCommentAdapter.setOrderCommentData(skuShopCartList);
                        }
                        // Once the last order page is in, recommendations start over from category
                        // 1, page 1; getCommRecommendList returns at once if one is already
                        // pending.
                        if (!mProfileViewModel.isCanLoadOrderMore()) {
                            getCommRecommendList(true);
                        }
                    }
                } else {
                    ToastUtils.makeToast(data.getErrorMsg());
                    // 没有任何数据才显示异常界面
                    if (orderToCommentAdapter == null) {
                        if (data.errorNumber == -102 || data.errorNumber == -101) {
                            errorException(1);
                        } else {
                            errorException(2);
                        }
                    }
                }
                mProfileViewModel.setBuys(false);
                if (pfRefresh != null) {
                    pfRefresh.refreshComplete();
                }

                onDataSetFinished();
            }
        });
        orderListToCommentRequest.setTarget(this);
        // A refresh asks for page 1 and a load-more asks for the page after the last one received.
        orderListToCommentRequest.setPageNum(isRefresh ? 1 : pageNumber + 1);
        orderListToCommentRequest.doRequest(null);

    }

    /**
     * Hides the refreshable list and shows the retry view with the given code; onRetryClick undoes
     * both.
     */
    public void errorException(int errpcode) {
        pfRefresh.setVisibility(View.GONE);
        mRetryLayout.showRetry(errpcode);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ViewModelProviders.of(this) scopes the ViewModel to this fragment, so its paging flags
        // outlive configuration changes of this fragment.
        mProfileViewModel = ViewModelProviders.of(this).get(ProfileViewModel.class);
        mProfileViewModel.obverseRecommendData().observe(this, new Observer<Resource<RecommendData>>() {
            @Override
            public void onChanged(@Nullable Resource<RecommendData> recommendDataResource) {
                // Any finished result, success or error, clears buys so the next recommendation
                // request may start.
                if (recommendDataResource.status != Resource.Status.LOADING) {
                    mProfileViewModel.setBuys(false);
                }
                switch (recommendDataResource.status) {
                    case SUCCESS:
                        isLoadFinished = true;
                        recommendData = recommendDataResource.data;
                        if (recommendData != null) {
                            // Next category, next page and hasNext are stored for the next
                            // getCommRecommendList(false) call.
                            mProfileViewModel.setCategoryId(String.valueOf(recommendData.getNextCategory()));
                            mProfileViewModel.setPageNum(String.valueOf(recommendData.getNextPage()));
                            mProfileViewModel.setCanLoadRecommendMore(recommendData.isHasNext());
                            ArrayList<TypeProductItem> projectCardItems = new ArrayList<>();
                            boolean isFirstPage = false;
                            // Counts as the first page only when the request's categoryId and
                            // pageNum were both "1", as getCommRecommendList(true) sets them;
                            // setRecommendListData receives this flag.
                            if ("1".equals(recommendDataResource.getParameter("categoryId")) && "1".equals(recommendDataResource.getParameter("pageNum"))) {
                                isFirstPage = true;
                            }
                            // The banner is added ahead of the products, and only when it has an
                            // image.
                            if (recommendData.getBanner() != null && recommendData.getBanner().getImage() != null) {
                                projectCardItems.add(TypeProductItem.fromTypeItem("recomm_banner", recommendData.getBanner()));
                            }
                            if (recommendData.getList() != null && !recommendData.getList().isEmpty()) {
                                projectCardItems.addAll(TypeProductItem.fromTypeList("recomm_product", recommendData.getList()));
                            }
                            orderToCommentAdapter.setRecommendListData(projectCardItems, isFirstPage);
                        }


                        // The no-order message is shown only when neither recommended products nor
                        // order items exist.
                        if ((recommendData == null || recommendData.getList() == null || recommendData.getList().isEmpty()) && (skuShopCartList == null || skuShopCartList.isEmpty())) {
                            mRetryLayout.show(getString(R.string.loadfail_nocommitorder), true);
                        }
                        // The footer is hidden once no further recommendation page exists.
                        if (!mProfileViewModel.isCanLoadRecommendMore() && orderToCommentAdapter != null) {
                            orderToCommentAdapter.hideFooterView();
                        }

                        break;
                    case ERROR:
                        ToastUtils.makeToast(recommendDataResource.errorString());
                        // The error view replaces the list only when no order items are shown.
                        if (skuShopCartList.isEmpty()) {
                            if (recommendDataResource.unwork()) {
                                errorException(1);
                            } else {
                                errorException(2);
                            }
                        }
                        isLoadFinished = true;
                        break;
                    case LOADING:
                        break;

                }
            }
        });
    }

    /**
     * Asks for the next recommendation page without the buys check: it reuses the next page and
     * category from the last recommendData when that next page is above zero, and clears
     * isLoadFinished.
     */
    private void getcommRecommendList() {
        mProfileViewModel.setBuys(true);
        isLoadFinished = false;
        mProfileViewModel.setPosition("order_list");
        if (recommendData != null) {
            if (recommendData.getNextPage() > 0) {
                mProfileViewModel.setPageNum(String.valueOf(recommendData.getNextPage()));
                mProfileViewModel.setCategoryId(String.valueOf(recommendData.getNextCategory()));
            }
        }
        mProfileViewModel.getNewRecommendData();
    }

    /**
     * Last successful recommendation payload; it stays null until the first one arrives.
     */
    public RecommendData recommendData;

    /**
     * Asks for the first recommendation page (category 1, page 1) without the buys check, and sets
     * isrefresh while clearing isLoadFinished.
     */
    private void getfirstcommRecommendList() {
        isrefresh = true;
        isLoadFinished = false;
        mProfileViewModel.setBuys(true);
        mProfileViewModel.setPosition("order_list");
        mProfileViewModel.setPageNum(String.valueOf(1));
        mProfileViewModel.setCategoryId(String.valueOf(1));
        mProfileViewModel.getNewRecommendData();
    }

    /**
     * buys serves as the pending flag: it is set here and cleared when the observer gets a result
     * or when getData's callbacks finish, so repeated scroll events start no second request while
     * it is set.
     */
    private void getCommRecommendList(boolean refresh) {
        if (mProfileViewModel.isBuys()) {
            return;
        }
        mProfileViewModel.setBuys(true);
        // A refresh restarts paging at category 1, page 1, and marks no further pages until the
        // result's hasNext arrives; otherwise the page and category stored by the observer are
        // reused.
        if (refresh) {
            mProfileViewModel.setCanLoadRecommendMore(false);
            mProfileViewModel.setPosition("order_list");
            mProfileViewModel.setPageNum(String.valueOf(1));
            mProfileViewModel.setCategoryId(String.valueOf(1));
        }
        mProfileViewModel.getNewRecommendData();
    }
}
