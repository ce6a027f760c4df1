/*
 * Shows a paged list fed by a subclass's request and adapter. Pull-to-refresh resets to page 1,
 * reaching the list end fetches the next page, and each successful response is merged into the
 * shared datas list. pageNumber is the shared cursor: refresh sets it to 1, each successful
 * response advances it, and load-more reads it. Subclasses override the hooks to supply the
 * request, adapter, click listener, empty-view text and image, and the back-to-top and cart
 * toggles. A local broadcast receiver, registered only between onResume and onPause, keeps the
 * cart badge in step with the cart count.
 */
package com.welnelin.android.haoshiqi.base.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.apirequest.ListPagerRequest;
import com.welnelin.android.haoshiqi.base.OnClickListenerWithCheck;
import com.welnelin.android.haoshiqi.base.ViewHelper;
import com.welnelin.android.haoshiqi.base.network.BaseRequest;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.base.tools.PhoneUtils;
import com.welnelin.android.haoshiqi.base.tools.RefreshUtils;
import com.welnelin.android.haoshiqi.base.tools.ResourceUtils;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.welnelin.android.haoshiqi.base.ui.LoadMoreListView;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.model.ListPager;
import com.welnelin.android.haoshiqi.shopcart.utils.ShopCartUtils;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class LoadMoreListFragment<T> extends BaseFragment implements LoadMoreListView.LoadMoreListener {
    public PtrFrameLayout pfRefresh;
    public LoadMoreListView listView;
    public List<T> datas = new ArrayList<T>();
    public BaseAdapter adapter;
    /**
     * The single request in flight. Each new fetch cancels the previous one before replacing it.
     */
    public ListPagerRequest<T> request;
    public ListPager<T> currentPage;
    /**
     * Next page to ask for. A value of 1 marks a refresh, which clears datas once the response
     * arrives.
     */
    public int pageNumber;
    public TextView tvEmptyView;
    public ImageButton toTopButton;
    public ImageView shopcartImageView;
    public TextView shopcartMsgTextView;
    public View shopcartView;

    /**
     * Copied from getShopCartVisible() in onViewCreate. While it is false, refreshShopCart leaves
     * the cart views untouched.
     */
    public boolean isShopCartVisible = false;      //购物车可控

    public int getListViewDividerHeight() {
        return listView.getDividerHeight();
    }

    public AdapterView.OnItemClickListener getItemClickListener() {
        return null;
    }

    public String getEmptyViewText() {
        return "";
    }

    public Drawable getEmptyViewDrawable() {
        return getResources().getDrawable(R.drawable.ic_collect_empty);
    }

    /**
     * Subclasses must override this. The result is stored in adapter and only attached to the list
     * on the first successful response.
     */
    public BaseAdapter getAdapter() {
        return null;
    }

    /**
     * Must return a non-null request, because getDataList calls setTarget on it without a check.
     */
    public ListPagerRequest<T> getListPagerRequest(DataCallback<Envelope<ListPager<T>>> callBack) {
        return null;
    }

    public boolean getTopButtonVisible() {
        return true;
    }

    public boolean getShopCartVisible() {
        return false;
    }

    /**
     * A new callback is built for each request. Both outcomes first end the load-more and
     * pull-to-refresh states, so a failed call does not leave a spinner running.
     */
    private DataCallback<Envelope<ListPager<T>>> createDataCallBack() {
        return new DataCallback<Envelope<ListPager<T>>>() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                listView.onLoadMoreFinish();
                if (pfRefresh != null) {
                    pfRefresh.refreshComplete();
                }
                // pageNumber is not advanced on error, so the next load-more asks for the same
                // page again.
                ToastUtils.makeToast(errorMessage);
            }

            @Override
            public void onSuccess(Envelope<ListPager<T>> envelope) {
                listView.onLoadMoreFinish();
                if (pfRefresh != null) {
                    pfRefresh.refreshComplete();
                }
                if (envelope.isSuccess()) {
                    currentPage = envelope.data;
                    // Old rows are dropped only when the new first page arrives, so the list keeps
                    // its content while a refresh is running.
                    if (pageNumber == 1) {
                        datas.clear();
                    }
                    if (currentPage != null && currentPage.list != null) {
                        datas.addAll(currentPage.list);
                    }

                    // The first success attaches the adapter, and later successes only notify it
                    // of the changes.
                    if (!isAdapterAvalible()) {
                        listView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    // For example, with totalPage 3 and pageNumber 3 the check 3 < 3 fails, so
                    // load-more stops. A null page also stops it.
                    listView.setIsHasMore(currentPage != null && pageNumber < currentPage.totalPage);
                    // Advanced only after a successful envelope, so the next onLoadMore asks for
                    // the following page.
                    pageNumber++;
                    loadDataFinish(datas.size() == 0);
                } else {
                    // On a server-side failure datas and pageNumber stay unchanged.
                    ToastUtils.makeToast(envelope.getErrorMsg());
                }
            }
        };
    }

    private BaseRequest<Envelope<ListPager<T>>> getDataList(int pageNum) {
        if (request != null) {
            request.cancelRequest();
        }
        request = getListPagerRequest(createDataCallBack());
        request.setTarget(this);
        request.setPageNum(pageNum);
        request.doRequest(null);

        return request;
    }

    /**
     * The list always holds the hidden header added in onViewCreate, so ListView wraps the adapter
     * in a HeaderViewListAdapter. The wrapped adapter must be compared, not the wrapper itself.
     */
    private boolean isAdapterAvalible() {
        ListAdapter showingAdapter = listView.getAdapter();
        if (showingAdapter == null) {
            return false;
        } else if (showingAdapter instanceof HeaderViewListAdapter) {
            return ((HeaderViewListAdapter) showingAdapter).getWrappedAdapter() == adapter;
        } else {
            return showingAdapter == adapter;
        }
    }

    /**
     * Called with true when datas is empty after a load, which installs tvEmptyView as the list's
     * empty view.
     */
    public void loadDataFinish(boolean isFinish) {
        if (isFinish) {
            listView.setEmptyView(tvEmptyView);
        }
    }

    /**
     * Registered in onResume and unregistered in onPause, so badge updates only arrive while the
     * screen is resumed.
     */
    public BroadcastReceiver shopcartReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            refreshShopCart();
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater) {
        View layout = inflater.inflate(R.layout.fragment_load_more_list, null);
        pfRefresh = layout.findViewById(R.id.pf_refresh);

        listView = layout.findViewById(R.id.lv_product);
        tvEmptyView = layout.findViewById(R.id.empty);
        toTopButton = layout.findViewById(R.id.btn_to_top);
        // The cart image and count live inside an included layout, so they are looked up within
        // it.
        View shopcartLayout = layout.findViewById(R.id.include_shopcart);
        shopcartImageView = ViewHelper.getView(shopcartLayout, R.id.img_shop_cart);
        shopcartMsgTextView = ViewHelper.getView(shopcartLayout, R.id.tv_shopcart_msg);
        return layout;
    }

    @Override
    public void onViewCreate(Bundle saveInstance) {
        RefreshUtils.initRefreshStyle(getActivity(), pfRefresh);
        //refreshstyle call back
        pfRefresh.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                pageNumber = 1;
                getDataList(pageNumber);
            }
        });
        // The delayed auto-refresh fires onRefreshBegin, which performs the first load. No other
        // call in this class starts the initial fetch.
        pfRefresh.postDelayed(new Runnable() {
                                  @Override
                                  public void run() {
                                      pfRefresh.autoRefresh();
                                  }
                              }, 500
        );

        // This zero-height, hidden header adds no visible row, but it makes the list wrap its
        // adapter, which isAdapterAvalible accounts for.
        View headerView = new View(getActivity());
        headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
        headerView.setVisibility(View.GONE);
        listView.addHeaderView(headerView);
        listView.setOnItemClickListener(getItemClickListener());
        adapter = getAdapter();
        listView.setLoadMoreListener(this);
        listView.setOnScrollDistanceChanged(new LoadMoreListView.OnScrollDistanceChanged() {
            @Override
            public void onYDistanceChanged(int off) {
                if (getTopButtonVisible()) {
                    checkTopBtn(off);
                }
            }
        });

        listView.setDividerHeight(getListViewDividerHeight());
        tvEmptyView.setText(getEmptyViewText());
        Drawable drawable = getEmptyViewDrawable();
        // setCompoundDrawables draws nothing unless bounds are set. Here they are set to the
        // drawable's minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvEmptyView.setCompoundDrawables(null, drawable, null, null);

        //初始化回到顶部按钮
        if (getTopButtonVisible()) {
            toTopButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 回到顶部
                    listView.setSelection(0);
                }
            });
        }

        //购物车图标
        isShopCartVisible = getShopCartVisible();
        // The click listener is attached whether or not the cart is enabled. Visibility is handled
        // separately by refreshShopCart.
        shopcartImageView.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View view) {
                ShopCartUtils.toShopCart(getActivity());
            }
        });
        refreshShopCart();

    }

    @Override
    public void onLoadMore() {
        // pageNumber was already advanced by the last success, so this asks for the page after the
        // last one loaded.
        getDataList(pageNumber);
    }

    @Override
    public void whenDestroy() {
        // Cancels the outstanding request when the fragment is destroyed.
        if (request != null) {
            request.cancelRequest();
        }
    }

    //distance > PhoneUtils.getPhoneHeight(getActivity()) / 2
    private void checkTopBtn(int ydistance) {
        // For example, with a screen height of 1920 the threshold is 960: a scroll offset of 1000
        // shows the button and 900 hides it.
        if (ydistance > PhoneUtils.getPhoneHeight(getActivity()) / 2) {
            toTopButton.setVisibility(View.VISIBLE);
        } else {
            toTopButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //更新购物车显示
        IntentFilter intentFilter = new IntentFilter(ResourceUtils.getResString(R.string.shop_cart_count_changed));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(shopcartReceiver, intentFilter);
        // Broadcasts sent while paused were missed, so the badge is recomputed on every resume.
        refreshShopCart();
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(shopcartReceiver);
    }

    //刷新购物车显示
    private void refreshShopCart() {
        if (!isShopCartVisible) {
            return;
        }
        //小红点
        if (!"0".equals(ShopCartUtils.getFormatShopCartCount())) {
            shopcartImageView.setVisibility(View.VISIBLE);
            shopcartMsgTextView.setVisibility(View.VISIBLE);
            shopcartMsgTextView.setText(ShopCartUtils.getFormatShopCartCount());
        } else {
            shopcartImageView.setVisibility(View.GONE);
            shopcartMsgTextView.setVisibility(View.GONE);
        }
    }
}
