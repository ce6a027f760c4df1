/*
 * Shows one reference product in a collapsing header and a paged list of similar products below
 * it, all fed by SimilarViewModel. getSimilarList pushes the current page number into the view
 * model and starts a request; the LiveData observer then fills the header through initData and
 * hands each page to SimilarityAdapter. Paging is driven by the scroll listener, which bumps
 * currentPage, while the view model's buys flag blocks a second request until the observer sees a
 * non-LOADING status. Pull-to-refresh resets paging to page 1, and failures swap the list for a
 * RetryLayout whose retry button restores it and asks again.
 */
package com.welnelin.android.haoshiqi.search.similar;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.welnelin.android.arch.platform.router.Scheme;
import com.welnelin.android.arch.tracker.TrackEvent;
import com.welnelin.android.arch.tracker.Tracker;
import com.welnelin.android.arch.tracker.TrackerActivity;
import com.welnelin.android.common.utils.DipUtil;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.MoneyUtils;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.welnelin.android.haoshiqi.common.ImageLoader;
import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.common.Resource;
import com.welnelin.android.haoshiqi.home.widget.SimpleImageView;
import com.welnelin.android.haoshiqi.model.GroupBuyGoodsModel;
import com.welnelin.android.haoshiqi.search.similar.adapter.SimilarityAdapter;
import com.welnelin.android.haoshiqi.search.similar.model.SimilarityListModel;
import com.welnelin.android.haoshiqi.search.similar.viewmodel.SimilarViewModel;
import com.welnelin.android.haoshiqi.utils.StatusBarUtils;
import com.welnelin.haoshiqi.common.widget.AppBarStateChangeListener;
import com.welnelin.android.haoshiqi.widget.RetryLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Acts as the click listener for the header card (registered in initData) so a tap opens the
 * product link and logs a tracking event.
 */
public class SimilarityActivity extends TrackerActivity implements View.OnClickListener {

