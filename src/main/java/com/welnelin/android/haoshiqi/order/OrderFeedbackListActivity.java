/*
 * Lists the user's after-sales orders page by page, with pull-to-refresh, load-more and an error
 * view that can retry. Both refresh and load-more go through getData, which cancels any request in
 * flight and issues a new one for page 1 or for the next page. The success callback merges results
 * into orderList, which the adapter shares. The list is reloaded from page 1 on every onResume,
 * and again whenever a local "page_refresh" broadcast arrives.
 */
package com.welnelin.android.haoshiqi.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.apirequest.OrderFeedbackRequest;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.base.tools.RefreshUtils;
import com.welnelin.android.haoshiqi.base.ui.LoadMoreListView;
import com.welnelin.android.haoshiqi.base.ui.activity.BaseTitleActivity;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.model.order.Order;
import com.welnelin.android.haoshiqi.model.order.OrderListFormat;
import com.welnelin.android.haoshiqi.order.adapter.OrderFeedbackAdapter;
import com.welnelin.android.haoshiqi.widget.RetryLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

/**
 * 售后订单列表
 */

public class OrderFeedbackListActivity extends BaseTitleActivity implements LoadMoreListView.LoadMoreListener {

    /**
     * Shown for load errors and for an empty list. It covers the screen while the refresh frame is
     * hidden.
     */
    @BindView(R.id.error_view)
    public RetryLayout mRretryLayout;
    @BindView(R.id.pf_refresh)
    public PtrFrameLayout pfRefresh;
    @BindView(R.id.lv_order)
    public LoadMoreListView lvOrder;//订单列表
    @BindView(R.id.empty)
    public TextView empty;//空数据时提示
    /**
     * Created on the first successful response and shared by reference with feedbackAdapter.
     * Clear, addAll and notifyDataSetChanged on it therefore update the list view directly.
     */
    public ArrayList<Order> orderList;//订单列表
    public OrderFeedbackRequest orderFeedbackRequest;
    /**
     * Last page response. Only its totalPage is read, to decide whether more pages exist.
     */
    public OrderListFormat pageInfo;
    /**
     * Number of pages loaded so far. It changes only on success, so a failed load-more asks for
     * the same page again.
     */
    public int pageNum;
    public OrderFeedbackAdapter feedbackAdapter;
    public PageRefreshBroadCastReceiver receiver;

    @Override
    public void onCreate() {
        setContentView(R.layout.activity_order_feedback_list);
        ButterKnife.bind(this);
        setTitle(R.string.order_feedback_title);
        // Registered here and unregistered in whenDestroy, so broadcasts can trigger refreshes
        // while the activity exists.
        receiver = new PageRefreshBroadCastReceiver();
        IntentFilter intentFilter = new IntentFilter("page_refresh");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The 100 ms delay posts the refresh after the view is laid out. autoRefresh then calls
        // onRefreshBegin, which calls getData(true).
        pfRefresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                pfRefresh.autoRefresh();
            }
        }, 100);

    }

    @Override
    public void onPostCreate() {
        RefreshUtils.initRefreshStyle(this, pfRefresh);
        pfRefresh.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getData(true);
            }
        });
        lvOrder.setLoadMoreListener(this);

    }

    /**
     * isRefresh chooses between page 1 and the next page, and whether results replace or extend
     * orderList.
     */
    private void getData(final boolean isRefresh) {
        // Cancels the previous request so only the newest request's callback updates the list.
        if (orderFeedbackRequest != null) {
            orderFeedbackRequest.cancelRequest();
        }
        orderFeedbackRequest = new OrderFeedbackRequest(new DataCallback<Envelope<OrderListFormat>>() {
            // The error view appears only on a refresh or when nothing is listed yet. A failed
            // load-more keeps the rows already shown. The error type is 1 for codes -101 or -102
            // and 2 otherwise.
            @Override
            public void onError(int code, String message) {
                // -101 / -102: network unavailable
                if (isRefresh || orderList == null || orderList.isEmpty()) {
                    if (code == -101 || code == -102) {
                        errorException(1);
                    } else {
                        errorException(2);
                    }
                }
                // Indicators are stopped on both paths so the list can load or refresh again.
                lvOrder.onLoadMoreFinish();
                if (pfRefresh != null) {
                    pfRefresh.refreshComplete();
                }
            }

            @Override
            public void onSuccess(Envelope<OrderListFormat> data) {
                // Indicators stop first, so a failed envelope below still ends the spinner while
                // leaving the list unchanged.
                if (lvOrder != null) {
                    lvOrder.onLoadMoreFinish();
                }
                if (pfRefresh != null) {
                    pfRefresh.refreshComplete();
                }
                if (!data.isSuccess(true)) {
                    return;
                }
                // Builds the adapter lazily, so the list has no adapter until the first successful
                // response.
                if (orderList == null) {
                    orderList = new ArrayList<>();
                    feedbackAdapter = new OrderFeedbackAdapter(OrderFeedbackListActivity.this, orderList);
                    lvOrder.setAdapter(feedbackAdapter);
                }
                // Refresh resets to page 1. Load-more counts up, for example 1, then 2 after the
                // next successful page.
                if (isRefresh) {
                    orderList.clear();
                    pageNum = 1;
                } else {
                    pageNum++;
                }
                ArrayList<Order> list = data.data.orderList;
                if (list != null) {
                    orderList.addAll(list);
                }
                feedbackAdapter.notifyDataSetChanged();
                pageInfo = data.data;
                // With totalPage 3, hasMore stays true after pages 1 and 2 and becomes false once
                // pageNum reaches 3.
                lvOrder.setIsHasMore(pageNum < pageInfo.totalPage ? true : false);
                checkEmpty();
            }
        });
        orderFeedbackRequest.setTarget(this);
        // A refresh asks for page 1. A load-more after two loaded pages asks for page 3.
        orderFeedbackRequest.setPageNum(isRefresh ? 1 : pageNum + 1);
        orderFeedbackRequest.doRequest(null);
    }

    /**
     * Shows the retry layout with a no-orders message when the list is empty, and otherwise shows
     * the list.
     */
    private void checkEmpty() {
        pfRefresh.setVisibility(View.VISIBLE);
        if (orderList == null || orderList.size() == 0) {
            mRretryLayout.show(getString(R.string.loadfail_noorder), true);
            lvOrder.setVisibility(View.GONE);
        } else {
            mRretryLayout.hide();
            lvOrder.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void whenDestroy() {
        // Unregisters the receiver that onCreate registered.
        if (receiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        }
    }

    /**
     * Hides the refresh frame so the retry layout is the only content. A tap on it retries from
     * page 1.
     */
    public void errorException(int errorType) {
        pfRefresh.setVisibility(View.GONE);
        mRretryLayout.show(errorType, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRretryLayout.hide();
                getData(true);
            }
        });
    }

    /**
     * Called by LoadMoreListView when the user reaches the end of the list.
     */
    @Override
    public void onLoadMore() {
        getData(false);
    }

    /**
     * Receives the local "page_refresh" action and triggers the same pull-to-refresh path as a
     * manual pull.
     */
    public class PageRefreshBroadCastReceiver extends BroadcastReceiver {
        /**
         * The private constructor means only this activity creates the receiver.
         */
        private PageRefreshBroadCastReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            // Checks for null because the receiver may fire before the views are bound or after
            // they are released.
            if (pfRefresh != null) {
                pfRefresh.autoRefresh();
            }
        }
    }
}
