/*
 * Shows one type of coupon as a paged list with pull-to-refresh, infinite scroll and a retry view.
 * newInstance stores the type, onCreate passes it to CouponViewModel and observes the list
 * LiveData, and onViewCreated asks for the first page. The scroll listener calls next() once the
 * user is far enough down, and the observer either replaces the list (page "1") or appends to it,
 * then updates the adapter. The ViewModel's loadFinished flag is set false while a page loads and
 * true once it ends, so the listener never asks for a new page while one is loading.
 */
package com.welnelin.android.haoshiqi.user.discount;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welnelin.android.arch.tracker.TrackerFragment;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.common.Resource;
import com.welnelin.android.haoshiqi.model.Coupon;
import com.welnelin.android.haoshiqi.model.CouponData;
import com.welnelin.android.haoshiqi.user.discount.view.CouponListAdapter;
import com.welnelin.android.haoshiqi.user.discount.viewmodel.CouponViewModel;
import com.welnelin.android.haoshiqi.widget.RetryLayout;
import com.welnelin.haoshiqi.common.util.ToastUtils;

import java.util.ArrayList;

public class DiscountFragment extends TrackerFragment implements SwipeRefreshLayout.OnRefreshListener {

    public CouponViewModel mViewModel;

    public SwipeRefreshLayout mRefreshLayout;
    public RecyclerView mRecyclerView;
    public LinearLayoutManager mLayoutManager;
    public RetryLayout mRetryLayout;
    public View mUsageBtn;

    public CouponListAdapter mCouponListAdapter;

    public DiscountFragment() {
    }

