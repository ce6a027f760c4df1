/*
 * Loads discount products for one tab page by page into a RecyclerView and shows a footer, a retry
 * view or a go-to-top button depending on the result. getInstance stores the tab type and title as
 * arguments, and onCreate reads them. onCreate also registers on EventBus, creates the ViewModel
 * and observes its result LiveData, so the ViewModel must exist before onCreateView uses it.
 * onCreateView builds the list and wires pull-to-refresh, retry and scroll paging, then posts an
 * auto refresh that starts the first load. Every load sets currentPage and calls
 * getDiscountProductData, and the observer then updates currentPage, maxPage, the adapter and the
 * ViewModel's busy and has-more flags.
 */
package com.welnelin.android.haoshiqi.preferent;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welnelin.android.arch.platform.view.BaseFragment;
import com.welnelin.android.common.utils.DipUtil;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.common.Resource;
import com.welnelin.android.haoshiqi.home.model.ProductItem;
import com.welnelin.android.haoshiqi.preferent.adapter.PreferentListAdapter;
import com.welnelin.android.haoshiqi.preferent.model.DiscountProductData;
import com.welnelin.android.haoshiqi.preferent.viewmodel.PreferentViewModel;
import com.welnelin.android.haoshiqi.tob.NotifyEvent;
import com.welnelin.android.haoshiqi.widget.RetryLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Tab page listing discount products for one taskType. Pull-to-refresh, the retry view, a
 * NotifyEvent of type ACTION_PREFERENT_LIST and scrolling near the end all go through
 * getDiscountProductData.
 */
public class PreferentViewPageFragment extends BaseFragment {

    public PreferentListAdapter listAdapter;
    public RecyclerView mRecyclerView;
    public PtrFrameLayout frameLayout;
    public RetryLayout mretryLayout;

    public LinearLayoutManager mLayoutManager;
    public ImageButton btnGoTop;
    public DiscountProductData discountProductData;
    public ArrayList<ProductItem> discountProductList = new ArrayList<>();

    public int taskType;
    public String mTitle;

    /**
     * Page numbers start at 1. The scroll listener increments this before it requests a page.
     * Refresh, retry and the notify event reset it to 1, and an ERROR result on a later page steps
     * it back, so the next scroll asks for the same page again.
     */
    public int currentPage = 1;
    public boolean isLoadFinished = true;
    /**
     * Running sum of every vertical scroll delta since the scroll listener was added. It decides
     * whether the go-to-top button shows.
     */
    public int offsetY = 0;
    /**
     * Stays 0 until the first successful result carries a total page count, so the page-limit
     * check in getDiscountProductData is skipped before then.
     */
    public int maxPage = 0;

    public PreferentViewModel preferentViewModel;

    private void getDiscountProductData() {
        if (!isLoadFinished) {
            currentPage--;
            return;
        }
        // A request past the known last page is turned back. For example, with maxPage 3 and
        // currentPage 4, the page returns to 3, the -9002 footer is shown and no request is sent.
        if (maxPage > 0 && currentPage > maxPage) {
            currentPage--;
            if (listAdapter != null) {
                listAdapter.showFooter(-9002);
            }
            return;
        }
        // The ViewModel reads the page from its own state, so the page number is set before the
        // request is started.
        preferentViewModel.setPageNum(currentPage);
        preferentViewModel.getDiscountProductData();
    }