    public SimpleImageView prodPic;
    public TextView tvTitle;
    public TextView tvSoldcount;
    public TextView btnBuy;
    public TextView tvPrice;
    public TextView plusPrice;
    public TextView mMarketPriceView;
    public TextView smallPrice;
    public ImageView plusTag;
    public ImageView mImageMaskView;
    public SimpleImageView maskView;
    public RecyclerView mRecyclerView;
    public CardView root;
    public FrameLayout frameLayout;
    public CoordinatorLayout coordinator;
    public AppBarLayout appBarLayout;
    public SmartRefreshLayout refreshLayout;
    public ImageButton btnGoTop;
    public Toolbar tlBaseBar;
    public TextView tvBarTitle;
    public SimilarityAdapter mAdapter;
    public LinearLayoutManager layoutManager;
    public SimilarityListModel similarityData;
    public ArrayList<GroupBuyGoodsModel> similarList = new ArrayList<>();
    public RetryLayout mRetryLayout;
    public SimilarViewModel similarViewModel;
    /**
     * One-based page number sent to the view model; refresh resets it to 1 and each
     * scroll-triggered load adds 1 before requesting.
     */
    public int currentPage = 1;
    /**
     * Running sum of vertical scroll deltas in pixels, used only to toggle the go-to-top button;
     * it is zeroed when that button jumps back to the top.
     */
    public int offsetY = 0;
    public boolean isGotopClick = false;
    public TextView textSplit;
    /**
     * getSimilarList sends nothing while this is false; the SUCCESS branch sets it back to true
     * and the ERROR branch checks it before hiding the footer.
     */
    public boolean isLoadFinished = true;
    public boolean isrefresh = false;
    /**
     * Passed to SimilarityAdapter.setData with every page; pull-to-refresh sets it true and a
     * scroll-triggered page load sets it false.
     */
    public boolean isRefersh = false;
    public int mSkuId;
    /**
     * Intent extra keys read in onCreate; TAG_MODULE_ID is also reused as a key in the
     * click-tracking properties.
     */
    public static final String TAG_SKUID = "skuId" ;
    public static final String TAG_PAGESOURCE = "page_source" ;
    public String pageSource;
    public int recommend = 0;
    public static final String TAG_MODULE_ID = "module_id" ;
    public static final String TAG_RECOMMEND = "recommend" ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_similar);
        // Missing extras fall back to 0 for recommend and, below, to -1 for the sku id; both are
        // handed to the view model unchanged.
        recommend = getIntent().getIntExtra(TAG_RECOMMEND, 0);
        coordinator = findViewById(R.id.coordinator);
        appBarLayout = findViewById(R.id.appbar_layout);
        prodPic = findViewById(R.id.iv_prod_pic);
        tvTitle = findViewById(R.id.tv_sku_title);
        tvSoldcount = findViewById(R.id.tv_soldcount);
        btnBuy =  findViewById(R.id.btn_buy);
        tvPrice =  findViewById(R.id.tv_price);
        plusPrice =  findViewById(R.id.tv_plus_price);
        mMarketPriceView = findViewById(R.id.market_tv_price);
        smallPrice = findViewById(R.id.small_tv_price);
        plusTag =  findViewById(R.id.tv_plus_price_tag);
        mImageMaskView =  findViewById(R.id.iv_item_img_mask);
        maskView =  findViewById(R.id.iv_item_mask);
        root =  findViewById(R.id.root);
        frameLayout = findViewById(R.id.fragment_view);
        refreshLayout = findViewById(R.id.refresh_layout);
        btnGoTop =  findViewById(R.id.btn_to_top);
        tlBaseBar = findViewById(R.id.tl_base_bar);
        tvBarTitle = findViewById(R.id.tv_title);
        // The status bar starts red because the app bar starts expanded; the offset listener
        // further down switches it between red and white.
        StatusBarUtils.customMainStatusBar(SimilarityActivity.this,
                getResources().getColor(R.color.important_red), true);
        mSkuId = getIntent().getIntExtra(TAG_SKUID, -1);
        pageSource = getIntent().getStringExtra(TAG_PAGESOURCE);
        mRecyclerView = findViewById(R.id.recycler_view);
        mRetryLayout = findViewById(R.id.error_view);
        textSplit = findViewById(R.id.text_split);
        tvBarTitle.setText("相似商品");
        tvBarTitle.setTextColor(getResources().getColor(R.color.white));
        tvBarTitle.setTextSize(16);
        tvBarTitle.setTypeface(Typeface.DEFAULT_BOLD);
        tlBaseBar.setNavigationIcon(getResources().getDrawable(R.drawable.ali_vsdk_ic_back));
        // An alpha byte of 0x00 makes the toolbar fully transparent so the header beneath it shows
        // through.
        tlBaseBar.setBackgroundColor(0x00ffffff);
        tlBaseBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The view model is scoped to this activity, so it and its LiveData outlive a
        // configuration change, and the observer below is re-attached on each onCreate.
        similarViewModel = ViewModelProviders.of(this).get(SimilarViewModel.class);
        similarViewModel.setRecommend(recommend);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh restarts paging: the footer is hidden, the page goes back to 1 and
                // hasMore is forced true so getSimilarList passes its check and requests the first
                // page again.
                if (mAdapter != null) {
                    mAdapter.hideFooterView();
                }
                isRefersh = true;
                currentPage = 1;
                similarViewModel.setHasmore(true);
                getSimilarList();
            }
        });
        mRetryLayout.setOnRetryClickListener(new RetryLayout.OnRetryClickListener() {
            @Override
            public void onRetryClick(int code) {
                // Undoes errorException and repeats the request for the current currentPage, so a
                // failed later page is retried rather than page 1.
                mRetryLayout.hide();
                refreshLayout.setVisibility(View.VISIBLE);
                textSplit.setVisibility(View.VISIBLE);
                getSimilarList();
            }
        });
        similarViewModel.obverSimilarity().observe(this, new Observer<Resource<SimilarityListModel>>() {
            @Override
            public void onChanged(@Nullable Resource<SimilarityListModel> resource) {
                // Any finished result, success or error, clears the busy flag set by the scroll
                // listener and stops the refresh animation, so the next page or refresh can start.
                if (resource.status != Resource.Status.LOADING) {
                    similarViewModel.setBuys(false);
                    if (refreshLayout != null) {
                        refreshLayout.finishRefresh();
                    }
                }
                switch (resource.status) {
                    case SUCCESS:
                        isLoadFinished = true;
                        // A success without data changes nothing but still re-allows loading via
                        // isLoadFinished.
                        if (resource.data == null) {
                            break;
                        }
                        similarityData = resource.data;
                        initData();
                        ArrayList<GroupBuyGoodsModel> list = resource.data.getList();
                        // hasMore stays true only while currentPage is below the total page count;
                        // for example page 3 of 3 yields false, and the next scroll past the
                        // threshold shows the end footer instead of requesting.
                        similarViewModel.setHasmore(currentPage >= similarityData.getTotalPage() ? false:true);
                        mAdapter.setData(list, isRefersh);
                        mAdapter.notifyDataSetChanged();
                        break;
                    case ERROR:
                        ToastUtils.makeToast(resource.message);
                        // The error is shown as a toast, then the list area is replaced by the
                        // retry page with code 1 when resource.unwork() is true and code 2
                        // otherwise.
                        if (isLoadFinished) {
                            mAdapter.hideFooterView();
                        }
                        if (resource.unwork()) {
                            errorException(1);
                        } else {
                            errorException(2);
                        }
                        break;
                }
            }
        });
        // The sku id and the adapter must be set up before the first getSimilarList, since that
        // call uses the view model's sku and may call mAdapter.showFooterView.
        similarViewModel.setSkuId(mSkuId);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new SimilarityAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setProperties(pageSource);
        getSimilarList();
        btnGoTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting offsetY here keeps the go-to-top visibility test in step with the
                // jump, and expanding the app bar brings the product header back into view.
                offsetY = 0;
                if (mRecyclerView != null) {
                    mRecyclerView.scrollToPosition(0);
                    appBarLayout.setExpanded(true);
                }
            }
        });
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                // Expanded header: red status bar, white title and white back icon, with no top
                // margin on the coordinator; any other state uses a white bar, black title, dark
                // icon and a 48dp top margin.
                if (state == State.EXPANDED) {
                    StatusBarUtils.customMainStatusBar(SimilarityActivity.this,
                            getResources().getColor(R.color.important_red), true);
                    tvBarTitle.setTextColor(getResources().getColor(R.color.white));
                    tlBaseBar.setNavigationIcon(getResources().getDrawable(R.drawable.ali_vsdk_ic_back));
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT);
                    params.topMargin = DipUtil.dipToPx(SimilarityActivity.this, 0.0f);
                    coordinator.setLayoutParams(params);
                } else {
                    StatusBarUtils.customMainStatusBar(SimilarityActivity.this,
                            getResources().getColor(R.color.white), true);
                    tvBarTitle.setTextColor(getResources().getColor(R.color.black));
                    tlBaseBar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_btn_back));
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT);
                    params.topMargin = DipUtil.dipToPx(SimilarityActivity.this, 48.0f);
                    coordinator.setLayoutParams(params);
                }
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public int lastVisibleItem;

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                offsetY += dy;
                // The button appears once the accumulated scroll reaches 1080 pixels, for example
                // after dy deltas of 600 and 500 add up to 1100.
                btnGoTop.setVisibility(offsetY >= 1080 ? View.VISIBLE : View.GONE);
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                int childCount = layoutManager.getChildCount();
                // The trigger compares the last visible adapter position with the number of
                // attached child views; with 10 children the threshold is 0.6, so position 6 gives
                // 6/10 = 0.6 and a downward scroll (dy > 0) starts the next page.
                float loadPercent = childCount <= 60 ? 0.6f : 0.75f;
                if ((((double)lastVisibleItem * 1.0)/(double) childCount >= loadPercent) && dy > 0) {
                    // 当滚到底部之后再上拉,开始请求
                    if (similarViewModel.isBuys()) {
                        return;
                    }
                    if (similarViewModel.isHasmore()) {
                        similarViewModel.setBuys(true);
                        isRefersh = false;
                        currentPage = currentPage + 1;
                        getSimilarList();
                    } else {
                        // 显示footer
                        if (mAdapter != null && !(mAdapter.isShowFooter() && mAdapter.getFooterType() == -9002)) {
                            mAdapter.showFooterView(-9002);
                        }
                    }
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    /**
     * 请求相似商品数据
     */
    private void getSimilarList() {
        if(!isLoadFinished) {
            return;
        }
        // Every caller passes through this check; pull-to-refresh first sets hasMore again.
        // Without more pages no request is sent and only the end footer is shown.
        if (!similarViewModel.isHasmore()) {
            // Footer type -9002 here is the same one the scroll listener shows when no pages
            // remain.
            mAdapter.showFooterView(-9002);
            return;
        }
        // The page number must be stored before getSimilarity runs; the result comes back
        // asynchronously through the observer set up in onCreate.
        similarViewModel.setPageNum(currentPage);
        similarViewModel.getSimilarity();
    }

    /**
     * 给控件填充数据
     */
    private void initData() {
        // Without sku info the header keeps whatever it showed before and no click handlers are
        // attached.
        if (similarityData.getSkuInfo() == null) {
            return;
        }
        final GroupBuyGoodsModel skuInfo = similarityData.getSkuInfo();
        btnBuy.setVisibility(View.VISIBLE);
        //点击商品项的时候的方法
        root.setOnClickListener(SimilarityActivity.this);
        Glide.with(prodPic)
                .load(similarityData.getSkuInfo().getSkuPic())
                .error(R.drawable.ic_product_default)
                .into(prodPic);

        tvTitle.setText(similarityData.getSkuInfo().getSpanCoupleTitle());
        if(!TextUtils.isEmpty(similarityData.getSkuInfo().getSelledCntText())){
            tvSoldcount.setVisibility(View.VISIBLE);
            tvSoldcount.setText(similarityData.getSkuInfo().getSelledCntText());
        }else {
            tvSoldcount.setVisibility(View.GONE);
        }
        // A positive plus-member price shows that price large with its tag and the regular price
        // small, hiding the normal price and the market price; otherwise the regular and market
        // prices are shown.
        if (similarityData.getSkuInfo().plus_member_price > 0) {
            plusPrice.setVisibility(View.VISIBLE);
            plusTag.setVisibility(View.VISIBLE);
            tvPrice.setVisibility(View.GONE);
            mMarketPriceView.setVisibility(View.GONE);
            smallPrice.setVisibility(View.VISIBLE);
            // Prices are in cents, so 1999 becomes "¥19.99"; the spans below size everything but
            // the last three characters ("¥19") at 20sp and the last three (".99") at 16sp.
            String plusPriceText = String.format(Locale.getDefault(), "¥%.2f", 0.01 * similarityData.getSkuInfo().plus_member_price);
            SpannableStringBuilder plusPriceSsb = new SpannableStringBuilder(plusPriceText);
            int priceFont = DipUtil.spToPx(this, 20f);
            plusPriceSsb.setSpan(new AbsoluteSizeSpan(priceFont), 0, plusPriceSsb.length() - 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            int dotFont = DipUtil.spToPx(this, 16f);
            plusPriceSsb.setSpan(new AbsoluteSizeSpan(dotFont), plusPriceSsb.length() - 3, plusPriceSsb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            plusPrice.setText(MoneyUtils.format(plusPriceSsb));
            String memberText = String.format(Locale.getDefault(), "¥%.2f", 0.01 * similarityData.getSkuInfo().price);
            smallPrice.setText(MoneyUtils.stringFormat(memberText));
        } else {
            plusPrice.setVisibility(View.GONE);
            plusTag.setVisibility(View.GONE);
            tvPrice.setVisibility(View.VISIBLE);
            mMarketPriceView.setVisibility(View.VISIBLE);
            smallPrice.setVisibility(View.GONE);
            String priceText = String.format(Locale.getDefault(), "¥%.2f", 0.01 * similarityData.getSkuInfo().price);
            SpannableStringBuilder productPriceSsb = new SpannableStringBuilder(priceText);
            int priceFont = DipUtil.spToPx(this, 20f);
            productPriceSsb.setSpan(new AbsoluteSizeSpan(priceFont), 0, productPriceSsb.length() - 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            int dotFont = DipUtil.spToPx(this, 16f);
            productPriceSsb.setSpan(new AbsoluteSizeSpan(dotFont), productPriceSsb.length() - 3, productPriceSsb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvPrice.setText(MoneyUtils.format(productPriceSsb));
            // The market price is shown struck through only when it is positive; zero or less
            // hides it.
            if (similarityData.getSkuInfo().getMarketPrice() > 0) {
                mMarketPriceView.setVisibility(View.VISIBLE);
                String marketPriceText = String.format(Locale.getDefault(), "¥%.2f", 0.01 * similarityData.getSkuInfo().getMarketPrice());
                SpannableStringBuilder marketPriceSsb = new SpannableStringBuilder(marketPriceText);
                mMarketPriceView.setText(MoneyUtils.format(marketPriceSsb));
                if (mMarketPriceView.getPaint() != null) {
                    mMarketPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                }
            } else {
                mMarketPriceView.setVisibility(View.GONE);
            }
        }
        //立即购买按钮
        btnBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The buy button opens the sku link from the data held when it is clicked, so a
                // later refresh's data is used.
                JumpService.jump(similarityData.getSkuInfo().getLink());
            }
        });
        //商品右上角图标
        if (skuInfo.getAtmosphere() != null
                && skuInfo.getAtmosphere().isSupportedType()
                && !TextUtils.isEmpty(skuInfo.getAtmosphere().getLabelText())
                && (skuInfo.getAtmosphere().getType() == 1
                || skuInfo.getAtmosphere().getType() == 3)) {
            if (!TextUtils.isEmpty(skuInfo.getAtmosphere().getBadgeImage())) {
                mImageMaskView.setVisibility(View.VISIBLE);
                ImageLoader.display(skuInfo.getAtmosphere().getBadgeImage(), mImageMaskView);
            } else {
                mImageMaskView.setVisibility(View.GONE);
            }
        } else {
            mImageMaskView.setVisibility(View.GONE);
        }
        //商品状态图标
        if (similarityData.getSkuInfo().onLine && similarityData.getSkuInfo().inStock) {
            maskView.setVisibility(View.GONE);
        } else {
            maskView.setVisibility(View.VISIBLE);
            if (!similarityData.getSkuInfo().onLine) {
                maskView.setImageDrawable(getResources().getDrawable(R.drawable.ic_product_status_offshelves));
            }
            if (!similarityData.getSkuInfo().inStock) {
                maskView.setImageDrawable(getResources().getDrawable(R.drawable.ic_product_status_sold_out));
            }
        }
    }

    /**
     * 显示异常重试页
     */
    public void errorException(int code) {
        // Hides the list and divider and shows the retry page with the given code; the retry click
        // listener in onCreate reverses these visibility changes.
        refreshLayout.setVisibility(View.GONE);
        textSplit.setVisibility(View.GONE);
        mRetryLayout.showRetry(code);
    }

    @Override
    public void onClick(View v) {
        // The jump happens only for a non-empty link, but the tracking event below is sent on
        // every click.
        if (!TextUtils.isEmpty(similarityData.getSkuInfo().getLink())) {
            JumpService.jump(similarityData.getSkuInfo().getLink());
        }
        // An empty link is parsed as an empty Uri so Scheme.from still gets a value; biz_type is
        // then read from that scheme's "type" parameter.
        Scheme scheme = Scheme.from(Uri.parse(!TextUtils.isEmpty(similarityData.getSkuInfo().getLink()) ? similarityData.getSkuInfo().getLink() : ""));
        HashMap<String, Object> peoperties = new HashMap<>();
        peoperties.put(TAG_MODULE_ID, "recommend_list");
        peoperties.put("home_id", 0);
        peoperties.put("module_name", "推荐列表");
        peoperties.put("section", 0);
        peoperties.put("page_name", "相似列表页");
        peoperties.put("page_link", "");
        peoperties.put("index", 0);
        peoperties.put("sku_id", similarityData.getSkuInfo().getSkuId());
        peoperties.put("market_price", similarityData.getSkuInfo().getMarketPrice());
        peoperties.put("price", similarityData.getSkuInfo().getCouplePrice());
        peoperties.put("merchant_id", 0);
        peoperties.put("biz_id", 0);
        peoperties.put("biz_type", scheme.getInt("type"));
        peoperties.put("member_price", similarityData.getSkuInfo().getMemberPrice());
        peoperties.put("module_name_class1", "相似列表页");
        peoperties.put("module_name_class2", "");
        // All collected properties are attached to one event and sent under the action name
        // "product_click".
        TrackEvent.Builder builder = TrackEvent.track();
        builder.value(peoperties);
        Tracker.trackAction("product_click", builder.build());
    }
}
