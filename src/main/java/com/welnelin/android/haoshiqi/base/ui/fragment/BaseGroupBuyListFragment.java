/*
 * Base for a two-column paged grid list with pull-to-refresh, a back-to-top button, a retry view
 * and a shopping-cart entry. A subclass supplies the adapter and onRequestData, and calls onLoaded
 * when data arrives. Pull-to-refresh resets the paging state and requests a refresh. Scrolling
 * down past a threshold advances mCurrentPage and requests the next page. Views are bound in
 * onCreateView, so onViewCreated and the view setters depend on that step having run.
 */
package com.welnelin.android.haoshiqi.base.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.RefreshUtils;
import com.welnelin.android.haoshiqi.base.ui.view.refresh.RefreshHeader;
import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.common.RouteMapped;
import com.welnelin.android.haoshiqi.home.newhome.LBaseFragment;
import com.welnelin.android.haoshiqi.home.widget.SimpleImageView;
import com.welnelin.android.haoshiqi.model.User;
import com.welnelin.android.haoshiqi.shopcar.view.ShopCarActivity;
import com.welnelin.android.haoshiqi.widget.RetryLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public abstract class BaseGroupBuyListFragment extends LBaseFragment implements RefreshHeader.OnRefreshStateChanged {
    /**
     * Created once by onCreateAdapter inside initView and set on the RecyclerView.
     */
    public RecyclerView.Adapter<? extends RecyclerView.ViewHolder> mAdapter;
    public PtrFrameLayout mRefreshLayout;
    public RecyclerView mRecyclerView;
    public TextView emptyTextView;
    public RetryLayout mRetryLayout;
    public ImageButton toTopButton;

    public LinearLayout bottomLayout;
    public SimpleImageView btnShopcart;
    public GridLayoutManager mLayoutManager;
    /**
     * Starts at -1 and is set to 0 on each refresh. The page cap applies only while this value is
     * positive.
     */
    public int mMaxPage = -1;
    /**
     * Pages count from 1. A pull-to-refresh resets this to 1.
     */
    public int mCurrentPage = 1;
    /**
     * Turned off when the next page would pass mMaxPage, and turned back on by a refresh.
     */
    public boolean mCanLoadMore = true;
    /**
     * Set in onAttach only if the host context implements the interface; otherwise it stays null
     * and the callbacks are skipped.
     */
    public OnLoaderListener mOnDataLoaded;
    public OnListScrolledListener mOnListScrolledListener;

    public interface OnLoaderListener {
        void onDataLoaded(boolean isEmpty);
    }

    public interface OnListScrolledListener {
        void onListScrolled(RecyclerView recyclerView, int dx, int dy);
    }

    public abstract RecyclerView.Adapter<? extends RecyclerView.ViewHolder> onCreateAdapter();

    public abstract void onRequestData(boolean isRefresh);

    /**
     * Called from onCreateView. Every view field used later is bound here, so it must run before
     * onViewCreated.
     */
    private void initView(View view) {
        mRecyclerView = view.findViewById(R.id.recycler_view);
        emptyTextView = view.findViewById(R.id.empty);
        mRefreshLayout = view.findViewById(R.id.pf_refresh);
        toTopButton = view.findViewById(R.id.btn_to_top);
        bottomLayout = view.findViewById(R.id.ll_bottom);
        mRetryLayout = view.findViewById(R.id.error_view);
        btnShopcart = view.findViewById(R.id.btn_shopcart);
        mRetryLayout.setOnRetryClickListener(new RetryLayout.OnRetryClickListener() {
            @Override
            public void onRetryClick(int flag) {
                mRetryLayout.hide();
                // Requests data as a refresh but does not reset mCurrentPage or mCanLoadMore,
                // unlike a pull-to-refresh.
                onRequestData(true);
            }
        });
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mLayoutManager = new GridLayoutManager(getActivity() , 2);
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Reads the view type from the RecyclerView's current adapter, so an adapter must
                // already be set when layout runs.
                int itemViewType = mRecyclerView.getAdapter().getItemViewType(position);
                // 这两种类型占半行，其余占整行
                if (itemViewType == -100
                        || itemViewType == -103) {
                    return 1;
                }
                return 2;
            }
        });
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public int lastVisibleItemPosition;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (mOnListScrolledListener != null){
                    mOnListScrolledListener.onListScrolled(recyclerView , dx , dy);
                }
                // The button shows once the last visible position reaches 10, that is, from the
                // eleventh item on.
                lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();
                if (lastVisibleItemPosition >= 10) {
                    toTopButton.setVisibility(View.VISIBLE);
                } else {
                    toTopButton.setVisibility(View.GONE);
                }
                int totalItemCount = mLayoutManager.getItemCount();
                // dy > 0 表示向下滑动
                if ((1.0 * lastVisibleItemPosition / totalItemCount) >=
                        (totalItemCount <= 60 ? 4.0f / 10.0f : 3.0f / 4.0f) && dy > 0 && mCanLoadMore) {
                    incrementAndGet();
                    // For example, with mMaxPage 3 and the page stepping from 3 to 4, it goes back
                    // to 3 and further loading is switched off. A cap of 0 or -1 means no limit.
                    if (mMaxPage > 0 && mCurrentPage > mMaxPage) {
                        decrementAndGet();
                        canLoadMore(false);
                    }
                    onRequestData(false);
                }
            }
        });
        mAdapter = onCreateAdapter();
        mRecyclerView.setAdapter(mAdapter);
        toTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRecyclerView.scrollToPosition(0);
            }
        });
        // 购物车入口
        btnShopcart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no logged-in user or an empty token, the user is routed to login instead of
                // the cart.
                if(User.getLoginUser()== null || TextUtils.isEmpty(User.getToken())){
                    JumpService.jump(RouteMapped.format("/login"));
                }else{
                    startActivity(new Intent(getContext(), ShopCarActivity.class));
                }
            }
        });
    }

    /**
     * A subclass calls this after updating the adapter. The list counts as empty when there is no
     * adapter, it has zero items, or it has exactly one item whose id is 9999. The refresh
     * animation is then ended.
     */
    public void onLoaded() {
        if (mAdapter != null && mAdapter.getItemCount() > 0) {
            if (mAdapter.getItemCount() == 1 && mAdapter.getItemId(0) == 9999) {
                showEmpty(true);
            } else {
                showEmpty(false);
            }
        } else {
            showEmpty(true);
        }
        if (mRefreshLayout != null) {
            mRefreshLayout.refreshComplete();

        }
    }

    /**
     * Hides the list when empty and reports the same flag to the host listener, if one is bound.
     */
    private void showEmpty(boolean state) {
        if(state){
            mRecyclerView.setVisibility(View.GONE);
        }else{
            mRecyclerView.setVisibility(View.VISIBLE);
        }
        if (mOnDataLoaded != null) {
            mOnDataLoaded.onDataLoaded(state);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_group_buy_list, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnLoaderListener) {
            mOnDataLoaded = (OnLoaderListener) context;
        }
        if (context instanceof OnListScrolledListener) {
            mOnListScrolledListener = (OnListScrolledListener) context;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Passes this fragment as the refresh-state listener, so onRefreshStateChanged receives
        // header state changes.
        RefreshUtils.initRefreshStyle(getActivity(), mRefreshLayout, this);
        mRefreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Defers to the library check, which allows a pull only when the content can be
                // pulled down.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resets paging: page 1, loading enabled, and max page 0 so no cap applies until
                // the subclass sets one.
                mCurrentPage = 1;
                canLoadMore(true);
                setMaxPage(0);
                onRequestData(true);
                // Any error from the scroll is swallowed so the refresh still proceeds.
                try {
                    mRecyclerView.scrollToPosition(0);
                } catch (Throwable e) {

                }
            }
        });
        // By default the refresh is triggered 100 ms later through autoRefresh, which reaches
        // onRefreshBegin. A subclass returning false gets a direct refresh request without the
        // reset.
        if (autoRefresh()) {
            mRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Returns early if the field is null by the time the delayed task runs.
                    if (mRefreshLayout == null) {
                        return;
                    }
                    mRefreshLayout.autoRefresh();
                }
            }, 100);
        } else {
            onRequestData(true);
        }
    }

    /**
     * Override to return false to skip the automatic pull-to-refresh on first show.
     */
    public boolean autoRefresh() {
        return true;
    }

    /**
     * 设置最大页
     * @param maxPage
     */
    public void setMaxPage(int maxPage) {
        mMaxPage = maxPage;
    }

    /**
     * 最大页
     * @return
     */
    public int maxPage() {
        return mMaxPage;
    }

    /**
     * 当前页
     * @return
     */
    public int getCurrentPage() {
        return mCurrentPage;
    }

    /**
     * 当前页+1
     * @return
     */
    public int incrementAndGet() {
        return ++mCurrentPage;
    }

    /**
     * 当前页-1
     * @return
     */
    public int decrementAndGet() {
        return --mCurrentPage;
    }

    /**
     * 设置当前页
     * @param page
     * @return
     */
    public int setAndGet(int page) {
        mCurrentPage = page;
        return mCurrentPage;
    }

    public void setEmptyText(String text) {
        emptyTextView.setText(text);
    }

    /**
     * 显示重试
     * @param code
     */
    public void errorException(int code) {
        mRetryLayout.showRetry(code);
    }

    /**
     * 隐藏
     */
    public void errorHide() {
        mRetryLayout.hide();
    }

    /**
     * 显示没有结果
     */
    public void errorResult() {
        mRetryLayout.show(getString(R.string.loadfail_noresult));
    }

    public void showShopcar(boolean show) {
        btnShopcart.setVisibility(show ? View.VISIBLE : View.GONE);
        // The icon is set again on every call, whether the button is shown or hidden.
        btnShopcart.setImageResource(R.drawable.floatbutton_shopcar);
    }

    /**
     * 是否可以加载更多
     * @return
     */
    public boolean canLoadMore() {
        return mCanLoadMore;
    }

    /**
     * 是否可以加载更多
     * @param canLoad
     */
    public void canLoadMore(boolean canLoad) {
        mCanLoadMore = canLoad;
    }

    @Override
    public void onRefreshStateChanged(boolean refresh) {
    }
}
