/*
 * Shows a paged list of products found either by a search keyword or by a category passed in the
 * launching intent. It has a sort bar pinned over the list, a filter side menu, subcategory tags
 * in a list header and a shop-cart badge. Every load goes through getData, which cancels any
 * request still running and sends the current keyword or title, sort, price and area. On success
 * it appends to or replaces productList, then updates the adapter, the pinned bar and the empty
 * state. Pull-to-refresh, sort changes, tag changes, filter results and a new keyword all reload
 * from page 1, while reaching the end of the list asks for the next page. The pinned bar's top
 * margin moves with the list's scroll and pull distance, so the bar follows the header until it
 * sticks at the top.
 */
package com.welnelin.android.haoshiqi.search;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cunoraz.tagview.OnTagClickListener;
import com.cunoraz.tagview.Tag;
import com.cunoraz.tagview.TagView;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.apirequest.SkuSearchRequest;
import com.welnelin.android.haoshiqi.base.OnClickListenerWithCheck;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.base.tools.ImageUtils;
import com.welnelin.android.haoshiqi.base.tools.LogUtils;
import com.welnelin.android.haoshiqi.base.tools.PhoneUtils;
import com.welnelin.android.haoshiqi.base.tools.RefreshUtils;
import com.welnelin.android.haoshiqi.base.tools.ResourceUtils;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.welnelin.android.haoshiqi.base.tools.ViewUtils;
import com.welnelin.android.haoshiqi.base.ui.LoadMoreListView;
import com.welnelin.android.haoshiqi.base.ui.activity.BaseRightMenuActivity;
import com.welnelin.android.haoshiqi.base.ui.view.refresh.PtrRefreshLayout;
import com.welnelin.android.haoshiqi.home.product.ProductAdapter;
import com.welnelin.android.haoshiqi.model.Category;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.model.PriceOption;
import com.welnelin.android.haoshiqi.model.PriceOptionAll;
import com.welnelin.android.haoshiqi.model.PriceOptionEdit;
import com.welnelin.android.haoshiqi.model.Product;
import com.welnelin.android.haoshiqi.model.ProductFormat;
import com.welnelin.android.haoshiqi.product.ProductInfoActivity;
import com.welnelin.android.haoshiqi.search.category.CategoryActivity;
import com.welnelin.android.haoshiqi.search.tool.SortItem;
import com.welnelin.android.haoshiqi.search.tool.SortPinnedUtils;
import com.welnelin.android.haoshiqi.search.widget.SortPop;
import com.welnelin.android.haoshiqi.shopcart.utils.ShopCartUtils;
import com.welnelin.android.haoshiqi.umeng.UMengEventUtils;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

/**
 * 搜索结果
 */