    private void initView(View view) {
        mRefreshLayout = view.findViewById(R.id.refresh_layout);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRetryLayout = view.findViewById(R.id.error_view);
        // Retry reloads from page one, just like a pull-to-refresh.
        mRetryLayout.setOnRetryClickListener(new RetryLayout.OnRetryClickListener() {
            @Override
            public void onRetryClick(int id) {
                mViewModel.refresh();
            }
        });

        mRefreshLayout.setOnRefreshListener(this);
        mRecyclerView.setLayoutManager(mLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        mRecyclerView.setAdapter(mCouponListAdapter = new CouponListAdapter(getActivity()));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public int lastVisibleItem;
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                int totalItemCount = mLayoutManager.getItemCount();
                // The load trigger depends on list length: with 50 items the threshold is 0.4, so
                // reaching position 20 (20/50 = 0.4) while scrolling down loads more; with 100
                // items the user must reach position 75.
                double notifyScale = totalItemCount <= 60 ? 0.4f : 0.75f;
                if (lastVisibleItem * 1.0 / totalItemCount >= notifyScale && dy > 0) {
                    // When no further pages exist, footer -9002 is shown, unless it is already
                    // showing, and no request is made.
                    if (!mViewModel.canLoadMore()) {
                        if (mCouponListAdapter != null) {
                            if (!mCouponListAdapter.isShowFooter()
                                    || mCouponListAdapter.getFooterType() != -9002) {
                                mCouponListAdapter.showFooterView(-9002);
                            }
                        }
                        return;
                    }
                    // loadFinished blocks a second next() call until the observer reports the
                    // current page as done.
                    if (mViewModel.isLoadFinished()) {
                        mViewModel.setLoadFinished(false);
                        mViewModel.next();
                        if (mCouponListAdapter != null) {
                            mCouponListAdapter.showFooterView(-9003);
                        }
                    }
                }
            }
        });
    }

    public static DiscountFragment newInstance(DiscountTab.DiscountType type) {
        DiscountFragment fragment = new DiscountFragment();
        Bundle bundle = new Bundle();
        // The type is stored as its ordinal plus one, so the first constant becomes "1", which
        // matches the default that onCreate reads.
        bundle.putString("type", String.valueOf(type.ordinal() + 1));
        fragment.setArguments(bundle);
        return fragment;
    }

    public void errorException(int status) {
        // Hides the list and its refresh container and shows the retry view with the given status.
        mRefreshLayout.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
        if (mRetryLayout != null) {
            mRetryLayout.showRetry(status);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewModel = ViewModelProviders.of(this).get(CouponViewModel.class);
        // type param
        Bundle args = getArguments();
        // Without arguments, the type is not set and no observer is registered, so loaded data
        // never reaches the list.
        if (args == null) {
            ToastUtils.showShort("无效数据");
            return;
        }
        String type = args.getString("type", "1");
        mViewModel.setCouponType(type);

        // coupon list
        mViewModel.couponList().observe(this, new Observer<Resource<CouponData>>() {

            @Override
            public void onChanged(@Nullable Resource<CouponData> resource) {
                if (resource == null) return;
                switch (resource.status) {
                    case LOADING:
                        if (mRetryLayout != null) {
                            mRetryLayout.hide();
                        }
                        break;
                    case SUCCESS:
                        CouponData couponData = resource.data;
                        mRefreshLayout.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                        // Page "1" means the list was refreshed, so its data replaces the current
                        // list instead of being appended.
                        boolean isByRefresh = "1".equals(resource.getParameter("pageNum"));
                        // A null payload shows the empty-coupon message and skips the adapter
                        // update.
                        if (couponData == null) {
                            mRetryLayout.show(getString(R.string.loadfail_nodiscount));
                            mRecyclerView.setVisibility(View.GONE);
                            break;
                        }
                        if (isByRefresh) {
                            if (getActivity() instanceof DiscountActivity) {
                                ((DiscountActivity) getActivity()).onDataChanged(couponData.couponCount);
                            }
                            // A refresh replaces the list, usage URL and page count, and tells the
                            // hosting DiscountActivity the total coupon count.
                            mViewModel.setCouponList(couponData.coupons);
                            mViewModel.setUsageUrl(couponData.usageUrl);
                            mViewModel.setMaxPage(couponData.totalPage);
                            if (couponData.coupons == null || couponData.coupons.isEmpty()) {
                                mRetryLayout.show(getString(R.string.loadfail_nodiscount));
                                mRecyclerView.setVisibility(View.GONE);
                            }
                        } else {
                            if (couponData.coupons != null) {
                                // Later pages append to the list, creating an empty one first if
                                // no list exists yet.
                                if (mViewModel.getCouponList() == null) {
                                    mViewModel.setCouponList(new ArrayList<Coupon>());
                                }
                                mViewModel.getCouponList().addAll(couponData.coupons);
                            }
                        }
                        // The adapter gets the whole accumulated list each time, plus whether this
                        // update came from a refresh.
                        mCouponListAdapter.setListData(mViewModel.getCouponList(), isByRefresh, mViewModel.getUsageUrl());
                        break;
                    case ERROR:
                        // 页码
                        String pageNum = resource.getParameter("pageNum");
                        // 根据页码来判断错误如何处理
                        if ("1".equals(pageNum)) {
                            // 适配器中没有数据，显示错误视图
                            if (mCouponListAdapter == null || mCouponListAdapter.isEmptySize()) {
                                int status = resource.statusCode;
                                // A failed first page replaces the screen only when the adapter is
                                // empty: status codes -101 and -102 map to retry status 1, and any
                                // other code maps to 2.
                                if (status == -101 || status == -102) {
                                    errorException(1);
                                } else {
                                    errorException(2);
                                }
                            }
                        } else { // 滚动到底的分页加载错误、吐司提示
                            ToastUtils.showShort(resource.message);
                        }
                        break;
                    default:
                        break;
                }
                // Any finished state stops the refresh spinner and allows the next page load.
                // LOADING blocks further loads and shows footer -9001 if more pages exist, or
                // -9002 if not.
                if (resource.status != Resource.Status.LOADING) {
                    if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
                        mRefreshLayout.setRefreshing(false);
                    }
                    mViewModel.setLoadFinished(true);
                } else {
                    mViewModel.setLoadFinished(false);
                    // 设置是否显示上拉动效
                    if (mViewModel.canLoadMore()) {
                        if (mCouponListAdapter != null) {
                            mCouponListAdapter.showFooterView(-9001);
                        }
                    } else {
                        if (mCouponListAdapter != null) {
                            mCouponListAdapter.showFooterView(-9002);
                        }
                    }
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coupon_list, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 刷新数据
        mViewModel.refresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        mViewModel.refresh();
    }
}