    public static PreferentViewPageFragment getInstance(int type, String title) {
        PreferentViewPageFragment fragment = new PreferentViewPageFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("taskType", type);
        bundle.putString("title", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments come from getInstance. A missing type reads as -1.
        taskType = getArguments().getInt("taskType", -1);
        mTitle = getArguments().getString("title");
        // Registration lasts from onCreate to onDestroy, so events can start a load at any point
        // in that span.
        EventBus.getDefault().register(this);
        preferentViewModel = ViewModelProviders.of(this).get(PreferentViewModel.class);
        // The observer is tied to the fragment's lifecycle, not the view's. Results are delivered
        // only while the fragment is at least started.
        preferentViewModel.obverDiscountProduct().observe(this, new Observer<Resource<DiscountProductData>>() {
            @Override
            public void onChanged(@Nullable Resource<DiscountProductData> discountProductDataResource) {
                // Every finished result, whether SUCCESS or ERROR, clears the ViewModel's busy
                // flag so the scroll listener can request again, and it ends the pull-refresh
                // animation.
                if (discountProductDataResource.status != Resource.Status.LOADING) {
                    //已结束加载
                    preferentViewModel.setBuys(false);
                    if (frameLayout != null) {
                        frameLayout.refreshComplete();
                    }
                }
                switch (discountProductDataResource.status) {
                    case ERROR: {
                        isLoadFinished = true;
                        // Only pages after the first are stepped back, so currentPage never drops
                        // below 1 here.
                        if (currentPage > 1) {
                            currentPage--;
                        }
                        // The retry page is shown only while the list has no rows. Once it has
                        // rows, an error leaves them in place.
                        if (listAdapter.mDiscountList.isEmpty()) {//没有数据展示错误页面
                            // Status codes -101 and -102 pick retry type 1. Every other code picks
                            // retry type 2.
                            if (discountProductDataResource.statusCode == -101
                                    || discountProductDataResource.statusCode == -102) {
                                errorException(1);//没网
                            } else {
                                errorException(2); //请求发生异常
                            }
                        }
                        break;
                    }
                    case SUCCESS: {
                        isLoadFinished = true;
                        discountProductData = discountProductDataResource.data;
                        if (discountProductData != null) {
                            maxPage = discountProductData.getTotalPage();
                            discountProductList = discountProductData.getList();
                            // For example, on page 2 of 3 there are more pages. On page 3 of 3
                            // there are none, and the check at the end of this case shows the
                            // -9002 footer.
                            preferentViewModel.setHasMore(currentPage < discountProductData.getTotalPage());
                            if (discountProductList == null || discountProductList.isEmpty()) {
                                //数量为空
                                if (currentPage == 1) {
                                    listAdapter.showFooter(-9005);
                                } else {
                                    //加载后续页已经没有数据
                                    listAdapter.showFooter(-9002);
                                }
                            } else {
                                //返回了数据源
                                listAdapter.setListData(discountProductList, currentPage == 1 ? true : false);
                            }
                            listAdapter.notifyDataSetChanged();
                        }

                        // This runs even when the result data is null, and then it uses the
                        // has-more value left by the previous success.
                        if (listAdapter != null && !preferentViewModel.isHasMore()) {
                            listAdapter.showFooter(-9002);
                        }
                        break;
                    }
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_usertasklist, container, false);
        frameLayout = view.findViewById(R.id.pf_refresh);
        mRecyclerView = view.findViewById(R.id.task_recycler_view);
        btnGoTop = view.findViewById(R.id.btn_to_top);
        mretryLayout = view.findViewById(R.id.error_view);

        mLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        listAdapter = new PreferentListAdapter(getActivity());
        listAdapter.setPropertice(mTitle);
        mRecyclerView.setAdapter(listAdapter);

        // The type is set here, before the delayed auto refresh below sends the first request.
        preferentViewModel.setType(taskType);
        // The retry view is given full width and a fixed height of 300dp.
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DipUtil.dpToPx(getContext(), 300.0f));
        mretryLayout.setLayoutParams(params);
        mretryLayout.setOnRetryClickListener(new RetryLayout.OnRetryClickListener() {
            @Override
            public void onRetryClick(int retryType) {
                mretryLayout.hide();
                frameLayout.setVisibility(View.VISIBLE); // errorException hid the list
                // A retry always starts again from the first page.
                currentPage = 1;
                getDiscountProductData();
            }
        });
        btnGoTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mRecyclerView != null) {
                    mRecyclerView.scrollToPosition(0);
                }
                // ACTION_GOTOP is also posted for other subscribers. This fragment's onNotifyEvent
                // ignores it.
                EventBus.getDefault().post(new NotifyEvent(NotifyEvent.ACTION_GOTOP));
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private int lastVisibleItemPosition;
            private int childCount;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();
                // The item count includes the footer row while the footer is shown.
                childCount = mLayoutManager.getItemCount();

                offsetY += dy;
                // The button shows once the content has been scrolled down 500 pixels in total.
                btnGoTop.setVisibility(offsetY >= 500 ? View.VISIBLE : View.GONE);

                // 预加载阈值：数据较少时提前加载
                float toCacuate = 0.75f;
                // Short lists load earlier. For example, with 40 items the threshold is 0.4, so
                // the last visible position 16 gives 16/40 = 0.4 and triggers a load. With 100
                // items the threshold is 0.75, so position 75 is needed.
                if (childCount <= 60) {
                    toCacuate = 0.4f;
                }
                // Only downward scrolls can trigger paging.
                if (lastVisibleItemPosition * 1.0f / childCount >= toCacuate && dy > 0) {
                    // The busy flag is set before the request and cleared by the observer. This
                    // stops repeated scroll callbacks from stepping currentPage forward again
                    // while a page is still loading.
                    if (preferentViewModel.isBuys()) return;
                    if (preferentViewModel.isHasMore()) {
                        preferentViewModel.setBuys(true);
                        currentPage++;
                        getDiscountProductData();
                    } else {
                        if (listAdapter != null) {
                            // The footer is re-shown only when it is missing or of another type,
                            // so each scroll event does not post another change notice.
                            if (!listAdapter.isShowFooter() || listAdapter.getFooterType() != -9002) {
                                listAdapter.showFooter(-9002);
                            }
                        }
                    }
                }
            }
        });

        frameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the content is already scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                currentPage = 1;
                getDiscountProductData();
            }
        });

        // The automatic refresh runs onRefreshBegin, which sends the first page-1 request.
        frameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (frameLayout != null) {
                    frameLayout.autoRefresh();
                }
            }
        }, 100);
        return view;
    }

    /**
     * Hides the pull-refresh container, and the list with it, and shows the retry view for the
     * given type. A retry click undoes both steps.
     */
    public void errorException(int error) {
        frameLayout.setVisibility(View.GONE);
        mretryLayout.showRetry(error);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering is guarded so that it runs only for a subscriber that is still registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * MAIN thread mode delivers the event on the main thread, where the load and any adapter
     * updates are expected to run.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        // ACTION_PREFERENT_LIST reloads from page 1, and all other event types are ignored.
        if (event.getEventType() == NotifyEvent.ACTION_PREFERENT_LIST) {
            currentPage = 1;
            getDiscountProductData();
        }
    }
}
