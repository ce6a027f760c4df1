/*
 * Shows the shopping cart as one flat list of tree items in a two-column grid, with a bottom bar
 * that totals the selected skus and either checks them out or deletes them. Loading runs as a
 * chain: each banner result, success or error, clears groupItem and calls getShopcarInfo, which
 * appends merchant and invalid-sku items and asks for a page of recommendations that the recommend
 * observer appends after them. groupItem and the cart list are shared by all handlers. A selection
 * change arrives as a NOTIFY_SHOPCAR_PRICE event, which recomputes the price and requests
 * full-reduce and discount data, and their observers update the activity beans and the shown
 * total. Events reach the fragment through the default EventBus only between onCreateView and
 * onDestroyView.
 */
package com.welnelin.android.haoshiqi.shopcar.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welnelin.android.api.ApiResult;
import com.welnelin.android.arch.tracker.TrackSPM;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.DialogUtils;
import com.welnelin.android.haoshiqi.base.tools.MoneyUtils;
import com.welnelin.android.haoshiqi.base.tools.PhoneUtils;
import com.welnelin.android.haoshiqi.base.tools.PreferenceUtils;
import com.welnelin.android.haoshiqi.base.tools.RefreshUtils;
import com.welnelin.android.haoshiqi.base.tools.ResourceUtils;
import com.welnelin.android.haoshiqi.base.tools.servertime.ServerTimeUtils;
import com.welnelin.android.haoshiqi.base.ui.fragment.BaseFragment;
import com.welnelin.android.haoshiqi.base.ui.view.refresh.PtrRefreshLayout;
import com.welnelin.android.haoshiqi.base.ui.view.refresh.RefreshHeader;
import com.welnelin.android.haoshiqi.common.ApiManager;
import com.welnelin.android.haoshiqi.common.ApiResultListener;
import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.common.Resource;
import com.welnelin.android.haoshiqi.common.RouteMapped;
import com.welnelin.android.haoshiqi.common.widget.MemberDiscountView;
import com.welnelin.android.haoshiqi.home.model.ImageInfo;
import com.welnelin.android.haoshiqi.home.model.ImageLink;
import com.welnelin.android.haoshiqi.main.view.MainActivity;
import com.welnelin.android.haoshiqi.model.BannerModel;
import com.welnelin.android.haoshiqi.model.BooleanResult;
import com.welnelin.android.haoshiqi.model.MemberSupernatantData;
import com.welnelin.android.haoshiqi.model.User;
import com.welnelin.android.haoshiqi.model.recommendlist.RecommendData;
import com.welnelin.android.haoshiqi.profile.model.TypeProductItem;
import com.welnelin.android.haoshiqi.profile.viewmodel.ProfileViewModel;
import com.welnelin.android.haoshiqi.shopcar.buy.model.BuySkuItem;
import com.welnelin.android.haoshiqi.shopcar.buy.view.OrderConfirmActivity;
import com.welnelin.android.haoshiqi.shopcar.buy.widget.ShopCartPopUpWindow;
import com.welnelin.android.haoshiqi.shopcar.model.ActivityItemBean;
import com.welnelin.android.haoshiqi.shopcar.model.DiscountDetailModel;
import com.welnelin.android.haoshiqi.shopcar.model.MerchantItemBean;
import com.welnelin.android.haoshiqi.shopcar.model.SelectFullreduceBean;
import com.welnelin.android.haoshiqi.shopcar.model.ShopCarList;
import com.welnelin.android.haoshiqi.shopcar.model.SkuItemBean;
import com.welnelin.android.haoshiqi.shopcar.model.bean.ActivityList;
import com.welnelin.android.haoshiqi.shopcar.model.bean.TreeRoot;
import com.welnelin.android.haoshiqi.shopcar.model.fullreducemodel.SelectedskusFullreduceModel;
import com.welnelin.android.haoshiqi.shopcar.view.base.TreeRecyclerType;
import com.welnelin.android.haoshiqi.shopcar.view.item.ImageBannerItem;
import com.welnelin.android.haoshiqi.shopcar.view.item.InvalidGoupItem;
import com.welnelin.android.haoshiqi.shopcar.view.item.InvalidItem;
import com.welnelin.android.haoshiqi.shopcar.view.item.MerchantViewHolder;
import com.welnelin.android.haoshiqi.shopcar.view.item.RecommendItem;
import com.welnelin.android.haoshiqi.shopcar.view.item.ShopcarEmptyItem;
import com.welnelin.android.haoshiqi.shopcar.view.item.TitleBarItem;
import com.welnelin.android.haoshiqi.shopcar.view.item.TopImageBannerItem;
import com.welnelin.android.haoshiqi.shopcar.view.swip.SwipeWrapper;
import com.welnelin.android.haoshiqi.shopcar.view.tool.ItemHelperFactory;
import com.welnelin.android.haoshiqi.shopcar.view.tool.TreeSelectItemGroup;
import com.welnelin.android.haoshiqi.shopcar.viewmodel.ShopCarViewModel;
import com.welnelin.android.haoshiqi.tob.NotifyEvent;
import com.welnelin.android.haoshiqi.viewmodel.CommonViewModel;
import com.welnelin.android.haoshiqi.widget.RetryLayout;
import com.welnelin.haoshiqi.common.provider.Settings;
import com.welnelin.haoshiqi.common.util.ToastUtils;
import com.google.gson.Gson;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 购物车
 */
public class ShopCarFragment extends BaseFragment implements RefreshHeader.OnRefreshStateChanged, MemberDiscountView.OnMemberFloatCloseListener, View.OnClickListener, MainActivity.OnBackPress {
    /**
     * Argument key for a custom title; getShopcarInfo uses it in place of mTitleName when it is
     * non-empty.
     */
    public static final String SHOPCAR_TITLE_NAME = "shopcar_title_name";
    /**
     * Argument key read by initView: 0 hides the back button, 1 shows it and wires it to finish
     * the activity. newInstance(String) does not set it, so getInt returns 0 and the back button
     * is hidden.
     */
    public static final String STATE ="state";

    public View titleBarBack;
    public TextView titleBarCenter;
    public TextView titleBarEdit;
    public LinearLayout llSelectAll;
    public ImageView ivSelectAll;
    /**
     * Mirrors the select-all checkbox; onClick toggles it, onResume resets it to false and
     * notifyPrice recomputes it from the groups.
     */
    public boolean isSelectAll = false;

    public TextView tvTotalPriceAll;
    public RelativeLayout shopcar;  // 购物车

    // 去结算/删除
    public TextView buy;
    public RelativeLayout rlBottom;

    public RecyclerView rvContent; // 列表
    public ImageButton btnToTop;

    public ShopCarViewModel shopCarViewModel;
    public ProfileViewModel mProfileViewModel;
    public CommonViewModel commonViewModel;
    public LinearLayout llDiscount; // 已优惠价格
    public ImageView ivDiscountIcon; // 优惠按钮指示
    public TextView tvDiscountDetail; // 优惠明细

