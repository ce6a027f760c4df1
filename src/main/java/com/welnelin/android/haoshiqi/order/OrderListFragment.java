/*
 * Shows one tab of the user's orders as a paged, pull-to-refresh two-column grid, followed by a
 * top banner and a feed of recommended products, and carries out the row actions: pay, cancel,
 * confirm receipt, delete, comment, refund and view delivery. Data comes through LiveData in
 * OrderViewModel and ProfileViewModel, observed from onCreate; the view is built in onCreateView
 * and onViewCreated, and a delayed autoRefresh starts the first load. ProfileViewModel's busy flag
 * (isBuys/setBuys) keeps order, search and recommendation loads from overlapping, and the
 * recommendation feed starts once no more order pages remain. When pageActivity is "search", loads
 * go through ApiManager with their own page counter. orderLst is the shared list the adapter
 * shows; actions either edit it in place and notify the adapter, or trigger a full refresh.
 */
package com.welnelin.android.haoshiqi.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnelin.android.api.ApiResult;
import com.welnelin.android.common.utils.FastClickUtils;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.apirequest.OrderCancelRequest;
import com.welnelin.android.haoshiqi.apirequest.OrderCheckoutRequest;
import com.welnelin.android.haoshiqi.apirequest.OrderReceiveConfirmRequest;
import com.welnelin.android.haoshiqi.base.OnClickListenerWithCheck;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.base.tools.DialogUtils;
import com.welnelin.android.haoshiqi.base.tools.MoneyUtils;
import com.welnelin.android.haoshiqi.base.tools.PhoneUtils;
import com.welnelin.android.haoshiqi.base.tools.RefreshUtils;
import com.welnelin.android.haoshiqi.base.tools.ResourceUtils;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.welnelin.android.haoshiqi.base.ui.fragment.BaseFragment;
import com.welnelin.android.haoshiqi.base.ui.view.dialog.OrderCheckDialog;
import com.welnelin.android.haoshiqi.checkout.CheckoutActivity;
import com.welnelin.android.haoshiqi.comment.CommentActivity;
import com.welnelin.android.haoshiqi.common.ApiManager;
import com.welnelin.android.haoshiqi.common.ApiResultListener;
import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.common.Resource;
import com.welnelin.android.haoshiqi.home.model.ImageInfo;
import com.welnelin.android.haoshiqi.home.model.ImageLink;
import com.welnelin.android.haoshiqi.model.BannerModel;
import com.welnelin.android.haoshiqi.model.BooleanResult;
import com.welnelin.android.haoshiqi.model.CouponActivity;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.model.OrderCheckoutFormat;
import com.welnelin.android.haoshiqi.model.PageEmptyListener;
import com.welnelin.android.haoshiqi.model.RefreshImp;
import com.welnelin.android.haoshiqi.model.order.Order;
import com.welnelin.android.haoshiqi.model.order.OrderListFormat;
import com.welnelin.android.haoshiqi.model.recommendlist.RecommendData;
import com.welnelin.android.haoshiqi.newversion.activity.RefoundActivity;
import com.welnelin.android.haoshiqi.newversion.activity.RefoundDetailActivity;
import com.welnelin.android.haoshiqi.order.adapter.OrderListsAdapter;
import com.welnelin.android.haoshiqi.order.detail.view.OrderDetailActivity;
import com.welnelin.android.haoshiqi.order.utils.ConfirmReceiveDialog;
import com.welnelin.android.haoshiqi.order.utils.OrderDataProvider;
import com.welnelin.android.haoshiqi.order.viewmodel.OrderViewModel;
import com.welnelin.android.haoshiqi.profile.model.TypeProductItem;
import com.welnelin.android.haoshiqi.profile.viewmodel.ProfileViewModel;
import com.welnelin.android.haoshiqi.shopcar.buy.model.DiscountcheckModel;
import com.welnelin.android.haoshiqi.tob.LogisticalActivity;
import com.welnelin.android.haoshiqi.umeng.UMengEventUtils;
import com.welnelin.android.haoshiqi.user.discount.OnRefreshActivity;
import com.welnelin.android.haoshiqi.widget.RetryLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * @description 订单列表fragment
 */

public class OrderListFragment extends BaseFragment implements OrderListHolder.OrderOperation, RefreshImp, OrderCheckDialog.dopayListener {

    /**
     * TAG_TYPE is the argument key for the order type, written by newInstance and read in
     * onCreateView; TAG_ACTIONTYPE is the result extra naming what the detail screen did,
     * dispatched by processResult.
     */
    public static final String TAG_TYPE = "tagOrderType";
    public static final String TAG_ACTIONTYPE = "tagOrderActionType";

    /**
     * Request codes for screens started for a result; the checkout screen uses the literal 289
     * instead of a named constant.
     */
    public static final int REQUEST_CODE_DETAIL = 0x11; // 列表进详情
    public static final int REQUEST_REFOUND = 0x16; // 申请退款后返回
    public static final int REQUEST_COMMENT = 0x17; // 评论结果返回

    /**
     * These values arrive as the TAG_ACTIONTYPE extra of a detail result and select a branch in
     * processResult.
     */
    public static final int ACTION_PAY = 0x13; // 支付
    public static final int ACTION_CANCEL = 0x14; // 取消订单
    public static final int ACTION_CONFIRM = 0x15; // 确认收货
    public static final int ACTION_DELETE = 0x18; // 删除订单
    public static final int ACTION_COMMENT = 0x19; // 评论
    /**
     * Fields bound by ButterKnife in onCreateView are null before that, which is why several
     * callbacks check pfRefresh for null; viewDivider and layoutBottom form the merged-payment bar
     * that onCheckChanged shows or hides.
     */
    @BindView(R.id.view_divider)
    public View viewDivider;
    @BindView(R.id.layout_price)
    public LinearLayout layoutPrice;
    @BindView(R.id.tv_total_count)
    public TextView tvTotalCount;
    @BindView(R.id.tv_total_price)
    public TextView tvTotalPrice;
    @BindView(R.id.btn_pay)
    public Button btnPay;
    @BindView(R.id.layout_bottom)
    public LinearLayout layoutBottom;
    /**
     * Shown by the scroll listener only while the view at adapter position 0 is not laid out.
     */
    @BindView(R.id.btn_to_top)
    public ImageButton mBtnGoTop;
    @BindView(R.id.pf_refresh)
    public PtrFrameLayout pfRefresh;
    /**
     * Retry and empty page, shown by errorException, by the empty recommendation case and by the
     * search empty listener.
     */
    @BindView(R.id.error_view)
    public RetryLayout mRetryLayout;
    public LinearLayout searchLayout;
    /**
     * The banner objects are created once in onCreate and refilled by each banner result, so the
     * adapter receives the same ImageLink instance every time.
     */
    public BannerModel.BannerListModel listModel;
    public ImageInfo imageInfo;
    public ImageLink imageLink;
    /**
     * Created in onViewCreated; the LiveData observers registered in onCreate use it when results
     * arrive.
     */
    public OrderListsAdapter orderListAdapter;
    public RecyclerView lvOrder;
    /**
     * Both counters are 1-based page indexes: the scroll listener increments them before a load,
     * the ERROR branch of the order observer and a busy getOrderList step pageNum back, and a
     * refresh resets both to 1.
     */
    public int pageNum = 1;
    public int searchPageNum = 1;
    /**
     * Accumulates every loaded page of orders (or search results); a page-1 result clears it
     * first, and it is the list handed to the adapter by setOrderListData.
     */
    public ArrayList<Order> orderLst = new ArrayList<>();
    /**
     * Rebuilt from the isSelected flags of orderLst each time a merged payment is started.
     */
    public ArrayList<Order> selectedOrderList;
    /**
     * Each request is kept so the next call of the same kind can cancel the one still pending
     * before starting a new one.
     */
    public OrderCheckoutRequest orderCheckoutRequest;
    public OrderReceiveConfirmRequest orderReceiveRequest;
    public OrderCancelRequest orderCancelRequest;
    /**
     * Set in onViewCreated to orderType == 0; when true, finished actions update an order's status
     * in place, otherwise the order is removed from the list.
     */
    public boolean isInAll;
    /**
     * Registered for the local "page_refresh" broadcast in onCreateView and unregistered in
     * onDestroyView.
     */
    public PageRefreshReceiver receiver;
    /**
     * Stays -1 until onCreateView reads the argument, so the getTopBanner call at the end of
     * onCreate sees -1 and requests nothing; the banner is first requested from
     * refreshPageWithoutAnimate or the retry button.
     */
    public int orderType = -1;
    public PageEmptyListener emptyListener;
    /**
     * Last page response in either mode; its totalPage bounds the order and search load-more
     * decisions.
     */
    public OrderListFormat currentPageInfo;
    /**
     * pageActivity equal to "search" switches refresh, retry and scroll loading to the search
     * path; searchTag is the last query passed to getSearchList.
     */
    public String pageActivity, searchTag;
    /**
     * Grows by each vertical scroll delta and is reset to 0 by the go-to-top button.
     */
    public int offsetY = 0; // 列表累计滑动距离
    /**
     * 全部订单页是否启用搜索
     */
    public boolean showSearch = true;

