/*
 * Shows stored browsing-history items above a paged product feed in a two-column grid with
 * pull-to-refresh and an edit mode for deleting history. onCreate wires observers on
 * HistoryViewModel's history LiveData and ProfileViewModel's feed LiveData, and requestData and
 * getRecommendList start both loads, whose results go into HistoryAdapter. The flags
 * isLoadFinished, canLoadMore and isRefresh, with currentPage, are shared by the refresh, scroll,
 * retry and error paths that request feed pages. In edit mode the adapter shows checkboxes,
 * selections arrive over EventBus as ItemCheckEvent into mSelected, and delete removes the
 * matching keys from the view model and rebuilds the history list.
 */
package com.welnelin.android.haoshiqi.history.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.PhoneUtils;
import com.welnelin.android.haoshiqi.base.tools.RefreshUtils;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.welnelin.android.haoshiqi.base.ui.activity.BaseActivity;
import com.welnelin.android.haoshiqi.common.Resource;
import com.welnelin.android.haoshiqi.history.event.ItemCheckEvent;
import com.welnelin.android.haoshiqi.history.model.BrowseItemModel;
import com.welnelin.android.haoshiqi.history.model.BrowseskulistModel;
import com.welnelin.android.haoshiqi.history.viewmodel.HistoryViewModel;
import com.welnelin.android.haoshiqi.model.recommendlist.RecommendData;
import com.welnelin.android.haoshiqi.profile.model.TypeProductItem;
import com.welnelin.android.haoshiqi.profile.viewmodel.ProfileViewModel;
import com.welnelin.android.haoshiqi.utils.StatusBarUtils;
import com.welnelin.android.haoshiqi.widget.RetryLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HistoryActivity extends BaseActivity implements View.OnClickListener {

    public HistoryViewModel mViewModel;
    public RecyclerView mRecyclerView;
    public PtrFrameLayout mRefreshLayout;
    public HistoryAdapter mAdapter;
    public GridLayoutManager mLayoutManager;
    public RetryLayout mRetryLayout;

    /**
     * Accumulates banner and product items across feed pages and is handed whole to
     * mAdapter.setData; it is cleared only when a feed response arrives while isRefresh is true.
     */
    public final ArrayList<TypeProductItem> list = new ArrayList<>();
    public TextView mBtnEdit;
    public View mEditBarLayout;
    public ImageView mBtnCheckAll;
    /**
     * True while the adapter shows checkboxes; changeEditLayout always sets it back to false.
     */
    public boolean isShowCheckBox = false;
    public boolean isCheckAll = false;
    /**
     * Set to true when changeEditLayout re-requests history on a later resume, and back to false
     * by requestData.
     */
    public boolean refreshHistoryOnly = false;//浏览历史数据

    /**
     * Stays true until the first changeEditLayout call, so that call does not request history a
     * second time right after onCreate's requestData.
     */
    public final AtomicBoolean isFirstResume = new AtomicBoolean(true);


    /**
     * The menu button is shown only when stored ids are non-null and the adapter already holds
     * history items. With reset false and not the first call (onResume, after a delete), history
     * is requested again for the current ids. The history observer passes true, so a response
     * never triggers another history request, which would otherwise repeat for every response.
     * Edit mode is always left.
     */
    private void changeEditLayout(boolean reset) {
        String ids = mViewModel.getHistoryIds();
        if (ids != null && !mAdapter.getHistoryData().isEmpty()) {
            mBtnEdit.setVisibility(View.VISIBLE);
            if (!isFirstResume.get() && !reset) {
                refreshHistoryOnly = true;
                mViewModel.getHistoryData(ids);
            }
        } else {
            mBtnEdit.setVisibility(View.GONE);
        }
        isShowCheckBox = false;
        mEditBarLayout.setVisibility(View.GONE);
        isFirstResume.set(false);
        changeEditMenuBtn();
    }

    /**
     * Adapter mode 1 shows unchecked checkboxes and 0 hides them; pull-to-refresh is disabled
     * while checkboxes are visible.
     */
    private void changeEditMenuBtn() {
        if (isShowCheckBox) {
            mEditBarLayout.setVisibility(View.VISIBLE);
            mBtnEdit.setText("完成");
            mAdapter.editHistoryData(1);
        } else {
            mEditBarLayout.setVisibility(View.GONE);
            mBtnEdit.setText("管理");
            mAdapter.editHistoryData(0);
        }
        if (mRefreshLayout != null) {
            mRefreshLayout.setEnabled(!isShowCheckBox);
        }
    }

    // 推荐接口用的到
    public boolean isLoadFinished = true;
    public boolean isRefresh = false;
    /**
     * Advanced by the scroll listener before a load and decremented whenever getRecommendList
     * skips the request; reset to 1 on pull-to-refresh. The page actually sent comes from
     * recommendData.getNextPage().
     */
    public int currentPage = 1;
    public RecommendData recommendData;
    /**
     * Copied from isHasNext of the latest feed response and reset to true on pull-to-refresh.
     */
    public boolean canLoadMore = true;
    public ProfileViewModel mProfileViewModel;

    /**
     * A busy request returns early and undoes the scroll listener's page increment, so repeated
     * scroll events during a load do not skip pages. With no more pages, footer -9002 is shown
     * instead. For a follow-up page the next page and category come from the previous response,
     * e.g. getNextPage() 3 gives setPageNum("3"); on refresh they keep the empty values set in
     * onRefreshBegin.
     */
    private void getRecommendList() {
        if (!isLoadFinished) {
            this.currentPage--;
            return;
        }
        if (!canLoadMore) {
            this.currentPage--;
            mAdapter.showFooterView(-9002);
        } else {
            this.mAdapter.showFooterView(-9003);
            this.isLoadFinished = false;

            mProfileViewModel.setPosition("access_history");
            if (this.recommendData != null && !this.isRefresh) {
                mProfileViewModel.setPageNum(String.valueOf(this.recommendData.getNextPage()));
                mProfileViewModel.setCategoryId(String.valueOf(this.recommendData.getNextCategory()));
            }
            mProfileViewModel.getNewRecommendData();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        StatusBarUtils.customMainStatusBar(this, getResources().getColor(R.color.white), true);
        EventBus.getDefault().register(this);

        mViewModel = ViewModelProviders.of(this).get(HistoryViewModel.class);
        // initView must run before requestData and getRecommendList below, since they call into
        // mAdapter, which initView creates.
        initView();

        // SUCCESS with a non-empty list passes it to the adapter; an empty or null list leaves the
        // current history untouched. ERROR shows the message and loads the feed. The finally block
        // ends the refresh spinner and resets the edit layout even if the adapter call throws.
        mViewModel.getHistoryData().observe(this, new Observer<Resource<BrowseskulistModel>>() {
            @Override
            public void onChanged(@Nullable Resource<BrowseskulistModel> resp) {
                try {
                    if(resp != null){
                        switch (resp.status) {
                            case SUCCESS:
                                if (resp.data != null) {
                                    ArrayList<BrowseItemModel> model = resp.data.getList();
                                    if (model != null && !model.isEmpty()) {
                                        mAdapter.addHistoryData(model, true);
                                    }
                                }
                                break;
                            case ERROR:
                                ToastUtils.makeToast(resp.message);
                                getRecommendList();
                                break;
                        }
                    }
                } finally {
                    if (mRefreshLayout != null) {
                        mRefreshLayout.refreshComplete();
                    }
                    changeEditLayout(true);
                }
            }
        });

        mProfileViewModel = ViewModelProviders.of(this).get(ProfileViewModel.class);
        // On SUCCESS the banner goes in first, only when it has an image, then the products. The
        // footer is hidden only while more pages remain, so the footer set in getRecommendList
        // stays otherwise. On ERROR, unwork() selects retry type 1, else 2, and isLoadFinished is
        // reset so a later scroll can request again.
        mProfileViewModel.obverseRecommendData().observe(this, result -> {
            switch (result.status) {
                case SUCCESS:
                    HistoryActivity.this.isLoadFinished = true;
                    HistoryActivity.this.recommendData = result.data;
                    if (HistoryActivity.this.isRefresh) {
                        HistoryActivity.this.list.clear();
                    }
                    if (HistoryActivity.this.recommendData != null) {
                        HistoryActivity.this.canLoadMore = HistoryActivity.this.recommendData.isHasNext();
                        // 增加banner
                        if (recommendData.getBanner() != null && recommendData.getBanner().getImage()!=null) {
                            list.add(TypeProductItem.fromTypeItem("recomm_banner", recommendData.getBanner()));
                        }
                        if (recommendData.getList() != null) {
                            list.addAll(TypeProductItem.fromTypeList("recomm_product", recommendData.getList()));
                        }
                        HistoryActivity.this.mAdapter.setData(list, HistoryActivity.this.isRefresh);
                    }
                    if (HistoryActivity.this.canLoadMore && HistoryActivity.this.mAdapter != null) {
                        HistoryActivity.this.mAdapter.hideFooterView();
                    }
                    if (HistoryActivity.this.mRefreshLayout != null) {
                        HistoryActivity.this.mRefreshLayout.refreshComplete();
                    }
                    break;
                case ERROR:
                    ToastUtils.makeToast(result.errorString());
                    if (result.unwork()) {
                        HistoryActivity.this.errorException(1);
                    } else {
                        HistoryActivity.this.errorException(2);
                    }
                    HistoryActivity.this.isLoadFinished = true;
                    break;
            }
        });
        /* 请求数据*/
        requestData();
        // When there are no stored ids, requestData has already started a feed request, so this
        // call stops at the isLoadFinished check.
        getRecommendList();
    }

    @Override
    public void onResume() {
        // Every resume after the first re-requests history and leaves edit mode.
        super.onResume();
        // 刷新列表
        changeEditLayout(false);
    }

    private void initView() {
        mRetryLayout = findViewById(R.id.error_view);

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(R.string.title_history);
        // With empty ids requestData already loads the feed, so the feed is requested here only
        // when history ids exist.
        mRetryLayout.setOnRetryClickListener(new RetryLayout.OnRetryClickListener() {
            @Override
            public void onRetryClick(int errorType) {
                mRetryLayout.hide();
                mRefreshLayout.setVisibility(View.VISIBLE);
                requestData();
                if (!TextUtils.isEmpty(mViewModel.getHistoryIds())) {
                    getRecommendList();
                }
            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // 编辑
        mBtnEdit = findViewById(R.id.tv_btn_menu);
        mBtnEdit.setOnClickListener(this);

        // 编辑栏
        mEditBarLayout = findViewById(R.id.layout_edit_bar);
        mBtnCheckAll = findViewById(R.id.btn_checkbox);
        mBtnCheckAll.setOnClickListener(this);
        findViewById(R.id.btn_checkbox_text).setOnClickListener(this);
        findViewById(R.id.btn_delete).setOnClickListener(this);

        mRefreshLayout = findViewById(R.id.pf_refresh_layout);
        RefreshUtils.initRefreshStyle(this, mRefreshLayout, null);
        mRefreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting page, category and canLoadMore makes the next feed request start from
                // the first page; isRefresh stays true until a scroll load clears it, so the
                // response replaces list instead of appending.
                HistoryActivity.this.currentPage = 1;
                HistoryActivity.this.canLoadMore = true;
                HistoryActivity.this.isRefresh = true;
                HistoryActivity.this.mProfileViewModel.setCategoryId("");
                HistoryActivity.this.mProfileViewModel.setPageNum("");

                if (mAdapter != null) {
                    mAdapter.hideFooterView();
                }
                requestData();
                getRecommendList();

            }
        });

        mRecyclerView = findViewById(R.id.recycler_view);
        mLayoutManager = new GridLayoutManager(HistoryActivity.this, 2);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Items of view type -4 take one of the two columns, two per row; every other type takes
        // the full row.
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // 类型为-4的item占1个span，其余item占满两列
                if (mRecyclerView.getAdapter().getItemViewType(position) == -4) {
                    return 1;
                }
                // 返回1表示该位置item占1个span，2表示占2个span
                return 2;
            }
        });

        // offsetY sums dy, and page becomes ceil(offsetY / screen height) once at least one screen
        // is scrolled, e.g. height 2000 and offsetY 4500 give page 3.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public int lastVisibleItem;
            public int offsetY = 0;
            public int page = 1;
            public int height = PhoneUtils.getPhoneHeight(HistoryActivity.this);

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int tmpPage = 1;
                if (offsetY >= height) {
                    tmpPage = (int) Math.ceil(offsetY * 1.0 / height);
                }
                if (page != tmpPage) {
                    page = tmpPage;
                }
                GridLayoutManager layoutManager1 = (GridLayoutManager) recyclerView.getLayoutManager();
                // Loads more when scrolling stops with the last item fully visible; unlike
                // onScrolled this path does not advance currentPage.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && layoutManager1.findLastCompletelyVisibleItemPosition() == layoutManager1.getItemCount() - 1) {
                    //加载更多
                    isRefresh = false;
                    getRecommendList();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                this.offsetY += dy;
                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                int totalItemCount = mLayoutManager.getItemCount();
                // Loads ahead when the last visible position reaches 40% of the item count for up
                // to 60 items, else 75%: 20 of 50 gives 0.4 and loads, 70 of 100 gives 0.7 and
                // waits. With zero items the ratio is NaN or negative infinity, so nothing loads.
                boolean isBottom = lastVisibleItem * 1.0 / totalItemCount >= (totalItemCount <= 60 ? 0.4f : 0.75f);
                if (isBottom && dy > 0) {//表示上滑
                    if (!HistoryActivity.this.canLoadMore) {
                        // The end footer is shown once; while it is already showing as -9002 it is
                        // left alone.
                        if (HistoryActivity.this.mAdapter != null && !(HistoryActivity.this.mAdapter.isShowFooter() && HistoryActivity.this.mAdapter.getFooterType() == -9002)) {
                            HistoryActivity.this.mAdapter.showFooterView(-9002);
                        }
                        return;
                    }
                    currentPage++;
                    isRefresh = false;
                    getRecommendList();
                }
            }
        });

        // Created last in initView; the listeners above only reach mAdapter when they fire.
        mAdapter = new HistoryAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Forces isLoadFinished to true so a stuck earlier request cannot block the next one. Empty or
     * null ids load only the feed; otherwise history is requested and the feed follows from the
     * callers or the history ERROR path.
     */
    private void requestData() {
        isLoadFinished = true;
        String ids = mViewModel.getHistoryIds();
        refreshHistoryOnly = false;
        if (TextUtils.isEmpty(ids)) {
            // 无历史数据
            getRecommendList();
        } else {
            mViewModel.getHistoryData(ids);
        }
    }


    /**
     * Hides the list and shows the retry layout; type 1 and 2 come from the feed observer's
     * unwork() check.
     */
    public void errorException(int type) {
        this.mRefreshLayout.setVisibility(View.GONE);
        mRetryLayout.showRetry(type);
    }

    /**
     * Holds selection keys of the form productId:X:bizType, where X is skuId when bizType is 1 and
     * activityId otherwise, e.g. product 12, bizType 1, sku 34 gives "12:34:1".
     */
    public ArrayList<String> mSelected = new ArrayList<>();

    /**
     * Builds the same key format that the delete loop compares against mSelected, one key per item
     * in order.
     */
    public ArrayList<String> getHistoryKeys(ArrayList<BrowseItemModel> list) {
        ArrayList<String> ids = new ArrayList<>();
        for (BrowseItemModel item : list) {
            ids.add(item.getProductId() + ":" + (item.getBizType() == 1 ? item.getSkuId() : item.getActivityId()) + ":" + item.getBizType());
        }
        return ids;
    }

    @Override
    public void onClick(View v) {
        // Toggling edit mode clears the selection and the check-all state.
        switch (v.getId()) {
            case R.id.tv_btn_menu://切换变化
                mSelected.clear();
                //进入编辑,选中Adapter数据都显示checkbox
                isShowCheckBox = !isShowCheckBox;
                changeEditMenuBtn();
                isCheckAll = false;
                mBtnCheckAll.setBackgroundResource(R.drawable.ic_redio_uncheck);
                break;
            case R.id.btn_checkbox:
            case R.id.btn_checkbox_text://选中/取消选中
                isCheckAll = !isCheckAll;
                // Mode 2 checks every box and mode 1 unchecks them; the posted event also reaches
                // onItemCheckEvent here, which fills or clears mSelected.
                mAdapter.editHistoryData(isCheckAll ? 2 : 1);
                EventBus.getDefault().post(new ItemCheckEvent(null, isCheckAll ? ItemCheckEvent.EVENT_SELECTED_ALL : ItemCheckEvent.EVENT_UNSELECTED_ALL));
                break;
            case R.id.btn_delete:
                if (mSelected.isEmpty()) {
                    ToastUtils.makeToast("请选择商品");
                    return;
                }
                ArrayList<BrowseItemModel> models = mAdapter.getHistoryData();
                ArrayList<BrowseItemModel> otherModels = new ArrayList<>();
                ArrayList<Integer> removeIds = new ArrayList<>();
                // Each history item is kept unless its key matches a selected key; matching items
                // are removed from the view model's store.
                for (BrowseItemModel it : models) {
                    boolean select = false;
                    for (String selectId : mSelected) {
                        String currentId = it.getProductId() + ":" + (it.getBizType() == 1 ? it.getSkuId() : it.getActivityId()) + ":" + it.getBizType();
                        if (selectId.equals(currentId)) {
                            select = true;
                            break;
                        }
                    }
                    if (!select) {
                        otherModels.add(it);
                    } else {
                        mViewModel.removeHistoryById(it.getProductId() + ":" + (it.getBizType() == 1 ? it.getSkuId() : it.getActivityId()) + ":" + it.getBizType());
                        removeIds.add(it.getBizType() == 1 ? it.getSkuId() : it.getActivityId());
                    }
                }

                // 重新刷新数据
                mAdapter.addHistoryData(otherModels, true);
                ToastUtils.makeToast("删除成功！");
                changeEditLayout(false);
                mSelected.clear();
                mAdapter.editHistoryData(0);
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering before super pairs with the register in onCreate, so EventBus stops
        // delivering to this activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Runs on the main thread. Single selects add without a duplicate check and unselects remove
     * one occurrence. Afterwards the check-all icon is checked only when the selection count
     * equals the history count, e.g. 3 of 3; with no history and no selection, 0 equals 0 and it
     * also shows checked.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onItemCheckEvent(ItemCheckEvent event) {
        ArrayList<BrowseItemModel> models = mAdapter.getHistoryData();
        switch (event.event) {
            case ItemCheckEvent.EVENT_SELECTED://选中，添加
                mSelected.add(event.id);
                break;
            case ItemCheckEvent.EVENT_UNSELECTED://取消选中删除选中
                mSelected.remove(event.id);
                break;
            case ItemCheckEvent.EVENT_SELECTED_ALL://全选
                mSelected.clear();
                mSelected.addAll(getHistoryKeys(models));
                break;
            case ItemCheckEvent.EVENT_UNSELECTED_ALL: //取消全选
                mSelected.clear();
                break;
        }
        if (mSelected.size() == models.size()) {
            isCheckAll = true;
            mBtnCheckAll.setBackgroundResource(R.drawable.ic_redio_checked_red);
        } else {
            isCheckAll = false;
            mBtnCheckAll.setBackgroundResource(R.drawable.ic_redio_uncheck);
        }
    }

    public void onLoaded() {
        // The empty-result message appears when the adapter has no items, or only one item whose
        // id is 9999L; otherwise the list is shown.
        if (mAdapter != null && mAdapter.getItemCount() > 0) {
            if (mAdapter.getItemCount() == 1 && mAdapter.getItemId(0) == 9999L) {
                this.mRefreshLayout.setVisibility(View.GONE);
                mRetryLayout.show(getString(R.string.loadfail_noresult));
            } else {
                mRetryLayout.hide();
                this.mRefreshLayout.setVisibility(View.VISIBLE);
            }
        } else {
            this.mRefreshLayout.setVisibility(View.GONE);
            mRetryLayout.show(getString(R.string.loadfail_noresult));
        }
        if (this.mRefreshLayout != null) {
            mRefreshLayout.refreshComplete();
        }
    }

}