    public PtrRefreshLayout ptrRefreshLayout;

    public ShopCartsAdapter shopCartsAdapter;
    public SwipeWrapper swipeWrapper;
    /**
     * Flat item list handed to the adapter through replaceAllItem; its order is top banner,
     * merchant groups, invalid header and items (or the empty-cart item), then recommendation
     * banner, title bar and products. Only the banner observer clears it.
     */
    public List<TreeRoot> groupItem;
    public DiscountDetailModel discountDetailData;
    public GridLayoutManager mLayoutManager;
    public RecommendData recommendData;
    public BannerModel.BannerListModel topBannerModel;
    public PopupWindow popupWindow;
    /**
     * Last cart payload from getShopcarInfo; the long-click positions, cancelLongClick, the
     * full-reduce update and selectupdatafullreduce all index into it, and it stays null until the
     * first successful load.
     */
    public ShopCarList list;
    /**
     * False while a recommendation request is in flight; getRecommendList sets it false and the
     * recommend observer sets it back on success or error, so at most one request runs at a time.
     */
    public boolean isLoadFinished = true;
    /**
     * Copied from recommendData.isHasNext(); once false, scrolling stops requesting pages and
     * shows a footer instead. Refreshes and reload events reset it to true.
     */
    public boolean canLoadMore = true;
    // 请求推荐列表参数
    public int currentPage = 1;
    public RetryLayout mRetryLayout;
    /**
     * Accumulated vertical scroll in pixels from onScrolled; the to-top button resets it to 0.
     */
    public int offsetY = 0;
    /**
     * Path to the sku marked by a long-click: merchant index, activity index within it, sku index
     * within that. -1 means none; the scroll listener uses skuPosition >= 0 to know a mark is
     * pending.
     */
    public int merchantPosition = -1, activityPosition = -1, skuPosition = -1;
    public String mTitleName="购物车";//设置购物车title名字
    /**
     * Sum of price times amount over selected skus, in the units getTvPrice multiplies by 0.01.
     * The discount observer subtracts the discount from it, and notifyPrice computes it before
     * requesting that discount.
     */
    public float price = 0;
    public RelativeLayout rlParentLayout;

