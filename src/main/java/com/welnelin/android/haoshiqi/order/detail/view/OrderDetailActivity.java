/*
 * Shows one order's details in a two-column RecyclerView, with a bottom bar of action buttons
 * picked from the order's flags and a paged list of recommended products after it. onCreate reads
 * the order id, attaches observers to LiveData from OrderDetailViewModel, OrderViewModel and
 * ProfileViewModel, builds the views and adapter, then requests the detail and the first
 * recommendation page. Buttons call view-model methods (cancel, confirm receipt, pay check,
 * delete), and the matching observers handle the results, toggling the shared GifLoadingDialog and
 * reporting outcomes to the caller through setResultData. A paging busy flag in ProfileViewModel
 * is set before each recommendation request, and this class clears it when an order-detail result
 * arrives that is not LOADING. An EventBus subscriber refetches the detail whenever a refresh
 * event is posted, including the one posted here after a cancel.
 */
package com.welnelin.android.haoshiqi.order.detail.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welnelin.android.arch.tracker.Tracker;
import com.welnelin.android.arch.tracker.TrackerActivity;
import com.welnelin.android.browser.widget.BrowserToolbar;
import com.welnelin.android.common.utils.DipUtil;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.DialogUtils;
import com.welnelin.android.haoshiqi.base.tools.PhoneUtils;
import com.welnelin.android.haoshiqi.base.tools.ResourceUtils;
import com.welnelin.android.haoshiqi.base.ui.view.dialog.OrderCheckDialog;
import com.welnelin.android.haoshiqi.checkout.CheckoutActivity;
import com.welnelin.android.haoshiqi.comment.CommentActivity;
import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.common.Resource;
import com.welnelin.android.haoshiqi.model.BooleanResult;
import com.welnelin.android.haoshiqi.model.Config;
import com.welnelin.android.haoshiqi.model.OrderCheckoutFormat;
import com.welnelin.android.haoshiqi.model.order.Order;
import com.welnelin.android.haoshiqi.model.recommendlist.RecommendData;
import com.welnelin.android.haoshiqi.newversion.activity.RefoundActivity;
import com.welnelin.android.haoshiqi.newversion.activity.RefoundDetailActivity;
import com.welnelin.android.haoshiqi.order.OrderDeliveryActivity;
import com.welnelin.android.haoshiqi.order.OrderToReceiveActivity;
import com.welnelin.android.haoshiqi.order.detail.viewmodel.OrderDetailViewModel;
import com.welnelin.android.haoshiqi.order.utils.ConfirmReceiveDialog;
import com.welnelin.android.haoshiqi.order.viewmodel.OrderViewModel;
import com.welnelin.android.haoshiqi.product.batch.DWDShareUtils;
import com.welnelin.android.haoshiqi.profile.model.TypeProductItem;
import com.welnelin.android.haoshiqi.profile.viewmodel.ProfileViewModel;
import com.welnelin.android.haoshiqi.shopcar.buy.model.DiscountcheckModel;
import com.welnelin.android.haoshiqi.tob.LogisticalActivity;
import com.welnelin.android.haoshiqi.tob.NotifyEvent;
import com.welnelin.android.haoshiqi.widget.GifLoadingDialog;
import com.welnelin.haoshiqi.common.util.ToastUtils;
import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostRouteOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements OrderCheckDialog.dopayListener so the discount-check dialog opened from the
 * orderCheck observer can call back into dopayclick.
 */
public class OrderDetailActivity extends TrackerActivity implements OrderCheckDialog.dopayListener {
    /**
     * Serves both as the request code for CommentActivity and as the action type that
     * onActivityResult passes back through setResultData when that screen returns OK.
     */
    public static final int REQUEST_COMMENT = 25;
    public GifLoadingDialog mLoadingDialog;
    public OrderDetailViewModel mViewModel;
    public OrderViewModel mOrderViewModel;
    public RecyclerView mRecyclerView;
    public BrowserToolbar mToolbar;
    public LinearLayout mBottomButtonLayout;
    public TextView mStatusBtn, mSavedView;
    /**
     * Last order delivered by a SUCCESS detail result; the confirm-receipt observer passes this
     * field, not the view model's copy, to ConfirmReceiveDialog.
     */
    public Order order;
    public View mBottomLayout;
    public OrderDetailAdapter orderDetailAdapter;
    public GridLayoutManager mLayoutManager;
    public ProfileViewModel mProfileViewModel;
    /**
     * Set to true whenever a recommendation result arrives, whether SUCCESS or ERROR.
     */
    public boolean isLoadFinished = true;
    public RecommendData recommendData;
    public boolean isrefresh = false;
    public boolean canLoadMore = true;
    /**
     * Running sum of every vertical dy reported to the scroll listener; drives the back-to-top
     * button and the screen-page count.
     */
    public int offsetY = 0;

