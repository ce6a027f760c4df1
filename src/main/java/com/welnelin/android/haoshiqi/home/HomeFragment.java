/*
 * Shows the home screen: a pull-to-refresh product list with a rotating banner header, a search
 * entry and a city picker. A pull runs getHomeData, which replaces the product list and adapter
 * and resets paging. The list's load-more callback runs getRecommendList, which appends the next
 * page to the same list. Each request kind keeps one live request and cancels the older one first.
 * The banner is created once per view and refilled in place, and its rotation follows the
 * fragment's resume and pause.
 */
package com.welnelin.android.haoshiqi.home;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bigkoo.convenientbanner.CBViewHolderCreator;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.OnItemClickListener;
import com.welnelin.android.haoshiqi.DefaultWebActivity;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.apirequest.HomeDataRequest;
import com.welnelin.android.haoshiqi.apirequest.ProductRecommendRequest;
import com.welnelin.android.haoshiqi.base.OnClickListenerWithCheck;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.base.tools.PhoneUtils;
import com.welnelin.android.haoshiqi.base.tools.RefreshUtils;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.welnelin.android.haoshiqi.base.ui.LoadMoreListView;
import com.welnelin.android.haoshiqi.base.ui.fragment.BaseFragment;
import com.welnelin.android.haoshiqi.home.banner.BannerLoadHolder;
import com.welnelin.android.haoshiqi.home.product.ProductAdapter;
import com.welnelin.android.haoshiqi.location.LocationUtils;
import com.welnelin.android.haoshiqi.location.SelectLocationActivity;
import com.welnelin.android.haoshiqi.model.Banner;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.model.HomeData;
import com.welnelin.android.haoshiqi.model.Product;
import com.welnelin.android.haoshiqi.model.ProductFormat;
import com.welnelin.android.haoshiqi.product.ProductInfoActivity;
import com.welnelin.android.haoshiqi.search.SearchActivity;
import com.welnelin.android.haoshiqi.umeng.LogEventUtils;
import com.welnelin.android.haoshiqi.umeng.UMengEventUtils;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

/**
 * 首页碎片
 *
 */
public class HomeFragment extends BaseFragment implements OnItemClickListener, LoadMoreListView.LoadMoreListener {

    @Bind(R.id.img_logo)
    ImageView imgLogo;
    @Bind(R.id.tv_search)
    TextView tvSearch;
    @Bind(R.id.pf_refresh)
    PtrFrameLayout pfRefresh;
    @Bind(R.id.lv_product)
    LoadMoreListView lvProduct;
    @Bind(R.id.tv_location)
    TextView tvLocation;
    /**
     * 广告栏
     */
    private ConvenientBanner convenientBanner;
    /**
     * This same list instance is handed to the banner in createBanner, so refreshes must change
     * its contents in place rather than replace it.
     */
    private ArrayList<Banner> bannerList;
    private ProductAdapter mainProductAdapter;
    /**
     * Shared with mainProductAdapter. Load-more appends to this list, and item clicks index into
     * it.
     */
    private ArrayList<Product> productList;
    /**
     * 下拉刷新
     */
    private HomeDataRequest homeRequest;
    /**
     * The pending load-more request, kept so that a new one can cancel it.
     */
    private ProductRecommendRequest recommentRequest;
    /**
     * 保置当前页的商品信息
     */
    private ProductFormat currentPageInfo;
    /**
     * Number of product pages loaded so far. It is reset to 1 by a refresh, and the next load-more
     * asks for page currentPage + 1.
     */
    private int currentPage;
    /**
     * 轮播图切换时间 :6000ms
     */
    private static final int SPACE = 6000;
    /**
     * 切换城市记录
     */
    private static final int REQUEST_CODE = 17;