    /**
     * Builds a fragment whose STATE argument decides back-button visibility in initView.
     */
    public static ShopCarFragment newInstance(int state) {
        Bundle args = new Bundle();
        args.putInt(STATE, state);
        ShopCarFragment fragment = new ShopCarFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds a fragment with a custom title only; STATE is left unset and reads as 0.
     */
    public static ShopCarFragment newInstance(String  mTitleName) {
        Bundle args = new Bundle();
        args.putString(SHOPCAR_TITLE_NAME, mTitleName);
        ShopCarFragment fragment = new ShopCarFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The three ViewModels are scoped to this fragment, so each fragment instance gets its own
        // set and keeps it across its configuration changes.
        super.onCreate(savedInstanceState);
        shopCarViewModel = ViewModelProviders.of(this).get(ShopCarViewModel.class);
        mProfileViewModel = ViewModelProviders.of(this).get(ProfileViewModel.class);
        commonViewModel = ViewModelProviders.of(this).get(CommonViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // initView must run before the observers are registered, because their callbacks use
        // groupItem, the adapter and the views it assigns.
        View view = inflater.inflate(R.layout.activity_shopcar, container, false);
        initView(view);

        // 更新满减活动状态
        shopCarViewModel.observeSelectedskuFullreduce().observe(getViewLifecycleOwner(), new Observer<Resource<SelectedskusFullreduceModel>>() {
            @Override
            public void onChanged(@Nullable Resource<SelectedskusFullreduceModel> mFullreducedata) {
                // Only SUCCESS with a non-empty list changes anything; other statuses are ignored.
                switch (mFullreducedata.status) {
                    case SUCCESS:
                        SelectedskusFullreduceModel data = mFullreducedata.data;
                        if (data != null && data.getLists() != null && !data.getLists().isEmpty()) {
                            // The response is applied only once a cart has been loaded, since
                            // activity beans are found by walking list.
                            if (null == list) {
                                return;
                            }

                            for (MerchantItemBean b : list.getMerchantLists()) {
                                for (ActivityItemBean a : b.getList()) {
                                    for (SelectedskusFullreduceModel.SelectedFullreduceList f : data.getLists()) {
                                        // For each activity, every result entry with the same
                                        // activity id overwrites its type, description and link
                                        // fields, so with duplicate ids the last match wins.
                                        if (f.getActivityId() == a.getActivityId()) {
                                            a.setActivityType(f.getActivityType());
                                            a.setActivityDesc(f.getActivityDesc());
                                            a.setLink(f.getLink());
                                            a.setLinktype(f.getLinkType());
                                        }

                                    }
                                }
                            }

                            // The groups rebuild their children from the updated beans before the
                            // adapter redraws and the total is recomputed. notifyPrice does not
                            // call selectupdatafullreduce, so this does not start another
                            // full-reduce request.
                            int size = groupItem.size();
                            for (int i = 0; i < size; i++) {
                                TreeRoot item = groupItem.get(i);
                                if (item instanceof TreeSelectItemGroup) {
                                    ((TreeSelectItemGroup) item).onUpdateData();
                                }
                            }
                            shopCartsAdapter.notifyDataSetChanged();
                            notifyPrice();
                        }
                        break;
                }
            }
        });

        // 获取推荐数据
        mProfileViewModel.obverseRecommendData().observe(getViewLifecycleOwner(), new Observer<Resource<RecommendData>>() {
            @Override
            public void onChanged(@Nullable Resource<RecommendData> profileRecommend) {
                switch (profileRecommend.status) {
                    case SUCCESS:

                        // Set back before any parsing, so a failed or empty page still lets the
                        // next scroll ask for more.
                        isLoadFinished = true;
                        recommendData = profileRecommend.data;
                        if (null != recommendData) {
                            canLoadMore = recommendData.isHasNext();
                            // A recommendation banner, when the page has one with an image, is
                            // appended before that page's products.
                            if (null != recommendData&&null!=recommendData.getBanner() && null != recommendData.getBanner().getImage()) {
                                groupItem.add(ItemHelperFactory.createTreeItem(recommendData.getBanner(), ImageBannerItem.class, null));
                            }
                            boolean isTopView = false;
                            // The title bar is added only for page "1" of category "1", the values
                            // a refresh resets both parameters to, and only while the
                            // "recommend.opened" setting is true (default true).
                            if ("1".equals(profileRecommend.getParameter("categoryId")) && "1".equals(profileRecommend.getParameter("pageNum"))) {
                                isTopView = true;
                            }

                            if (recommendData.getList() != null && !recommendData.getList().isEmpty()) {
                                if (isTopView&& Settings.getBoolean("recommend.opened", true)) {
                                    groupItem.add(ItemHelperFactory.createTreeItem(TypeProductItem.newType("recommend_title_bar"), TitleBarItem.class, null));
                                }

                                List<TreeRoot> recommendItems = ItemHelperFactory.createItems(recommendData.getList(), RecommendItem.class, null);
                                if (!recommendItems.isEmpty()) {
                                    groupItem.addAll(recommendItems);
                                }
                            }

                            // The whole list, cart items included, is handed to the adapter again
                            // because the new items were appended to the shared groupItem.
                            shopCartsAdapter.getItemManager().replaceAllItem(groupItem);
                            shopCartsAdapter.notifyDataSetChanged();

                        }
                        break;
                    case ERROR:
                        com.welnelin.android.haoshiqi.base.tools.ToastUtils.makeToast(profileRecommend.errorString());
                        isLoadFinished = true;
                        break;
                }
            }
        });

        // 会员优惠浮层
        commonViewModel.obverMemberSupernatant().observe(getViewLifecycleOwner(), new Observer<Resource<MemberSupernatantData>>() {
            @Override
            public void onChanged(@Nullable Resource<MemberSupernatantData> supernatantDataResource) {
                switch (supernatantDataResource.status) {
                    case SUCCESS:
                        MemberSupernatantData data = supernatantDataResource.data;

                        if (data != null) {
                            MemberSupernatantData.Supernatant supernatant = data.getSupernatant();
                            // The float shows only when the response carries an image URL;
                            // otherwise it is hidden.
                            if (supernatant != null && !TextUtils.isEmpty(supernatant.getImageUrl())) {
                                // close_time_shopcar holds the server time saved by
                                // memberFloatClick, treated here as seconds (multiplied by 1000
                                // for Date); -1 means the float was never closed.
                                closeTime = PreferenceUtils.getLong("close_time_shopcar", -1L);
                                long preTime = supernatant.getNextShowTime();
                                // Both times are reduced to the two-digit day-of-month in the
                                // default time zone, and only those strings are compared. Example:
                                // a close time on day 07 and a nextShowTime on day 07 give equal
                                // strings, so the float stays hidden; a nextShowTime on day 08
                                // shows it again.
                                String preDay = new SimpleDateFormat("dd", Locale.CHINA).format(new Date(closeTime * 1000));
                                String curDay = new SimpleDateFormat("dd", Locale.CHINA).format(new Date(preTime * 1000));
                                if (closeTime > 0 && curDay.equals(preDay)) {
                                    memberDiscountView.setVisibility(View.GONE);
                                } else {
                                    memberDiscountView.setVisibility(View.VISIBLE);
                                    memberDiscountView.setData(supernatant, "购物车");
                                }
                            } else {
                                memberDiscountView.setVisibility(View.GONE);
                            }
                        }
                        break;
                    case ERROR:
                        ToastUtils.showShort(supernatantDataResource.message);
                        break;
                }
            }
        });

        // These calls come before the banner observer is registered. Each banner result, success
        // or error, then clears groupItem and loads the cart, so a top banner, when present, is
        // the first item.
        mProfileViewModel.setPageLoc("CART");
        mProfileViewModel.setBannerParam();
        mProfileViewModel.obverBannerData().observe(getViewLifecycleOwner(), new Observer<Resource<BannerModel>>() {
            @Override
            public void onChanged(Resource<BannerModel> bannerModelResource) {
                switch (bannerModelResource.status) {
                    case SUCCESS:
                        // Clearing here is what resets the list on every reload; the cart and
                        // recommendation steps only append.
                        groupItem.clear();
                        if(null !=bannerModelResource.data &&null !=bannerModelResource.data.getList() && bannerModelResource.data.getList().size()>0){
                            topBannerModel=bannerModelResource.data.getList().get(0);
                            // The banner is added only with a non-empty image; its width and
                            // height come from the sub-data, and its link is the banner URL.
                            if(!TextUtils.isEmpty(topBannerModel.getImage())){
                                ImageInfo imageInfo=new ImageInfo();
                                ImageLink imageLink=new ImageLink();
                                imageInfo.setHeight(topBannerModel.getSubData().getH());
                                imageInfo.setWidth(topBannerModel.getSubData().getW());
                                imageInfo.setUrl(topBannerModel.getImage());
                                imageLink.setImage(imageInfo);
                                imageLink.setLink(topBannerModel.getUrl());
                                groupItem.add(ItemHelperFactory.createTreeItem(imageLink, TopImageBannerItem.class, null));
                                shopCartsAdapter.notifyDataSetChanged();
                            }
                        }
                        // On success and on error alike the cart is loaded next, so a banner
                        // failure does not block the cart.
                        getShopcarInfo();
                        break;
                    case ERROR:
                        groupItem.clear();
                        getShopcarInfo();
                        break;
                }

            }
        });


        // 优惠明细
        shopCarViewModel.observeDiscountDetail().observe(getViewLifecycleOwner(), new Observer<Resource<DiscountDetailModel>>() {
            @Override
            public void onChanged(Resource<DiscountDetailModel> discountDetailModelResource) {
                switch (discountDetailModelResource.status) {
                    case SUCCESS:
                        discountDetailData = discountDetailModelResource.data;

                        // Only a positive total discount shows the discount row and makes the
                        // total tappable for the detail popup. Example: price 5000 and discount
                        // 800 set the total to getTvPrice(4200), shown as "合计 ¥42.00".
                        if (null != discountDetailData && discountDetailData.getTotalDiscount().getDiscount() > 0) {
                            tvDiscountDetail.setText("已优惠 ¥" + MoneyUtils.formatWithoutSymbol(discountDetailData.getTotalDiscount().getDiscount()) + "元 优惠明细");
                            llDiscount.setVisibility(View.VISIBLE);
                            tvTotalPriceAll.setClickable(true);
                            tvTotalPriceAll.setText(getTvPrice(price - discountDetailData.getTotalDiscount().getDiscount()));
                        } else {
                            llDiscount.setVisibility(View.GONE);
                            tvTotalPriceAll.setText(getTvPrice(price));
                            tvTotalPriceAll.setClickable(false);
                        }
                        break;

                    // A failed request falls back to the undiscounted total and hides the discount
                    // row.
                    case ERROR:
                        tvTotalPriceAll.setClickable(false);
                        llDiscount.setVisibility(View.GONE);
                        tvTotalPriceAll.setText(getTvPrice(price));
                        break;
                }

            }
        });

        // Registered here and unregistered in onDestroyView, so events are handled only while the
        // view exists.
        EventBus.getDefault().register(this);
        // First request for the member float; onResume, refreshes and reload events ask again.
        commonViewModel.getMemberSupernatant();
        RefreshUtils.initRefreshStyle(getActivity(),ptrRefreshLayout,this);
        ptrRefreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh resets recommendation paging to page 1 of category 1 and drops
                // recommendData, so getRecommendList keeps these values instead of a next page.
                // The banner parameters then restart the load chain.
                canLoadMore = true;
                mProfileViewModel.setPageNum(String.valueOf(1));
                mProfileViewModel.setCategoryId(String.valueOf(1));
                recommendData = null;
                mProfileViewModel.setPageLoc("CART");
                mProfileViewModel.setBannerParam();
                commonViewModel.getMemberSupernatant();
                try {
                    // Any throwable from scrolling is swallowed so the refresh still proceeds.
                    rvContent.scrollToPosition(0);
                } catch (Throwable e) {

                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return  PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onRefreshStateChanged(boolean isPullDown) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to the fragment clears long-click marks and deselects every group, so the cart
        // reopens with nothing selected.
        cancelLongClick();
        commonViewModel.getMemberSupernatant();
        isSelectAll = false;
        ivSelectAll.setImageDrawable(getResources().getDrawable(R.drawable.nucheck));
        if (groupItem != null && !groupItem.isEmpty()) {
            for (TreeRoot item : groupItem) {
                if (item instanceof TreeSelectItemGroup) {
                    ((TreeSelectItemGroup) item).selectAll(false);
                }
            }
        }
        notifyPrice();
    }

    // 查询购物车数据
    public void getShopcarInfo() {
        try {
            HashMap<String, String> map = null;
            // The request sends no parameters; the result arrives in the listener, and its finally
            // block ends any pull-to-refresh whatever the outcome.
            ApiManager.get("/user/getusercartv1", map, new ApiResultListener<ShopCarList>() {
                @Override
                public void onResult(ApiResult<ShopCarList> apiResult) {
                    try {
                        if (apiResult.isSuccess()) {
                            rlBottom.setVisibility(View.VISIBLE);
                            titleBarEdit.setVisibility(View.VISIBLE);
                            list = apiResult.payload;
                            // A non-empty title argument replaces the default title before it is
                            // shown.
                            if (!TextUtils.isEmpty(getArguments().getString(SHOPCAR_TITLE_NAME)))
                                mTitleName = getArguments().getString(SHOPCAR_TITLE_NAME);
                            
                            // The cart counts as non-empty when it has merchants or invalid skus;
                            // only then is the item count shown in the title, e.g. "购物车(3)" when
                            // getSingleskucnt is 3.
                            if (list != null && ((list.getMerchantLists() != null && !list.getMerchantLists().isEmpty()) || (list.getInvalidSkuLists() != null && !list.getInvalidSkuLists().isEmpty()))) {
                                ptrRefreshLayout.setVisibility(View.VISIBLE);
                                titleBarEdit.setVisibility(View.VISIBLE);
                                titleBarCenter.setText(String.format(mTitleName+"(%s)", list.getSingleskucnt()));
                                // Long-click marks on the freshly loaded list are cleared and each
                                // sku's activity position is filled in before items are built.
                                cancelLongClick();
                                if (list.getMerchantLists() != null && !list.getMerchantLists().isEmpty()) {
                                    List<TreeRoot> merchantItems = ItemHelperFactory.createItems(list.getMerchantLists(), MerchantViewHolder.class, null);
                                    if (merchantItems != null && !merchantItems.isEmpty()) {
                                        groupItem.addAll(merchantItems);
                                    }
                                }

                                // 加载失效商品
                                if (list.getInvalidSkuLists() != null && !list.getInvalidSkuLists().isEmpty()) {
                                    List<TreeRoot> invalidItems = ItemHelperFactory.createItems(list.getInvalidSkuLists(), InvalidItem.class, null);
                                    if (invalidItems != null && !invalidItems.isEmpty()) {
                                        // Invalid skus get one header item placed before them.
                                        groupItem.add(ItemHelperFactory.createTreeItem("", InvalidGoupItem.class, null));
                                        groupItem.addAll(invalidItems);
                                    }
                                }
                                // The recommendation request is issued before replaceAllItem; its
                                // result arrives later and is appended after the cart items.
                                getRecommendList();
                                shopCartsAdapter.getItemManager().replaceAllItem(groupItem);
                                if (null != shopCartsAdapter && !shopCartsAdapter.isEmptyAdapter()) {
                                    mRetryLayout.hide();
                                }

                            } else {
                                titleBarCenter.setText(mTitleName);
                                titleBarEdit.setVisibility(View.GONE);
                                mRetryLayout.hide();
                                ptrRefreshLayout.setVisibility(View.VISIBLE);
                                // An empty cart shows one placeholder item built from the list's
                                // gojumpurl, followed by recommendations.
                                groupItem.add(ItemHelperFactory.createTreeItem(list.getGojumpurl(), ShopcarEmptyItem.class, null));
                                getRecommendList();
                                shopCartsAdapter.getItemManager().replaceAllItem(groupItem);

                            }

                            // A count-update event is posted on the default bus, then the total is
                            // recomputed for the new items.
                            EventBus.getDefault().post(new NotifyEvent(NotifyEvent.ACTION_UPDATE_SHOPCAR_COUNT));
                            notifyPrice();
                        } else {
                            ToastUtils.showShort("抢购火爆，稍候片刻！");
                            getRecommendList();
                            // The error layout replaces the list only when nothing is shown yet;
                            // -101 and -102 map to retry code 1 and any other code to 2.
                            if (shopCartsAdapter == null || shopCartsAdapter.isEmptyAdapter()) {

                                if (apiResult.errorCode == -101 || apiResult.errorCode == -102) {
                                    errorException(1);
                                } else {
                                    errorException(2);
                                }
                            }
                            // Outside MainActivity a failed load closes the hosting activity.
                            if (!(getActivity() instanceof MainActivity)) {
                                if (getActivity() != null && !getActivity().isFinishing()) {
                                    getActivity().finish();
                                }
                            }
                        }
                    } finally {
                        // Runs on success, failure and exceptions thrown in the listener, so the
                        // refresh header does not stay spinning.
                        if (ptrRefreshLayout != null && ptrRefreshLayout.isRefreshing()) {
                            ptrRefreshLayout.refreshComplete();

                        }
                    }
                }
            }, ShopCarList.class, getClass().getSimpleName());
        } catch (Throwable e) {

            // A synchronous failure while issuing the request shows retry code 2.
            errorException(2);
            e.printStackTrace();
        }
    }


    /**
     * 错误异常
     *
     * @param errorcode 错误码
     */
    public void errorException(int errorcode) {
        // Hides the list and bottom bar, resets the title and edit button, and shows the retry
        // layout; its retry click, set in initView, restarts the banner chain.
        ptrRefreshLayout.setVisibility(View.GONE);
        rlBottom.setVisibility(View.GONE);
        titleBarCenter.setText("购物车");
        titleBarEdit.setVisibility(View.GONE);
        mRetryLayout.showRetry(errorcode);
    }

    private boolean checkLogin() {
        // A missing user or empty token counts as logged out; the login route is opened and the
        // caller skips its work.
        if (User.getLoginUser() == null || TextUtils.isEmpty(User.getToken())) {
            final String url = RouteMapped.format("/login");
            JumpService.jump(url);
            return false;
        }
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        // Runs on the main thread, so the handlers may touch views directly.
        switch (event.getEventType()) {
            case NotifyEvent.NOTIFY_SHOPCAR_PRICE:
                // Only the price and the full-reduce check run here; the full-reduce result later
                // recomputes the price again.
                notifyPrice();
                selectupdatafullreduce();//改变数量后更新满减计算
                break;
            case NotifyEvent.ACTION_SWIPE_LONGCLICK:
                cancelLongClick();
                notifyPrice();
                break;
            case NotifyEvent.ACTION_SHOPCAR_LONGCLICK:
                cancelLongClick();
                // notifyPrice after the mark is also what redraws the list, through
                // notifyDataSetChanged.
                merchantPosition = Integer.parseInt(event.getString("merchantPosition"));
                activityPosition = Integer.parseInt(event.getString("activityPosition"));
                skuPosition = Integer.parseInt(event.getString("skuPosition"));
                // ACTION_SHOPCAR_LONGCLICK carries the three positions as strings. parseInt throws
                // on a missing or non-numeric value. All long-click flags are cleared first, so only
                // this one sku is marked.
                list.getMerchantLists().get(merchantPosition).getList().get(activityPosition).getSkuList().get(skuPosition).setLongClick(true);
                notifyPrice();
                break;
            case NotifyEvent.ACTION_REFRESH_SHOPCAR:
            case NotifyEvent.NOTIFY_LOGIN:
                // Both events reload the cart only for a logged-in user. Otherwise checkLogin opens
                // the login route instead. ACTION_REFRESH_SHOPCAR is also posted after a successful
                // delete.
                if (checkLogin()) {
                    // Same reset as a pull-to-refresh, except that the list is not scrolled to the
                    // top.
                    canLoadMore = true;
                    mProfileViewModel.setPageNum(String.valueOf(1));
                    mProfileViewModel.setCategoryId(String.valueOf(1));
                    recommendData = null;
                    commonViewModel.getMemberSupernatant();
                    mProfileViewModel.setPageLoc("CART");
                    mProfileViewModel.setBannerParam();
                }
                break;
        }

    }

    private void cancelLongClick() {
        // Nothing to clear before the first load.
        if (null == list) {
            return;
        }

        if (list.getMerchantLists() != null && !list.getMerchantLists().isEmpty()) {
            ActivityItemBean act;
            SkuItemBean sku;
            MerchantItemBean mer;
            for (int i = 0; i < list.getMerchantLists().size(); i++) {
                mer = list.getMerchantLists().get(i);
                if (mer != null && !mer.getList().isEmpty()) {
                    for (int k = 0; k < mer.getList().size(); k++) {
                        act = mer.getList().get(k);
                        if (act != null && !act.getSkuList().isEmpty()) {
                            for (int j = 0; j < act.getSkuList().size(); j++) {
                                sku = act.getSkuList().get(j);
                                // Besides clearing marks, each sku records the index of its
                                // activity within its merchant, e.g. the skus of the third
                                // activity get 2.
                                sku.setActivityPosition(k);
                                sku.setLongClick(false);
                            }
                        }
                    }
                }
            }
        }
    }

    // 点击事件
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(final View view) {
        switch (view.getId()) {

            // This button is wired only when STATE is 1.
            case R.id.titlebar_back:
                if (null != getActivity() && !getActivity().isFinishing()) {
                    TrackSPM.markActive();
                    getActivity().finish();
                }
                break;

            case R.id.titlebar_edit://编辑 或 完成

                // The label, not a flag, is the mode: the edit label means checkout mode and the
                // finish label means delete mode.
                titleBarEdit.setText(titleBarEdit.getText().equals(getString(R.string.shopcar_edit)) ? getString(R.string.shopcar_finish) : getString(R.string.shopcar_edit));
                // In delete mode the total and discount row are hidden; notifyPrice then sets the
                // buy button to "删除" or "去结算(n)".
                tvTotalPriceAll.setVisibility(titleBarEdit.getText().equals(getString(R.string.shopcar_edit)) ? View.VISIBLE : View.GONE);
                llDiscount.setVisibility(titleBarEdit.getText().equals(getString(R.string.shopcar_edit)) ? View.VISIBLE : View.GONE);
                notifyPrice();

                break;
            case R.id.btn_buy://去结算/删除
                // Delete mode: selected sku ids are joined with commas, e.g. skus 11 and 12 give
                // "11,12", and removed only after the user confirms.
                if (titleBarEdit.getText().equals(getString(R.string.shopcar_finish))) {

                    final ArrayList<SkuItemBean> mSelectList = getSelectSkuList();
                    final StringBuilder sb = new StringBuilder();
                    if (mSelectList != null && !mSelectList.isEmpty()) {
                        for (SkuItemBean item : mSelectList) {
                            sb.append(item.getSkuid());
                            sb.append(",");
                        }

                        if (sb.length() > 0) {
                            // Drops the trailing comma.
                            sb.setLength(sb.length() - 1);
                            // The confirm text is filled with the selected count; cancel does
                            // nothing and delete sends the request.
                            DialogUtils.showDialog((Activity) view.getContext(), true, "", String.format(ResourceUtils.getResString(R.string.tv_delete_confirm), mSelectList.size()),
                                    ResourceUtils.getResString(R.string.cancel), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    }, ResourceUtils.getResString(R.string.delete), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            DeteleReq(sb.toString());
                                        }
                                    });

                        }

                    } else {
                        ToastUtils.showShort("您还没有选择商品哦～");
                    }


                } else if (titleBarEdit.getText().equals(getString(R.string.shopcar_edit))) {

                    // Checkout mode: each selected sku goes both into the BuySkuItem list and into
                    // a skuId/amount/price map for the order request.
                    final ArrayList<BuySkuItem> buySkuLists = new ArrayList<>();
                    final ArrayList<HashMap<String, Object>> parmas = new ArrayList<>();
                    final ArrayList<SkuItemBean> mSelectList = getSelectSkuList();
                    if (mSelectList != null && !mSelectList.isEmpty()) {
                        for (SkuItemBean bean : mSelectList) {
                            buySkuLists.add(new BuySkuItem(String.valueOf(bean.getSkuid()), bean.getAmount(), bean.getPrice()));
                            HashMap<String, Object> param = new HashMap<>();
                            param.put("skuId", bean.getSkuid());
                            param.put("amount", bean.getAmount());
                            param.put("price", bean.getPrice());
                            parmas.add(param);
                        }

                        // The order parameters set fastBuy to false and orderType to 1, and carry
                        // the per-sku maps.
                        HashMap<String, Object> param = new HashMap<>();
                        param.put("fastBuy", false);
                        param.put("orderType", 1);
                        param.put("skusInfo", parmas);
                        OrderConfirmActivity.buy(getActivity(), "1", buySkuLists, param);
                    } else {
                        ToastUtils.showShort("最少选择一件商品哦～");
                    }

                }

                break;

            case R.id.tv_total_price_all:
            case R.id.ll_discount:  //显示优惠明细

                // Opens the popup only when discount data exists and the field is null, i.e. no
                // popup is open or still inside its dismiss delay.
                if (null != discountDetailData && popupWindow == null) {
                    setPopUpWindow();
                }

                break;
            case R.id.ll_select_all:

                // Toggles the flag and icon, then pushes the new state to every group.
                if (isSelectAll) {
                    isSelectAll = false;
                    ivSelectAll.setImageDrawable(getResources().getDrawable(R.drawable.nucheck));
                } else if (!isSelectAll) {
                    isSelectAll = true;
                    ivSelectAll.setImageDrawable(getResources().getDrawable(R.drawable.checked));
                }


                if (groupItem != null && !groupItem.isEmpty()) {
                    for (TreeRoot item : groupItem) {
                        if (item instanceof TreeSelectItemGroup) {
                            ((TreeSelectItemGroup) item).selectAll(isSelectAll);
                        }
                    }
                }

                // Select-all goes through NOTIFY_SHOPCAR_PRICE, so the price and the full-reduce
                // check are recomputed the same way as for a single change.
                EventBus.getDefault().post(new NotifyEvent(NotifyEvent.NOTIFY_SHOPCAR_PRICE));
                break;

            case R.id.btn_to_top:
                // Resetting offsetY keeps the scroll bookkeeping in step with the jump to the top.
                offsetY = 0;
                rvContent.scrollToPosition(0);
                break;

            default:
                break;
        }
    }