    public ImageButton btnToTop;

    @Nullable
    public static Intent intent(Context context, long orderId) {
        if (Config.supportFlutter("orderDetail")) {
            Map<String, Object> params = new HashMap<>();
            params.put("order_id", orderId);
            FlutterBoostRouteOptions.Builder builder = new FlutterBoostRouteOptions.Builder();
            builder.pageName("orderDetail");
            builder.arguments(params);
            builder.requestCode(17);
            FlutterBoostRouteOptions options = builder.build();
            FlutterBoost.instance().open(options);
            return null;
        } else {
            Intent intent = new Intent(context, OrderDetailActivity.class);
            intent.putExtra("id", orderId);
            return intent;
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail_v2);
        // EventBus throws if the same subscriber registers twice, so registration is guarded; it
        // happens before the id check, which is why onDestroy always tries to unregister.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mViewModel = ViewModelProviders.of(this).get(OrderDetailViewModel.class);
        mOrderViewModel = ViewModelProviders.of(this).get(OrderViewModel.class);

        // The id may arrive as a String extra or, from intent(), as a long; reading a long extra
        // as a String gives null, so for example a long 123 falls through to the next branch and
        // becomes "123".
        String id = getIntent().getStringExtra("id");
        if (TextUtils.isEmpty(id)) {
            id = String.valueOf(getIntent().getLongExtra("id", 0));
        }
        // A missing long extra defaults to 0, which becomes "0", so a missing id in either form
        // ends here with a toast and finish before any observer or view is set up.
        if (TextUtils.isEmpty(id) || "0".equals(id)) {
            ToastUtils.show("无效订单Id");
            finish();
            return;
        }
        mViewModel.setOrderId(id);
        // The adapter and the loading dialog are created later in onCreate; LiveData only delivers
        // to an observer once its owner is started, so by the first callback both exist.
        mViewModel.orderDetail().observe(this, new Observer<Resource<Order>>() {
            @Override
            public void onChanged(@Nullable final Resource<Order> resource) {
                if (resource == null) {
                    return;
                }
                // Any settled order-detail result also releases the recommendation busy flag set
                // in getRecommendList.
                if (resource.status != Resource.Status.LOADING) {
                    mProfileViewModel.setBuys(false);
                }
                // Any exception thrown while updating the UI is caught and printed, so a bad
                // payload leaves the screen open instead of crashing it.
                try {
                    if (resource.status != Resource.Status.LOADING) {
                        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                            mLoadingDialog.dismiss();
                        }
                    } else {
                        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
                            mLoadingDialog.show();
                        }
                    }
                    // LOADING is handled only by the dialog toggle above; the switch reacts to
                    // SUCCESS and ERROR.
                    switch (resource.status) {
                        case SUCCESS:
                            // Stored in the field as well as the view model; a SUCCESS with null
                            // data is treated as an error and closes the screen.
                            order = resource.data;
                            if (order == null) {
                                ToastUtils.show(resource.message);
                                finish();
                                return;
                            }
                            mViewModel.setOrder(order);
                            orderDetailAdapter.setOrder(order);
                            // Rebuilds the status button and bottom bar from the newly stored
                            // order, so each refetch refreshes the actions.
                            initData();
                            break;
                        case ERROR:
                            ToastUtils.show(resource.message);
                            finish();
                            break;
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        });
        // A successful cancel posts the refresh event, which this activity's own onNotifyEvent
        // receives to refetch the detail; it also records result type 20 but keeps the screen
        // open.
        mOrderViewModel.cancelOrder().observe(this, new Observer<Resource<String>>() {

            @Override
            public void onChanged(@Nullable Resource<String> resource) {
                if (resource == null) {
                    return;
                }
                try {
                    if (resource.status != Resource.Status.LOADING) {
                        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                            mLoadingDialog.dismiss();
                        }
                    } else {
                        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
                            mLoadingDialog.show();
                        }
                    }
                    switch (resource.status) {
                        case SUCCESS:
                            EventBus.getDefault().post(new NotifyEvent(NotifyEvent.ACTION_REFRESH_ORDER_LIST_AND_DETAIL));
                            setResultData(20);
                            break;
                        case ERROR:
                            ToastUtils.show(resource.message);
                            break;
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        });
        // On SUCCESS, needPay sends the user to checkout for the current order with request code
        // 289; otherwise it opens the to-receive list, records result -1 and closes this screen.
        mOrderViewModel.checkOrderStatus().observe(this, new Observer<Resource<OrderCheckoutFormat>>() {
            @Override
            public void onChanged(@Nullable Resource<OrderCheckoutFormat> resource) {
                if (resource == null) {
                    return;
                }
                try {
                    if (resource.status != Resource.Status.LOADING) {
                        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                            mLoadingDialog.dismiss();
                        }
                    } else {
                        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
                            mLoadingDialog.show();
                        }
                    }
                    switch (resource.status) {
                        case SUCCESS:
                            OrderCheckoutFormat data = resource.data;
                            if (data == null) return;
                            if (data.needPay) {
                                Order order = mViewModel.getOrder();
                                Intent intent = new Intent(OrderDetailActivity.this, CheckoutActivity.class);
                                intent.putExtra("tagOrderIds", mViewModel.getOrderId());
                                intent.putExtra("tagTotalPrice", order.needPayPrice);
                                intent.putExtra("tagIsFromToPay", true);
                                intent.putExtra("tagTimeLeft", order.getLeftTime());
                                // The group-buy flag is true only for order_type 3 or 4;
                                // dopayorder and dopayclick compute it the same way.
                                intent.putExtra("is_group_buy", order.order_type == 3 || order.order_type == 4);
                                startActivityForResult(intent, 289);
                            } else {
                                Intent intent = new Intent(OrderDetailActivity.this, OrderToReceiveActivity.class);
                                startActivity(intent);
                                setResultData(-1);
                                finish();
                            }
                            break;
                        case ERROR:
                            ToastUtils.show(resource.message);
                            break;
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        });
        // After a confirmed receipt it shows the receipt dialog for the stored order and refetches
        // the detail, which rebuilds the buttons.
        mOrderViewModel.orderConfirm().observe(this, new Observer<Resource<String>>() {
            @Override
            public void onChanged(@Nullable Resource<String> resource) {
                if (resource == null) {
                    return;
                }
                try {
                    if (resource.status != Resource.Status.LOADING) {
                        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                            mLoadingDialog.dismiss();
                        }
                    } else {
                        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
                            mLoadingDialog.show();
                        }
                    }
                    switch (resource.status) {
                        case SUCCESS:
                            new ConfirmReceiveDialog(OrderDetailActivity.this, order).show();
                            mViewModel.getOrderDetail();
                            break;
                        case ERROR:
                            ToastUtils.show(resource.message);
                            break;
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        });
        // Unlike the other observers, this one neither toggles the loading dialog nor catches
        // exceptions.
        mOrderViewModel.orderCheck().observe(this, new Observer<Resource<DiscountcheckModel>>() {
            @Override
            public void onChanged(@Nullable Resource<DiscountcheckModel> resource) {
                if (resource == null) {
                    return;
                }
                switch (resource.status) {
                    case SUCCESS:
                        DiscountcheckModel data = resource.data;
                        // With no data or no description, nothing needs showing, so payment
                        // proceeds directly; otherwise the dialog shows the data and its pay
                        // action calls dopayclick.
                        if (data == null || data.getDesc() == null) {
                            Order order = mViewModel.getOrder();
                            dopayorder(order);
                            return;
                        }
                        OrderCheckDialog orderCheckDialog = new OrderCheckDialog(OrderDetailActivity.this);
                        orderCheckDialog.setordercheckdata(data);
                        orderCheckDialog.setdopayListener(OrderDetailActivity.this);
                        orderCheckDialog.show();
                        break;
                    case ERROR:
                        ToastUtils.show(resource.message);
                        break;
                }

            }
        });
        // Only a SUCCESS whose result flag is true closes the screen with result type 24; a false
        // flag or an ERROR leaves everything as it is.
        mOrderViewModel.orderDelete().observe(this, new Observer<Resource<BooleanResult>>() {
            @Override
            public void onChanged(@Nullable Resource<BooleanResult> resource) {
                if (resource == null) {
                    return;
                }
                switch (resource.status) {
                    case SUCCESS:
                        if (resource.data.res) {
                            com.welnelin.android.haoshiqi.base.tools.ToastUtils.makeToast("订单删除成功");
                            setResultData(24);
                            finish();
                        }
                        break;
                    case ERROR:
                        break;
                }
            }
        });
        mProfileViewModel = ViewModelProviders.of(this)
                .get(ProfileViewModel.class);
        // Handles each recommendation page: it saves the cursor for the next request, builds the
        // item list and hands it to the adapter.
        mProfileViewModel.obverseRecommendData()
                .observe(this, new Observer<Resource<RecommendData>>() {
                    @Override
                    public void onChanged(@Nullable Resource<RecommendData> recommendDataResource) {
                        switch (recommendDataResource.status) {
                            case SUCCESS:
                                boolean isFirstPage = false;
                                isLoadFinished = true;
                                recommendData = recommendDataResource.data;
                                if (recommendData != null) {
                                    // Next category, next page and the has-more flag are kept in
                                    // the view model, so getRecommendList(false) continues from
                                    // where this response ended.
                                    mProfileViewModel.setCategoryId(String.valueOf(recommendData.getNextCategory()));
                                    mProfileViewModel.setPageNum(String.valueOf(recommendData.getNextPage()));
                                    mProfileViewModel.setCanLoadRecommendMore(recommendData.isHasNext());
                                    // A page counts as first only when the request itself used
                                    // categoryId "1" and pageNum "1", which are the values
                                    // getRecommendList sets when starting over.
                                    isFirstPage = "1".equals(recommendDataResource.getParameter("categoryId")) && "1".equals(recommendDataResource.getParameter("pageNum"));
                                    ArrayList<TypeProductItem> typeProductItems = new ArrayList<>();
                                    // The banner item is added only when both the banner and its
                                    // image are present, and it always comes ahead of the
                                    // products.
                                    if (recommendData.getBanner() != null && recommendData.getBanner().getImage() != null) {
                                        typeProductItems.add(TypeProductItem.fromTypeItem("recomm_banner", recommendData.getBanner()));
                                    }
                                    if (recommendData.getList() != null) {
                                        // The title bar appears only on the first page, between
                                        // the banner and the first product.
                                        if (isFirstPage) {
                                            typeProductItems.add(TypeProductItem.newType("recommend_title_bar"));
                                        }
                                        typeProductItems.addAll(TypeProductItem.fromTypeList("recomm_product", recommendData.getList()));
                                    }
                                    orderDetailAdapter.setRecommendListData(typeProductItems, isFirstPage);
                                }
                                // Once the view model reports no further pages, the footer is
                                // hidden; this runs even when the data was null.
                                if (!mProfileViewModel.isCanLoadRecommendMore() && orderDetailAdapter != null) {
                                    orderDetailAdapter.hideFooterView();
                                }
                                break;
                            case ERROR:
                                // On error the resource's unwork is called and the load is marked
                                // finished; the paging cursor is not changed.
                                recommendDataResource.unwork();
                                isLoadFinished = true;
                                break;
                        }
                    }
                });
        initView();
        orderDetailAdapter = new OrderDetailAdapter(this);
        mRecyclerView.setAdapter(orderDetailAdapter);
        // The two-span grid works with the span lookup below: items of type -3 take one span each,
        // so two of them share a row.
        mLayoutManager = new GridLayoutManager(this, 2);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // 类型 -3 占一列，其余占满两列
                if (mRecyclerView.getAdapter().getItemViewType(position) == -3) {
                    return 1;
                }
                return 2;
            }
        });
        // Both requests start only after every observer and the adapter are in place.
        mViewModel.getOrderDetail();
        getRecommendList(true);
    }

    /**
     * Returns at once while a recommendation request is in flight; otherwise it marks one in
     * flight before calling the view model.
     */
    private void getRecommendList(boolean startOver) {
        if (mProfileViewModel.isBuys()) {
            return;
        }
        mProfileViewModel.setBuys(true);
        // Starting over resets the cursor to category 1, page 1 and blocks further loads until the
        // response reports whether more pages exist.
        if (startOver) {
            mProfileViewModel.setCanLoadRecommendMore(false);
            mProfileViewModel.setPosition("order_list");
            mProfileViewModel.setPageNum(String.valueOf(1));
            mProfileViewModel.setCategoryId(String.valueOf(1));
        }
        mProfileViewModel.getNewRecommendData();
    }

    /**
     * Chooses between the group status button and the action bar, then shows or hides the whole
     * bottom area to match.
     */
    private void initData() {
        Order order = mViewModel.getOrder();
        if (order == null) {
            return;
        }
        // Because && binds tighter than ||, the status button path is taken for coupleStatus 1
        // only when the order can be neither paid nor cancelled, and for 3 or 4 always;
        // coupleStatus 1 with canPay true gets the normal action bar.
        if (order.coupleStatus == 1 && !order.canPay && !order.canCancel
                || order.coupleStatus == 3 || order.coupleStatus == 4) {
            if (!TextUtils.isEmpty(order.pinStatusDesc)) {
                mStatusBtn.setText(order.pinStatusDesc);
                mStatusBtn.setVisibility(View.VISIBLE);
                // A click listener is attached only when there is a link to open or the status is
                // 1, which shares instead.
                if (!TextUtils.isEmpty(order.pinStatusLink) || order.coupleStatus == 1) {
                    mStatusBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The order here is the local captured by the listener, so the
                            // listener acts on the order that was current when it was attached.
                            if (order.coupleStatus == 1) {
                                // The share tip is the share_tip format string filled with
                                // restCount, and the link comes from the order's WeChat share
                                // info.
                                DWDShareUtils.shareWithTip(OrderDetailActivity.this, order.shareInfo, String.format(getString(R.string.share_tip), order.restCount), order.shareInfo.wechat.link, 0);
                            } else {
                                JumpService.jump(order.pinStatusLink);
                            }
                            Tracker.trackAction("c_share", "");
                        }
                    });
                }
            }
        } else {
            initBottomButtonLayout(order);
        }

        // With no buttons and a hidden status button, the bar is removed and the list fills the
        // screen; otherwise the list gets a 50dp bottom margin so the bar does not cover its last
        // items.
        if (mBottomButtonLayout.getChildCount() <= 0 && mStatusBtn.getVisibility() == View.GONE) {
            mBottomLayout.setVisibility(View.GONE);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mRecyclerView.getLayoutParams();
            layoutParams.bottomMargin = DipUtil.dip2px(getBaseContext(), 0);
            mRecyclerView.setLayoutParams(layoutParams);
        } else {
            mBottomLayout.setVisibility(View.VISIBLE);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mRecyclerView.getLayoutParams();
            layoutParams.bottomMargin = DipUtil.dip2px(OrderDetailActivity.this, 50);
            mRecyclerView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Buttons are added left to right in a fixed order: delivery or refund, delete, refund detail,
     * then confirm or comment when not payable, or cancel and pay when payable.
     */
    private void initBottomButtonLayout(final Order order) {
        // Cleared first because every detail refetch runs this again, and the old buttons would
        // otherwise stay.
        mBottomButtonLayout.removeAllViews();
        // Viewing delivery takes precedence: a refundable order that can also show delivery gets
        // no refund button here.
        if (order.canViewDelivery) {
            TextView bottomView = getBottomView(R.string.order_view_delivery, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // deliveryWay 1 opens the order's own delivery screen; any other value opens
                    // the logistics screen, each with a different extra key for the id.
                    if (order.deliveryWay == 1) {
                        Intent intent = new Intent(OrderDetailActivity.this, OrderDeliveryActivity.class);
                        intent.putExtra("tagOrderId", order.id);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(OrderDetailActivity.this, LogisticalActivity.class);
                        intent.putExtra("order_id", order.id);
                        startActivity(intent);
                    }
                }
            });
            bottomView.setTextColor(getResources().getColor(R.color.color_666666));
            bottomView.setBackgroundResource(R.drawable.bg_order_btn_gray);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DipUtil.dip2px(OrderDetailActivity.this, 78), DipUtil.dip2px(OrderDetailActivity.this, 26));
            params.leftMargin = DipUtil.dip2px(OrderDetailActivity.this, 10);
            params.gravity = Gravity.CENTER_VERTICAL;
            mBottomButtonLayout.addView(bottomView, params);
        } else if (order.canRefund) {
            TextView bottomView = getBottomView(R.string.apply_refound, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(OrderDetailActivity.this, RefoundActivity.class);
                    intent.putExtra("order_id", order.id);
                    intent.putExtra("price", order.needPayPrice);
                    startActivity(intent);
                }
            });
            bottomView.setTextColor(getResources().getColor(R.color.color_666666));
            bottomView.setBackgroundResource(R.drawable.bg_order_btn_gray);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DipUtil.dip2px(OrderDetailActivity.this, 78), DipUtil.dip2px(OrderDetailActivity.this, 26));
            params.leftMargin = DipUtil.dip2px(OrderDetailActivity.this, 10);
            params.gravity = Gravity.CENTER_VERTICAL;
            mBottomButtonLayout.addView(bottomView, params);
        }

        // Delete asks for confirmation first; the result arrives in the orderDelete observer.
        if (order.canDelete && order.canDelete) {
            TextView bottomView = getBottomView(R.string.apply_orderdelete, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(OrderDetailActivity.this).setMessage("确认删除此订单？").setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mOrderViewModel.getOrderDelete(String.valueOf(order.id));
                        }
                    }).show();
                }
            });
            bottomView.setTextColor(getResources().getColor(R.color.color_666666));
            bottomView.setBackgroundResource(R.drawable.bg_order_btn_gray);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DipUtil.dip2px(OrderDetailActivity.this, 78), DipUtil.dip2px(OrderDetailActivity.this, 26));
            params.leftMargin = DipUtil.dip2px(OrderDetailActivity.this, 10);
            params.gravity = Gravity.CENTER_VERTICAL;
            mBottomButtonLayout.addView(bottomView, params);
        }

        // The refund-detail button appears only when a refund already exists (a non-zero refundId)
        // and a new one cannot be requested.
        if (!order.canRefund && order.refundId != 0) {
            TextView bottomView = getBottomView(R.string.new_refound_detail, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(OrderDetailActivity.this, RefoundDetailActivity.class);
                    intent.putExtra("id", String.valueOf(order.refundId));
                    startActivity(intent);
                }
            });
            bottomView.setTextColor(getResources().getColor(R.color.important_red));
            bottomView.setBackgroundResource(R.drawable.bg_order_btn_red);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DipUtil.dip2px(OrderDetailActivity.this, 78), DipUtil.dip2px(OrderDetailActivity.this, 26));
            params.leftMargin = DipUtil.dip2px(OrderDetailActivity.this, 10);
            params.gravity = Gravity.CENTER_VERTICAL;
            mBottomButtonLayout.addView(bottomView, params);
        }

        // An unpayable order gets at most one red button, and confirming receipt takes precedence
        // over commenting.
        if (!order.canPay) {
            if (order.canConfirm) {
                TextView bottomView = getBottomView(R.string.order_receive_confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        DialogUtils.showDialog(OrderDetailActivity.this, ResourceUtils.getResString(R.string.tip),
                                ResourceUtils.getResString(R.string.order_receive_confirm_tip),
                                ResourceUtils.getResString(R.string.cancel), ResourceUtils.getResString(R.string.order_receive_confirm), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        mOrderViewModel.doOrderConfirm(String.valueOf(order.id));
                                    }
                                });
                    }
                });
                bottomView.setTextColor(getResources().getColor(R.color.important_red));
                bottomView.setBackgroundResource(R.drawable.bg_order_btn_red);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DipUtil.dip2px(OrderDetailActivity.this, 78), DipUtil.dip2px(OrderDetailActivity.this, 26));
                params.leftMargin = DipUtil.dip2px(OrderDetailActivity.this, 10);
                params.gravity = Gravity.CENTER_VERTICAL;
                mBottomButtonLayout.addView(bottomView, params);
            } else if (order.canComment) {
                TextView bottomView = getBottomView(R.string.comment, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(OrderDetailActivity.this, CommentActivity.class);
                        intent.putExtra("tagSubOrder", order.skuList);
                        intent.putExtra("tagMerchanName", order.merchantName);
                        // Started for a result so that a successful comment closes this screen
                        // with action type REQUEST_COMMENT.
                        startActivityForResult(intent, REQUEST_COMMENT);
                    }
                });
                bottomView.setTextColor(getResources().getColor(R.color.important_red));
                bottomView.setBackgroundResource(R.drawable.bg_order_btn_red);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DipUtil.dip2px(OrderDetailActivity.this, 78), DipUtil.dip2px(OrderDetailActivity.this, 26));
                params.leftMargin = DipUtil.dip2px(OrderDetailActivity.this, 10);
                params.gravity = Gravity.CENTER_VERTICAL;
                mBottomButtonLayout.addView(bottomView, params);
            }
        } else {
            if (order.canCancel) {
                TextView bottomView = getBottomView(R.string.order_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtils.showListDialog(OrderDetailActivity.this, ResourceUtils.getResString(R.string.order_cancel_title), ResourceUtils.getResStringArray(R.array.order_cancel_reason), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The list position is zero-based and the reason code sent is
                                // one-based, so picking the first reason sends "1".
                                mOrderViewModel.doCancelOrder(String.valueOf(order.id), String.valueOf(which + 1));
                            }
                        }, new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {

                            }
                        });
                    }
                });
                bottomView.setTextColor(getResources().getColor(R.color.color_666666));
                bottomView.setBackgroundResource(R.drawable.bg_order_btn_gray);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DipUtil.dip2px(OrderDetailActivity.this, 78), DipUtil.dip2px(OrderDetailActivity.this, 26));
                params.leftMargin = DipUtil.dip2px(OrderDetailActivity.this, 10);
                params.gravity = Gravity.CENTER_VERTICAL;
                mBottomButtonLayout.addView(bottomView, params);
            }
            // The saved-money text is updated only for payable orders; in other cases it keeps its
            // previous visibility.
            if (!TextUtils.isEmpty(order.getSavedMoney())) {
                mSavedView.setVisibility(View.VISIBLE);
                mSavedView.setText(order.getSavedMoney());
            } else {
                mSavedView.setVisibility(View.GONE);
            }
            // The pay button is always added last for payable orders; it starts the discount
            // check, whose observer either shows the dialog or goes straight to checkout.
            TextView bottomView = getBottomView(R.string.order_pay, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOrderViewModel.doOrderCheck(String.valueOf(order.id));
                }
            });
            bottomView.setTextColor(getResources().getColor(R.color.important_red));
            bottomView.setBackgroundResource(R.drawable.bg_order_btn_red);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DipUtil.dip2px(OrderDetailActivity.this, 78), DipUtil.dip2px(OrderDetailActivity.this, 26));
            params.leftMargin = DipUtil.dip2px(OrderDetailActivity.this, 10);
            params.gravity = Gravity.CENTER_VERTICAL;
            mBottomButtonLayout.addView(bottomView, params);
        }
    }

    /**
     * Builds one centred, single-line button with 10dp side and 2dp vertical padding; callers
     * replace the colours and add it with a fixed 78x26dp size and a 10dp left margin.
     */
    private TextView getBottomView(@StringRes int text, View.OnClickListener listener) {
        TextView textView = new TextView(OrderDetailActivity.this);
        textView.setGravity(Gravity.CENTER);
        textView.setMaxLines(1);
        textView.setSingleLine(true);
        textView.setBackgroundResource(R.drawable.bg_order_btn_gray);
        textView.setText(text);
        textView.setOnClickListener(listener);
        int pad = DipUtil.dip2px(OrderDetailActivity.this, 2);
        int lrPad = DipUtil.dip2px(OrderDetailActivity.this, 10);
        textView.setPadding(lrPad, pad, lrPad, pad);
        return textView;
    }

    /**
     * Must run before the adapter and layout manager are attached, because it is what assigns
     * mRecyclerView.
     */
    private void initView() {
        mLoadingDialog = new GifLoadingDialog(this);
        mStatusBtn = (TextView) findViewById(R.id.tv_status);
        mBottomButtonLayout = findViewById(R.id.layout_bottom_button);
        mSavedView = (TextView) findViewById(R.id.tv_saved);
        mBottomLayout = findViewById(R.id.layout_bottom);

        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setInnerText(R.string.order_detail_title);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mRecyclerView = findViewById(R.id.recycler_view);

        btnToTop = findViewById(R.id.btn_to_top);
        btnToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRecyclerView.scrollToPosition(0);
            }
        });

        // Loads further recommendation pages in two ways: when scrolling stops on the last item,
        // and while scrolling down past a share of the list.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            //屏幕高度，用于计算当前滚动到第几屏
            public int height = PhoneUtils.getPhoneHeight(OrderDetailActivity.this);
            public int page = 1;
            public int lastVisibleItem;
            public boolean isSlidingToLast = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Counts screens scrolled: for example, with a height of 2000 px and offsetY of
                // 4500, 4500/2000 = 2.25 rounds up to page 3; anything within the first screen
                // stays at 1.
                int curPage = 1;
                if (offsetY > height) {
                    curPage = (int) Math.ceil(offsetY * 1.0 / height);
                }
                if (page != curPage) {
                    page = curPage;
                }
                GridLayoutManager lm = (GridLayoutManager) recyclerView.getLayoutManager();
                // 当不滚动时
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //获取最后一个完全显示的ItemPosition 推荐底部加载
                    int lastVisibleItem = lm.findLastCompletelyVisibleItemPosition();
                    int totalItemCount = lm.getItemCount();

                    //判断是否滚动到底部
                    if (lastVisibleItem == (totalItemCount - 1)) {
                        //加载更多功能的代码
                        if (!mProfileViewModel.isBuys() && mProfileViewModel.isCanLoadRecommendMore()){
                            getRecommendList(false);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                offsetY += dy;
                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                int totalItemCount = mLayoutManager.getItemCount();

                // The back-to-top button shows once the summed offset reaches 1080 px and hides
                // again below it.
                btnToTop.setVisibility(offsetY >= 1080 ? View.VISIBLE : View.GONE);
                // The threshold is 40% of the items for lists of up to 60 and 75% for larger ones:
                // 20 of 50 gives 0.4 and triggers, while 70 of 100 gives 0.7 and does not; an
                // empty list gives -1/0, negative infinity, so it never triggers.
                if (((lastVisibleItem * 1.0 / totalItemCount * 1.0) >= (totalItemCount <= 60 ? 0.4f : 0.75f))) {
                    if (dy > 0) {
                        // With no more pages, the -9002 footer is shown unless a -6 footer is
                        // already showing, and loading stops there.
                        if (!mProfileViewModel.isCanLoadRecommendMore()) {
                            if (orderDetailAdapter != null && (!orderDetailAdapter.isShowFooter() || orderDetailAdapter.getFooterType() != -6)) {
                                orderDetailAdapter.showFooterView(-9002);
                            }
                            return;
                        }
                        // getRecommendList itself ignores the call while a request is in flight,
                        // so repeated scroll events do not stack requests.
                        getRecommendList(false);
                    }
                }
            }
        });
    }

    /**
     * Goes to checkout only while the order's countdown is still running, using the order's own id
     * and needPayPrice; otherwise it shows the timeout toast.
     */
    private void dopayorder(Order order) {
        if (order.isCountDown()) {
            String id = String.valueOf(order.id);
            Intent intent = new Intent(OrderDetailActivity.this, CheckoutActivity.class);
            intent.putExtra("tagOrderIds", id);
            intent.putExtra("tagTotalPrice", order.needPayPrice);
            intent.putExtra("tagIsFromToPay", true);
            intent.putExtra("tagTimeLeft", order.getLeftTime());
            intent.putExtra("is_group_buy", order.order_type == 3 || order.order_type == 4);
            startActivityForResult(intent, 289);
        } else {
            ToastUtils.show(R.string.checkout_time_out);
        }
    }

    /**
     * Called by OrderCheckDialog: the id and price come from the dialog's bundle, while the time
     * left and group flag come from the view model's order; a null bundle does nothing.
     */
    @Override
    public void dopayclick(Bundle bundle) {
        Order order = mViewModel.getOrder();
        if (order.isCountDown()) {
            if (bundle != null) {
                String orderids = bundle.getString("orderids");
                int needpayprice = bundle.getInt("needpayprice");
                String orderCreateTime = bundle.getString("orderCreateTime");
                final Order order1 = mViewModel.getOrder();
                Intent intent = new Intent(OrderDetailActivity.this, CheckoutActivity.class);
                intent.putExtra("tagOrderIds", orderids);
                intent.putExtra("tagTotalPrice", needpayprice);
                intent.putExtra("tagIsFromToPay", true);
                intent.putExtra("tagTimeLeft", order1.getLeftTime());
                intent.putExtra("is_group_buy", order1.order_type == 3 || order1.order_type == 4);
                startActivityForResult(intent, 289);
            }
        } else {
            ToastUtils.show(R.string.checkout_time_out);
        }
    }

    /**
     * Only RESULT_OK returns are handled; both handled request codes close this screen.
     */
    @Override
    public void onActivityResult(int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 289) {
            // Returning from checkout records type 19 unless the returned intent is flagged as
            // cancelled; with no returned intent no result is set, yet the screen still closes.
            if (data != null && !data.getBooleanExtra("tagIsCancel", false)) {
                setResultData(19);
            }
            finish();
        }
        if (requestCode == REQUEST_COMMENT) {
            setResultData(25);
            finish();
        }
    }

    /**
     * Each call replaces the previous result, so the last call before finish decides what the
     * caller sees; the order id string is parsed as a long, for example "123" becomes 123L.
     */
    private void setResultData(int resultCode) {
        Intent intent = new Intent();
        intent.putExtra("tagOrderId", Long.valueOf(mViewModel.getOrderId()));
        intent.putExtra("tagOrderActionType", resultCode);
        setResult(RESULT_OK, intent);
    }

    /**
     * MAIN delivery lets the refetch start from the UI thread whichever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        if (event.getEventType() == NotifyEvent.ACTION_REFRESH_ORDER_LIST_AND_DETAIL) {
            mViewModel.getOrderDetail();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

}