    /**
     * Both view models are scoped to this fragment through ViewModelProviders.of(this).
     */
    public OrderViewModel mOrderViewModel;
    public ProfileViewModel mProfileViewModel;
    /**
     * Two columns; the span lookup set in onViewCreated decides which item types take one column
     * or the full row.
     */
    public GridLayoutManager mLayoutManager;
    public OrderDataProvider dataProvider;
    public TextView footerTextView;
    /**
     * A new dialog is created for each successful order check that carries a description.
     */
    public OrderCheckDialog orderCheckDialog;
    public View view;

    /**
     * Adds the order type to the base tracking map; before onCreateView the value sent is -1.
     */
    @NonNull
    @Override
    public HashMap<String, String> getTrackData() {
        HashMap<String, String> map = super.getTrackData();
        map.put("type", String.valueOf(orderType));
        return map;
    }

    /**
     * Passes the type through the arguments Bundle, which the framework restores when it recreates
     * the fragment, rather than through a field.
     */
    public static OrderListFragment newInstance(int type) {
        OrderListFragment fragment = new OrderListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(TAG_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Registers every LiveData observer with this fragment as lifecycle owner, before any view
     * exists, so results are delivered only while the fragment is active.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageInfo = new ImageInfo();
        imageLink = new ImageLink();
        mOrderViewModel = ViewModelProviders.of(this).get(OrderViewModel.class);
        mProfileViewModel = ViewModelProviders.of(this).get(ProfileViewModel.class);
        // Pre-payment check: onPayOrder and the merged pay button call doOrderCheck, and this
        // observer either pays at once or shows OrderCheckDialog, whose pay button comes back
        // through dopayclick.
        mOrderViewModel.orderCheck().observe(this, new Observer<Resource<DiscountcheckModel>>() {
            @Override
            public void onChanged(@Nullable Resource<DiscountcheckModel> resource) {
                if (resource == null) return;
                switch (resource.status) {
                    case LOADING:
                        break;
                    case SUCCESS:
                        DiscountcheckModel data = resource.data;
                        // No check data or no description means nothing to show the user, so
                        // payment proceeds directly through dopay.
                        if (data == null || data.getDesc() == null) {
                            dopay();
                            return;
                        }
                        orderCheckDialog = new OrderCheckDialog(getContext());
                        orderCheckDialog.setordercheckdata(data);
                        orderCheckDialog.setdopayListener(OrderListFragment.this);
                        orderCheckDialog.show();
                        break;
                    case ERROR:
                        ToastUtils.makeToast(resource.message);
                        break;
                }
            }
        });
        mOrderViewModel.orderlist().observe(this, new Observer<Resource<OrderListFormat>>() {
            @Override
            public void onChanged(@Nullable Resource<OrderListFormat> resource) {
                if (resource == null) return;
                switch (resource.status) {
                    case LOADING:
                        // The adapter's empty flag is raised while a page is loading and lowered
                        // once a result or error arrives.
                        orderListAdapter.setempty(true);
                        break;
                    case ERROR:
                        orderListAdapter.setempty(false);
                        // Steps the page back so the next scroll retries it; for example, a failed
                        // page 3 leaves pageNum at 2, and the next threshold crossing increments
                        // it to 3 again.
                        if (pageNum > 1) {
                            pageNum--;
                        }
                        ToastUtils.makeToast(resource.errorString());
                        if (lvOrder != null) {
                            orderListAdapter.hideFooterView();
                        }
                        onDataSetFinished();
                        // The retry page appears only when nothing is shown yet; code 1 is passed
                        // when the resource reports unwork(), code 2 for other errors.
                        if (orderListAdapter == null || orderListAdapter.isEmpty()) {
                            if (resource.unwork()) {
                                errorException(1);
                            } else {
                                errorException(2);
                            }
                        }
                        break;
                    case SUCCESS:
                        orderListAdapter.setempty(false);
                        // The view may have been destroyed while the request was in flight; the
                        // early return also skips the busy-flag reset at the end of this method.
                        if (lvOrder == null) return;
                        orderListAdapter.hideFooterView();
                        currentPageInfo = resource.data;
                        if (currentPageInfo == null) {
                            mProfileViewModel.setCanLoadOrderMore(false);
                        } else {
                            // More order pages remain only while the loaded page is below
                            // totalPage; for example, page 2 of 3 allows more, page 3 of 3 stops
                            // order paging so the recommendation feed starts below.
                            mProfileViewModel.setCanLoadOrderMore(pageNum < currentPageInfo.totalPage);
                            // A page-1 result replaces the list, so the old orders and their
                            // selection bar are cleared first.
                            if (pageNum == 1) {
                                orderLst.clear();
                                onCheckChanged(null); // 清空选中状态
                                if (footerTextView != null) {
                                    orderListAdapter.hideFooterView();
                                }
                            }
                            ArrayList<Order> list = resource.data.orderList;
                            if (list != null && !list.isEmpty()) {
                                orderLst.addAll(list);
                            }
                            // Forwards the page's coupon activity to the host, which
                            // processActivity does for the first page only.
                            processActivity(pageNum == 1, currentPageInfo.couponActivity);
                            orderListAdapter.setOrderListData(orderLst);
                            orderListAdapter.notifyDataSetChanged();
                            onDataSetFinished();
                        }
                        break;
                }
                // Runs after both SUCCESS and ERROR: the busy flag must be cleared before
                // getRecommendList, which returns at once while busy; with no more order pages,
                // the recommendation feed restarts from its first page.
                if (resource.status != Resource.Status.LOADING) {
                    mProfileViewModel.setBuys(false);
                    if (pfRefresh != null) {
                        pfRefresh.refreshComplete();
                    }
                    if (!mProfileViewModel.isCanLoadOrderMore()) {
                        getRecommendList(true);
                    }
                }
            }
        });
        // The deleted order is the one onDeleteOrder stored in the view model before the request,
        // so the list removes that same object.
        mOrderViewModel.orderDelete().observe(this, new Observer<Resource<BooleanResult>>() {
            @Override
            public void onChanged(@Nullable Resource<BooleanResult> resource) {
                if (resource == null) return;
                switch (resource.status) {
                    case LOADING:
                        break;
                    case SUCCESS:
                        if (resource.data.res) {
                            ToastUtils.makeToast("订单删除成功");
                            orderLst.remove(mOrderViewModel.getmOrder());
                            orderListAdapter.notifyDataSetChanged();
                        }
                        break;
                    case ERROR:
                        ToastUtils.makeToast(resource.message);
                        break;
                }
            }
        });
        // Recommendation pages: the result stores the next category and page for the following
        // getNewRecommendData call and whether more remain, then appends banner, title bar and
        // products to the adapter.
        mProfileViewModel.obverseRecommendData().observe(this, new Observer<Resource<RecommendData>>() {
            @Override
            public void onChanged(@Nullable Resource<RecommendData> listResource) {
                if (listResource == null) return;
                // The busy flag is cleared before anything else so the scroll listener can request
                // the next recommendation page.
                if (listResource.status != Resource.Status.LOADING) {
                    mProfileViewModel.setBuys(false);
                    if (pfRefresh != null) {
                        pfRefresh.refreshComplete();
                    }
                }
                switch (listResource.status) {
                    case SUCCESS:
                        RecommendData data = listResource.data;
                        if (data != null) {
                            int nextCategory = data.getNextCategory();
                            mProfileViewModel.setCategoryId(String.valueOf(nextCategory));
                            mProfileViewModel.setPageNum(String.valueOf(data.getNextPage()));
                            mProfileViewModel.setCanLoadRecommendMore(data.isHasNext());
                            boolean isFirstPage;
                            // A first page is one requested with categoryId "1" and pageNum "1",
                            // which getRecommendList(true) sets; only that page gets the title bar
                            // and replaces earlier recommendations in the adapter.
                            isFirstPage = "1".equals(listResource.getParameter("categoryId")) && "1".equals(listResource.getParameter("pageNum"));
                            ArrayList<TypeProductItem> items = new ArrayList<>();
                            if (data.getBanner() != null && data.getBanner().getImage() != null) {
                                items.add(TypeProductItem.fromTypeItem("recomm_banner", data.getBanner()));
                            }
                            if (data.getList() != null) {
                                if (isFirstPage) {
                                    items.add(TypeProductItem.newType("recommend_title_bar"));
                                }
                                items.addAll(TypeProductItem.fromTypeList("recomm_product", data.getList()));
                            }
                            orderListAdapter.setRecommendListData(items, isFirstPage);
                        }
                        // With no orders and no recommended products the empty page is shown, and
                        // its button is rewired to go home, replacing the reload listener set in
                        // onCreateView.
                        if ((data == null || data.getList() == null || data.getList().isEmpty()) && orderLst.isEmpty()) {
                            mRetryLayout.show(getContext().getResources().getString(R.string.order_empty), true, getContext().getResources().getString(R.string.go_and_see));
                            mRetryLayout.setOnRetryClickListener(new RetryLayout.OnRetryClickListener() {
                                @Override
                                public void onRetryClick(int index) {
                                    JumpService.goHome();
                                }
                            });
                        }
                        // Once the feed reports no next page, the loading footer is removed.
                        if (!mProfileViewModel.isCanLoadRecommendMore() && orderListAdapter != null) {
                            orderListAdapter.hideFooterView();
                        }
                        break;
                }
            }
        });

        // Only the first banner of the list is used; a result without banners or without an image
        // passes null so the adapter drops the banner row.
        mProfileViewModel.obverBannerData().observe(this, new Observer<Resource<BannerModel>>() {
            @Override
            public void onChanged(Resource<BannerModel> resource) {
                switch (resource.status) {
                    case SUCCESS:
                        if (resource.data != null && resource.data.getList() != null && resource.data.getList().size() > 0) {
                            listModel = resource.data.getList().get(0);
                            if (listModel.getImage() != null) {
                                // The image size comes from the banner's sub data, so a banner
                                // with an image is expected to carry it.
                                imageInfo.setHeight(listModel.getSubData().getH());
                                imageInfo.setWidth(listModel.getSubData().getW());
                                imageInfo.setUrl(listModel.getImage());
                                imageLink.setImage(imageInfo);
                                imageLink.setLink(listModel.getUrl());
                                orderListAdapter.setBannerDataAndNotifyDataChange(imageLink);
                            } else {
                                orderListAdapter.setBannerDataAndNotifyDataChange(null);
                            }
                        } else {
                            orderListAdapter.setBannerDataAndNotifyDataChange(null);
                        }
                        break;
                    case ERROR:
                        break;
                }

            }
        });
        getTopBanner();
    }

    /**
     * 获取订单顶部banner 目前全部订单页有banner
     */
    private void getTopBanner() {

        // Only order type 0 requests a banner; the location key is set before setBannerParam, and
        // the banner observer registered in onCreate renders whatever arrives.
        if (orderType == 0) {
            mProfileViewModel.setPageLoc("ORDER_LIST");
            mProfileViewModel.setBannerParam();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // orderType is read here, after onCreate, so everything from this point on sees the real
        // tab type.
        view = inflater.inflate(R.layout.fragment_order_list, container, false);
        ButterKnife.bind(this, view);
        orderType = getArguments().getInt(TAG_TYPE);
        lvOrder = view.findViewById(R.id.lv_order);
        // One receiver per created view; onDestroyView unregisters it.
        receiver = new PageRefreshReceiver(pfRefresh);
        IntentFilter filter = new IntentFilter("page_refresh");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);
        // Retry repeats what refreshPageWithoutAnimate does, resetting both page counters and the
        // recommendation flag and reloading search or orders plus banner, but first hides the
        // retry page and ignores rapid repeat taps.
        mRetryLayout.setOnRetryClickListener(new RetryLayout.OnRetryClickListener() {
            @Override
            public void onRetryClick(int index) {
                // 防止连续点击
                if (FastClickUtils.isFastClick()) {
                    return;
                }
                mRetryLayout.hide();
                pageNum = 1;
                searchPageNum = 1;
                mProfileViewModel.setCanLoadRecommendMore(false);
                if ("search".equals(pageActivity)) {
                    if (!TextUtils.isEmpty(searchTag)) {
                        mProfileViewModel.setCanLoadSearchMore(true);
                        getSearchList(searchTag);
                    }
                } else {
                    mProfileViewModel.setCanLoadOrderMore(true);
                    getOrderList();
                    getTopBanner();
                }
            }
        });
        // Search applies only to type 0 and only if setShowSearch(false) was not called before the
        // view was created.
        if (showSearch && orderType == 0) {
            setEmptyListener(new PageEmptyListener() {
                @Override
                public void onEmpty(TextView emptyTextView, boolean empty) {
                    // The no-result message is shown only when a search layout exists and a query
                    // was entered.
                    if (searchLayout != null && !TextUtils.isEmpty(searchTag)) {
                        if (empty) {
                            emptyTextView.setText(R.string.search_result_empty);
                            emptyTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.loadfail_noresult, 0, 0);
                            mRetryLayout.show(getString(R.string.loadfail_noresult), true);
                        }
                    }

                }
            });
            // searchTag is set only by getSearchList, so this repeats the last search when the
            // view is created again for a fragment that already searched.
            if (!TextUtils.isEmpty(searchTag)) {
                getSearchList(searchTag);
            }
        }
        mBtnGoTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets the scroll total together with the position, since offsetY is accumulated
                // only from scroll deltas.
                lvOrder.scrollToPosition(0);
                offsetY = 0;
                if (lvOrder != null) {
                    lvOrder.scrollToPosition(0);
                }
            }
        });
        lvOrder.addOnScrollListener(new RecyclerView.OnScrollListener() {
            boolean isSlidingToLast = false;
            private int height = PhoneUtils.getPhoneHeight(getContext());
            private int page = 1;
            private int lastVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (offsetY > height) {
                    page = (int) Math.ceil(offsetY * 1.0 / height);
                } else {
                    page = 1;
                }

                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                // When scrolling stops with the last item fully visible, the next recommendation
                // page is fetched if none is loading and more remain.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && ((GridLayoutManager) manager).findLastCompletelyVisibleItemPosition() == manager.getItemCount() - 1) {
                    if (!mProfileViewModel.isBuys() && mProfileViewModel.isCanLoadRecommendMore()) {
                        getRecommendList(false);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                offsetY += dy;
                //获取最后一个可见item 的position
                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                int totalItemCount = mLayoutManager.getItemCount();
                // The go-to-top button is visible whenever the first item's view is not laid out,
                // meaning it has scrolled off screen.
                mBtnGoTop.setVisibility(mLayoutManager.findViewByPosition(0) == null ? View.VISIBLE : View.GONE);

                // Loads ahead at 40% of the items for lists of up to 60, else at 75%, and only on
                // downward scrolls; for example, with 50 items the last visible position 20 gives
                // 0.4 and triggers, with 100 items position 74 gives 0.74 and does not. The
                // branches are tried in order: orders, search pages, recommendations, then the end
                // footer.
                if (lastVisibleItem * 1.0 / totalItemCount >= (totalItemCount <= 60 ? 0.4f : 0.75f) && (dy > 0)) {
                    if (mProfileViewModel.isCanLoadOrderMore()) {
                        // The increment is made before the call; getOrderList steps it back if a
                        // load is already running.
                        pageNum++;
                        getOrderList();
                    } else if (mProfileViewModel.isCanLoadSearchMore() && "search".equals(pageActivity)) {
                        // Past the last search page the search stops and the recommendation feed
                        // starts from its first page.
                        if (searchPageNum > currentPageInfo.totalPage) {
                            getRecommendList(true);
                            mProfileViewModel.setCanLoadSearchMore(false);
                            return;
                        }
                        if (mProfileViewModel.isBuys()) {
                            return;
                        }
                        searchPageNum++;
                        if (!TextUtils.isEmpty(searchTag)) {
                            mProfileViewModel.setBuys(true);
                            getSearchList(searchTag);
                        }
                    } else if (mProfileViewModel.isCanLoadRecommendMore()) {
                        getRecommendList(false);
                    } else {
                        // The end footer with type -9002 is shown unless a footer of type -6 is
                        // already showing.
                        if (orderListAdapter != null && (!orderListAdapter.isShowFooter() || orderListAdapter.getFooterType() != -6)) {
                            orderListAdapter.showFooterView(-9002);
                        }
                    }
                }
            }
        });

        return view;
    }

    /**
     * Starts or continues the recommendation feed; it does nothing while any load is busy and
     * marks itself busy. A new page resets position, page 1 and category 1, which the recommend
     * observer recognises as a first page; otherwise the next page and category stored by the last
     * result are used.
     */
    private void getRecommendList(boolean isLoadNewPage) {
        if (mProfileViewModel.isBuys()) {
            return;
        }
        mProfileViewModel.setBuys(true);
        if (isLoadNewPage) {
            mProfileViewModel.setCanLoadRecommendMore(false);
            mProfileViewModel.setPosition("order_list");
            mProfileViewModel.setPageNum(String.valueOf(1));
            mProfileViewModel.setCategoryId(String.valueOf(1));
        }
        mProfileViewModel.getNewRecommendData();
    }

    /**
     * Requests order page pageNum for this tab; when a load is already running it decrements
     * pageNum instead, cancelling the scroll listener's increment.
     */
    private void getOrderList() {
        if (mProfileViewModel.isBuys()) {
            pageNum -= 1;
            return;
        }
        mProfileViewModel.setBuys(true);
        mOrderViewModel.setPageNum(pageNum);
        mOrderViewModel.setType(orderType);
        mOrderViewModel.getOrderList();
    }

    /**
     * Refresh setup must follow onCreateView, because pfRefresh, lvOrder and orderType are set
     * there.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isInAll = orderType == 0;
        RefreshUtils.initRefreshStyle(getActivity(), pfRefresh);
        pfRefresh.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshPageWithoutAnimate();
            }
        });
        // The first load runs 100 ms later through autoRefresh, which calls onRefreshBegin; by
        // then the adapter created further down in this method exists.
        pfRefresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (pfRefresh != null) {
                    pfRefresh.autoRefresh();
                    orderListAdapter.setempty(true);
                }
            }
        }, 100);

        // Merged payment: collects the selected orders and joins their ids with commas, for
        // example ids 101 and 205 give "101,205", then starts the same order check as a single
        // payment.
        btnPay.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View view) {
                if (null == selectedOrderList) {
                    selectedOrderList = new ArrayList<>();
                }
                selectedOrderList.clear();
                for (Order order : orderLst) {
                    if (order.isSelected) {
                        selectedOrderList.add(order);
                    }
                }
                String[] orderIdsArray = new String[selectedOrderList.size()];
                for (int i = 0; i < selectedOrderList.size(); i++) {
                    orderIdsArray[i] = String.valueOf(selectedOrderList.get(i).id);
                }
                String orderIds = "";
                for (int j = 0; j < orderIdsArray.length; j++) {
                    orderIds += orderIdsArray[j];
                    if (j != orderIdsArray.length - 1) {
                        orderIds += ",";
                    }
                }
                // Clearing the stored order makes dopay take the merged path; otherwise it would
                // pay the last single order set by onPayOrder.
                mOrderViewModel.setmOrder(null);
                mOrderViewModel.doOrderCheck(orderIds);
            }
        });
        // The adapter receives this fragment as its OrderOperation, so row buttons call the on...
        // methods below.
        orderListAdapter = new OrderListsAdapter(getActivity(), orderType, this);
        lvOrder.setAdapter(orderListAdapter);
        mLayoutManager = new GridLayoutManager(getActivity(), 2);
        lvOrder.setLayoutManager(mLayoutManager);
        // Items of view type -4 take one of the two columns, so two sit side by side; every other
        // type takes the full row.
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (lvOrder.getAdapter().getItemViewType(position) == -4) {
                    return 1;
                }
                return 2;
            }
        });
    }

    /**
     * Cancels an order with a reason code: 1 from the plain confirm dialog, or the 1-based index
     * of the chosen reason. A pending cancel request is dropped first.
     */
    private void cancel(final long orderId, int reasonCode) {
        if (orderCancelRequest != null) {
            orderCancelRequest.cancelRequest();
        }
        orderCancelRequest = new OrderCancelRequest(new DataCallback<Envelope>() {
            @Override
            public void onError(int type, String errorMessage) {
                ToastUtils.makeToast(errorMessage);
            }

            @Override
            public void onSuccess(Envelope envelope) {
                // The response may arrive after the user has left the screen, so nothing is
                // touched then.
                if (getActivity() == null || getActivity().isFinishing() || isDetached()) {
                    return;
                }
                if (envelope.isSuccess()) {
                    // Each loop stops right after removing the matched order, which keeps the
                    // for-each iterator from being used after the list changed.
                    for (Order order : orderLst) {
                        if (order.id == orderId) {
                            // The all-orders tab marks the order closed and reloads; other tabs
                            // deselect it first, so the bottom total is recomputed, and then
                            // remove it.
                            if (isInAll) {
                                order.status = "交易关闭";
                                order.canPay = false;
                                order.canCancel = false;
                                pfRefresh.autoRefresh();
                            } else {
                                if (order.isSelected) {
                                    onCheckChanged(order); // 取消选中，更新合计
                                }
                                orderLst.remove(order);
                            }
                            break;
                        }
                    }
                    orderListAdapter.notifyDataSetChanged();
                    ToastUtils.makeToast(R.string.order_cancel_suc);
                } else {
                    ToastUtils.makeToast(envelope.getErrorMsg());
                    int error = envelope.errorNumber;
                    // For this one error number the list is reloaded so it matches the server.
                    if (error == 9210007) {
                        pfRefresh.autoRefresh();
                    }
                }
            }
        });
        orderCancelRequest.setTarget(getActivity());
        orderCancelRequest.setOrderId(orderId);
        orderCancelRequest.setReason(reasonCode);
        orderCancelRequest.doRequest(OrderListFragment.this);

    }

    /**
     * Confirms receipt of one order, replacing any pending confirm request, and shows
     * ConfirmReceiveDialog for the order once the server accepts.
     */
    private void doConfirmReceive(final long orderId) {
        if (orderReceiveRequest != null) {
            orderReceiveRequest.cancelRequest();
        }
        orderReceiveRequest = new OrderReceiveConfirmRequest(new DataCallback<Envelope>() {
            @Override
            public void onError(int type, String errorMessage) {
                ToastUtils.makeToast(errorMessage);
            }

            @Override
            public void onSuccess(Envelope envelope) {
                if (envelope.isSuccess()) {
                    for (Order order : orderLst) {
                        if (order.id == orderId) {
                            new ConfirmReceiveDialog(getContext(), order).show();
                            // Outside the all-orders tab the order is removed; when no remaining
                            // order can still be confirmed, the footer is hidden as well, if
                            // footerTextView is set.
                            if (isInAll) { // 全部tab更新状态为“交易成功”
                                order.status = "交易成功";
                                order.canConfirm = false;
                                order.canComment = true;
                            } else {
                                orderLst.remove(order);
                                if (!showRefoundTip()) {
                                    if (footerTextView != null) {
                                        orderListAdapter.hideFooterView();
                                    }
                                }
                            }
                            break;
                        }
                    }
                    orderListAdapter.notifyDataSetChanged();
                } else {
                    ToastUtils.makeToast(envelope.getErrorMsg());
                }
            }
        });
        orderReceiveRequest.setTarget(this);
        orderReceiveRequest.setOrderId(orderId);
        orderReceiveRequest.doRequest(this);
    }

    /**
     * Returns true when at least one order in orderLst still has canConfirm set; false for an
     * empty or null list.
     */
    private boolean showRefoundTip() {
        boolean show = false;
        if (orderLst != null && orderLst.size() != 0) {
            Iterator<Order> iterator = orderLst.iterator();
            while (iterator.hasNext()) {
                Order order = iterator.next();
                if (order.canConfirm) {
                    show = true;
                    break;
                }
            }
        }
        return show;
    }

    private void doPayWithOrders(String[] orderIds) {
        if (orderIds == null) {
            return;
        }
        String orderIdStr = "";
        for (int j = 0; j < orderIds.length; j++) {
            orderIdStr += orderIds[j];
            if (j != orderIds.length - 1) {
                orderIdStr += ",";
            }
        }
    }

    /**
     * Asks the server whether the given orders still need payment, request type 6; if so it opens
     * checkout with request code 289, otherwise it opens the to-receive list and closes the host
     * activity. The orderType parameter shadows the field, so checkout gets the caller's value.
     */
    private void checkOrderStatus(final String orderId, final int totalPrice, final long timeLeft, final boolean isGroup, final int orderType) {
        if (orderCheckoutRequest != null) {
            orderCheckoutRequest.cancelRequest();
        }
        orderCheckoutRequest = new OrderCheckoutRequest(new DataCallback<Envelope<OrderCheckoutFormat>>() {
            @Override
            public void onError(int type, String errorMessage) {
                ToastUtils.makeToast(errorMessage);
            }

            @Override
            public void onSuccess(Envelope<OrderCheckoutFormat> envelope) {
                if (envelope.isSuccess()) {
                    if (envelope.data.needPay) {
                        Intent intent = new Intent(getActivity(), CheckoutActivity.class);
                        intent.putExtra("tagOrderIds", orderId);
                        intent.putExtra("tagTotalPrice", totalPrice);
                        intent.putExtra("tagIsFromToPay", true);
                        intent.putExtra("tagTimeLeft", timeLeft);
                        intent.putExtra("is_group_buy", isGroup);
                        intent.putExtra("order_type", orderType);
                        startActivityForResult(intent, 289);
                    } else { // 无需付款，跳到待收货列表
                        Intent intent = new Intent(getActivity(), OrderToReceiveActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                    }
                } else {
                    ToastUtils.makeToast(envelope.getErrorMsg());
                }
            }
        });
        orderCheckoutRequest.setOrderIds(orderId);
        orderCheckoutRequest.setType(6);
        orderCheckoutRequest.setTarget(this);
        orderCheckoutRequest.doRequest(this);
    }

    /**
     * Only RESULT_OK results are handled; the other cases read data without a null check, while
     * the refund case checks it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Activity.RESULT_OK != resultCode) {
            return;
        }

        // The detail screen reports which order changed and what was done to it; processResult
        // applies that locally without reloading.
        if (requestCode == REQUEST_CODE_DETAIL) {
            Bundle bundle = data.getExtras();
            long orderId = bundle.getLong("tagOrderId", -1);
            int actionType = data.getIntExtra(TAG_ACTIONTYPE, -1);
            processResult(orderId, actionType);
        } else if (requestCode == 289) { // 收银台返回
            onNewIntent();
        } else if (requestCode == REQUEST_REFOUND) { // 退款返回
            boolean hasData = data != null;
            if (hasData) {
                long id = data.getLongExtra("id", 0);
                // An id of 0 means the refund screen named no order; a named order is removed from
                // the last page response, and the list is reloaded in both cases.
                if (id != 0) {
                    OrderListFormat info = currentPageInfo;
                    if (info != null) {
                        ArrayList<Order> orderList = info.orderList;
                        if (orderList != null) {
                            for (int i = 0; i < orderList.size(); i++) {
                                if (orderList.get(i).id == id) {
                                    orderList.remove(i);
                                    break;
                                }
                            }
                        }
                    }
                }
                if (pfRefresh != null) {
                    pfRefresh.autoRefresh();
                }
            }
        } else if (requestCode == REQUEST_COMMENT) { // 评论结果
            // A commented order is marked done in the all-orders tab or removed elsewhere, then
            // the list is reloaded.
            long orderId = data.getLongExtra("tagOrderId", 0);
            for (Order order : orderLst) {
                if (order.id == orderId) {
                    if (isInAll) {
                        order.status = "交易成功";
                        order.canComment = false;
                    } else {
                        orderLst.remove(order);
                    }
                    break;
                }
            }
            if (pfRefresh != null) {
                pfRefresh.autoRefresh();
            }
        }
    }

    // 更新列表数据
    private void processResult(final long orderId, int actionType) {
        if (orderLst == null) {
            return;
        }
        switch (actionType) {
            case ACTION_PAY: // 支付成功
                for (Order order : orderLst) {
                    if (order.id == orderId) {
                        if (isInAll) { // 全部tab更新状态为“等待卖家发货”
                            order.status = "等待卖家发货";
                            order.canPay = false;
                            order.canCancel = false;
                        } else { // 其他tab直接删除
                            orderLst.remove(order);
                        }
                        break;
                    }
                }
                break;
            case ACTION_CANCEL: // 取消订单
                if (orderLst == null) {
                    return;
                }
                for (Order order : orderLst) {
                    if (order.id == orderId) {
                        if (isInAll) { // 全部tab更新状态为“交易关闭”
                            order.status = "交易关闭";
                            order.canPay = false;
                            order.canCancel = false;
                        } else { // 其他tab直接删除
                            orderLst.remove(order);
                        }
                        break;
                    }
                }
                break;
            case ACTION_CONFIRM: // 确认收货
                for (Order order : orderLst) {
                    if (order.id == orderId) {
                        if (isInAll) { // 全部tab更新状态为“交易成功”
                            order.status = "交易成功";
                            order.canConfirm = false;
                        } else {
                            orderLst.remove(order);
                        }
                        break;
                    }
                }
                break;
            case ACTION_DELETE: // 删除订单
                for (Order order : orderLst) {
                    if (order.id == orderId) {
                        orderLst.remove(order);
                        break;
                    }
                }
                break;
            case ACTION_COMMENT:
                for (Order order : orderLst) {
                    if (order.id == orderId) {
                        if (isInAll) { // 全部tab更新状态为“交易成功”
                            order.status = "交易成功";
                            order.canComment = false;
                        } else { // 其他tab直接删除
                            orderLst.remove(order);
                        }
                        break;
                    }
                }
                break;
        }
        orderListAdapter.notifyDataSetChanged();
    }

    /**
     * Delays the refresh by 100 ms, the same delay as the first load in onViewCreated.
     */
    public void onNewIntent() {
        pfRefresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                pfRefresh.autoRefresh();
            }
        }, 100);
    }

    /**
     * Matches the registration in onCreateView, so each created view holds one registration at a
     * time.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (receiver != null && getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        }
    }

    /**
     * Orders of tab type 2 or that cannot be paid get a plain confirm dialog with reason 1;
     * payable orders get the reason list, where the chosen index plus one is the code, so the
     * third reason sends 3. The reason text is also logged with the host screen's name.
     */
    @Override
    public void onCancelOrder(Order order) {
        final long orderId = order.id;
        if (orderType == 2 || !order.canPay) {
            DialogUtils.showDialog(getActivity(), ResourceUtils.getResString(R.string.tip), ResourceUtils.getResString(R.string.cancel_order_sure),
                    ResourceUtils.getResString(R.string.cancel), ResourceUtils.getResString(R.string.ok), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cancel(orderId, 1);
                        }
                    });
        } else {
            DialogUtils.showListDialog(getActivity(), ResourceUtils.getResString(R.string.order_cancel_title),
                    ResourceUtils.getResStringArray(R.array.order_cancel_reason),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cancel(orderId, which + 1);
                            String reason = ResourceUtils.getResStringArray(R.array.order_cancel_reason)[which];
                            UMengEventUtils.orderCancel(getClass().getName(), getActivity() instanceof OrderToPayListActivity ? "待付款列表" : "全部订单列表", reason);
                        }
                    }, new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                        }
                    });
        }
    }

    /**
     * The order is stored in the view model before the request so the delete observer knows which
     * object to remove.
     */
    @Override
    public void onDeleteOrder(final Order order) {
        new AlertDialog.Builder(getContext()).setMessage("确认删除此订单？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mOrderViewModel.setmOrder(order);
                mOrderViewModel.getOrderDelete(String.valueOf(order.id));
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * An order whose time has run out is removed locally with a message instead of being checked;
     * otherwise it is stored for dopay and the order check starts.
     */
    @Override
    public void onPayOrder(Order order) {
        if (order.getLeftTime() <= 0) {
            ToastUtils.makeToast(R.string.checkout_time_out);
            orderLst.remove(order);
            orderListAdapter.notifyDataSetChanged();
            return;
        }
        mOrderViewModel.setmOrder(order);
        mOrderViewModel.doOrderCheck(String.valueOf(order.id));
        UMengEventUtils.orderToCheckout(OrderListFragment.class.getName(), getActivity() instanceof OrderToPayListActivity ? "待付款列表" : "全部订单列表");
    }

    /**
     * Opens checkout either for the single order stored in the view model or, when that is null,
     * for all selected orders merged into one payment.
     */
    private void dopay() {
        if (mOrderViewModel.getmOrder() != null) {
            String orderIds = String.valueOf(mOrderViewModel.mOrder.id);
            Intent intent = new Intent(getActivity(), CheckoutActivity.class);
            intent.putExtra("tagOrderIds", orderIds);
            intent.putExtra("tagTotalPrice", mOrderViewModel.getmOrder().needPayPrice);
            intent.putExtra("tagIsFromToPay", true);
            intent.putExtra("tagTimeLeft", mOrderViewModel.getmOrder().getLeftTime());
            intent.putExtra("is_group_buy", mOrderViewModel.getmOrder().order_type == 3);
            intent.putExtra("order_type", mOrderViewModel.getmOrder().order_type);
            startActivityForResult(intent, 289);
            return;
        }

        if (null == selectedOrderList) {
            selectedOrderList = new ArrayList<>();
        }
        selectedOrderList.clear();
        for (Order order : orderLst) {
            if (order.isSelected) {
                selectedOrderList.add(order);
            }
        }

        // Merged totals: prices are summed, the shortest time left is sent, and any order with
        // type 3 marks the payment as group buying; for example, orders priced 1500 and 2300 with
        // 300 and 120 left send 3800 and 120.
        int totalPrice = 0;
        String[] orderIdsArray = new String[selectedOrderList.size()];
        ArrayList<Order> notTimeLeftOrder = new ArrayList<>();
        long time = 0;
        boolean isGroup = false;
        for (int i = 0; i < selectedOrderList.size(); i++) {
            Order order = selectedOrderList.get(i);
            if (order.order_type == 3) {
                if (!isGroup) {
                    isGroup = true;
                }
            }
            totalPrice += order.needPayPrice;
            orderIdsArray[i] = String.valueOf(order.id);
            if (order.getLeftTime() <= 0) {
                notTimeLeftOrder.add(order);
            }
            if (i == 0) {
                time = order.getLeftTime();
            } else {
                if (time > order.getLeftTime()) {
                    time = order.getLeftTime();
                }
            }
        }
        // If any selected order has expired, those orders are removed and nothing is paid, so the
        // user must start again from the updated list.
        if (notTimeLeftOrder.size() > 0) {
            ToastUtils.makeToast(R.string.checkout_time_out_some_order);
            orderLst.removeAll(notTimeLeftOrder);
            orderListAdapter.notifyDataSetChanged();
            return;
        }
        UMengEventUtils.orderMergeToPay(OrderListFragment.class.getName());
        // One order keeps its own type; several orders send 4 when any of them is type 3,
        // otherwise 1.
        int type = 1;
        if (selectedOrderList.size() == 1) {
            type = selectedOrderList.get(0).order_type;
        } else {
            if (isGroup) {
                type = 4;
            }
        }
        String orderIds = "";
        for (int j = 0; j < orderIdsArray.length; j++) {
            orderIds += orderIdsArray[j];
            if (j != orderIdsArray.length - 1) {
                orderIds += ",";
            }
        }
        Intent intent = new Intent(getActivity(), CheckoutActivity.class);
        intent.putExtra("tagOrderIds", orderIds);
        intent.putExtra("tagTotalPrice", totalPrice);
        intent.putExtra("tagIsFromToPay", true);
        intent.putExtra("tagTimeLeft", time);
        intent.putExtra("is_group_buy", isGroup);
        intent.putExtra("order_type", type);
        startActivityForResult(intent, 289);
    }

    /**
     * deliveryWay 1 opens the delivery screen with the tagOrderId extra; any other value opens the
     * logistics screen with the order_id extra.
     */
    @Override
    public void onViewDelivery(Order order) {
        if (order.deliveryWay == 1) {
            Intent intent = new Intent(getActivity(), OrderDeliveryActivity.class);
            intent.putExtra("tagOrderId", order.id);
            startActivity(intent);
            UMengEventUtils.orderViewDelivery(OrderListFragment.class.getName(), getActivity() instanceof OrderToReceiveActivity ? "待收货列表" : "全部订单列表");
        } else {
            Intent intent = new Intent(getActivity(), LogisticalActivity.class);
            intent.putExtra("order_id", order.id);
            startActivity(intent);
            UMengEventUtils.orderViewDelivery(OrderListFragment.class.getName(), getActivity() instanceof OrderToReceiveActivity ? "待收货列表" : "全部订单列表");
        }
    }

    @Override
    public void onReceiveConfirm(final Order order) {
        // The event is logged when the button is pressed, before the user confirms the dialog.
        UMengEventUtils.orderReceiveConfirm(OrderListFragment.class.getName(), getActivity() instanceof OrderToReceiveActivity ? "待收货列表" : "全部订单列表");
        DialogUtils.showDialog(getActivity(), ResourceUtils.getResString(R.string.tip), ResourceUtils.getResString(R.string.order_receive_confirm_tip),
                ResourceUtils.getResString(R.string.cancel), ResourceUtils.getResString(R.string.order_receive_confirm),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        doConfirmReceive(order.id);
                    }
                });
    }

    @Override
    public void onRefoundOper(Order order, int operType) {
        // An order that already has a refund opens that refund's detail; otherwise the refund form
        // is opened for a result so the list can be reloaded afterwards.
        if (order.refundId != 0) {
            Intent intent = new Intent(getActivity(), RefoundDetailActivity.class);
            intent.putExtra("id", String.valueOf(order.refundId));
            startActivity(intent);
            return;
        }
        Intent intent = new Intent(getActivity(), RefoundActivity.class);
        intent.putExtra("order_id", order.id);
        intent.putExtra("price", order.needPayPrice);
        startActivityForResult(intent, REQUEST_REFOUND);
    }

    @Override
    public void onToDetail(Order order) {
        // A null intent leaves the user on the list.
        Intent intent = OrderDetailActivity.intent(getActivity(), order.id);
        if (intent != null) {
            startActivityForResult(intent, REQUEST_CODE_DETAIL);
        }
    }

    /**
     * Toggles the order with the same id and recomputes item count, price and ids over every
     * selected order; a null order only hides the payment bar.
     */
    @Override
    public void onCheckChanged(Order order) {
        if (order == null) { // 重置选中状态
            viewDivider.setVisibility(View.GONE);
            layoutBottom.setVisibility(View.GONE);
            return;
        }
        int totalCount = 0;
        ArrayList<Long> orderIds = new ArrayList<>();
        int totalPrice = 0;
        long id = order.id;
        for (Order order1 : orderLst) {
            if (id == order1.id) {
                order1.isSelected = !order1.isSelected;
            }
            if (order1.isSelected) {
                totalCount += order1.totalAmount;
                totalPrice += order1.needPayPrice;
                orderIds.add(order1.id);
            }
        }
        // More than 10 selected orders undoes the toggle and shows a message without updating the
        // bar; for example, tapping an eleventh order unselects it again. A count of 0 hides the
        // bar.
        if (totalCount > 0) {
            if (orderIds.size() > 10) {
                for (Order order1 : orderLst) {
                    if (id == order1.id) {
                        order1.isSelected = false;
                        break;
                    }
                }
                ToastUtils.makeToast(R.string.order_merge_limit);
                return;
            }
            viewDivider.setVisibility(View.VISIBLE);
            layoutBottom.setVisibility(View.VISIBLE);
            tvTotalCount.setText(ResourceUtils.getResString(R.string.order_sku_count_format, totalCount));
            tvTotalPrice.setText(MoneyUtils.stringFormat(MoneyUtils.format(totalPrice)));
        } else {
            viewDivider.setVisibility(View.GONE);
            layoutBottom.setVisibility(View.GONE);
        }
        orderListAdapter.notifyDataSetChanged();
    }

    /**
     * The comment screen gets the order's item list and merchant name, and its result is handled
     * as REQUEST_COMMENT.
     */
    @Override
    public void onComment(Order order) {
        Intent intent = new Intent(getActivity(), CommentActivity.class);
        intent.putExtra("tagSubOrder", order.skuList);
        intent.putExtra("tagMerchanName", order.merchantName);
        startActivityForResult(intent, REQUEST_COMMENT);
    }

    @Override
    public void refreshPage() {
        // autoRefresh leads to onRefreshBegin, so this reloads through refreshPageWithoutAnimate.
        if (pfRefresh != null) {
            pfRefresh.autoRefresh();
        }
    }

    /**
     * 显示错误重试页
     */
    public void errorException(int error) {
        mRetryLayout.showRetry(error);
    }

    /**
     * Adds to the current bottom padding, so repeated calls accumulate; for example, 16 plus 50
     * gives 66, and another 50 gives 116.
     */
    public void setListPadding(int extraPadding) {
        lvOrder.setPadding(lvOrder.getPaddingLeft(), lvOrder.getPaddingTop(), lvOrder.getPaddingRight(), lvOrder.getPaddingBottom() + extraPadding);
    }

    /**
     * The value "search" puts refresh, retry and scroll loading on the search path.
     */
    public void parentPage(String pageActivity) {
        this.pageActivity = pageActivity;
    }

    public void setEmptyListener(PageEmptyListener emptyListener) {
        this.emptyListener = emptyListener;
    }

    /**
     * Fetches page searchPageNum of the search for query, 10 orders per page, and stores the query
     * for later pages and refreshes. Results are merged into orderLst like order pages; a missing
     * or empty page ends the search and starts recommendations.
     */
    public void getSearchList(String query) {
        searchTag = query;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("q", searchTag);
        params.put("pageNum", String.valueOf(searchPageNum));
        params.put("pageLimit", String.valueOf(10));
        ApiManager.get("/order/userordersearch",
                params, new ApiResultListener<OrderListFormat>() {
                    @Override
                    public void onResult(ApiResult<OrderListFormat> result) {
                        try {
                            // On failure, loading state is cleared like in the order observer, but
                            // the retry page appears only when the adapter does not exist yet.
                            if (!result.isSuccess()) {
                                ToastUtils.makeToast(result.getUserMessage());
                                if (lvOrder != null) {
                                    orderListAdapter.hideFooterView();
                                }
                                onDataSetFinished();
                                mProfileViewModel.setBuys(false);
                                if (pfRefresh != null) {
                                    pfRefresh.refreshComplete();
                                }
                                if (orderListAdapter == null) {
                                    if (result.isNetworkError()) {
                                        errorException(1);
                                    } else {
                                        errorException(2);
                                    }
                                }
                                return;
                            }

                            orderListAdapter.setempty(false);
                            if (lvOrder == null) {
                                return;
                            }
                            orderListAdapter.hideFooterView();
                            OrderListFormat pageInfo = result.payload;
                            // A first search page replaces the shown orders and clears the
                            // selection bar.
                            if (searchPageNum == 1) {
                                orderLst.clear();
                                onCheckChanged(null); // 清除选中订单
                                if (footerTextView != null) {
                                    orderListAdapter.hideFooterView();
                                }
                                orderListAdapter.notifyDataSetChanged();
                            }
                            ArrayList<Order> list = pageInfo != null ? pageInfo.orderList : null;
                            if (list != null && !list.isEmpty()) {
                                orderLst.addAll(list);
                            }
                            currentPageInfo = result.payload;
                            // The busy flag is cleared before getRecommendList, which returns at
                            // once while busy.
                            if (currentPageInfo == null || currentPageInfo.orderList.isEmpty()) {
                                mProfileViewModel.setCanLoadSearchMore(false);
                                mProfileViewModel.setBuys(false);
                                getRecommendList(true);
                                if (pfRefresh != null) {
                                    pfRefresh.refreshComplete();
                                }
                                return;
                            } else {
                                processActivity(searchPageNum == 1, currentPageInfo.couponActivity);
                                // For example, page 2 of 3 allows another search page, page 3 of 3
                                // does not.
                                mProfileViewModel.setCanLoadSearchMore(searchPageNum < currentPageInfo.totalPage);
                                orderListAdapter.setOrderListData(orderLst);
                                orderListAdapter.notifyDataSetChanged();
                                onDataSetFinished();
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        mProfileViewModel.setBuys(false);
                        if (pfRefresh != null) {
                            pfRefresh.refreshComplete();
                        }
                        // Past the last page the recommendation feed takes over from its first
                        // page.
                        if (currentPageInfo != null && searchPageNum > currentPageInfo.totalPage) {
                            getRecommendList(true);
                        }
                    }
                }, OrderListFormat.class, OrderListFragment.class.getSimpleName());
    }

    /**
     * Passes the coupon activity, which may be null, to the host only for a first page and only
     * when the host implements OnRefreshActivity.
     */
    private void processActivity(boolean isFirstPage, CouponActivity activity) {
        if (!isFirstPage) {
            return;
        }
        if (getActivity() instanceof OnRefreshActivity) {
            ((OnRefreshActivity) getActivity()).onGetCouponActivity(activity);
        }
    }

    /**
     * Called from the pull-to-refresh handler: resets both page counters and recommendation
     * paging, then loads the first search page or re-enables order paging and loads the first
     * order page together with the banner.
     */
    private void refreshPageWithoutAnimate() {
        pageNum = 1;
        searchPageNum = 1;
        mProfileViewModel.setCanLoadRecommendMore(false);
        if ("search".equals(pageActivity)) {
            if (!TextUtils.isEmpty(searchTag)) {
                getSearchList(searchTag);
            }
        } else {
            mProfileViewModel.setCanLoadOrderMore(true);
            getOrderList();
            getTopBanner();
        }
    }

    /**
     * Read in onCreateView, so it only takes effect when called before the view is created.
     */
    public void setShowSearch(boolean show) {
        showSearch = show;
    }

    /**
     * Pay callback from OrderCheckDialog: reads the order ids and amount from the bundle and opens
     * checkout with request code 289; order_type is this tab's type, not an order's.
     */
    @Override
    public void dopayclick(Bundle bundle) {
        if (bundle != null) {
            String orderids = bundle.getString("orderids");
            int needpayprice = bundle.getInt("needpayprice");
            String orderCreateTime = bundle.getString("orderCreateTime");
            Intent intent = new Intent(getActivity(), CheckoutActivity.class);
            intent.putExtra("tagOrderIds", orderids);
            intent.putExtra("tagTotalPrice", needpayprice);
            intent.putExtra("tagIsFromToPay", true);
            // A merged payment has no single order to time, so checkout gets -1 (unknown).
            intent.putExtra("tagTimeLeft", mOrderViewModel.getmOrder() != null ? mOrderViewModel.getmOrder().getLeftTime() : -1L);
            intent.putExtra("order_type", orderType);
            startActivityForResult(intent, 289);
        }
    }
}