    @Override
    public View onCreateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_home, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreate(Bundle savedInstanceState) {
        // 设置刷新样式
        RefreshUtils.initRefreshStyle(getActivity(), pfRefresh);
        // Pulling down runs getHomeData. The pull is only allowed when the default handler finds
        // the content can be pulled down.
        pfRefresh.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getHomeData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        // Calls pfRefresh.d() 100 ms after the view is set up. The null check matters because
        // onDestroyView unbinds the views, and that can happen before the task runs.
        pfRefresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (pfRefresh != null) {
                    pfRefresh.d();
                }
            }
        }, 100);
        // 进入搜索页
        tvSearch.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                startActivity(new Intent(getActivity(), SearchActivity.class));
            }
        });

        lvProduct.setLoadMoreListener(this);
        lvProduct.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts one for the banner header added on the first successful load. For
                // example, position 3 maps to productList index 2. A click on the header (which
                // becomes -1) or past the end of the list is ignored.
                position -= 1;
                if (position < 0 || position >= productList.size())
                    return;
                Product product = productList.get(position);

                Intent intent = new Intent(getActivity(), ProductInfoActivity.class);
                intent.putExtra("skuIdTag", product.skuInfo.skuId);
                intent.putExtra("productIdTag", product.id);
                startActivity(intent);
            }
        });
        // 设置城市
        tvLocation.setText(LocationUtils.getSelectedCity().provinceName);
        tvLocation.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                Intent intent = new Intent(getActivity(), SelectLocationActivity.class);
                intent.putExtra("tagIsFromHome", true);
                // The chosen city comes back through onActivityResult under REQUEST_CODE.
                startActivityForResult(intent, REQUEST_CODE);
            }
        });
    }

    @Override
    public void whenDestroy() {

    }

    /**
     * 地域改变，下拉刷新
     */
    public void onLocationChanged() {
        pfRefresh.d();
        tvLocation.setText(LocationUtils.getSelectedCity().provinceName);
    }

    /**
     * 获取首页数据
     */
    private void getHomeData() {
        // Cancels any earlier home request, so that only the newest one drives the list.
        if (homeRequest != null) {
            homeRequest.cancelRequest();
        }
        homeRequest = new HomeDataRequest(new DataCallback<Envelope<HomeData>>() {
            @Override
            public void onSuccess(Envelope<HomeData> envelope) {
                if (envelope.isSuccess(true)) {
                    // 设置广告
                    // The banner header is added once per view, on the first successful load. Later
                    // loads refill the list the banner holds and notify it.
                    if (convenientBanner == null) {
                        bannerList = envelope.data.bannerList;
                        convenientBanner = createBanner();
                        lvProduct.addHeaderView(convenientBanner);
                    } else {
                        // Clears and refills instead of assigning, because the banner holds a
                        // reference to this exact list instance from setPages.
                        bannerList.clear();
                        bannerList.addAll(envelope.data.bannerList);
                        convenientBanner.notifyDataSetChanged();
                    }
                    // 设置主产品列表
                    productList = envelope.data.productList;
                    // A new adapter is built over the fresh list on each refresh. It replaces the
                    // old one, so later appends must target this list.
                    mainProductAdapter = new ProductAdapter(getActivity(), productList);
                    lvProduct.setAdapter(mainProductAdapter);
                    // 重置分页信息
                    currentPageInfo = null;
                    // After a refresh page 1 is loaded, so the next load-more asks for page 2, and
                    // loading more is enabled again.
                    currentPage = 1;
                    lvProduct.setIsHasMore(true);
                } else {
                    ToastUtils.makeToast(envelope.getErrorMsg());
                }
                // pfRefresh.c() and onDataSetFinished run on success, on an unsuccessful envelope
                // and on error alike, so every refresh ends the same way.
                pfRefresh.c();
                onDataSetFinished();
            }

            @Override
            public void onError(int statusCode, String msg) {
                ToastUtils.makeToast(msg);
                pfRefresh.c();
                onDataSetFinished();
            }
        });
        homeRequest.setTarget(this);
        homeRequest.doRequest(null);
    }

    @Override
    public void onLoadMore() {
        getRecommendList();
    }

    /**
     * 获取推荐商品列表
     */
    private void getRecommendList() {
        // Cancels an earlier load-more that is still pending, so that two pages are not appended
        // at once.
        if (recommentRequest != null) {
            recommentRequest.cancelRequest();
        }
        recommentRequest = new ProductRecommendRequest(new DataCallback<Envelope<ProductFormat>>() {
            @Override
            public void onSuccess(Envelope<ProductFormat> envelope) {
                if (envelope.isSuccess(true)) {

                    currentPageInfo = envelope.data;
                    ArrayList<Product> productList = currentPageInfo.productList;
                    // 追加下一页商品
                    if (productList != null && productList.size() > 0) {
                        currentPage++;
                        lvProduct.setIsHasMore(currentPageInfo.totalPage > currentPage);
                        // The local productList shadows the field, so the qualified name is needed
                        // to append to the list the adapter shows.
                        HomeFragment.this.productList.addAll(productList);
                    }
                    mainProductAdapter.notifyDataSetChanged();
                } else {
                    ToastUtils.makeToast(envelope.getErrorMsg());
                }
                // Runs on both outcomes of the response, and onError does the same, so the list
                // always leaves its loading state.
                lvProduct.onLoadMoreFinish();
            }

            @Override
            public void onError(int statusCode, String msg) {
                ToastUtils.makeToast(msg);
                lvProduct.onLoadMoreFinish();
            }
        });
        recommentRequest.setTarget(this);
        // Asks for the page after the last one loaded.
        recommentRequest.setPageNum(currentPage + 1);
        recommentRequest.doRequest(null);
    }

    /**
     * 创建广告
     */
    private ConvenientBanner createBanner() {
        ConvenientBanner convenientBanner = new ConvenientBanner(getActivity(), true);
        // The banner's height is one third of the phone width, for example 1080 → 360.
        // AbsListView.LayoutParams is used because the banner is added as a list header.
        int layoutHeight = PhoneUtils.getPhoneWidth(getActivity()) / 3;
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, layoutHeight);
        convenientBanner.setLayoutParams(layoutParams);
        // Pages are drawn from bannerList, which must already be set; getHomeData assigns it just
        // before calling this method.
        convenientBanner.setPages(new CBViewHolderCreator() {
            @Override
            public Object createHolder() {
                return new BannerLoadHolder();
            }
        }, bannerList).setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
        convenientBanner.setOnItemClickListener(this);
        // 开始轮播
        convenientBanner.startTurning(SPACE);

        return convenientBanner;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both null checks cover a resume that comes before the first successful load has built
        // the adapter and banner.
        if (mainProductAdapter != null) {
            mainProductAdapter.notifyDataSetChanged();
            mainProductAdapter.onResume();
        }
        if (convenientBanner != null) {
            convenientBanner.startTurning(SPACE);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (mainProductAdapter != null) {
            mainProductAdapter.onPause();
        }
        if (convenientBanner != null) {
            convenientBanner.stopTurning();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on this screen's city request. The label is updated, and
        // LocationUtils.callLocationChanged is called, only when the province name has actually
        // changed.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE) {
            String location = tvLocation.getText().toString();
            String currentLocation = LocationUtils.getSelectedCity().provinceName;
            if (!location.equals(currentLocation)) {
                tvLocation.setText(currentLocation);
                LocationUtils.callLocationChanged();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        // Clearing the banner makes the first successful load in the next view build and add a new
        // header to the new list.
        convenientBanner = null;
    }

    @Override
    public void onItemClick(int position) {
        // 统计
        Banner banner = bannerList.get(position);
        UMengEventUtils.homeBannerClick(String.valueOf(banner.id));
        LogEventUtils.homeBannerClick(String.valueOf(banner.id));

        // A WEB banner opens its targetUrl in DefaultWebActivity, and a SCHEMA banner sends
        // ACTION_VIEW with the parsed URI. Any other type does nothing.
        switch (banner.getType()) {
            case WEB:
                DefaultWebActivity.toWeb(getActivity(), banner.targetUrl);
                break;
            case SCHEMA:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(banner.targetUrl)));
                break;
        }

    }
}
