/*
 * Shows one product (SKU) detail page. onCreate reads the sku id, activity id and sku type from
 * the launch Intent, attaches observers to four ViewModels, builds the views and then requests the
 * SKU detail. A successful detail result does several things: it fills the adapter, wires and
 * fills the bottom bar, registers the unread-message receiver, fetches the product's picture data
 * (which then triggers the similar-items request) and starts paging recommendations. Scroll
 * callbacks drive the header alpha, the back-to-top button, anchor highlighting and further
 * recommendation pages. Bottom-bar buttons and layoutSelectClick set requestCode before loading
 * the choosable SKUs, and the choose-SKU observer reads that value to decide how SkuSearchDialogV2
 * opens.
 */
package com.welnelin.android.haoshiqi.product;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.welnelin.android.api.ApiResult;
import com.welnelin.android.arch.tracker.TrackEvent;
import com.welnelin.android.arch.tracker.Tracker;
import com.welnelin.android.common.utils.DipUtil;
import com.welnelin.android.common.utils.FastClickUtils;
import com.welnelin.android.haoshiqi.DWDApplication;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.PhoneUtils;
import com.welnelin.android.haoshiqi.base.ui.DetailBottomView;
import com.welnelin.android.haoshiqi.base.ui.activity.DialogActivity;
import com.welnelin.android.haoshiqi.common.ApiManager;
import com.welnelin.android.haoshiqi.common.ApiResultListener;
import com.welnelin.android.haoshiqi.common.CommonRequest;
import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.common.Resource;
import com.welnelin.android.haoshiqi.common.RouteMapped;
import com.welnelin.android.haoshiqi.groupbuy.sku.SkuSearchDialogV2;
import com.welnelin.android.haoshiqi.im.UDeskService;
import com.welnelin.android.haoshiqi.model.BooleanResult;
import com.welnelin.android.haoshiqi.model.Config;
import com.welnelin.android.haoshiqi.model.GroupBuyGoodsModel;
import com.welnelin.android.haoshiqi.model.HtmlInfo;
import com.welnelin.android.haoshiqi.model.User;
import com.welnelin.android.haoshiqi.model.recommendlist.RecommendData;
import com.welnelin.android.haoshiqi.order.OrderConfirmActivity;
import com.welnelin.android.haoshiqi.product.batch.DWDShareUtils;
import com.welnelin.android.haoshiqi.product.event.ProductAnchorPointEvent;
import com.welnelin.android.haoshiqi.product.holder.ProductDetailHolder;
import com.welnelin.android.haoshiqi.product.model.ActivityPreheatData;
import com.welnelin.android.haoshiqi.product.model.AddCarModel;
import com.welnelin.android.haoshiqi.product.model.SkuDetailModel;
import com.welnelin.android.haoshiqi.product.model.TypedIndexItem;
import com.welnelin.android.haoshiqi.product.viewmodel.ProductInfoViewModel;
import com.welnelin.android.haoshiqi.product.widget.ActivityHelper;
import com.welnelin.android.haoshiqi.product.widget.AnchorPointItemView;
import com.welnelin.android.haoshiqi.profile.model.TypeProductItem;
import com.welnelin.android.haoshiqi.profile.viewmodel.ProfileViewModel;
import com.welnelin.android.haoshiqi.search.similar.model.SimilarityListModel;
import com.welnelin.android.haoshiqi.search.similar.viewmodel.SimilarViewModel;
import com.welnelin.android.haoshiqi.shopcar.buy.model.BuySkuItem;
import com.welnelin.android.haoshiqi.shopcar.model.ChooseSkuBean;
import com.welnelin.android.haoshiqi.shopcar.view.ShopCarActivity;
import com.welnelin.android.haoshiqi.shopcar.viewmodel.ShopCarViewModel;
import com.welnelin.android.haoshiqi.shopcart.utils.ShopCartUtils;
import com.welnelin.android.haoshiqi.tob.NotifyEvent;
import com.welnelin.android.haoshiqi.utils.StatusBarUtils;
import com.welnelin.android.haoshiqi.widget.RetryLayout;
import com.welnelin.android.sku.model.SkuItem;
import com.welnelin.haoshiqi.common.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the sku dialog's callback (onSubmitBtnClick, onSelectedSku), the adapter's listener
 * (layoutSelectClick) and the click listener for the back and share icons and header layouts, so
 * all of these route back into this one activity.
 */
