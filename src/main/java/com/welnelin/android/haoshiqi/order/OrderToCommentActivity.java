/*
 * Lists items that are waiting for a review, page by page, with pull-to-refresh and load-more.
 * getData is the single loader. A refresh replaces the list and resets the page count to 1, while
 * load-more asks for the next page and appends it. Each success updates the has-more flag and the
 * empty and retry views. Choosing an item opens CommentActivity for a result, and on RESULT_OK
 * that item is removed locally without a reload. The list survives recreation through the
 * instance-state bundle under the key "list".
 */
package com.welnelin.android.haoshiqi.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.apirequest.OrderListToCommentRequest;
import com.welnelin.android.haoshiqi.base.network.BaseRequest;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.base.tools.RefreshUtils;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.welnelin.android.haoshiqi.base.ui.LoadMoreListView;
import com.welnelin.android.haoshiqi.base.ui.activity.BaseTitleActivity;
import com.welnelin.android.haoshiqi.comment.CommentActivity;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.model.SkuShopCart;
import com.welnelin.android.haoshiqi.model.order.OrderListToCommentFormat;
import com.welnelin.android.haoshiqi.order.adapter.OrderToCommentAdapter;
import com.welnelin.android.haoshiqi.umeng.UMengEventUtils;
import com.welnelin.android.haoshiqi.widget.RetryLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

public class OrderToCommentActivity extends BaseTitleActivity implements LoadMoreListView.LoadMoreListener, OrderToCommentAdapter.ToComment {
    /**
     * Passed to startActivityForResult in onToComment and matched in onActivityResult.
     */
    public static final int REQUEST_CODE = 0x22;
    @BindView(R.id.empty)
    public TextView empty;
    @BindView(R.id.error_view)
    public RetryLayout mRetryLayout;
    @BindView(R.id.lv_order)
    public LoadMoreListView lvOrder;
    @BindView(R.id.pf_refresh)
    public PtrFrameLayout pfRefresh;
    /**
     * Null until the first successful load or a state restore. The adapter holds this same list,
     * so each change must be followed by notifyDataSetChanged.
     */
    public ArrayList<SkuShopCart> skuShopCartList;
    public OrderToCommentAdapter orderToCommentAdapter;

    /**
     * Last page loaded successfully. A load-more requests pageNumber + 1 and only increments it on
     * success.
     */
    public int pageNumber = 1;
    public OrderListToCommentFormat currentPageInfo;
    /**
     * Kept so the next getData call can cancel a request that is still running.
     */
    public OrderListToCommentRequest orderListToCommentRequest;
    /**
     * Set in onToComment so onActivityResult can tell which entry to drop.
     */
    private SkuShopCart commentingSkuShopCart;

    /**
     * Expects skuShopCartList to exist, because it calls size() without a null check.
     */
    private void checkEmpty() {
        if (skuShopCartList.size() == 0) {
            lvOrder.setVisibility(View.GONE);
            empty.setVisibility(View.VISIBLE);
            mRetryLayout.show(getString(R.string.loadfail_nocommitorder),true);
        } else {
            mRetryLayout.hide();
            lvOrder.setVisibility(View.VISIBLE);
            empty.setVisibility(View.GONE);
        }
    }

