/*
 * Shows a paged list of products for one full-reduce promotion, chosen by the activity id and
 * merchant id in the Intent. getFullReduceList asks the shared ShopCarViewModel for page
 * currentPage, 20 items at a time. A LiveData observer puts page 1 in place of the list and
 * appends any later page. A scroll listener raises currentPage and asks again once the user
 * scrolls far enough down. isLoadFinished lets only one request run at a time: it is cleared when
 * a request is sent and set again on SUCCESS or ERROR, and a refused request rolls currentPage
 * back.
 */
package com.welnelin.android.haoshiqi.shopcar.fullreduceview;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welnelin.android.arch.platform.view.BaseActivity;
import com.welnelin.android.browser.widget.BrowserToolbar;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.PhoneUtils;
import com.welnelin.android.haoshiqi.common.Resource;
import com.welnelin.android.haoshiqi.shopcar.model.fullreducemodel.FullReduceModel;
import com.welnelin.android.haoshiqi.shopcar.viewmodel.ShopCarViewModel;
import com.welnelin.android.haoshiqi.utils.StatusBarUtils;

import java.util.HashMap;

import timber.log.Timber;

public class FullReduceActivity extends BaseActivity {
    public BrowserToolbar frtoolbar;
    public RecyclerView fullReduceList;
    public ShopCarViewModel shopCarViewModel;
    public FullReduceAdapter fullReduceAdapter;
    /**
     * Intent extra keys; their values are sent as activityId and merchantId in every page request.
     */
    public static final String ACTIVITYID = "id";
    public static final String MERCHANTID = "merchantId";
    public String mActivityid;
    public String mMerchantId;
    /**
     * One-based number of the page last requested. The scroll listener raises it before calling
     * getFullReduceList, which lowers it again if it refuses.
     */
    public int currentPage = 1;
    /**
     * Set after each successful load; when false, scrolling shows the end footer and sends no
     * request.
     */
    public boolean canLoadMore = true;
    /**
     * 服务端返回的总页数
     */
    public int maxPage = 0;
    /**
     * 数据是否请求完成
     */
    public boolean isLoadFinished = true;
    public LinearLayoutManager linearLayoutManager;
    /**
     * Sum of every vertical dy reported to onScrolled, in pixels.
     */
    public int offsetY = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullreduce);
        //状态栏黑字白底
        StatusBarUtils.customMainStatusBar(FullReduceActivity.this, getResources().getColor(R.color.white), true);
        frtoolbar = findViewById(R.id.fullreduce_toolbar);
        fullReduceList = findViewById(R.id.list_fullreduce);
        // The ViewModel belongs to this activity, so its cached model and LiveData outlive
        // configuration changes.
        shopCarViewModel = ViewModelProviders.of(FullReduceActivity.this).get(ShopCarViewModel.class);
        frtoolbar.setInnerText("凑单满减");
        mActivityid = getIntent().getStringExtra(ACTIVITYID);

        mMerchantId = getIntent().getStringExtra(MERCHANTID);

        frtoolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        fullReduceList.setLayoutManager(linearLayoutManager);
        fullReduceAdapter = new FullReduceAdapter(FullReduceActivity.this);
        fullReduceList.setAdapter(fullReduceAdapter);

        //缓存数据
        if (shopCarViewModel.getFullReduceModel() != null) {
            // Shows the list cached from the last successful load right away, before the new
            // request returns.
            fullReduceAdapter.setListdata(shopCarViewModel.getFullReduceModel().getList());
        }

        // LiveData gives a new observer its current value at once. Saving that value here lets the
        // identity check below skip a result left over from earlier, so it is not treated as the
        // answer to this screen's request.
        final Resource<FullReduceModel> redelivered = shopCarViewModel.observeFullReducelist().getValue();
        shopCarViewModel.observeFullReducelist().observe(FullReduceActivity.this, new Observer<Resource<FullReduceModel>>() {
            @Override
            public void onChanged(@Nullable Resource<FullReduceModel> resource) {
                if (resource == null || resource == redelivered) {
                    return;
                }
                switch (resource.status) {
                    case SUCCESS: {
                        isLoadFinished = true;
                        FullReduceModel data = resource.data;
                        if (data != null) {
                            // Kept so getFullReduceList can refuse pages past the last one.
                            maxPage = data.getTotalPage();
                            //分页数据
                            canLoadMore = currentPage < data.getTotalPage();

                            // Cached in the ViewModel for the restore path above.
                            shopCarViewModel.setFullReduceModel(data);

                            // The adapter reports zero items while this detail is null, so it must
                            // be set for anything to show.
                            fullReduceAdapter.setmActivityDetails(data.getActivityDetail());
                            // Page 1 replaces the list; later pages are appended.
                            if (currentPage == 1) {
                                fullReduceAdapter.setListdata(data.getList());
                            } else {
                                fullReduceAdapter.addlistdata(data.getList());
                            }
                        }
                        break;
                    }
                    case ERROR: {
                        // Only reopens loading. The list stays as it is, and currentPage keeps the
                        // number of the page that failed.
                        isLoadFinished = true;
                        Timber.d("fullreduceesource==%s==%s==", resource.statusCode, resource.message);
                        break;
                    }
                    default:
                        break;
                }
            }
        });

        // First request, for page 1; isLoadFinished starts true, so it is sent.
        getFullReduceList();

        //滑动监听
        fullReduceList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int lastVisibleItem;
            // Screen height in pixels, used to turn offsetY into a screen index.
            int height = PhoneUtils.getPhoneHeight(FullReduceActivity.this);
            int page = 1;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // This local shadows the activity's currentPage. It is a screen index: with height
                // 2000 and offsetY 4500 it is ceil(2.25) = 3, and it stays 1 until a full screen
                // has been scrolled.
                int currentPage = 1;
                if (offsetY >= height) {
                    currentPage = (int) Math.ceil(offsetY * 1.0 / height);
                }

                if (page != currentPage) {
                    page = currentPage;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                offsetY += dy;

                RecyclerView.LayoutManager layoutManager = linearLayoutManager;
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                int totalItemCount = layoutManager.getItemCount();
                // 数量较少时按较低的比例提前开始加载
                float offset = totalItemCount > 60 ? 0.75F : 0.4F;
                // Load more once the last visible position reaches a share of the item count, and
                // only when scrolling down. With 100 items the share is 0.75, so position 75
                // triggers it; with 40 items it is 0.4, so position 16 triggers it. With zero
                // items the division gives NaN or -Infinity, so the test fails.
                if ((lastVisibleItem * 1.0 / totalItemCount) >= offset && dy > 0) {

                    if (!canLoadMore) {
                        // Shows the end footer (type -9002) only if no footer is shown yet or it
                        // has another type, so repeated scroll events do not post repeated
                        // refreshes.
                        if (fullReduceAdapter != null && (!fullReduceAdapter.isShowFooter()
                                || fullReduceAdapter.getFooterType() != -9002)) {
                            fullReduceAdapter.showFooterView(-9002);
                        }
                        return;
                    }

                    // This is the activity's field, not the local in onScrollStateChanged.
                    // onScrolled fires many times past the threshold, and getFullReduceList undoes
                    // each increment it refuses.
                    currentPage += 1;

                    getFullReduceList();
                }
            }
        });
    }

    /**
     * 获取满减活动数据
     */
    private void getFullReduceList() {
        // A request is still running, so the caller's increment is undone and nothing is sent.
        if (!isLoadFinished) {
            currentPage--;
            return;
        }

        // maxPage 0 means no success yet, so this check is skipped. With maxPage 3, a request for
        // page 4 drops back to 3 and shows the end footer.
        if (maxPage > 0 && currentPage > maxPage) {
            currentPage--;
            fullReduceAdapter.showFooterView(-9002);
            return;
        }
        // The footer is set to type -9002 before each request as well.
        fullReduceAdapter.showFooterView(-9002);
        HashMap<String, String> params = new HashMap<>();
        params.put("activityId", mActivityid);
        params.put("merchantId", mMerchantId);
        params.put("needPagination", "true");
        params.put("pageNum", String.valueOf(currentPage));
        int pageSize = 20;
        params.put("pageLimit", String.valueOf(pageSize));
        // Cleared before the request goes out; the observer sets it again when a result arrives.
        isLoadFinished = false;
        shopCarViewModel.getFullReducelist(params);
    }
}