public class SearchResultActivity extends BaseRightMenuActivity implements Toolbar.OnMenuItemClickListener,
        LoadMoreListView.LoadMoreListener, LoadMoreListView.OnScrollDistanceChanged,
        PtrRefreshLayout.OnPullDown, SortPinnedUtils.OnSortSelected {
    private static final String TAG = SearchResultActivity.class.getSimpleName();
    public static final String TAG_SEARCH = "tagSearch";
    /**
     * Request code for SearchActivity; onActivityResult only acts on this code together with
     * RESULT_OK.
     */
    private static final int REQUEST_TAG_SEARCH = 0x12;
    private static final int REQUEST_CODE_CATEGORY = 0x13;
    /**
     * Extra keys read in onPostCreate. TAG_CATEGORY_ID also chooses between category mode and
     * keyword mode.
     */
    public static final String TAG_CATEGORY_ID = "tagCategoryId";
    public static final String TAG_CATEGORY_NAME = "tagSubCategoryName";
    public static final String TAG_PARENT_CATEGORY_ID = "tagParentCategoryId";
    public static final String TAG_PARENT_CATEGORY_NAME = "tagParentCategoryName";

    @BindView(R.id.layout_recommend)
    FrameLayout layoutRecommend;
    @BindView(R.id.tv_recommend)
    TextView tvRecommend;
    @BindView(R.id.tv_sell)
    TextView tvSell;
    @BindView(R.id.tv_filter)
    TextView tvFilter;
    @BindView(R.id.lv_product)
    LoadMoreListView lvProduct;
    @BindView(R.id.pf_refresh)
    PtrRefreshLayout pfRefresh;
    @BindView(R.id.layout_filter)
    FrameLayout layoutFilter;
    @BindView(R.id.empty)
    TextView empty;
    @BindView(R.id.tool_bar1)
    Toolbar toolbarSearch;
    @BindView(R.id.tv_title1)
    TextView tvSearchTitle;
    @BindView(R.id.layout_pinned)
    RelativeLayout layoutPinned;
    @BindView(R.id.img_shop_cart)
    ImageView shopCartImageView;
    @BindView(R.id.img_to_top)
    ImageView toTopImageView;
    @BindView(R.id.tv_shopcart_msg)
    TextView shopcartMsgTextView;
    @BindView(R.id.img_category)
    ImageView categoryImageView;

    /**
     * imageCategory and tagView live inside headerView, separate from the toolbar's
     * categoryImageView.
     */
    private ImageView imageCategory;
    private View headerView;
    private String searchTag;
    /**
     * Paging state: currentPage counts pages loaded since the last clear, and the next load-more
     * asks for currentPage + 1. currentPageInfo holds the latest response, whose totalPage decides
     * whether more pages exist.
     */
    private ProductFormat currentPageInfo;
    /**
     * Null until the first successful load, and set back to null when checkEmpty swaps in
     * EmptyAdapter; a later success then builds a new list and adapter.
     */
    private ArrayList<Product> productList;
    private int currentPage;
    private PriceOption priceOption;
    private String area;
    private SkuSearchRequest searchRequest;
    private ProductAdapter productAdapter;
    /**
     * Last scroll distance reported by the list; onPullDown uses it to place the pinned bar.
     */
    private int scrollY;
    /**
     * Space inside the header that is given the pinned bar's height and mirrors the bar's
     * visibility.
     */
    private View placeHolder;
    private Category currentCategory;
    private TagView tagView;
    private Tag selectedTag;
    private SortItem sortItem;
    private int categoryId;
    private String categoryName;
    private String subCategoryName;
    /**
     * Name sent to CategoryActivity: the category name, or the selected subcategory's name once a
     * tag other than "all" is chosen.
     */
    private String currentName;
    private String parentCategoryName;
    private int parentCategoryId;

    @Override
    public void onCreate() {
        // Views must be bound here, before onPostCreate or any listener reads them.
        setContentView(R.layout.activity_search_result);
        ButterKnife.bind(this);
        hideHeader();
    }

    @Override
    public void onPostCreate() {
        // Order matters below: sortItem must be set before setUpPinnedUi reads it. createHeader
        // adds the header while the list has no adapter, since the adapter is only set on the
        // first successful load.
        lvProduct.addNoMoreView();
        sortItem = SortItem.getDafault();
        // Passing false only colours the bar for the default sort; no load starts here.
        setUpPinnedUi(false);
        createHeader();
        ViewUtils.forceSetBackgroundColor(toolbarSearch, R.color.new_white_bar);
        toolbarSearch.setNavigationOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                onBackPressed();
            }
        });

        Bundle extras = getIntent().getExtras();
        // Without extras there is neither a category nor a keyword to show, so the screen closes.
        if(extras == null){
            LogUtils.e("extra must not be null.");
            finish();
            return;
        }

        // -1 marks a missing id; the name is only read when the id is present.
        parentCategoryId = extras.getInt(TAG_PARENT_CATEGORY_ID, -1);
        if(parentCategoryId != -1){
            parentCategoryName = extras.getString(TAG_PARENT_CATEGORY_NAME);
        }

        // A category id selects category mode, and the keyword is then not read at all; otherwise
        // the screen searches by TAG_SEARCH. So at most one of categoryName and searchTag comes
        // from the intent and sets the title below.
        categoryId = extras.getInt(TAG_CATEGORY_ID, -1);
        if(categoryId != -1){
            categoryName = extras.getString(TAG_CATEGORY_NAME);
            currentName = categoryName;
            categoryImageView.setVisibility(View.VISIBLE);
            categoryImageView.setOnClickListener(new OnClickListenerWithCheck() {
                @Override
                public void onTrulyClick(View v) {
                    Intent intent = new Intent(SearchResultActivity.this, CategoryActivity.class);
                    intent.putExtra(TAG_CATEGORY_NAME, currentName);
                    // The id comes from the launching intent (0 if absent), not from the selected
                    // tag, while the name follows the selected tag through currentName.
                    int id = getIntent().getIntExtra(TAG_CATEGORY_ID, 0);
                    intent.putExtra(TAG_CATEGORY_ID, id);
                    startActivity(intent);
                }
            });
        }else{
            searchTag = extras.getString(TAG_SEARCH);
        }

        if(!TextUtils.isEmpty(searchTag)){
            tvSearchTitle.setText(searchTag);
        }

        if(!TextUtils.isEmpty(categoryName)){
            tvSearchTitle.setText(categoryName);
        }

        toolbarSearch.inflateMenu(R.menu.menu_search);
        toolbarSearch.setOnMenuItemClickListener(this);

        setMenuFragment(FilterMenuFragment.newInstance(true, FilterMenuFragment.Type.MAIN));
        RefreshUtils.initRefreshStyle(this, pfRefresh);
        pfRefresh.setOnPullDown(this);
        // A refresh, whether pulled or started by autoRefresh, resets paging and reloads page 1
        // with showLoading false.
        pfRefresh.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                currentPage = 0;
                getData(true, false);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        // The first load is started through autoRefresh, so it runs via onRefreshBegin just like a
        // manual pull.
        pfRefresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                pfRefresh.autoRefresh();
            }
        }, 100L);
        lvProduct.setLoadMoreListener(this);
        lvProduct.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the list is dropped while the empty adapter is shown
                if(productList == null){
                    return;
                }
                Log.i(TAG, "i=" + position+",head:"+lvProduct.getHeaderViewsCount()+",vi:"+lvProduct.getAdapter().getCount()+",list:"+productList.size());
                // Valid positions lie between the headers and the last product. With one header
                // and 5 products, only positions 1 to 5 open a product; 0 is the header and 6 or
                // more are rows after the products.
                if(position < lvProduct.getHeaderViewsCount() || position > productList.size() + lvProduct.getHeaderViewsCount() -1){
                    return;
                }
                // Converts the list position into an index into productList.
                position = position - lvProduct.getHeaderViewsCount();
                Product product = productList.get(position);
                Intent intent = new Intent(SearchResultActivity.this, ProductInfoActivity.class);
                intent.putExtra("skuIdTag", product.skuInfo.skuId);
                intent.putExtra("productIdTag", product.id);
                startActivity(intent);
            }
        });
        lvProduct.setOnScrollDistanceChanged(this);

        // The placeholder height can only be copied once the pinned bar has been laid out with a
        // real height. The listener removes itself after the first copy, so the copy happens once.
        layoutPinned.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if(placeHolder != null){
                    if(layoutPinned.getHeight() > 0){
                        ViewGroup.LayoutParams params = placeHolder.getLayoutParams();
                        params.height = layoutPinned.getHeight();
                        placeHolder.setLayoutParams(params);
                        layoutPinned.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            }
        });

        tvSell.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                // Scrolls first so the bar sits at the top, then setUpPinnedUi(true) reloads with
                // the sell sort.
                checkAndSetTop();
                UMengEventUtils.searchResultSortType(getClass().getName(), tvSell.getText().toString());
                sortItem = SortItem.getSell();
                setUpPinnedUi(true);
            }
        });

        layoutFilter.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                checkAndSetTop();
                // Opens the filter side menu; the chosen price and area are read back in
                // onGetResult.
                openRightMenu();
            }
        });

        layoutRecommend.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                checkAndSetTop();
                int [] location = new int[2];
                layoutPinned.getLocationOnScreen(location);
                Log.i(TAG, "显示的位置:" + location[0] + "," + location[1]);
                // The popup opens just under the bar: with the bar's top at screen y 300 and a
                // height of 120, it opens at y 420. The activity is passed in as the
                // OnSortSelected listener, so a pick arrives in onSortTypeSelected.
                int y = location[1] + layoutPinned.getHeight();
                SortPop pop = new SortPop(SearchResultActivity.this, sortItem, SearchResultActivity.this, y);
                pop.showAtLocation(layoutPinned, Gravity.NO_GRAVITY, 0, y);
                tvRecommend.setCompoundDrawables(null, null, ResourceUtils.getDrawable(R.drawable.ic_sort_selected), null);
                tvRecommend.setTextColor(ResourceUtils.getColor(R.color.red));
                tvSell.setTextColor(ResourceUtils.getColor(R.color.grey));
                // Closing the popup redraws the bar for the current sortItem without reloading.
                // This undoes the highlight set just above if no new sort was picked.
                pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        setUpPinnedUi(false);
                    }
                });
            }
        });
        shopCartImageView.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                ShopCartUtils.toShopCart(SearchResultActivity.this);
            }
        });
        toTopImageView.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                // Jumps to the first row and hides the button until onYDistanceChanged shows it
                // again.
                lvProduct.setSelection(0);
                toTopImageView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 创建HeaderView
     */
    private void createHeader(){
        // The header is inflated once and reused. Tags are built from currentCategory's
        // subcategories, with an "all" entry first. selectedTag starts on that first tag and moves
        // to the tag whose id equals categoryId.
        if(headerView == null){
            headerView = getLayoutInflater().inflate(R.layout.layout_search_result_header, null);
        }
        imageCategory = headerView.findViewById(R.id.img_category);
        tagView = headerView.findViewById(R.id.tagView);
        tagView.setPreMeasureWidth(PhoneUtils.getPhoneWidth(this));
        if(currentCategory != null){
            if(!TextUtils.isEmpty(currentCategory.largePic)){
                imageCategory.setVisibility(View.VISIBLE);
                ImageUtils.getInstance().displayImage(imageCategory, currentCategory.largePic);
                imageCategory.setOnClickListener(new OnClickListenerWithCheck() {
                    @Override
                    public void onTrulyClick(View v) {
                        UMengEventUtils.searchResultBigimgClick(this.getClass().getName());
                    }
                });
            }
            ArrayList<Category> category = currentCategory.subCategories;
            if(category != null && category.size() > 0){
                tagView.removeAllViews();
                tagView.setVisibility(View.VISIBLE);
                // The entry from Category.getDefaultAll() goes in at index 0, so it becomes tag 0.
                category.add(0, Category.getDefaultAll());
                for(int i = 0; i < category.size(); i++){
                    Category cat = category.get(i);
                    Tag tag = new Tag(cat.name);
                    tag.id = cat.id;
                    tag.isDeletable = false;
                    tag.layoutBorderColor = ResourceUtils.getColor(R.color.grey_lighter);
                    tag.tagTextColor = ResourceUtils.getColor(R.color.black_light);
                    tag.tagTextSize = 14;
                    tag.layoutColor = ResourceUtils.getColor(R.color.white);
                    tag.layoutColorPress = ResourceUtils.getColor(R.color.grey_lighter);
                    tag.layoutBorderSize = 1;
                    tag.radius = ResourceUtils.getDimen(R.dimen.corner_middle);
                    tagView.addTag(tag);
                    if(i == 0){
                        selectedTag = tag;
                    }
                    if(categoryId == cat.id){
                        selectedTag = tag;
                    }
                }
                // The selection is applied 200 ms later. Because the tag passed is selectedTag
                // itself, the ids match in setSelectTag, so this only highlights the tag and does
                // not reload.
                tagView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setSelectTag(selectedTag);
                    }
                }, 200L);
                tagView.setOnTagClickListener(new OnTagClickListener() {
                    @Override
                    public void onTagClick(Tag tag, int position) {
                        // Tag clicks are ignored while a refresh is running.
                        if(!pfRefresh.isRefreshing()){
                            setSelectTag(tag);
                        }
                    }
                });
            }
        }else{
            tagView.setVisibility(View.GONE);
            imageCategory.setVisibility(View.GONE);
        }
        if(placeHolder == null){
            placeHolder = headerView.findViewById(R.id.place_holder);
        }
        // Adds the header only when the list has none, so repeated calls do not stack copies.
        if(lvProduct.getHeaderViewsCount() == 0){
            lvProduct.addHeaderView(headerView);
        }
    }

    /**
     * Highlights the tag. Only when its id differs from selectedTag does it update the names and
     * title and reload page 1. An id of -1 means "all": the subcategory is dropped and currentName
     * goes back to the passed-in category name. Does nothing when tagView is missing or hidden.
     */
    private void setSelectTag(Tag tag){
        if(tagView != null && tagView.getVisibility() == View.VISIBLE){
            tagView.setSelected(tag);
            if(selectedTag.id != tag.id){
                selectedTag = tag;
                if(selectedTag.id == -1){
                    //默认,表示全部,即使用传入的名称
                    subCategoryName = null;
                    currentName = categoryName;
                }else{
                    subCategoryName = selectedTag.text;
                    currentName = subCategoryName;
                }
                checkTitle();
                getData(true, true);
            }
        }
    }

    /**
     * 分类标题更新
     */
    private void checkTitle(){
        // An id of 0 or below shows the parent's name if one was passed; otherwise the subcategory
        // name, then the category name. For example, choosing "all" (id -1) after arriving with a
        // parent name shows that parent name.
        if(selectedTag.id <= 0 && parentCategoryName != null){
            tvSearchTitle.setText(parentCategoryName);
        } else if(subCategoryName != null){
            tvSearchTitle.setText(subCategoryName);
        } else {
            tvSearchTitle.setText(categoryName);
        }

    }

    /**
     * 顶端的UI
     */
    private void setUpPinnedUi(boolean isLoad){
        int normal = ResourceUtils.getColor(R.color.grey);
        int selected = ResourceUtils.getColor(R.color.red);
        // A null sortItem shows the recommend entry as selected. SELL highlights the sell entry
        // and puts the normal icon on the recommend entry. Any other sort shows its own name on
        // the recommend entry, highlighted.
        if(sortItem == null){
            tvRecommend.setTextColor(selected);
            tvSell.setTextColor(normal);
        }else{
            switch (sortItem.sortType){
                case SELL:
                    tvRecommend.setTextColor(normal);
                    tvSell.setTextColor(selected);
                    tvRecommend.setCompoundDrawables(null,
                            null,
                            ResourceUtils.getDrawable(R.drawable.ic_sort_normal),
                            null);
                    break;
                default:
                    tvRecommend.setText(sortItem.name);
                    tvRecommend.setTextColor(selected);
                    tvSell.setTextColor(normal);
                    tvRecommend.setCompoundDrawables(null,
                            null,
                            ResourceUtils.getDrawable(R.drawable.ic_sort_selected_normal),
                            null);
                    break;
            }
            // A reload only happens when sortItem is set; with null, the call only colours the
            // bar.
            if(isLoad){
                getData(true, true);
            }
        }
    }

    /**
     * 定位改变的时候
     */
    @Override
    public void onLocationChanged() {
        super.onLocationChanged();
        // A location change reloads the list through the refresh handler.
        pfRefresh.autoRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is registered here and unregistered in onPause, so each resume is paired
        // with one pause.
        IntentFilter filter = new IntentFilter(ResourceUtils.getResString(R.string.shop_cart_count_changed));
        registerReceiver(shopcartReceiver, filter);
        // The badge is only rechecked when the cart icon is already shown; a count of 0 hides both
        // the icon and the number.
        if(shopCartImageView.getVisibility() == View.VISIBLE){
            if(ShopCartUtils.getShopCartCount() > 0){
                shopcartMsgTextView.setText(ShopCartUtils.getFormatShopCartCount());
            }else{
                shopCartImageView.setVisibility(View.GONE);
                shopcartMsgTextView.setVisibility(View.GONE);
            }
        }
        if(productAdapter != null){
            productAdapter.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(shopcartReceiver);
        if(productAdapter != null){
            productAdapter.onPause();
        }
    }

    private BroadcastReceiver shopcartReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The formatted count is compared with the string "0"; any other value shows the icon
            // and the number.
            if(!"0".equals(ShopCartUtils.getFormatShopCartCount())){
                shopCartImageView.setVisibility(View.VISIBLE);
                shopcartMsgTextView.setVisibility(View.VISIBLE);
                shopcartMsgTextView.setText(ShopCartUtils.getFormatShopCartCount());
            }else{
                shopCartImageView.setVisibility(View.GONE);
                shopcartMsgTextView.setVisibility(View.GONE);
            }
        }
    };

    /**
     * 显示筛选框置顶和筛选条件
     */
    private void changePinedVisible(){
        // Needs productList to be non-null; it is only called from onSuccess, after the list
        // exists. hasLocation is true when a price option other than PriceOptionAll is set.
        // isAllCategory is true when area is empty or equals the "all" string. With no products,
        // the bar still shows while either filter is active.
        boolean hasProduct = productList.size() != 0;
        boolean hasLocation = true;
        if(priceOption == null || priceOption instanceof PriceOptionAll){
            hasLocation = false;
        }
        Boolean isAllCategory = TextUtils.isEmpty(area) || ResourceUtils.getResString(R.string.all).equals(area);

        boolean hasFilter = hasLocation || !isAllCategory;
        layoutPinned.setVisibility(hasProduct || hasFilter ? View.VISIBLE : View.GONE);
        // The placeholder follows the bar, so the header only leaves room when the bar shows.
        placeHolder.setVisibility(layoutPinned.getVisibility());
    }

    /**
     * 获取数据
     */
    private void getData(boolean isClear, boolean showLoading){
        // Cancelling the previous request keeps an older query from running alongside the new one.
        if(searchRequest != null){
            searchRequest.cancelRequest();
        }
        searchRequest = new SkuSearchRequest(new DataCallback<Envelope<ProductFormat>>() {
            @Override
            public void onSuccess(Envelope<ProductFormat> data) {
                if(pfRefresh != null){
                    pfRefresh.refreshComplete();
                }
                if(data.isSuccess(true)){
                    currentPageInfo = data.data;
                    ArrayList<Product> newPageData = currentPageInfo.productList;
                    // The first success, or the first one after checkEmpty dropped the list,
                    // builds the list and its adapter.
                    if(productList == null){
                        productList = new ArrayList<Product>();
                        productAdapter = new ProductAdapter(SearchResultActivity.this, productList);
                        lvProduct.setAdapter(productAdapter);
                    }
                    // Clearing resets currentPage to 0, so the increment below makes it 1.
                    if(isClear){
                        productList.clear();
                        currentPage = 0;
                    }
                    if(newPageData != null){
                        productList.addAll(newPageData);
                    }
                    changePinedVisible();
                    currentPage++;
                    // With totalPage 3, after the first page currentPage is 1 and more can load.
                    // After the third page, 3 < 3 is false and load-more stops.
                    lvProduct.setIsHasMore(currentPage < currentPageInfo.totalPage);
                    productAdapter.notifyDataSetChanged();
                    // Only after the first page of a load is the cart badge turned on, and only
                    // when the cart is not empty.
                    if(currentPage == 1 && !"0".equals(ShopCartUtils.getFormatShopCartCount())){
                        shopCartImageView.setVisibility(View.VISIBLE);
                        shopcartMsgTextView.setVisibility(View.VISIBLE);
                        shopcartMsgTextView.setText(ShopCartUtils.getFormatShopCartCount());
                    }
                }else{
                    ToastUtils.makeToast(data.getErrorMsg());
                }
                // These also run when the response reports failure, so the load-more state is
                // released on both branches.
                lvProduct.onLoadMoreFinish();
                onDataSetFinished();
                checkEmpty();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (pfRefresh != null) {
                    pfRefresh.refreshComplete();
                }
                // onError leaves productList as it was and skips checkEmpty.
                ToastUtils.makeToast(errorMsg);
                lvProduct.onLoadMoreFinish();
                onDataSetFinished();
            }
        });
        searchRequest.setSearchTag(searchTag);
        searchRequest.setSortItem(sortItem);
        searchRequest.setTarget(this);
        // A clearing load asks for page 1; otherwise it asks for the page after the last one
        // loaded, e.g. currentPage 2 requests page 3.
        searchRequest.setPageNum(isClear ? 1 : (currentPage + 1));
        // With no keyword, the title text is sent as the category, so it follows checkTitle's
        // choice of parent, subcategory or category name.
        searchRequest.setCategory(TextUtils.isEmpty(searchTag) ? tvSearchTitle.getText().toString() : null);

        if(priceOption != null){
            searchRequest.setPrice(priceOption.getServerFormat());
        }
        searchRequest.setArea(area);
        // showLoading decides whether doRequest gets the activity itself or null.
        searchRequest.doRequest(showLoading ? this : null);
    }

    private void checkEmpty(){
        // On an empty result while tags exist, the list gets an EmptyAdapter instead of being
        // hidden. productList is set to null so the next success rebuilds the adapter. Without
        // tags, the empty text is shown, and the list is also hidden when the pinned bar is
        // already hidden.
        if(productList == null || productList.size() == 0){
            if(tagView != null && tagView.getTags().size() > 0){
                productList = null;
                lvProduct.setAdapter(new EmptyAdapter(this));
                lvProduct.onLoadMoreFinish();
            }else{
                empty.setVisibility(View.VISIBLE);
                if(layoutPinned.getVisibility() == View.GONE){
                    lvProduct.setVisibility(View.GONE);
                    layoutPinned.setVisibility(View.GONE);
                }
            }
        }else{
            empty.setVisibility(View.GONE);
            lvProduct.setVisibility(View.VISIBLE);
            layoutPinned.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A new keyword from SearchActivity switches the screen to keyword mode. The category
        // button is hidden, the tags are cleared, and the sort and filters are reset before
        // reloading.
        if(resultCode == RESULT_OK && requestCode == REQUEST_TAG_SEARCH){
            categoryImageView.setVisibility(View.GONE);
            searchTag = data.getStringExtra(TAG_SEARCH);
            tvSearchTitle.setText(searchTag);
            area = null;
            priceOption = null;
            if(tagView != null){
                tagView.removeAllViews();
                tagView.getTags().clear();
            }
            resetSortAndFilter();
        }
    }

    /**
     * 重置
     */
    private void resetSortAndFilter(){
        // Also clears the category names, so the old category no longer shapes later titles. The
        // reload follows 200 ms later through autoRefresh.
        area = null;
        priceOption = null;
        categoryName = null;
        subCategoryName = null;
        tvFilter.setTextColor(ResourceUtils.getColor(R.color.grey));
        tvFilter.setCompoundDrawables(null, null, ResourceUtils.getDrawable(R.drawable.ic_sort_normal), null);
        sortItem = SortItem.getDafault();
        setUpPinnedUi(false);
        if(headerView != null){
            tagView.setVisibility(View.GONE);
            imageCategory.setVisibility(View.GONE);
        }
        ((FilterMenuFragment) menuFragment).reset();
        pfRefresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                pfRefresh.autoRefresh();
            }
        }, 200L);
    }

    /**
     * 获取到返回的价格和地区
     * @param bundle
     */
    @Override
    public void onGetResult(Bundle bundle) {
        super.onGetResult(bundle);
        // isEdit marks a filter that was just removed: a price present before and absent now, or a
        // non-empty area that is now null. With nothing set and nothing removed, the label stays
        // grey and nothing reloads. Otherwise the list reloads, and the label is red unless both
        // filters are now empty. E.g. old price set, new price and area null: isEdit is true, the
        // label turns grey and page 1 reloads without filters.
        PriceOption oldPrice = priceOption;
        String oldArea = area;
        priceOption = bundle.getParcelable("tagFilterPrice");
        area = bundle.getString("tagFilterArea");
        boolean isEdit = false;
        if((oldPrice != null && priceOption == null)
                || (!TextUtils.isEmpty(oldArea) && area == null)){
            isEdit = true;
        }
        if(priceOption == null && area == null && !isEdit){
            tvFilter.setTextColor(ResourceUtils.getColor(R.color.grey));
            tvFilter.setCompoundDrawables(null, null, ResourceUtils.getDrawable(R.drawable.ic_sort_normal), null);
        }else{
            tvFilter.setTextColor(ResourceUtils.getColor(R.color.red));
            tvFilter.setCompoundDrawables(null, null, ResourceUtils.getDrawable(R.drawable.ic_sort_selected_normal), null);
            if (priceOption == null && area == null) {
                tvFilter.setTextColor(ResourceUtils.getColor(R.color.grey));
                tvFilter.setCompoundDrawables(null, null, ResourceUtils.getDrawable(R.drawable.ic_sort_normal), null);
            }
            UMengEventUtils.searchFilterArea(this.getClass().getName(), area);
            if(priceOption != null){
                // An edited price range reports null instead of its display text.
                UMengEventUtils.searchFilterPrice(this.getClass().getName(), priceOption instanceof PriceOptionEdit ? null : priceOption.getShowPrice());
            }
            getData(true, true);
        }
    }

    @Override
    public void whenDestroy() {
        // Cancels any request still running when the screen is destroyed.
        if(productAdapter != null){
            productAdapter.onDestroy();
        }
        if(searchRequest != null){
            searchRequest.cancelRequest();
        }
    }

    @Override
    public void onLoadMore() {
        // Appends the next page, without clearing and with showLoading false.
        getData(false, false);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        Intent intent = new Intent(this, SearchActivity.class);
        // The current keyword is passed as searchText; the new keyword comes back in
        // onActivityResult.
        intent.putExtra("searchText", searchTag);
        startActivityForResult(intent, REQUEST_TAG_SEARCH);
        return true;
    }

    @Override
    public void onYDistanceChanged(int y) {
        // Skipped during a refresh, when onPullDown places the bar instead.
        if(pfRefresh.isRefreshing()){
            return;
        }
        int headerHeight = headerView.getHeight();
        int pinnedHeight = layoutPinned.getHeight();
        // The bar rides below the header until it reaches the top. E.g. with a header of 500 and a
        // bar of 100, the margin is 250 at y 150; from y 400 on it is 0 and the bar stays at the
        // top.
        int topMargin = Math.max(0, headerHeight - y - pinnedHeight);
        changePinnedPosition(topMargin);
        scrollY = y;

        // The back-to-top button shows once the list has scrolled two thirds of the screen height,
        // e.g. 1280 on a 1920-pixel screen, and hides again below that.
        if(y >= PhoneUtils.getPhoneHeight(this) * 2 / 3 && toTopImageView.getVisibility() == View.GONE){
            toTopImageView.setVisibility(View.VISIBLE);
        }else if(y < PhoneUtils.getPhoneHeight(this) * 2 / 3 && toTopImageView.getVisibility() == View.VISIBLE){
            toTopImageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPullDown(int y) {
        if(headerView == null){
            return;
        }
        int headerHeight = headerView.getHeight();
        int pinnedHeight = layoutPinned.getHeight();
        int distance = headerHeight - pinnedHeight;
        // While the header is still partly on screen, the bar moves with the pull from its
        // scrolled position. E.g. header 500, bar 100, scrollY 0 and a pull of 80 give a margin of
        // 480. Once scrolled past the header, the bar just moves down by the pull distance.
        int topMargin = distance + y - scrollY;
        if(scrollY < headerHeight){
            changePinnedPosition(topMargin);
        }else{
            changePinnedPosition(y);
        }
    }

    private void changePinnedPosition(int top){
        // The cast assumes the bar's parent is a FrameLayout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layoutPinned.getLayoutParams();
        params.setMargins(0, top, 0, 0);
        layoutPinned.setLayoutParams(params);
    }

    private void checkAndSetTop(){
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layoutPinned.getLayoutParams();
        // A non-zero margin means the header still shows. Scrolling the list by that margin brings
        // the bar to the top, e.g. a margin of 250 scrolls 250 pixels, after which
        // onYDistanceChanged computes 0.
        if(params.topMargin != 0){
            lvProduct.scrollListBy(params.topMargin);
        }
    }

    @Override
    public void onSortTypeSelected(SortItem item) {
        // Picking the sort already in use does nothing; a new sort resets paging and reloads
        // through setUpPinnedUi(true).
        if(sortItem.sortType != item.sortType){
            sortItem = item;
            currentPage = 0;
            setUpPinnedUi(true);
        }
    }
}