    private void setPopUpWindow() {

        // Built fresh on each open; the cover view and onBackPress dismiss it, and the dismiss
        // listener clears the field after a delay.
        popupWindow = new PopupWindow();
        ivDiscountIcon.setImageResource(R.drawable.bg_down_to_fold);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_shopcart_popup_window, null);
        ShopCartPopUpWindow pop = view.findViewById(R.id.pw_discount_detail);
        pop.setCoverViewClickListener(new ShopCartPopUpWindow.ViewCoverClickListener() {
            @Override
            public void viewCoverClickListener(View v) {
                popupWindow.dismiss();
            }
        });
        pop.setData(discountDetailData);
        // 下面定义具体的popupWindow属性
        popupWindow.setContentView(view);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Height is the parent layout minus the bottom bar, so the popup covers everything above
        // the bar.
        popupWindow.setHeight(rlParentLayout.getHeight() - rlBottom.getHeight());
        popupWindow.setOutsideTouchable(true);//设置点击外边可以关闭popupwindow,也可以不设置,需要背景
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));//需要设置好背景才能点外部消失
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ivDiscountIcon.setImageResource(R.drawable.bg_up_to_unfold);
                // Both triggers stay disabled for 100 ms after dismissal and popupWindow stays
                // non-null until then, so a tap in that span cannot reopen the popup at once.
                llDiscount.setClickable(false);
                tvTotalPriceAll.setClickable(false);
                llDiscount.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        popupWindow = null;
                        llDiscount.setClickable(true);
                        tvTotalPriceAll.setClickable(true);
                    }
                }, 100);

            }
        });
        // The gravity overload of showAsDropDown exists from API 19; both branches anchor to the
        // bottom bar and shift up by a negative y offset so the popup sits above it.
        if (Build.VERSION.SDK_INT >= 19) {
            popupWindow.showAsDropDown(rlBottom, 0, -rlParentLayout.getHeight(), Gravity.TOP);
        } else {
            popupWindow.showAsDropDown(rlBottom, 0, -(rlParentLayout.getHeight() - rlBottom.getHeight()));
        }


    }

    /**
     * 返回键，关闭弹窗
     */
    @Override
    public boolean onBackPress() {
        // Back is consumed only to close an open popup; false lets the activity handle it.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return true;
        }

        return false;
    }

    // 获取推荐列表
    private void getRecommendList() {
        // Both guards undo the currentPage increment the scroll listener makes before calling, so
        // a skipped load leaves the count unchanged.
        if (!isLoadFinished) {
            currentPage--;
            return;
        }
        if (!canLoadMore) {
            currentPage--;
            return;
        }
        isLoadFinished = false;
        mProfileViewModel.setPosition("user_cart_list");
        // The page and category sent come from the last response when its next page is positive;
        // otherwise the values set earlier stay, e.g. 1 and 1 after a refresh.
        if (null != recommendData && recommendData.getNextPage() > 0) {
            mProfileViewModel.setPageNum(String.valueOf(recommendData.getNextPage()));
            mProfileViewModel.setCategoryId(String.valueOf(recommendData.getNextCategory()));
        }
        mProfileViewModel.getNewRecommendData();
    }

    /**
     * 删除
     */
    public void DeteleReq(final String isDelete) {
        try {
            HashMap<String, String> params = new HashMap<>();
            // The argument is the comma-joined sku id list built in onClick.
            params.put("skuIds", String.valueOf(isDelete));
            ApiManager.post("/user/deletecartskuv1", params, new ApiResultListener<BooleanResult>() {
                @Override
                public void onResult(ApiResult<BooleanResult> apiResult) {
                    if (apiResult.isSuccess()) {
                        // Success posts ACTION_REFRESH_SHOPCAR, which reloads the whole cart
                        // through the event handler; a failed result does nothing.
                        EventBus.getDefault().post(new NotifyEvent(NotifyEvent.ACTION_REFRESH_SHOPCAR));
                    }
                }

            }, BooleanResult.class, getClass().getSimpleName());
        } catch (Throwable e) {

            e.printStackTrace();
        }
    }

    @Override
    public void memberFloatClick() {
        // The saved time is compared with the next show time in the supernatant observer.
        memberDiscountView.setVisibility(View.GONE);
        //保存 关闭广告的时间
        PreferenceUtils.setLong("close_time_shopcar", ServerTimeUtils.getServerTime());
    }

    /**
     * Floating member-discount view; memberFloatClick hides it and records the close time.
     */
    public MemberDiscountView memberDiscountView;
    /**
     * Last close time read from preferences, in the seconds the observer multiplies by 1000.
     */
    public long closeTime;

    // 初始化布局view
    public void initView(View view) {
        rvContent = view.findViewById(R.id.list_recycler);
        titleBarEdit = view.findViewById(R.id.titlebar_edit);
        llSelectAll = view.findViewById(R.id.ll_select_all);
        ivSelectAll = view.findViewById(R.id.iv_select_all);
        tvTotalPriceAll = view.findViewById(R.id.tv_total_price_all);
        tvTotalPriceAll.setText(getTvPrice(0));
        titleBarBack = view.findViewById(R.id.titlebar_back);
        titleBarCenter = view.findViewById(R.id.titlebar_center);
        buy = view.findViewById(R.id.btn_buy);
        mRetryLayout = view.findViewById(R.id.error_view);
        btnToTop = view.findViewById(R.id.btn_to_top);
        memberDiscountView = view.findViewById(R.id.member_discount_view);

        memberDiscountView.setOnMemberFloatListener(this::memberFloatClick);

        // Created here, once per view; all later loads reuse the same list.
        groupItem = new ArrayList<>();
        mRetryLayout.setOnRetryClickListener(new RetryLayout.OnRetryClickListener() {
            @Override
            public void onRetryClick(int errorCode) {
                // Retry hides the error view and restarts the banner, cart and recommendation
                // chain.
                mRetryLayout.hide();
                mProfileViewModel.setPageLoc("CART");
                mProfileViewModel.setBannerParam();
            }
        });

        ivDiscountIcon = view.findViewById(R.id.iv_discount_icon);
        tvDiscountDetail = view.findViewById(R.id.tv_discount_detail);
        shopcar = view.findViewById(R.id.shopcar);
        ptrRefreshLayout = view.findViewById(R.id.pf_refresh);//刷新
        rlBottom = view.findViewById(R.id.rl_bottom);//结算布局

        rvContent.setItemViewCacheSize(100);
        rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        shopCartsAdapter = new ShopCartsAdapter(TreeRecyclerType.SHOW_ALL);
        swipeWrapper = new SwipeWrapper(shopCartsAdapter);
        rvContent.setAdapter(swipeWrapper);
        // This grid manager replaces the linear one set above; the span lookup below gives two
        // columns only to recommendation products.
        rvContent.setLayoutManager(mLayoutManager = new GridLayoutManager(getContext(), 2));
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                TreeRoot item = shopCartsAdapter.getData(position);
                // Recommendation product items take 1 of the 2 spans, so they appear two per row;
                // every other item spans the full width.
                return item.getLayoutId() == R.layout.layout_model_recommend_item_product_2 ? 1 : 2;
            }
        });
        llDiscount = view.findViewById(R.id.ll_discount);
        rlParentLayout = view.findViewById(R.id.rl_parent_layout);

        tvTotalPriceAll.setOnClickListener(this);
        tvTotalPriceAll.setClickable(false);
        llDiscount.setOnClickListener(this);
        llSelectAll.setOnClickListener(this);
        // Any STATE other than 0 or 1 leaves the back button as the layout defines it.
        if(getArguments().getInt(STATE) == 0) {
            if (null != titleBarBack) {
                titleBarBack.setVisibility(View.GONE);
                titleBarBack.setOnClickListener(null);
            }
        }else  if(getArguments().getInt(STATE) == 1) {
            if (null != titleBarBack) {
                titleBarBack.setVisibility(View.VISIBLE);
                titleBarBack.setOnClickListener(this);
            }
        }

        titleBarEdit.setOnClickListener(this);
        buy.setOnClickListener(this);
        btnToTop.setOnClickListener(this);
        rvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private int lastVisibleItem;
            int height = PhoneUtils.getPhoneHeight(getContext());
            int page = 1;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int p = offsetY > height ? (int) Math.ceil(offsetY * 1.0 / height) : 1;
                if (page != p) {
                    page = p;
                }
                // Any scroll state change clears the sku marked by ACTION_SHOPCAR_LONGCLICK. The
                // positions are bounds-checked because the list may have been reloaded since the
                // event arrived. Resetting skuPosition to -1 makes this run only once per mark.
                if (shopCartsAdapter != null && !shopCartsAdapter.isEmptyAdapter() && skuPosition >= 0) {
                    if (merchantPosition < list.getMerchantLists().size()) {
                        MerchantItemBean mer = list.getMerchantLists().get(merchantPosition);
                        if (activityPosition < mer.getList().size()) {
                            ActivityItemBean act = mer.getList().get(activityPosition);
                            if (skuPosition < act.getSkuList().size()) {
                                act.getSkuList().get(skuPosition).setLongClick(false);
                            }
                        }

                    }

                    notifyPrice();
                    skuPosition = -1;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                offsetY += dy;
                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                int totalItemCount = mLayoutManager.getItemCount();
                // When the last adapter item is visible, the adapter gets the full groupItem
                // again, picking up any items appended since.
                boolean isVisibleMaxItem = !(lastVisibleItem >= shopCartsAdapter.getItemCount() - 1);
                if (!isVisibleMaxItem) {
                    shopCartsAdapter.getItemManager().replaceAllItem(groupItem);
                }

                // The to-top button shows once item 0 is no longer laid out.
                btnToTop.setVisibility(mLayoutManager.findViewByPosition(0) != null ? View.GONE : View.VISIBLE);
                //判断是否滚动到底部，并且是向下滚动
                double progress = lastVisibleItem * 1.0 / totalItemCount;
                boolean startLoad = progress >= (totalItemCount <= 60 ? 0.4f : 0.75f);
                if (startLoad && dy > 0) {
                    if (!canLoadMore) {
                        if (null != shopCartsAdapter) {
                            // With no more pages, a footer of type -9002 is shown unless a footer
                            // of type -6 is already showing.
                            if (!shopCartsAdapter.isShowFooter() || shopCartsAdapter.getFooterType() != -6) {
                                shopCartsAdapter.showFooterView(-9002);
                            }
                        }
                        return;
                    }
//加载更多
                    currentPage++;
                    getRecommendList();
                }
            }
        });
    }

    // 获取选中的商品sku List
    public ArrayList<SkuItemBean> getSelectSkuList() {
        // Collects the data of each group's selected items that are skus, in group order; other
        // selected items are skipped.
        final ArrayList<SkuItemBean> mSelectList = new ArrayList<>();

        if (groupItem != null && !groupItem.isEmpty()) {

            for (TreeRoot item : groupItem) {
                if (item instanceof TreeSelectItemGroup) {
                    TreeSelectItemGroup group = (TreeSelectItemGroup) item;
                    List<TreeRoot> selectList = group.getSelectItems();
                    group.onUpdateData();
                    for (TreeRoot root : selectList) {
                        if (root.getData() instanceof SkuItemBean) {
                            SkuItemBean sku = (SkuItemBean) root.getData();
                            mSelectList.add(sku);
                        }
                    }
                }

            }
        }

        return mSelectList;
    }

    // 计算购物车勾选商品价格
    public void notifyPrice() {
        // Skips everything while the adapter has no items, so the buy label and total keep their
        // earlier text until something loads.
        if (null == groupItem || null == shopCartsAdapter.getItemManager() || null == shopCartsAdapter.getItemManager().getAdapter() || shopCartsAdapter.getItemManager().getAdapter().getItemCount() <= 0) {
            return;
        }

        int count = 0;
        price = 0;
        // Starts true and drops to false if any group is not fully selected.
        isSelectAll = true;
        int size = groupItem.size();
        for (int i = 0; i < size; i++) {
            TreeRoot item = groupItem.get(i);
            if (item instanceof TreeSelectItemGroup) {
                TreeSelectItemGroup group = (TreeSelectItemGroup) item;
                group.onUpdateData();
                if (!group.isSelectAll()) {
                    isSelectAll = false;
                }

                if (group.isChildSelect()) {
                    List<TreeRoot> sctivities = group.getSelectItems();
                    count += sctivities.size();
                    for (TreeRoot root : sctivities) {
                        if (root.getData() instanceof SkuItemBean) {
                            SkuItemBean sku = (SkuItemBean) root.getData();
                            // Adds price times amount, e.g. price 1999 and amount 2 add 3998,
                            // shown as ¥39.98.
                            price += sku.getPrice() * sku.getAmount();
                        }
                    }

                }
            }
        }

        // In checkout mode the discounted total comes from the discount observer; in delete mode
        // the plain sum is shown and the discount row hidden.
        if (titleBarEdit.getText().equals(getString(R.string.shopcar_edit))) {
            getDiscountDetailData();
        } else {
            tvTotalPriceAll.setClickable(false);
            tvTotalPriceAll.setText(getTvPrice(price));
            llDiscount.setVisibility(View.GONE);
        }
        shopCartsAdapter.notifyDataSetChanged();
        // The select-all icon also needs at least one selected item, so an empty selection never
        // shows checked.
        ivSelectAll.setImageDrawable(isSelectAll && count > 0 ? getResources().getDrawable(R.drawable.checked) : getResources().getDrawable(R.drawable.nucheck));
        // count is the number of selected items over all groups, e.g. three give "去结算(3)".
        buy.setText(titleBarEdit.getText().equals(getString(R.string.shopcar_edit)) ? String.format("去结算(%s)", count) : "删除");

    }

    // 获取总优惠
    private void getDiscountDetailData() {
        ArrayList<BuySkuItem> parmas = new ArrayList<>();
        ArrayList<SkuItemBean> skuList = getSelectSkuList();
        for (SkuItemBean bean : skuList) {
            BuySkuItem param = new BuySkuItem();
            param.setSkuId(String.valueOf(bean.getSkuid()));
            param.setAmount(bean.getAmount());
            param.setPrice(bean.getPrice());
            parmas.add(param);
        }

        // With nothing selected no request is made and the plain total is shown.
        if (parmas.size() == 0) {
            tvTotalPriceAll.setClickable(false);
            tvTotalPriceAll.setText(getTvPrice(price));
            llDiscount.setVisibility(View.GONE);
        } else {

            // The result reaches the discount observer, which shows the total minus the discount.
            shopCarViewModel.getDiscountDetail(parmas);


        }


    }

    // 获取展示合计的span
    public CharSequence getTvPrice(float price) {
        // The value is divided by 100 for display, e.g. 4200 gives "合计 ¥42.00".
        SpannableString ss = new SpannableString(String.format("合计 ¥%.2f", price * 0.01f));
        // The two characters of "合计" are set to 14dp and #333333; the rest keeps the view's style
        // before MoneyUtils.charFormat.
        ss.setSpan(new AbsoluteSizeSpan(14, true), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int strColor = Color.parseColor("#333333");
        ss.setSpan(new ForegroundColorSpan(strColor), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return MoneyUtils.charFormat(ss);
    }

    // 获取购物车选中sku信息
    public ArrayList<HashMap<String, Object>> getSkuMappedAndSelectSkuList() {
        // Builds one map per merchant group holding its merchantId and the SelectFullreduceBean of
        // each selected sku.
        ArrayList<HashMap<String, Object>> result = new ArrayList<>();
        if (groupItem != null && !groupItem.isEmpty()) {
            for (TreeRoot item : groupItem) {
                if (item instanceof TreeSelectItemGroup) {
                    TreeSelectItemGroup group = (TreeSelectItemGroup) item;
                    List<ActivityList> temList = group.getChild();
                    // The map is filled only when some activity has sku children and the group
                    // data is a MerchantItemBean; an empty map is skipped, so such groups add
                    // nothing.
                    HashMap<String, Object> selectSkuMap = new HashMap<>();
                    List<SelectFullreduceBean> skuInfos = new ArrayList<>();
                    for (ActivityList root : temList) {
                        List<TreeRoot> skuList = root.getSkuChild();
                        if (skuList == null || skuList.isEmpty()) {
                            continue;
                        }
                        for (TreeRoot root2 : skuList) {
                            if (root2.getData() instanceof SkuItemBean) {
                                SkuItemBean skuItem = (SkuItemBean) root2.getData();
                                // A sku counts as selected when its tree item is among the group's
                                // selected items.
                                if (group.getSelectItems().contains(root2)) {
                                    skuInfos.add(SelectFullreduceBean.form(skuItem));
                                }
                            }
                        }

                        if (group.getData() instanceof MerchantItemBean) {
                            MerchantItemBean mId = (MerchantItemBean) group.getData();
                            selectSkuMap.put("merchantId", String.valueOf(mId.getId()));
                            selectSkuMap.put("skuInfos", skuInfos);
                        }
                    }
                    if (!selectSkuMap.isEmpty()) {
                        result.add(selectSkuMap);
                    }
                }
            }
            return result;
        } else {
            return result;
        }
    }

    // 检验满减活动
    public void selectupdatafullreduce() {
        // Sends every sku id in the cart, selected or not, plus the per-merchant selection as
        // JSON; the result goes to the full-reduce observer.
        StringBuilder sb = new StringBuilder();
        // When the cart list is not loaded or has no merchants, no cart sku ids are listed.
        for (MerchantItemBean mer : list == null || list.getMerchantLists() == null ? new ArrayList<MerchantItemBean>() : list.getMerchantLists()) {
            if (mer != null)
                for (ActivityItemBean act : mer.getList()) {
                    if (act != null)
                        for (SkuItemBean sku : act.getSkuList()) {
                            sb.append(sku.getSkuid());
                            sb.append(",");
                        }
                }
        }
        // Trims the trailing comma; with no skus the id string stays empty.
        if (sb.length() > 1) {
            sb.setLength(sb.length() - 1);
        }

        String selectedParams = new Gson().toJson(getSkuMappedAndSelectSkuList());
        HashMap<String, String> param = new HashMap<>();
        param.put("selectedParams", selectedParams);
        param.put("skuIds", sb.toString());
        shopCarViewModel.getselectedskufullreduce(param);

    }

}
