/*
 * Shows an order's delivery details at the top of a two-column grid, followed by an endless list
 * of recommended products. onCreate registers observers on two ProfileViewModel feeds and sets up
 * the adapter and grid. onPostCreate reads the order id from the intent and requests the delivery
 * data. On success, that data fills the adapter and the first recommendation page is requested.
 * Scrolling then pages through the general recommendation feed until it reports no next page, then
 * through a personal feed counted by mPrCurrentPage. isLoadFinished and the view model's busy flag
 * (setBuys/isBuys) stop overlapping requests.
 */
package com.welnelin.android.haoshiqi.order;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.apirequest.OrderDeliveryRequest;
import com.welnelin.android.haoshiqi.base.network.BaseRequest;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.base.tools.PhoneUtils;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.welnelin.android.haoshiqi.base.ui.activity.BaseTitleActivity;
import com.welnelin.android.haoshiqi.common.Resource;
import com.welnelin.android.haoshiqi.model.Config;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.model.order.OrderDelivery;
import com.welnelin.android.haoshiqi.model.recommendlist.RecommendData;
import com.welnelin.android.haoshiqi.order.adapter.OrderDeliveryAdapter;
import com.welnelin.android.haoshiqi.profile.model.TypeProductItem;
import com.welnelin.android.haoshiqi.profile.viewmodel.ProfileViewModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDeliveryActivity extends BaseTitleActivity {
    /**
     * Intent extra key for the order id, read as a long with -1 as the default.
     */
    public static final String TAG_ORDER_ID = "tagOrderId";
    @BindView(R.id.btn_to_top)
    public ImageButton btnToTop;
    public Config config;
    public GridLayoutManager mLayoutManager;
    public ProfileViewModel mProfileViewModel;
    @BindView(R.id.recycler_view)
    public RecyclerView mRecyclerView;
    public OrderDelivery orderDelivery;
    public OrderDeliveryAdapter orderDeliveryAdapter;
    public OrderDeliveryRequest orderDeliveryRequest;
    public long orderId;
    public RecommendData recommendData;
    /**
     * Running sum of vertical scroll deltas; it drives the back-to-top button and the screen-page
     * estimate.
     */
    public int offsetY = 0;
    public ArrayList<TypeProductItem> list = new ArrayList<>();
    /**
     * False while a general recommendation request is outstanding; both observers set it back to
     * true on SUCCESS or ERROR.
     */
    public boolean isLoadFinished = true;
    /**
     * When true, a general success clears the accumulated list, and getRecommendList does not
     * carry forward the last response's next page and category.
     */
    public boolean isrefresh = false;
    /**
     * Copies hasNext from the last general response; once it is false, scrolling and the success
     * handler switch to the personal feed.
     */
    public boolean canLoadMore = true;
    /**
     * Page counter for the personal feed. Callers raise it before calling
     * getPersonalRecommendList, which lowers it again whenever it declines to request, so it
     * advances only for pages actually requested.
     */
    public int mPrCurrentPage = 1;

    /**
     * Each of the first three branches declines and undoes the caller's increment. For example,
     * scrolling on page 2 raises the counter to 3; if a load is still pending, it goes back to 2.
     * When the view model reports no more pages, the -9002 footer is also shown. Otherwise the
     * request is marked busy, and the result arrives through the personal feed observer set up in
     * onCreate.
     */
    private void getPersonalRecommendList(String orderIdText) {
        if (!Config.getLocalConfig().customRecommend) {
            this.mPrCurrentPage--;
        } else if (!this.isLoadFinished) {
            this.mPrCurrentPage--;
        } else if (!this.mProfileViewModel.isPrCanLoadMore()) {
            this.mPrCurrentPage--;
            this.orderDeliveryAdapter.showFooterView(-9002);
        } else {
            this.mProfileViewModel.setBuys(true);
            this.mProfileViewModel.setPrPageNum(this.mPrCurrentPage);
            this.mProfileViewModel.setPageName("delivery_detail");
            ProfileViewModel profileViewModel = this.mProfileViewModel;
            // Null or empty text is sent as an empty order id.
            if (TextUtils.isEmpty(orderIdText)) {
                orderIdText = "";
            }
            profileViewModel.setOrderId(orderIdText);
            this.mProfileViewModel.getPersonalRecommendDate();
        }
    }

    /**
     * Returns at once while a request is pending or the feed is exhausted. Otherwise it clears
     * isLoadFinished, so repeated scroll triggers collapse into one request.
     */
    private void getRecommendList(String bizId) {
        if (!this.isLoadFinished || !this.canLoadMore) {
            return;
        }
        this.isLoadFinished = false;
        this.mProfileViewModel.setPosition("delivery_detail");
        RecommendData recommendData = this.recommendData;
        // On the first call recommendData is still null, so the view model keeps whatever page and
        // category it already holds; later calls continue from the previous response's next page
        // and category.
        if (recommendData != null && !this.isrefresh) {
            this.mProfileViewModel.setPageNum(String.valueOf(recommendData.getNextPage()));
            this.mProfileViewModel.setCategoryId(String.valueOf(this.recommendData.getNextCategory()));
        }
        this.mProfileViewModel.setBizId(String.valueOf(bizId));
        this.mProfileViewModel.setBizType(String.valueOf(2));
        this.mProfileViewModel.getNewRecommendData();
    }

    @Override
    public void onCreate() {
        setContentView(R.layout.activity_order_delivery);
        ButterKnife.bind(this);
        setTitle(R.string.view_delivery);
        this.config = Config.getLocalConfig();
        this.mProfileViewModel = ViewModelProviders.of(this).get(ProfileViewModel.class);
        // Handles general recommendation results; any status other than LOADING releases the busy
        // flag that the scroll listener sets.
        this.mProfileViewModel.obverseRecommendData().observe(this, new Observer<Resource<RecommendData>>() {
            @Override
            public void onChanged(@Nullable Resource<RecommendData> resource) {
                if (resource.status != Resource.Status.LOADING) {
                    OrderDeliveryActivity.this.mProfileViewModel.setBuys(false);
                }
                switch (resource.status) {
                    case SUCCESS:
                        OrderDeliveryActivity.this.isLoadFinished = true;
                        OrderDeliveryActivity.this.recommendData = resource.data;
                        if (OrderDeliveryActivity.this.isrefresh) {
                            OrderDeliveryActivity.this.list.clear();
                        }
                        // With null data, canLoadMore keeps its old value and the adapter is not
                        // updated.
                        if (OrderDeliveryActivity.this.recommendData != null) {
                            OrderDeliveryActivity orderDeliveryActivity = OrderDeliveryActivity.this;
                            orderDeliveryActivity.canLoadMore = orderDeliveryActivity.recommendData.isHasNext();
                            // The banner is added only when it carries an image.
                            if (OrderDeliveryActivity.this.recommendData.getBanner() != null && OrderDeliveryActivity.this.recommendData.getBanner().getImage() != null) {
                                OrderDeliveryActivity.this.list.add(TypeProductItem.fromTypeItem("recomm_banner", OrderDeliveryActivity.this.recommendData.getBanner()));
                            }
                            if (OrderDeliveryActivity.this.recommendData.getList() != null && !OrderDeliveryActivity.this.recommendData.getList().isEmpty()) {
                                // the title bar only heads the very first page of the first category
                                boolean isFirstPage = "1".equals(resource.getParameter("categoryId"));
                                if (isFirstPage && "1".equals(resource.getParameter("pageNum"))) {
                                    isFirstPage = true;
                                } else {
                                    isFirstPage = false;
                                }
                                if (isFirstPage) {
                                    OrderDeliveryActivity.this.list.add(TypeProductItem.newType("recommend_title_bar"));
                                }
                                OrderDeliveryActivity.this.list.addAll(TypeProductItem.fromTypeList("recomm_product", OrderDeliveryActivity.this.recommendData.getList()));
                            }
                            // The list accumulates across pages, and the whole list is handed to
                            // the adapter each time.
                            OrderDeliveryActivity.this.orderDeliveryAdapter.setRecommendListData(OrderDeliveryActivity.this.list, OrderDeliveryActivity.this.isrefresh);
                        }
                        // Once the general feed has no next page, the personal feed starts at the
                        // current mPrCurrentPage, which is 1 the first time.
                        if (!OrderDeliveryActivity.this.canLoadMore) {
                            OrderDeliveryActivity orderDeliveryActivity2 = OrderDeliveryActivity.this;
                            orderDeliveryActivity2.getPersonalRecommendList(String.valueOf(orderDeliveryActivity2.orderId));
                        }
                        // The footer is hidden only while more general pages remain.
                        if (OrderDeliveryActivity.this.canLoadMore && OrderDeliveryActivity.this.orderDeliveryAdapter != null) {
                            OrderDeliveryActivity.this.orderDeliveryAdapter.hideFooterView();
                            return;
                        }
                        return;
                    case ERROR:
                        // Resetting isLoadFinished lets a later scroll retry; canLoadMore is left
                        // unchanged.
                        ToastUtils.makeToast(resource.errorString());
                        resource.unwork();
                        OrderDeliveryActivity.this.isLoadFinished = true;
                        return;
                    default:
                        return;
                }
            }
        });
        // Personal results arrive as a raw JSON string; only the first object of its "list" array
        // is read.
        this.mProfileViewModel.obversePersonalRecommendData().observe(this, new Observer<Resource<String>>() {
            @Override
            public void onChanged(@Nullable Resource<String> resource) {
                if (resource.status != Resource.Status.LOADING) {
                    OrderDeliveryActivity.this.mProfileViewModel.setBuys(false);
                }
                switch (resource.status) {
                    case ERROR:
                        OrderDeliveryActivity.this.isLoadFinished = true;
                        return;
                    case SUCCESS:
                        OrderDeliveryActivity.this.isLoadFinished = true;
                        if (resource.data != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(resource.data);
                                JSONArray resultList = jsonObject.optJSONArray("list");
                                if (resultList != null && resultList.optJSONObject(0) != null) {
                                    int totalPage = resultList.optJSONObject(0).optInt("totalPage");
                                    String skuIdNotIn = resultList.optJSONObject(0).optString("sku_id_not_in");
                                    JSONArray productList = resultList.optJSONObject(0).optJSONArray("list");
                                    // sku_id_not_in is stored back on the view model along with
                                    // the page state.
                                    OrderDeliveryActivity.this.mProfileViewModel.setPrSkuIdNotIn(skuIdNotIn);
                                    boolean hasMore = true;
                                    ProfileViewModel profileViewModel = OrderDeliveryActivity.this.mProfileViewModel;
                                    // More pages are assumed unless past page 1 and at or beyond
                                    // totalPage. With totalPage 3: page 1 gives true, page 3 gives
                                    // false; page 1 of a one-page result still gives true.
                                    if (OrderDeliveryActivity.this.mPrCurrentPage > 1 && OrderDeliveryActivity.this.mPrCurrentPage >= totalPage) {
                                        hasMore = false;
                                    }
                                    profileViewModel.setPrCanLoadMore(hasMore);
                                    // The whole result array, not only productList, is passed to
                                    // the adapter, and the -9002 footer is shown first.
                                    if (resultList.length() > 0) {
                                        OrderDeliveryActivity.this.orderDeliveryAdapter.showFooterView(-9002);
                                        OrderDeliveryActivity.this.orderDeliveryAdapter.setRecommendListData(resultList, OrderDeliveryActivity.this.isrefresh);
                                        OrderDeliveryActivity.this.orderDeliveryAdapter.notifyDataSetChanged();
                                    }
                                    // a short first page is topped up with the next one right away
                                    if (OrderDeliveryActivity.this.mPrCurrentPage == 1 && productList != null && productList.length() < 20) {
                                        OrderDeliveryActivity.this.mPrCurrentPage++;
                                        OrderDeliveryActivity orderDeliveryActivity = OrderDeliveryActivity.this;
                                        orderDeliveryActivity.getPersonalRecommendList(String.valueOf(orderDeliveryActivity.orderId));
                                    }
                                }
                            } catch (JSONException e) {
                                // A malformed body is only logged; isLoadFinished is already true,
                                // so scrolling can retry.
                                e.printStackTrace();
                            }
                        }
                        // The footer is hidden while more personal pages remain.
                        if (OrderDeliveryActivity.this.mProfileViewModel.isPrCanLoadMore() && OrderDeliveryActivity.this.orderDeliveryAdapter != null) {
                            OrderDeliveryActivity.this.orderDeliveryAdapter.hideFooterView();
                            return;
                        }
                        return;
                    case LOADING:
                        // Marks the view model busy for the duration of the personal request.
                        OrderDeliveryActivity.this.mProfileViewModel.setBuys(true);
                        return;
                    default:
                        return;
                }
            }
        });
        this.orderDeliveryAdapter = new OrderDeliveryAdapter(this);
        this.mRecyclerView.setAdapter(this.orderDeliveryAdapter);
        // With no item animator, adapter updates redraw without item animations.
        this.mRecyclerView.setItemAnimator(null);
        this.mLayoutManager = new GridLayoutManager(this, 2);
        this.mRecyclerView.setLayoutManager(this.mLayoutManager);
        // Items of view type -4 take one of the two columns, so they sit two to a row; every other
        // type spans the full width.
        this.mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (OrderDeliveryActivity.this.mRecyclerView.getAdapter().getItemViewType(position) == -4) {
                    return 1;
                }
                return 2;
            }
        });
    }

    @Override
    public void onPostCreate() {
        this.btnToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Jumps straight to the first item without smooth scrolling.
                OrderDeliveryActivity.this.mRecyclerView.scrollToPosition(0);
            }
        });
        // An intent without the extra yields -1, which is still sent as the order id.
        this.orderId = getIntent().getLongExtra(TAG_ORDER_ID, -1L);
        OrderDeliveryRequest orderDeliveryRequest = this.orderDeliveryRequest;
        // Cancels any earlier request before it is replaced.
        if (orderDeliveryRequest != null) {
            orderDeliveryRequest.cancelRequest();
        }
        this.orderDeliveryRequest = new OrderDeliveryRequest(new DataCallback<Envelope<OrderDelivery>>() {
            @Override
            public void onError(int code, String message) {
                ToastUtils.makeToast(message);
                OrderDeliveryActivity.this.finish();
            }

            @Override
            public void onSuccess(Envelope<OrderDelivery> envelope) {
                if (envelope.isSuccess(true)) {
                    OrderDeliveryActivity.this.orderDelivery = envelope.data;
                    OrderDeliveryActivity.this.orderDeliveryAdapter.setDeliveryData(OrderDeliveryActivity.this.orderDelivery);
                    // Recommendations are requested only after the delivery data is in the
                    // adapter, so they always follow the delivery section.
                    OrderDeliveryActivity.this.getRecommendList(String.valueOf(OrderDeliveryActivity.this.orderId));
                    return;
                }
                ToastUtils.makeToast(envelope.getErrorMsg());
                OrderDeliveryActivity.this.finish();
            }
        });
        this.orderDeliveryRequest.setTarget(this);
        this.orderDeliveryRequest.setOrderId(String.valueOf(this.orderId));
        this.orderDeliveryRequest.doRequest(this);
        this.mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Per-listener state; height comes from PhoneUtils and is the unit of the page
            // estimate.
            public int height = PhoneUtils.getPhoneHeight(OrderDeliveryActivity.this);
            public int page = 1;
            public boolean isSlidingToLast = false;
            public int lastVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int currentPage;
                // The screen page is ceil(offsetY / height); for example, with height 2000 and
                // offsetY 4500 the page is 3, and anything up to one screen height counts as page
                // 1.
                if (OrderDeliveryActivity.this.offsetY > this.height) {
                    double offset = OrderDeliveryActivity.this.offsetY;
                    double screenHeight = this.height;
                    Double.isNaN(offset);
                    Double.isNaN(screenHeight);
                    currentPage = (int) Math.ceil((offset * 1.0d) / screenHeight);
                } else {
                    currentPage = 1;
                }
                if (this.page != currentPage) {
                    this.page = currentPage;
                }
                GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                // State 0 is SCROLL_STATE_IDLE: when scrolling stops with the last item fully
                // visible, the general feed is asked for more, and getRecommendList's guards make
                // this a no-op when the feed is busy or exhausted.
                if (newState == 0 && gridLayoutManager.findLastCompletelyVisibleItemPosition() == gridLayoutManager.getItemCount() - 1) {
                    OrderDeliveryActivity orderDeliveryActivity = OrderDeliveryActivity.this;
                    orderDeliveryActivity.getRecommendList(String.valueOf(orderDeliveryActivity.orderId));
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                OrderDeliveryActivity.this.offsetY += dy;
                this.lastVisibleItem = OrderDeliveryActivity.this.mLayoutManager.findLastVisibleItemPosition();
                int itemCount = OrderDeliveryActivity.this.mLayoutManager.getItemCount();
                // 0 and 8 are View.VISIBLE and View.GONE; the button appears after 1080 pixels of
                // net downward scroll.
                OrderDeliveryActivity.this.btnToTop.setVisibility(OrderDeliveryActivity.this.offsetY >= 1080 ? 0 : 8);
                double lastPosition = this.lastVisibleItem;
                Double.isNaN(lastPosition);
                double count = itemCount;
                Double.isNaN(count);
                // ratio is the fraction of items reached. For 50 items, reaching position 20 gives
                // 0.4, which meets the 0.4 threshold; above 60 items the threshold is 0.75, so 100
                // items need position 75.
                double ratio = (lastPosition * 1.0d) / count;
                float threshold = itemCount <= 60 ? 0.4f : 0.75f;
                // Only downward scrolling triggers a load, and the busy flag keeps a request in
                // flight from being repeated.
                if (ratio >= threshold && dy > 0) {
                    if (!OrderDeliveryActivity.this.mProfileViewModel.isBuys()) {
                        // The general feed is used first; it is marked busy before the call, and
                        // the observer releases it when the result arrives.
                        if (OrderDeliveryActivity.this.canLoadMore) {
                            OrderDeliveryActivity.this.mProfileViewModel.setBuys(true);
                            OrderDeliveryActivity orderDeliveryActivity = OrderDeliveryActivity.this;
                            orderDeliveryActivity.getRecommendList(String.valueOf(orderDeliveryActivity.orderId));
                        } else if (OrderDeliveryActivity.this.mProfileViewModel.isPrCanLoadMore()) {
                            OrderDeliveryActivity.this.mPrCurrentPage++;
                            OrderDeliveryActivity orderDeliveryActivity2 = OrderDeliveryActivity.this;
                            orderDeliveryActivity2.getPersonalRecommendList(String.valueOf(orderDeliveryActivity2.orderId));
                        } else if (OrderDeliveryActivity.this.orderDeliveryAdapter != null && (!OrderDeliveryActivity.this.orderDeliveryAdapter.isShowFooter() || OrderDeliveryActivity.this.orderDeliveryAdapter.getFooterType() != -6)) {
                            OrderDeliveryActivity.this.orderDeliveryAdapter.showFooterView(-9002);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void whenDestroy() {
        // Cancels the delivery request so its callback does not act on a destroyed activity.
        BaseRequest baseRequest = this.orderDeliveryRequest;
        if (baseRequest != null) {
            baseRequest.cancelRequest();
        }
    }
}