    /**
     * isRefresh true reloads page 1 and replaces the list; false fetches the next page and appends
     * it.
     */
    private void getData(final boolean isRefresh) {
        if (orderListToCommentRequest != null)
            orderListToCommentRequest.cancelRequest();
        orderListToCommentRequest = new OrderListToCommentRequest(new DataCallback<Envelope<OrderListToCommentFormat>>() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                ToastUtils.makeToast(errorMessage);
                // 1: network error, 2: other error
                if (errorCode == -101 || errorCode == -102) {
                    errorException(1);
                } else {
                    errorException(2);
                }

                // Both the pull header and the load-more footer are stopped, so neither stays busy
                // after a failure.
                if (pfRefresh != null) {
                    pfRefresh.refreshComplete();
                }
                if (lvOrder != null) {
                    lvOrder.onLoadMoreFinish();
                }
                onDataSetFinished();
            }

            @Override
            public void onSuccess(
                    Envelope<OrderListToCommentFormat> orderListToCommentEnvelope) {
                if (pfRefresh != null) {
                    pfRefresh.refreshComplete();
                }
                lvOrder.onLoadMoreFinish();
                if (orderListToCommentEnvelope.isSuccess()) {
                    // Lazily creates the list and adapter on the first success, unless
                    // onRestoreInstanceState has already made them.
                    if (skuShopCartList == null) {
                        skuShopCartList = new ArrayList<>();
                        orderToCommentAdapter = new OrderToCommentAdapter(OrderToCommentActivity.this, skuShopCartList, OrderToCommentActivity.this);
                        lvOrder.setAdapter(orderToCommentAdapter);
                    }
                    // Example: a refresh sets pageNumber to 1. A load-more then requests page 2
                    // and raises pageNumber to 2. With totalPage 3, has-more is 2 < 3, which is
                    // true. After page 3 it becomes 3 < 3, which is false, so load-more stops.
                    if (isRefresh) {
                        skuShopCartList.clear();
                        pageNumber = 1;
                    } else {
                        pageNumber++;
                    }
                    currentPageInfo = orderListToCommentEnvelope.data;
                    ArrayList<SkuShopCart> toCommentList = currentPageInfo.skuShopCartList;
                    // A null or empty page adds nothing, but the page number has still advanced.
                    if (toCommentList != null && toCommentList.size() > 0) {
                        skuShopCartList.addAll(toCommentList);
                    }
                    lvOrder.setIsHasMore(pageNumber < currentPageInfo.totalPage);
                    orderToCommentAdapter.notifyDataSetChanged();
                    checkEmpty();
                } else {
                    // A response that arrives but reports failure only shows a toast; the list,
                    // page count and views stay as they were.
                    ToastUtils.makeToast(orderListToCommentEnvelope.getErrorMsg());
                }
                onDataSetFinished();
            }

        });

        orderListToCommentRequest.setTarget(this);
        // Must match the page counting in onSuccess: page 1 for a refresh, otherwise the page
        // after the last one loaded.
        orderListToCommentRequest.setPageNum(isRefresh ? 1 : pageNumber + 1);
        orderListToCommentRequest.doRequest(null);
    }

    public void errorException(int errType) {
        mRetryLayout.showRetry(errType);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed comment screens leave the item in the list.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            // Only the item that was sent to the comment screen is dropped. Breaking right
            // after the remove keeps the for-each loop from throwing
            // ConcurrentModificationException.
            case REQUEST_CODE:
                // The item passed to CommentActivity in onToComment is the one that goes.
                for (SkuShopCart shopCart : skuShopCartList) {
                    // Compares by reference, so only the exact object passed to CommentActivity
                    // matches, not an equal copy.
                    if (commentingSkuShopCart != null && shopCart == commentingSkuShopCart) {
                        skuShopCartList.remove(shopCart);
                        break;
                    }
                }
                if (orderToCommentAdapter != null) {
                    orderToCommentAdapter.notifyDataSetChanged();
                }
                // Removing the last item switches the screen to the empty state.
                checkEmpty();
                break;
        }
    }

    @Override
    public void onCreate() {
        setContentView(R.layout.activity_order_to_comment);
        // Must follow setContentView so the generated binding can find the views and fill the
        // @BindView fields.
        ButterKnife.bind(this);
        setTitle(R.string.order_to_comment);

    }

    @Override
    public void whenDestroy() {

    }

    @Override
    public void onLoadMore() {
        getData(false);
    }

    @Override
    public void onPostCreate() {
        RefreshUtils.initRefreshStyle(this, pfRefresh);
        pfRefresh.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
                // Pull-to-refresh starts only when the default handler reports that the content
                // can be pulled down.
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getData(true);
            }
        });
        // The first load goes through this auto-refresh 100 ms later, which triggers
        // onRefreshBegin and therefore getData(true).
        pfRefresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                pfRefresh.autoRefresh();
            }
        }, 100);
        lvOrder.setLoadMoreListener(this);
        mRetryLayout.setOnRetryClickListener(new RetryLayout.OnRetryClickListener() {
            @Override
            public void onRetryClick(int type) {
                // Retry always reloads from page 1, whatever the type of error.
                mRetryLayout.hide();
                getData(true);
            }
        });

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Only the list is restored. pageNumber and currentPageInfo are not saved, so they keep
        // their field values. A null list becomes an empty one so checkEmpty and the adapter have
        // something to work on.
        skuShopCartList = savedInstanceState.getParcelableArrayList("list");
        if (skuShopCartList == null) {
            skuShopCartList = new ArrayList<>();
        }
        orderToCommentAdapter = new OrderToCommentAdapter(OrderToCommentActivity.this, skuShopCartList, OrderToCommentActivity.this);
        lvOrder.setAdapter(orderToCommentAdapter);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // putParcelableArrayList requires SkuShopCart to be Parcelable.
        outState.putParcelableArrayList("list", skuShopCartList);
    }

    @Override
    public void onToComment(SkuShopCart skuShopCart) {
        Intent intent = new Intent(this, CommentActivity.class);
        // CommentActivity rates a list of items, so the one item goes in a list.
        ArrayList<SkuShopCart> subOrder = new ArrayList<>();
        subOrder.add(skuShopCart);
        // Overwritten on each tap, so only the most recently opened item can be removed by the
        // result.
        commentingSkuShopCart = skuShopCart;
        intent.putExtra(CommentActivity.TAG_SUB_ORDER, subOrder);
        startActivityForResult(intent, REQUEST_CODE);
        // Reports the comment action to UMeng, tagged with this class's name.
        UMengEventUtils.orderToComment(OrderToCommentActivity.class.getName());
    }

}