public class ProductDetailActivity extends DialogActivity implements SkuSearchDialogV2.OnSkuAttrChangedListener,
        ProductDetailHolder.OnproductDetailListener, View.OnClickListener {
    /**
     * Only stopCountdown is called on it, when another SKU is selected and on destroy. Both calls
     * are null-checked, so a page without a countdown works with this left null.
     */
    public ActivityHelper activityHelper;
    /**
     * Intent extra keys. The sku id, activity id and sku type are read as ints that default to -1,
     * both in onCreate and in onNotifyEvent. The page source, module names and progress flag are
     * read as strings in onCreate.
     */
    public static final String TAG_SKU_ID = "sku_id";
    public static final String TAG_ACTIVITY_ID = "activity_id";
    public static final String TAG_SKU_TYPE = "tag_sku_type";
    public static final String TAG_ID = "id";
    public static final String TAG_TYPE = "type";
    public static final String TAG_PRODUCT_ID = "product_id";
    public static final String TAG_PAGE_SOURCE = "page_source";
    public static final String TAG_MODULE_NAME_CLASS1 = "module_name_class1";
    public static final String TAG_MODULE_NAME_CLASS2 = "module_name_class2";
    public static final String TAG_COMMENT_LABEL = "product_label";
    public static final String TAG_DG_REQUEST_ID = "requestId";
    public static final String TAG_PROGRESS_OPTIMIZE = "progressOptimize";
    public static final String TAG_SCHEMAS = "tagSchemaParams";
    public static final String TAG = ProductDetailActivity.class.getSimpleName();
    /**
     * onCreate overwrites this with getStringExtra, which may give null. Every tracking use
     * therefore maps null or empty to "" through TextUtils.isEmpty instead of reading the field
     * directly.
     */
    public String pageSource = "";
    public String moduleNameClass1 = "";
    public String moduleNameClass2 = "";
    public GridLayoutManager mLayoutManager;
    public ImageView mLoadingView;
    public RecyclerView mRecyclerView;
    /**
     * Full opacity for Color.argb. The header background alpha is scaled up to this value while
     * the page scrolls, and showErrorPage uses it for a solid white header.
     */
    public static final int MAX_ALPHA = 255;
    /**
     * Forwarded as the requestId extra whenever a group-buy order confirmation is opened, from
     * both onSubmitBtnClick paths that start it.
     */
    public String mDGRequestId;
    public static final int USER_REQUEST_CODE = 17;
    /**
     * Records which action asked for the choosable SKUs. The fourth bottom button sets 1, the
     * third button sets 2 for bizType 1, and layoutSelectClick sets 3. The choose-SKU observer
     * reads it to pick the dialog's action and order type, and any other value (such as the
     * initial 0) falls to the plain show(1, 1, skuId) call.
     */
    public int requestCode;

    /**
     * Passed unchanged to the adapter's setSkuInfoData on each successful detail load.
     */
    public String progressOptimize;

    public ProductInfoViewModel mViewModel;
    public ShopCarViewModel mShopCarViewModel;
    public SimilarViewModel mSimilarViewModel;
    public ProfileViewModel mProfileViewModel;

    public DetailBottomView detailBottomView;
    public RetryLayout mRetryLayout;
    public ProductDetailAdapter productDetailAdapter;
    public SkuSearchDialogV2 mSkuSearchDialog;
    /**
     * Replaced by the similar-items list only when that list is non-empty, so an empty response
     * leaves the previous items shown.
     */
    public ArrayList<GroupBuyGoodsModel> expiryList = new ArrayList();
    /**
     * Recommendation rows accumulated across pages and handed whole to the adapter. It is cleared
     * only when refresh is true, so otherwise each page's banner, header and products are
     * appended.
     */
    public final ArrayList<TypeProductItem> list = new ArrayList<>();
    public ChooseSkuBean chooseSkuBean;
    public HtmlInfo htmlInfo;
    /**
     * Gate for getRecommendList. It is cleared when a request goes out and set again by the
     * recommend observer on success or error, so only one page request is in flight at a time.
     */
    public boolean isLoadFinished = true;
    public boolean refresh = false;
    /**
     * Mirrors hasNext of the last recommendation page. While it is false, getRecommendList shows
     * footer type -9002 instead of sending a request.
     */
    public boolean canLoadMore = true;
    public ImageButton mBtnGoTop;
    /**
     * Reset in onCreate to minus 90dp in pixels, for example -270 at density 3.
     */
    public int standbyOffset = -400;
    /**
     * Running sum of every dy from onScrolled, used as the total scroll distance. The back-to-top
     * button zeroes it because scrollToPosition jumps without reporting the skipped distance as
     * dy.
     */
    public int offsetY = 0;

    /**
     * Recreated and re-registered by regReceiver on every successful load, after the previous one
     * is unregistered, and unregistered again in onDestroy.
     */
    public NewMessageReceiver receiver;
    /**
     * Set by the first checkUnreadMessage call that finds a loaded detail. After that, only forced
     * calls refresh the unread count.
     */
    public boolean hasLoadUnreadMessage = false;

    /**
     * Set in onPostCreate to the screen width. It is the divisor that turns scroll offset into
     * header alpha in onAlphaChanged.
     */
    public int vpHeight;

    public View layoutHeader;
    public FrameLayout layoutBack;
    public FrameLayout layoutMenu;
    public ImageView imgBackBg;
    public ImageView imgShareBg;
    public ImageView ivBack, ivShare;
    public LinearLayout mAnchorPointLayout;
    /**
     * True for 300 ms after an anchor tap, so onScrolled does not move the highlight to
     * intermediate sections while the smooth scroll is running.
     */
    public boolean slideLimit = false;

    /**
     * Needs a loaded detail, else it does nothing and leaves the flag unset. The flag is set even
     * when the config disables the chat service, so a later non-forced call still returns early.
     * Forced calls come from onResume, onRestart, the message receiver and processBottom.
     */
    private void checkUnreadMessage(boolean forceRefresh) {
        SkuDetailModel skuDetailModel = mViewModel.getSkuDetail();
        if (skuDetailModel == null) {
            return;
        }
        if (hasLoadUnreadMessage && !forceRefresh) {
            return;
        }
        hasLoadUnreadMessage = true;
        if (Config.isUDeskEnabled()) {
            int unReadMessage = UDeskService.getInstance().getUnreadCount();
            detailBottomView.setmsgCount(unReadMessage);
            detailBottomView.setData(skuDetailModel, mViewModel.getTimestamp());
        }
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. For example, 90dp at density
     * 2.75 gives 247.5 + 0.5 = 248.
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Called on every successful detail load, so each call replaces the previous listeners. Every
     * handler copies properties before adding its option_type, because the same map is also given
     * to the adapter and must keep no click-specific key.
     */
    private void initDetailBottom(HashMap<String, Object> properties) {
        detailBottomView.setOnFirstClickListener(new DetailBottomView.OnFirstClickListener() {
            @Override
            public void onFirstClick(View v) {
                // Opens the merchant's route schema from the current detail. Unlike the other
                // handlers, this one does not check that the detail is present.
                JumpService.jump(mViewModel.getSkuDetail().getMerchant().schema);
                HashMap<String, Object> properties2 = new HashMap<>(properties);
                properties2.put("option_type", "底部店铺");
                TrackEvent.Builder builder = TrackEvent.track();
                builder.value(properties2);
                Tracker.trackAction("commoditydetail_option", builder.build());
            }
        });
        detailBottomView.setOnSecondClickListener(new DetailBottomView.OnSecondClickListener() {
            @Override
            public void onSecondClick(View v) {
                // The chat request is sent only when a detail is loaded, but the tracking event
                // below fires either way.
                if (mViewModel.getSkuDetail() != null) {
                    new CommonRequest().getCallIm();
                }

                HashMap<String, Object> properties2 = new HashMap<>(properties);
                properties2.put("option_type", "客服");
                TrackEvent.Builder builder = TrackEvent.track();
                builder.value(properties2);
                Tracker.trackAction("commoditydetail_option", builder.build());
            }
        });
        detailBottomView.setOngroupbuyshopcarClickListener(new DetailBottomView.OngroupbuyshopcarClickListener() {
            @Override
            public void ongroupbuyshopcar(View v) {
                if (FastClickUtils.isFastClick()) return;
                // A logged-out user, meaning no user object or an empty token, is sent to the
                // login route instead of the cart screen.
                if (User.getLoginUser() == null || TextUtils.isEmpty(User.getToken())) {
                    JumpService.jump(RouteMapped.format("/login"));
                } else {
                    startActivity(new Intent(ProductDetailActivity.this, ShopCarActivity.class));
                }

                HashMap<String, Object> properties2 = new HashMap<>(properties);
                properties2.put("option_type", "跳购物车");
                TrackEvent.Builder builder = TrackEvent.track();
                builder.value(properties2);
                Tracker.trackAction("commoditydetail_option", builder.build());
            }
        });

        detailBottomView.setOnThirdClickListener(new DetailBottomView.OnThirdClickListener() {
            @Override
            public void onThirdClick(View v) {
                if (FastClickUtils.isFastClick()) return;
                final SkuDetailModel skuDetailModel = mViewModel.getSkuDetail();
                if (skuDetailModel == null) return;
                // bizType 2 adds this SKU straight to the cart with quantity 1, and the result
                // arrives through the addCar observer. bizType 1 loads the choosable SKUs and
                // opens the chooser with requestCode 2. Any other bizType only records the
                // tracking event.
                if (skuDetailModel.getBizType() == 2) {
                    mShopCarViewModel.doAddCar(String.valueOf(skuDetailModel.getSkuId()),
                            String.valueOf(1), "1");
                } else if (skuDetailModel.getBizType() == 1) {
                    requestCode = 2;
                    mViewModel.setBizId(String.valueOf(skuDetailModel.getBizId()));
                    mViewModel.setType(String.valueOf(skuDetailModel.getBizType()));
                    mViewModel.setSkuId(String.valueOf(skuDetailModel.getSkuId()));
                    mViewModel.getChooseSku();
                }

                HashMap<String, Object> properties2 = new HashMap<>(properties);
                properties2.put("option_type", "加入购物车");
                TrackEvent.Builder builder = TrackEvent.track();
                builder.value(properties2);
                Tracker.trackAction("commoditydetail_option", builder.build());
            }
        });

        detailBottomView.setOnForthClickListener(new DetailBottomView.OnForthClickListener() {
            @Override
            public void onForthClick(View v) {
                if (FastClickUtils.isFastClick()) return;
                final SkuDetailModel skuDetailModel = mViewModel.getSkuDetail();
                if (skuDetailModel == null) return;
                // Always goes through the chooser with requestCode 1. Unlike the add-to-cart path,
                // it sets only the biz id and type, leaving the view model's sku id as last set.
                requestCode = 1;
                mViewModel.setBizId(String.valueOf(skuDetailModel.getBizId()));
                mViewModel.setType(String.valueOf(skuDetailModel.getBizType()));
                mViewModel.getChooseSku();

                HashMap<String, Object> properties2 = new HashMap<>(properties);
                properties2.put("option_type", "立即购买");
                TrackEvent.Builder builder = TrackEvent.track();
                builder.value(properties2);
                Tracker.trackAction("commoditydetail_option", builder.build());
            }
        });

        detailBottomView.setSeckillPreHeatLIstener(new DetailBottomView.OnSeckillPreHeatListener() {
            @Override
            public void onSeckillPreHeatClick(View v) {
                final SkuDetailModel skuDetailModel = mViewModel.getSkuDetail();
                if (skuDetailModel == null) return;

                HashMap<String, Object> properties2 = new HashMap<>(properties);
                // The tracking label comes from the subscription state before the toggle request
                // is sent.
                properties2.put("option_type", skuDetailModel.getActivityPreheat().isSubscribe() ?  "取消提醒" : "提醒我");
                TrackEvent.Builder builder = TrackEvent.track();
                builder.value(properties2);
                Tracker.trackAction("commoditydetail_option", builder.build());

                // Toggles the reminder only when the app can post notifications. Otherwise it
                // offers a dialog that leads to the system notification settings.
                if (NotificationManagerCompat.from(ProductDetailActivity.this).areNotificationsEnabled()) {
                    getSubscribe(skuDetailModel.getActivityPreheat());
                } else {
                    isNotificationListenerEnabled();
                }
            }
        });
    }

    /**
     * Fetches the product's picture/HTML block by product id and hands it to the adapter on
     * success. getReduceList is called whatever the outcome, so the similar-items section loads
     * even when this request fails.
     */
    private void getSkuDetail(int productId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("productId", String.valueOf(productId));
        ApiManager.get("/product/productdetail", params,
                new ApiResultListener<HtmlInfo>() {
                    @Override
                    public void onResult(ApiResult<HtmlInfo> result) {
                        if (result.isSuccess() && result.payload != null) {
                            htmlInfo = result.payload;
                            productDetailAdapter.setPictureData(htmlInfo);
                        }
                        getReduceList();
                    }
                }, HtmlInfo.class, TAG);
    }

    /**
     * Requests page 1 of similar items. It relies on the success observer having called
     * mSimilarViewModel.setSkuId before getSkuDetail, and the result arrives in the
     * obverSimilarity observer.
     */
    private void getReduceList() {
        mSimilarViewModel.setRecommend(1);
        mSimilarViewModel.setPageNum(1);
        mSimilarViewModel.getSimilarity();
    }

    /**
     * The id goes into the view model as the biz id next to the type. getSkuinfodata then reports
     * through the obverSkuinfodata observer, which does all follow-up work.
     */
    private void getSkuData(int skuId, int skuType) {
        mViewModel.setBizId(String.valueOf(skuId));
        mViewModel.setType(String.valueOf(skuType));
        mViewModel.getSkuinfodata();
    }

    /**
     * Returns early when no detail is stored. Listeners are installed before the bottom bar gets
     * its data, and the receiver is re-registered last.
     */
    private void processData(long timestamp, HashMap<String, Object> properties) {
        SkuDetailModel skuDetailModel = mViewModel.getSkuDetail();
        if (skuDetailModel == null) {
            return;
        }
        initDetailBottom(properties);

        processBottom(timestamp);

        regReceiver();
    }

    /**
     * 预热操作
     */
    private void getSubscribe(final ActivityPreheatData activityPreheat) {
        // subscribe is "2" while a reminder exists and "1" otherwise, so one call toggles the
        // state. On success with res true the local flag flips, and the toast reports the new
        // state. If res is false, nothing changes and no message is shown.
        HashMap<String, String> params = new HashMap<>();
        params.put("activityId", String.valueOf(activityPreheat.getTopicId()));
        params.put("activityType", "4");
        params.put("subscribe", activityPreheat.isSubscribe() ? "2" : "1");
        params.put("itemId", String.valueOf(mViewModel.getSkuDetail().getSkuId()));
        ApiManager.post("/activity/subscribe", params, new ApiResultListener<BooleanResult>() {
            @Override
            public void onResult(ApiResult<BooleanResult> result) {
                if (result.isSuccess()) {
                    if (result.payload.res) {
                        activityPreheat.setSubscribe(!activityPreheat.isSubscribe());
                        ToastUtils.showShort(activityPreheat.isSubscribe() ? getResources().getString(R.string.alarm_subscribe)
                                : getResources().getString(R.string.alarm_cancel_subscribe));
                    }
                } else {
                    ToastUtils.showShort(result.errorMessage);
                }
            }
        }, BooleanResult.class, ProductDetailActivity.class.getSimpleName());
    }

    /**
     * The forced unread check only calls setData when the chat service is enabled, so setData is
     * called again here to fill the bottom bar in every case.
     */
    private void processBottom(long timestamp) {
        checkUnreadMessage(true);
        detailBottomView.setData(mViewModel.getSkuDetail(), timestamp);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mAnchorPointLayout = findViewById(R.id.ll_anchor_point_wrapper);
        mLoadingView = findViewById(R.id.circle_loading);
        mRetryLayout = findViewById(R.id.error_view);
        mRecyclerView = findViewById(R.id.recycler_view);
        detailBottomView = findViewById(R.id.detail_bottom);
        mBtnGoTop = findViewById(R.id.btn_to_top);
        layoutBack = findViewById(R.id.layout_back_product);
        layoutMenu = findViewById(R.id.layout_menu_product);
        layoutHeader = findViewById(R.id.layout_header_product);
        imgShareBg = findViewById(R.id.img_share);
        imgBackBg = findViewById(R.id.img_back_product);
        ivBack = findViewById(R.id.iv_back);
        ivShare = findViewById(R.id.iv_share);
        ivBack.setOnClickListener(this);
        ivShare.setOnClickListener(this);

        // The adapter gets this activity both as context and as its listener, which is how
        // layoutSelectClick reaches this class.
        productDetailAdapter = new ProductDetailAdapter(this, this);
        mRecyclerView.setAdapter(productDetailAdapter);
        // Two-span grid whose smooth scroll is replaced. super starts the default scroller, and
        // startSmoothScroll with the custom one then takes over. The custom scroller snaps the
        // target to the top plus 60 px: a view at 500 with box start 0 gives dt -500 + 60 = -440,
        // leaving it 60 px below the top. Distances over 3000 px are timed as 3000, which caps the
        // duration of long jumps.
        mLayoutManager = new GridLayoutManager(this, 2) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                               final int position) {
                super.smoothScrollToPosition(recyclerView, state, position);
                RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
                    @Override
                    public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd,
                                                int snapPreference) {
                        return super.calculateDtToFit(viewStart, viewEnd, boxStart, boxEnd, snapPreference)
                                + 60;
                    }

                    @Override
                    public int getVerticalSnapPreference() {
                        return SNAP_TO_START;
                    }

                    @Override
                    public int calculateTimeForScrolling(int dx) {
                        return super.calculateTimeForScrolling(dx > 3000 ? 3000 : dx);
                    }

                    @Nullable
                    @Override
                    public PointF computeScrollVectorForPosition(int targetPosition) {
                        // The anonymous scroller asks the outer layout manager for the direction
                        // towards the target, so the scroll follows the grid's vertical
                        // orientation.
                        return ProductDetailActivity.this.mLayoutManager.computeScrollVectorForPosition(targetPosition);
                    }
                };

                smoothScroller.setTargetPosition(position);
                startSmoothScroll(smoothScroller);
            }
        };

        mRecyclerView.setLayoutManager(mLayoutManager);
        // Items of view type -4 take one of the two spans, so they sit two per row. Every other
        // type spans the full width.
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (mRecyclerView.getAdapter().getItemViewType(position) == -4) {
                    return 1;
                } else {
                    return 2;
                }
            }
        });

        // Clears the anchor selection (position 0) and offsetY before jumping, so the header alpha
        // and anchors match the top of the list.
        mBtnGoTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                offsetY = 0;
                if (mRecyclerView != null) {
                    updateAnchorPointLayout(false, 0);
                    mRecyclerView.scrollToPosition(0);
                }
            }
        });

        layoutHeader.setBackgroundColor(Color.TRANSPARENT);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            private int lastVisibleItem;

            private int height = PhoneUtils.getPhoneHeight(ProductDetailActivity.this);

            private int page = 1;

            private int lastFirstItem = 0;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Counts screen heights scrolled, rounded up, and stays 1 within the first screen.
                // For example, a height of 2000 and offsetY of 4500 give ceil(2.25) = 3.
                int currentPage = 1;
                if (ProductDetailActivity.this.offsetY > height) {
                    currentPage = (int) Math.ceil(offsetY * 1.0 / height);
                }
                if (page != currentPage) {
                    page = currentPage;
                }
                GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();

                // When scrolling stops with the final item fully visible, another recommendation
                // page is requested with biz id 0. getRecommendList still applies the
                // isLoadFinished and canLoadMore gates.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1) {
                    getRecommendList(0);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // offsetY是这次滑动后的偏移值
                offsetY += dy;
                onAlphaChanged(offsetY);
                // The anchor highlight follows the section that owns the last visible item, but
                // only when that item changes and no anchor-driven scroll is in progress.
                int lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                if (lastVisibleItem != this.lastVisibleItem && !slideLimit) {
                    TypedIndexItem item1 = mViewModel.getTypedIndexByPosition(lastVisibleItem);
                    if (item1 != null) {
                        updateAnchorPointLayout(false, item1.getPosition());
                    }
                }
                lastFirstItem = lastVisibleItem;
                this.lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                int totalItemCount = mLayoutManager.getItemCount();
                // The back-to-top button appears once the total offset reaches 1080 px.
                mBtnGoTop.setVisibility(offsetY < 1080 ? View.GONE : View.VISIBLE);
                if (dy > 0) {
                    // Prefetch threshold on downward scroll is 40% of the items for lists of 60 or
                    // fewer, else 75%. With 50 items, reaching item 20 gives 0.4 and loads. With
                    // 100 items, item 74 gives 0.74 and waits, while item 75 loads.
                    if (((this.lastVisibleItem * 1.0 / totalItemCount)) >= (totalItemCount <= 60 ? 0.4f : 0.75f)) {
                        if (canLoadMore) {
                            SkuDetailModel skuDetailModel = mViewModel.getSkuDetail();
                            if (skuDetailModel == null) return;
                            getRecommendList(skuDetailModel.getSkuId());
                        } else {
                            // With no more pages, the -9002 footer is shown unless a footer of
                            // type -6 is already on screen.
                            if (productDetailAdapter != null &&
                                    (!productDetailAdapter.isShowFooter() || productDetailAdapter.getFooterType() != -6)) {
                                productDetailAdapter.showFooterView(-9002);
                            }
                        }
                    }
                }
            }
        });

        // Plays the loading GIF, which the detail observer hides on any status other than LOADING.
        if (mLoadingView != null) {
            Glide.with(this).asGif().load(Integer.valueOf(R.drawable.bg_circle_loading)).into(mLoadingView);
        }
    }

    /**
     * Past 80dp of scroll, the header becomes opaque white and replaces the floating back and
     * share icons. Below that, alpha grows with offset over vpHeight: offset 200 with vpHeight
     * 1080 gives 200/1080*255 = 47. The visibility swaps run only on the transition, detected
     * through ivShare's visibility, so repeated scroll events do not redo them.
     */
    private void onAlphaChanged(int offsetY) {
        if (Math.abs(offsetY) > DipUtil.dip2px(this, 80F)) {
            if (ivShare.getVisibility() == View.VISIBLE) {
                ivShare.setVisibility(View.GONE);
                ivBack.setVisibility(View.GONE);
                layoutHeader.setVisibility(View.VISIBLE);
                int alpha = MAX_ALPHA;
                layoutHeader.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
            }
        } else {
            if (offsetY > 0) {
                int alpha = (int) ((offsetY / (vpHeight * 1f)) * MAX_ALPHA);
                layoutHeader.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
            } else {
                layoutHeader.setBackgroundColor(Color.TRANSPARENT);
            }
            if (ivShare.getVisibility() == View.GONE) {
                ivShare.setVisibility(View.VISIBLE);
                ivBack.setVisibility(View.VISIBLE);
                layoutHeader.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the retry layout in the given error mode. Its retry click, set in onPostCreate,
     * re-requests the detail.
     */
    public void errorException(int errorCode) {
        mRetryLayout.showRetry(errorCode);
    }

    /**
     * Confirm callback from the SKU dialog. actionType 0 does nothing, 1 buys (login required), 2
     * adds to cart with no login check here, and 3 opens group-buy confirmation (login required).
     */
    @Override
    public void onSubmitBtnClick(final int actionType, final int orderType, SkuItem
            item, final int amount, SkuSearchDialogV2 dialog) {
        switch (actionType) {
            case 0:
                break;
            case 1:
                if (User.getLoginUser() == null || TextUtils.isEmpty(User.getToken())) {
                    JumpService.jump(RouteMapped.format("/login"));
                } else {
                    // The buy_now tracking event is only recorded when a detail is loaded, but the
                    // purchase below continues either way.
                    final SkuDetailModel skuDetailModel = mViewModel.getSkuDetail();
                    if (skuDetailModel != null) {
                        HashMap<String, Object> properties = new HashMap<>();
                        properties.put("sku_id", skuDetailModel.getSkuId());
                        properties.put("biz_id", skuDetailModel.getBizId());
                        properties.put("biz_type", skuDetailModel.getBizType());
                        properties.put("market_price", skuDetailModel.getMarketPrice());
                        properties.put("price", skuDetailModel.getPrice());
                        properties.put("member_price", skuDetailModel.getMemberPrice());
                        properties.put("merchant_id", skuDetailModel.getMerchantId());
                        properties.put("freightInfo", skuDetailModel.getFreightInfo());
                        properties.put("amount", amount);
                        properties.put("option_type", "立即购买");
                        properties.put("module_name_class1", TextUtils.isEmpty(moduleNameClass1) ?
                                "" : moduleNameClass1);
                        properties.put("module_name_class2", TextUtils.isEmpty(moduleNameClass2) ?
                                "" : moduleNameClass2);

                        TrackEvent.Builder builder = TrackEvent.track();
                        builder.value(properties);
                        Tracker.trackAction("buy_now", builder.build());
                    }
                    // Order type 1 goes to fast buy with the chosen item's id, amount and price.
                    // isSingel is true only when getIsMember() is not 1 and priceType is 1 or 2.
                    if (orderType == 1) {
                        boolean isSingel = false;
                        if (mViewModel.getSkuDetail() != null) {
                            boolean isMember = mViewModel.getSkuDetail().getIsMember() != 1;
                            boolean isSeckill = mViewModel.getSkuDetail().getPriceType() == 1
                                    || mViewModel.getSkuDetail().getPriceType() == 2;
                            if (isMember && isSeckill) {
                                isSingel = true;
                            }
                        }
                        com.welnelin.android.haoshiqi.shopcar.buy.view.OrderConfirmActivity.fastBuy(this,
                                String.valueOf(orderType), BuySkuItem.newSkuItem(String.valueOf(item.getId()),
                                        amount, item.getPrice()), moduleNameClass1, moduleNameClass2, isSingel, null);
                    } else if (orderType == 3) {
                        Intent intent = new Intent(this, OrderConfirmActivity.class);
                        intent.putExtra("is_group_buy", true);
                        intent.putExtra("order_type", orderType);
                        intent.putExtra("pin_activity_id", skuDetailModel.getPinActivity().getId());
                        intent.putExtra("order.amount", amount);
                        intent.putExtra("skuId", String.valueOf(skuDetailModel.getSkuId()));
                        intent.putExtra("requestId", mDGRequestId);
                        intent.putExtra("module_name_class1", TextUtils.isEmpty(moduleNameClass1) ?
                                "" : moduleNameClass1);
                        intent.putExtra("module_name_class2", TextUtils.isEmpty(moduleNameClass2) ?
                                "" : moduleNameClass2);
                        startActivityForResult(intent, 289);
                    }
                }
                break;
            case 2:
                // Records the same buy_now event as case 1 with the add-to-cart label, then adds
                // the dialog's chosen item with its amount. The addCar observer closes the dialog
                // on success.
                final SkuDetailModel skuDetailModel1 = mViewModel.getSkuDetail();
                if (skuDetailModel1 != null) {
                    HashMap<String, Object> properties2 = new HashMap<>();
                    properties2.put("sku_id", skuDetailModel1.getSkuId());
                    properties2.put("biz_id", skuDetailModel1.getBizId());
                    properties2.put("biz_type", skuDetailModel1.getBizType());
                    properties2.put("market_price", skuDetailModel1.getMarketPrice());
                    properties2.put("price", skuDetailModel1.getPrice());
                    properties2.put("member_price", skuDetailModel1.getMemberPrice());
                    properties2.put("merchant_id", skuDetailModel1.getMerchantId());
                    properties2.put("freightInfo", skuDetailModel1.getFreightInfo());
                    properties2.put("amount", amount);
                    properties2.put("option_type", "加入购物车");
                    properties2.put("module_name_class1", TextUtils.isEmpty(moduleNameClass1) ?
                            "" : moduleNameClass1);
                    properties2.put("module_name_class2", TextUtils.isEmpty(moduleNameClass2) ?
                            "" : moduleNameClass2);

                    TrackEvent.Builder builder = TrackEvent.track();
                    builder.value(properties2);
                    Tracker.trackAction("buy_now", builder.build());
                }
                mShopCarViewModel.doAddCar(String.valueOf(item.getId()),
                        String.valueOf(amount), "1");
                break;
            case 3:
                if (User.getLoginUser() == null || TextUtils.isEmpty(User.getToken())) {
                    JumpService.jump(RouteMapped.format("/login"));
                } else {
                    // Only order type 3 does anything here. Unlike case 1, no tracking event is
                    // recorded and no module name extras are added.
                    if (orderType == 3) {
                        Intent intentGroup = new Intent(ProductDetailActivity.this, OrderConfirmActivity.class);
                        intentGroup.putExtra("is_group_buy", true);
                        intentGroup.putExtra("order_type", orderType);
                        intentGroup.putExtra("pin_activity_id", mViewModel.getSkuDetail().getPinActivity().getId());
                        intentGroup.putExtra("order.amount", amount);
                        intentGroup.putExtra("skuId", String.valueOf(mViewModel.getSkuDetail().getSkuId()));
                        intentGroup.putExtra("requestId", mDGRequestId);
                        startActivityForResult(intentGroup, 289);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Forces an unread-count refresh whenever the local "im_new_message" broadcast arrives, for as
     * long as regReceiver keeps it registered.
     */
    public class NewMessageReceiver extends BroadcastReceiver {
        private NewMessageReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            checkUnreadMessage(true);
        }
    }

    /**
     * Order matters here. Observers are attached and initView builds the adapter before
     * getSkuData, because the observers dereference productDetailAdapter. The id falls back from
     * sku id to activity id, and the type is 2 for skuType 2 or any activity id: skuId -1 with
     * activityId 55 gives id 55 and type 2, while skuId 10, skuType 1 and activityId -1 give id 10
     * and type 1.
     */
    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        StatusBarUtils.customMainStatusBar(this, getResources().getColor(R.color.white), true);
        setContentView(R.layout.activity_sku_detail);
        // Guards against double registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        standbyOffset = -dp2px(this, 90);
        mViewModel = ViewModelProviders.of(this).get(ProductInfoViewModel.class);
        mShopCarViewModel = ViewModelProviders.of(ProductDetailActivity.this).get(ShopCarViewModel.class);
        mSimilarViewModel = ViewModelProviders.of(this).get(SimilarViewModel.class);
        mProfileViewModel = ViewModelProviders.of(ProductDetailActivity.this).get(ProfileViewModel.class);
        int skuId = getIntent().getIntExtra(TAG_SKU_ID, -1);
        int activityId = getIntent().getIntExtra(TAG_ACTIVITY_ID, -1);
        int skuType = getIntent().getIntExtra(TAG_SKU_TYPE, -1);
        pageSource = getIntent().getStringExtra(TAG_PAGE_SOURCE);
        moduleNameClass1 = getIntent().getStringExtra(TAG_MODULE_NAME_CLASS1);
        moduleNameClass2 = getIntent().getStringExtra(TAG_MODULE_NAME_CLASS2);
        progressOptimize = getIntent().getStringExtra(TAG_PROGRESS_OPTIMIZE);
        // Any status other than LOADING hides the loading GIF, so both success and error remove
        // it.
        mViewModel.obverSkuinfodata().observe(this, new Observer<Resource<SkuDetailModel>>() {
            @Override
            public void onChanged(@Nullable Resource<SkuDetailModel> skuDetailModelResource) {
                if (skuDetailModelResource == null) {
                    return;
                }
                if (skuDetailModelResource.status != Resource.Status.LOADING && mLoadingView != null) {
                    mLoadingView.setVisibility(View.GONE);
                }
                switch (skuDetailModelResource.status) {
                    case SUCCESS: {
                        // Success path: store the detail and timestamp, save history and the VIP
                        // flag, hide the retry view, and build the tracking map. Then wire the
                        // bottom bar, fill the adapter and start the picture, similar-items and
                        // recommendation requests.
                        mViewModel.setSkuDetail(skuDetailModelResource.data);
                        SkuDetailModel skuDetail = mViewModel.getSkuDetail();
                        if (skuDetail == null) return;
                        mViewModel.setTimestamp(skuDetailModelResource.timestamp);
                        mViewModel.saveHistory();
                        User.setVipStatus(skuDetail.getIsMember() == 1);
                        // When comments exist, this non-forced check runs first and sets
                        // hasLoadUnreadMessage. The forced check inside processBottom refreshes
                        // the count anyway.
                        if (skuDetail.commentData != null) {
                            if (skuDetail.commentData.commentList != null &&
                                    skuDetail.commentData.commentList.size() > 0) {
                                checkUnreadMessage(false);
                            }
                        }
                        mRetryLayout.hide();
                        // This map becomes the shared base for every bottom-bar tracking event and
                        // is given to the adapter, so per-click keys are added only to copies.
                        HashMap<String, Object> properties2 = new HashMap<>();
                        properties2.put("sku_id", skuDetail.getSkuId());
                        properties2.put("biz_id", skuDetail.getBizId());
                        properties2.put("biz_type", skuDetail.getBizType());
                        properties2.put("market_price", skuDetail.getMarketPrice());
                        properties2.put("price", skuDetail.getPrice());
                        properties2.put("member_price", skuDetail.getMemberPrice());
                        properties2.put("merchant_id", skuDetail.getMerchantId());
                        properties2.put("freightInfo", skuDetail.getFreightInfo());
                        properties2.put("module_name_class1",
                                TextUtils.isEmpty(moduleNameClass1) ? "" : moduleNameClass1);
                        properties2.put("module_name_class2",
                                TextUtils.isEmpty(moduleNameClass2) ? "" : moduleNameClass2);

                        properties2.put("page_source", TextUtils.isEmpty(pageSource) ? "" : pageSource);

                        processData(mViewModel.getTimestamp(), properties2);

                        productDetailAdapter.setProperties(properties2, moduleNameClass1, moduleNameClass2);
                        productDetailAdapter.setSkuInfoData(skuDetail, mViewModel.getTimestamp(), refresh, progressOptimize);
                        // Set before getSkuDetail, whose callback triggers the similar-items
                        // request that depends on this id.
                        mSimilarViewModel.setSkuId(skuDetail.getSkuId());

                        if (mViewModel.getSkuDetail() != null && mViewModel.getSkuDetail().getProductId() > 0) {
                            getSkuDetail(mViewModel.getSkuDetail().getProductId());
                        }
                        // A negative sku id skips recommendations. Otherwise the first page is
                        // requested, subject to the isLoadFinished and canLoadMore gates.
                        if (skuDetail.getSkuId() >= 0) {
                            getRecommendList(skuDetail.getSkuId());
                        }
                        checkUnreadMessage(false);
                        break;
                    }
                    case ERROR: {
                        // The error page is shown first. Status codes -101 and -102 then select
                        // retry mode 1, and any other code selects mode 2.
                        showErrorPage();
                        if (skuDetailModelResource.statusCode == -102 ||
                                skuDetailModelResource.statusCode == -101) {
                            errorException(1);
                        } else {
                            errorException(2);
                        }
                        break;
                    }
                    case LOADING:
                        break;
                    default:
                        break;
                }
            }
        });
        // The dialog is created once and reused. When bizId equals skuId, the order type is 1 with
        // the sku id for every requestCode. Otherwise requestCode 3 uses type 3 with the biz id, 2
        // uses type 2 with the biz id, and 1 uses type 3 with the pin activity id.
        // Integer.parseInt on a literal simply yields that number.
        mViewModel.obverChooseSku().observe(this, new Observer<Resource<ChooseSkuBean>>() {
            @Override
            public void onChanged(@Nullable Resource<ChooseSkuBean> chooseSkuBeanResource) {
                if (chooseSkuBeanResource == null) {
                    return;
                }
                switch (chooseSkuBeanResource.status) {
                    case LOADING:
                        break;
                    case SUCCESS: {
                        chooseSkuBean = chooseSkuBeanResource.data;
                        if (chooseSkuBean == null) return;
                        SkuDetailModel detailModel = mViewModel.getSkuDetail();
                        if (detailModel == null) return;
                        if (mSkuSearchDialog == null) {
                            mSkuSearchDialog = new SkuSearchDialogV2(ProductDetailActivity.this, ProductDetailActivity.this);
                        }
                        if (requestCode == 3) {
                            // The dialog's purchase limit is set only from a positive pin activity
                            // count limit.
                            if (detailModel.getPinActivity() != null &&
                                    detailModel.getPinActivity().getCountLimit() > 0) {
                                mSkuSearchDialog.setmCountLimit(detailModel.getPinActivity().getCountLimit());
                            }
                            if (detailModel.getBizId() == detailModel.getSkuId()) {
                                mSkuSearchDialog.show(3, Integer.parseInt("1"),
                                        detailModel.getSkuId(), chooseSkuBean,
                                        detailModel.getEnabled(), detailModel.getMemberPrice(), detailModel.getIsMember());
                            } else {
                                mSkuSearchDialog.show(3, Integer.parseInt("3"),
                                        detailModel.getBizId(), chooseSkuBean,
                                        detailModel.getEnabled(), detailModel.getMemberPrice(), detailModel.getIsMember());
                            }
                        } else if (requestCode == 2) {
                            if (detailModel.getBizId() == detailModel.getSkuId()) {
                                mSkuSearchDialog.show(2, Integer.parseInt("1"),
                                        detailModel.getSkuId(), chooseSkuBean,
                                        detailModel.getEnabled(), detailModel.getMemberPrice(), detailModel.getIsMember());
                            } else {
                                mSkuSearchDialog.show(2, Integer.parseInt("2"),
                                        detailModel.getBizId(), chooseSkuBean,
                                        detailModel.getEnabled(), detailModel.getMemberPrice(), detailModel.getIsMember());
                            }
                        } else if (requestCode == 1) {
                            if (detailModel.getBizId() == detailModel.getSkuId()) {
                                mSkuSearchDialog.show(1, Integer.parseInt("1"),
                                        detailModel.getSkuId(), chooseSkuBean,
                                        detailModel.getEnabled(), detailModel.getMemberPrice(), detailModel.getIsMember());
                            } else {
                                mSkuSearchDialog.show(1, Integer.parseInt("3"),
                                        detailModel.getPinActivity().getId(), chooseSkuBean,
                                        detailModel.getEnabled(), detailModel.getMemberPrice(), detailModel.getIsMember());
                            }
                        } else {
                            mSkuSearchDialog.show(1, Integer.parseInt("1"),
                                    detailModel.getSkuId(), chooseSkuBean,
                                    detailModel.getEnabled(), detailModel.getMemberPrice(), detailModel.getIsMember());
                        }
                        break;
                    }
                    case ERROR:
                        ToastUtils.showShort(chooseSkuBeanResource.message);
                        break;
                    default:
                        break;
                }
            }
        });

        // The blocking loading dialog follows the request: shown while LOADING and dismissed on
        // any other status. Success requires res true to count as added, and then closes the SKU
        // dialog and refreshes the cart count. Everything is wrapped in a catch so a UI failure
        // here cannot crash the page.
        mShopCarViewModel.addCar().observe(this, new Observer<Resource<AddCarModel>>() {
            @Override
            public void onChanged(@Nullable Resource<AddCarModel> addCarModelResource) {
                if (addCarModelResource == null) {
                    return;
                }
                try {
                    if (addCarModelResource.status != Resource.Status.LOADING) {
                        cancelLoadingDialog();
                    } else {
                        showLoadingDialog();
                    }
                    switch (addCarModelResource.status) {
                        case ERROR:
                            ToastUtils.showShort(addCarModelResource.message);
                            break;
                        case SUCCESS:
                            if (addCarModelResource.data != null && addCarModelResource.data.getRes()) {
                                ToastUtils.showShort("添加成功");
                                if (mSkuSearchDialog != null) {
                                    if (mSkuSearchDialog.isShowing()) {
                                        try {
                                            mSkuSearchDialog.dismiss();
                                        } catch (Throwable e) {
                                            //ignore
                                        }
                                    }
                                }
                                ShopCartUtils.getUserShopCartCount(null);
                            } else {
                                ToastUtils.showShort("添加失败");
                            }
                            break;
                        case LOADING:
                            break;
                        default:
                            break;
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        });

        // Both success and error reopen the isLoadFinished gate, allowing the next page request.
        // Banner and header rows are added only when the response's pageNum and categoryId
        // parameters are both "1", so later pages append products only.
        mProfileViewModel.obverseRecommendData().observe(this, new Observer<Resource<RecommendData>>() {
            @Override
            public void onChanged(@Nullable Resource<RecommendData> recommendDataResource) {
                if (recommendDataResource == null) {
                    return;
                }
                switch (recommendDataResource.status) {
                    case LOADING:
                        break;
                    case SUCCESS: {
                        isLoadFinished = true;
                        if (refresh) {
                            list.clear();
                        }
                        mViewModel.setRecommendData(recommendDataResource.data);
                        RecommendData recommendData = mViewModel.getRecommendData();
                        if (recommendData != null) {
                            canLoadMore = recommendData.isHasNext();
                            if ("1".equals(recommendDataResource.getParameter("pageNum")) &&
                                    "1".equals(recommendDataResource.getParameter("categoryId"))) {
                                if (recommendData.getBanner() != null && recommendData.getBanner().getImage() != null) {
                                    list.add(TypeProductItem.fromTypeItem("recomm_banner", recommendData.getBanner()));
                                }
                                if (recommendData.getList() != null && !recommendData.getList().isEmpty()) {
                                    list.add(TypeProductItem.fromTypeItem("header", new TypeProductItem()));
                                }
                            }
                            if (recommendData.getList() != null && !recommendData.getList().isEmpty()) {
                                list.addAll(TypeProductItem.fromTypeList("recomm_product", recommendData.getList()));
                            }
                            productDetailAdapter.setRecommendListData(list, refresh);
                        }
                        // While more pages remain, any end footer is hidden. When none remain, the
                        // footer is left for the scroll handlers to show.
                        if (canLoadMore) {
                            if (productDetailAdapter != null) {
                                productDetailAdapter.hideFooterView();
                            }
                        }
                        break;
                    }
                    case ERROR:
                        ToastUtils.showShort(recommendDataResource.errorString());
                        isLoadFinished = true;
                        break;
                    default:
                        break;
                }
            }
        });

        // The similar list replaces expiryList only when it has items. A null or empty result
        // leaves the current section as it was.
        mSimilarViewModel.obverSimilarity().observe(this, new Observer<Resource<SimilarityListModel>>() {
            @Override
            public void onChanged(@Nullable Resource<SimilarityListModel> similarityModelResource) {
                if (similarityModelResource == null) {
                    return;
                }
                switch (similarityModelResource.status) {
                    case SUCCESS:
                        SimilarityListModel similarityModel = similarityModelResource.data;
                        if (similarityModel == null) return;
                        if (similarityModel.getList() != null && !similarityModel.getList().isEmpty()) {
                            expiryList = similarityModel.getList();
                            productDetailAdapter.setExpiryData(expiryList);
                        }
                        break;
                    case LOADING:
                        break;
                    case ERROR:
                        ToastUtils.showShort(similarityModelResource.message);
                        break;
                    default:
                        break;
                }
            }
        });

        // Records the resolved id as the sku id and the type, using the same fallback rules that
        // getSkuData receives below.
        mViewModel.setSkuId(String.valueOf(skuId > 0 ? skuId : activityId));
        mViewModel.setType(String.valueOf(skuType == 2 || activityId > 0 ? 2 : 1));

        // Tags recommendation requests with this page's position name before any page is fetched.
        mProfileViewModel.setPosition("product_detail");
        initView();
        getSkuData(skuId > 0 ? skuId : activityId, skuType == 2 || activityId > 0 ? 2 : 1);
    }

    private void regReceiver() {
        // drop the receiver of an earlier load so only one stays registered
        if (receiver != null) {
            LocalBroadcastManager.getInstance(this)
                    .unregisterReceiver(receiver);
        }
        // Listens only for the app-local "im_new_message" action through LocalBroadcastManager, so
        // system-wide broadcasts never reach it.
        receiver = new NewMessageReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("im_new_message");
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The header alpha divisor is the screen width, read once here after the views exist.
        vpHeight = PhoneUtils.getPhoneWidth(DWDApplication.getInstance());

        // Retry hides the error view and repeats the detail request with the id and type already
        // stored in the view model.
        mRetryLayout.setOnRetryClickListener(new RetryLayout.OnRetryClickListener() {
            @Override
            public void onRetryClick(int errorType) {
                mRetryLayout.hide();
                mViewModel.getSkuinfodata();
            }
        });
        layoutBack.setOnClickListener(this);
        layoutMenu.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sets the user-level first-detail flag every time this page becomes visible.
        User.setIsFirstDetail(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the unread count and the cart badge count each time the page returns to the
        // foreground.
        checkUnreadMessage(true);
        ShopCartUtils.getUserShopCartCount(null);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // onResume runs after onRestart, so returning from the background refreshes the unread
        // count twice.
        checkUnreadMessage(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases everything tied to the activity: the EventBus subscription, any countdown and
        // the message receiver.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (activityHelper != null) {
            activityHelper.stopCountdown();
        }
        if (receiver != null) {
            LocalBroadcastManager.getInstance(this)
                    .unregisterReceiver(receiver);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        // These three event types reload the detail only while a user is logged in. The id and
        // type are recomputed from the launch intent exactly as in onCreate.
        if ((event.getEventType() == NotifyEvent.NOTIFY_LOGIN
                || event.getEventType() == NotifyEvent.NOTIFY_CASHIER_PAYMENT_RESULT
                || event.getEventType() == NotifyEvent.NOTIFY_ACTIVITY_COUNTDOWN)
                && User.getLoginUser() != null) {
            int skuId = getIntent().getIntExtra(TAG_SKU_ID, -1);
            int activityId = getIntent().getIntExtra(TAG_ACTIVITY_ID, -1);
            int skuType = getIntent().getIntExtra(TAG_SKU_TYPE, -1);
            getSkuData(skuId > 0 ? skuId : activityId, skuType == 2 || activityId > 0 ? 2 : 1);
        }
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated taps are ignored. The back icon and its layout share one action, and the
        // share icon and menu layout share another.
        if (FastClickUtils.isFastClick()) return;
        switch (v.getId()) {
            case R.id.iv_back:
            case R.id.layout_back_product:
                onBackPressed();
                break;
            case R.id.iv_share:
            case R.id.layout_menu_product:
                // Sharing needs a loaded detail for its share info. The biz id and type are passed
                // to the share helper separately after the panel is shown.
                final SkuDetailModel skuDetailModel = mViewModel.getSkuDetail();
                if (skuDetailModel == null) return;
                DWDShareUtils.showShare(this, skuDetailModel.getShareInfo(), "普通详情", 0);
                DWDShareUtils.setinfo(skuDetailModel.getBizId(), skuDetailModel.getBizType());
                break;
            default:
                break;
        }
    }

    @Override
    public void onSelectedSku(int actionType, int orderType, final SkuItem skuItem, final int count, SkuSearchDialogV2 dialog) {
        // Selecting another spec stops any countdown and reloads the whole page for the new biz
        // id, with type 1 for order type 1 and 2 otherwise. It then fetches that SKU's choosable
        // options to refresh the open dialog.
        if (activityHelper != null) {
            activityHelper.stopCountdown();
        }
        getSkuData(skuItem.getBizId(), orderType == 1 ? 1 : 2);
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("skuId", String.valueOf(skuItem.getId()));
            params.put("bizId", String.valueOf(skuItem.getBizId()));
            params.put("type", String.valueOf(orderType == 1 ? 1 : 2));
            ApiManager.get("/user/getcanchoosesku", params,
                    new ApiResultListener<ChooseSkuBean>() {
                        @Override
                        public void onResult(ApiResult<ChooseSkuBean> skuBeanApiResult) {
                            if (skuBeanApiResult.isSuccess() && skuBeanApiResult.payload != null) {
                                // A positive count from the dialog is carried into the new
                                // options, so the chosen quantity survives the refresh.
                                if (count > 0) {
                                    skuBeanApiResult.payload.setCount(count);
                                }
                                if (mSkuSearchDialog != null) {
                                    mSkuSearchDialog.updateSkuInfo(skuBeanApiResult.payload, 0, 0);
                                }
                            } else {
                                ToastUtils.showShort(skuBeanApiResult.errorMessage);
                            }
                        }
                    }, ChooseSkuBean.class, getClass().getSimpleName());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void layoutSelectClick() {
        // 选规格
        requestCode = 3;
        mViewModel.setType(String.valueOf(mViewModel.getSkuDetail().getBizType()));
        mViewModel.setBizId(String.valueOf(mViewModel.getSkuDetail().getBizId()));
        mViewModel.getChooseSku();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProductAnchorPointEvent(ProductAnchorPointEvent event) {
        // Only "anchor.point.list" events are handled. A non-empty list replaces the view model's
        // list in place, and the anchor views are rebuilt.
        if (!"anchor.point.list".equals(event.type)) {
            return;
        }
        ArrayList<TypedIndexItem> list = event.typedList;
        if (list != null && !list.isEmpty()) {
            mViewModel.getTypedIndexList().clear();
            mViewModel.getTypedIndexList().addAll(list);
            updateAnchorPointLayout(true, 0);
        }
    }

    /**
     * With clear set, one AnchorPointItemView is built per item, each selected when its position
     * matches. Without it, the existing views only have their selection toggled. Matching uses the
     * item's adapter position, so position 0 selects the first section only if one starts at 0.
     */
    private void updateAnchorPointLayout(boolean clear, final int position) {
        ArrayList<TypedIndexItem> list = mViewModel.getTypedIndexList();
        if (list == null || list.isEmpty()) {
            return;
        }
        if (clear) {
            mAnchorPointLayout.removeAllViews();
            // create
            for (TypedIndexItem typedIndexItem : list) {
                AnchorPointItemView view = new AnchorPointItemView(ProductDetailActivity.this);
                view.setPointData(typedIndexItem);
                view.setSelected(typedIndexItem.getPosition() == position);
                view.setOnSelectedListener(new AnchorPointItemView.OnSelectedListener() {
                    @Override
                    public void onSelected(int pos) {
                        // Highlights the tapped anchor at once and blocks scroll-driven
                        // highlighting for 300 ms while the list smooth-scrolls to that section.
                        updateAnchorPointLayout(false, pos);
                        slideLimit = true;
                        mRecyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                slideLimit = false;
                            }
                        }, 300);
                        mRecyclerView.smoothScrollToPosition(pos);
                    }
                });
                mAnchorPointLayout.addView(view);
            }
        } else {
            // update
            int childCount = mAnchorPointLayout.getChildCount();
            for (int position2 = 0; position2 < childCount; position2++) {
                View child = mAnchorPointLayout.getChildAt(position2);
                if (child instanceof AnchorPointItemView) {
                    AnchorPointItemView view = (AnchorPointItemView) child;
                    TypedIndexItem itemData = view.getPointData();
                    if (itemData != null) {
                        view.setSelected(itemData.getPosition() == position);
                    }
                }
            }
        }
    }

    private void showErrorPage() {
        // Forces a solid header and hides the share menu, because the scroll-driven alpha no
        // longer applies on the error page.
        layoutHeader.setBackgroundColor(Color.argb(MAX_ALPHA, 255, 255, 255));
        int alpha = 0;
        imgBackBg.setImageAlpha(alpha);
        imgShareBg.setImageAlpha(alpha);
        layoutMenu.setVisibility(View.GONE);
    }

    /**
     * 推荐商品列表
     *
     * @param mInitSkuId 商品id
     */
    private void getRecommendList(int mInitSkuId) {
        // Only one page may be in flight: the flag is cleared here and set again by the recommend
        // observer. Once canLoadMore is false, the end footer is shown instead.
        if (!isLoadFinished) {
            return;
        }
        if (!canLoadMore) {
            productDetailAdapter.showFooterView(-9002);
            return;
        }
        isLoadFinished = false;
        RecommendData recommendData = mViewModel.getRecommendData();
        // Later pages continue from the previous response's nextPage and nextCategory. The first
        // call, or any call with refresh set, keeps whatever paging values the view model already
        // holds.
        if (recommendData != null && !refresh) {
            mProfileViewModel.setPageNum(String.valueOf(recommendData.getNextPage()));
            mProfileViewModel.setCategoryId(String.valueOf(recommendData.getNextCategory()));
        }
        // The biz type is always sent as 1, while the biz id is the given sku id, or 0 from the
        // scroll-idle trigger.
        mProfileViewModel.setBizId(String.valueOf(mInitSkuId));
        mProfileViewModel.setBizType(String.valueOf(1));
        mProfileViewModel.getNewRecommendData();
    }

    /**
     * Explains that reminders need notification permission. The positive button builds a settings
     * Intent by API level: app notification settings for 8.0 and up, the same action with package
     * and uid extras for 5.0 to 7.x, app details for 4.4, and app details with a new-task flag for
     * earlier levels.
     */
    private void isNotificationListenerEnabled() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle("提示")
                .setMessage("通知权限未开启，无法成功提醒到您，去开启吧~")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                    }
                }).setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                        Intent intent = new Intent();

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            //for Android 8.0 and above
                            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                            intent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            //for Android5.0-7.0
                            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                            intent.putExtra("app_package", getPackageName());
                            intent.putExtra("app_uid", getApplicationInfo().uid);
                            startActivity(intent);
                        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                            //for 4.4
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            intent.setData(Uri.parse("package:" + getPackageName()));
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            intent.setData(Uri.fromParts("package", getPackageName(), null));
                        }
                        startActivity(intent);
                    }
                }).create();
        alertDialog.show();
        // The buttons are recolored after show because AlertDialog.getButton can return null
        // before the dialog has been shown.
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
    }
}
