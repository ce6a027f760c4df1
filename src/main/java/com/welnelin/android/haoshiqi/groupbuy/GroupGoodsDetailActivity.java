package com.welnelin.android.haoshiqi.groupbuy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.udesk.callback.IMerchantUnreadMsgCnt;

import com.bigkoo.convenientbanner.CBViewHolderCreator;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.OnItemClickListener;
import com.welnelin.android.api.ApiResult;
import com.welnelin.android.haoshiqi.DWDApplication;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.apirequest.GroupOrderInfoRequest;
import com.welnelin.android.haoshiqi.apirequest.GroupSkuInfoRequest;
import com.welnelin.android.haoshiqi.apirequest.SkuCheckDeliveryRequest;
import com.welnelin.android.haoshiqi.apirequest.SkuInfoDetailRequest;
import com.welnelin.android.haoshiqi.base.OnClickListenerWithCheck;
import com.welnelin.android.haoshiqi.base.TimerManager;
import com.welnelin.android.haoshiqi.base.ViewHelper;
import com.welnelin.android.haoshiqi.base.network.ApiConfig;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.base.tools.DensityUtil;
import com.welnelin.android.haoshiqi.base.tools.ImageUtils;
import com.welnelin.android.haoshiqi.base.tools.MoneyUtils;
import com.welnelin.android.haoshiqi.base.tools.PaintUtils;
import com.welnelin.android.haoshiqi.base.tools.PhoneUtils;
import com.welnelin.android.haoshiqi.base.tools.SchemaKeyMap;
import com.welnelin.android.haoshiqi.base.tools.TimeUtil;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.welnelin.android.haoshiqi.base.tools.servertime.ServerTimeUtils;
import com.welnelin.android.haoshiqi.base.ui.DetailBottomView;
import com.welnelin.android.haoshiqi.base.ui.activity.BaseActivity;
import com.welnelin.android.haoshiqi.base.ui.view.ObservableScrollView;
import com.welnelin.android.haoshiqi.browser.WebBrowserActivity;
import com.welnelin.android.haoshiqi.comment.CommentListActivity;
import com.welnelin.android.haoshiqi.common.ApiManager;
import com.welnelin.android.haoshiqi.common.ApiResultListener;
import com.welnelin.android.haoshiqi.common.TrackerManager;
import com.welnelin.android.haoshiqi.groupbuy.sku.SkuSearchDialog;
import com.welnelin.android.haoshiqi.history.HistoryHandler;
import com.welnelin.android.haoshiqi.im.UDeskService;
import com.welnelin.android.haoshiqi.location.LocationUtils;
import com.welnelin.android.haoshiqi.merchant.MerchantInfoActivity;
import com.welnelin.android.haoshiqi.model.Address;
import com.welnelin.android.haoshiqi.model.BooleanResult;
import com.welnelin.android.haoshiqi.model.City;
import com.welnelin.android.haoshiqi.model.CommentFormat;
import com.welnelin.android.haoshiqi.model.Config;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.model.GroupFastJoinInfoModel;
import com.welnelin.android.haoshiqi.model.GroupFastJoinModel;
import com.welnelin.android.haoshiqi.model.GroupSkuInfoDetail;
import com.welnelin.android.haoshiqi.model.HtmlInfo;
import com.welnelin.android.haoshiqi.model.Label;
import com.welnelin.android.haoshiqi.model.Merchant;
import com.welnelin.android.haoshiqi.model.SkuBatch;
import com.welnelin.android.haoshiqi.model.User;
import com.welnelin.android.haoshiqi.model.UserProfile;
import com.welnelin.android.haoshiqi.model.order.OrderInfo;
import com.welnelin.android.haoshiqi.order.OrderConfirmActivity;
import com.welnelin.android.haoshiqi.product.LabelView;
import com.welnelin.android.haoshiqi.product.batch.ProductMenuUtils;
import com.welnelin.android.haoshiqi.product.batch.ShareUtils;
import com.welnelin.android.haoshiqi.product.pic.PicLoadHolder;
import com.welnelin.android.haoshiqi.product.widget.PromotionDialog;
import com.welnelin.android.haoshiqi.umeng.UMengEventUtils;
import com.welnelin.android.haoshiqi.user.LoginQuickActivity;
import com.welnelin.android.haoshiqi.user.widget.AddressSelectDialog;
import com.welnelin.android.haoshiqi.widget.CommentSummary;
import com.welnelin.android.haoshiqi.widget.DWebView;
import com.welnelin.android.haoshiqi.widget.LabelSummary;
import com.welnelin.android.haoshiqi.widget.LocationSummary;
import com.welnelin.android.haoshiqi.widget.MerchantSummary;
import com.welnelin.android.haoshiqi.widget.TextArrowLayout;
import com.welnelin.android.sku.model.SkuItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import timber.log.Timber;

/**
 * Group-buy product detail screen. It loads the group SKU, renders banner, prices, countdowns and
 * quick-join rows, and routes the buy buttons through SkuSearchDialog to order confirmation.
 */
public class GroupGoodsDetailActivity extends BaseActivity implements OnItemClickListener,
        SkuSearchDialog.OnSkuAttrChangedListener, ProductMenuUtils.OnBatchSelected, AddressSelectDialog.OnSelectedFinish {
    /**
     * Id used to schedule and cancel the start countdown in TimerManager.
     */
    private static final String TASK_ID_SHOP_NOTICE = "task.shop.notice";
    public static final String TAG_ACTIVITY_ID = "activity_id";
    public static final String TAG_SKU_ID = "sku_id";
    public static final String TAG_PRODUCT_ID = "product_id";

    public static final String TAG_DG_REQUEST_ID = "dg_request_id";
    /**
     * Upper bound of the alpha channel passed to Color.argb.
     */
    private static final int MAX_ALPHA = 255;
    /**
     * Banner auto-turn interval in milliseconds.
     */
    private static final int SPACE = 6000;
    @BindView(R.id.contentPanel)
    ObservableScrollView mScrollView;
    @BindView(R.id.vp_picture)
    ConvenientBanner vpPicture;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.iv_mark)
    ImageView ivMark;
    @BindView(R.id.tv_desc)
    TextView tvDesc;
    @BindView(R.id.tv_attrs)
    TextView tvAttrs;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_orig_price)
    TextView tvOrigPrice;

    @BindView(R.id.layout_select)
    LinearLayout layoutSelect;
    @BindView(R.id.layout_comment_summary)
    CommentSummary mCommentSummary;
    @BindView(R.id.layout_back_product)
    FrameLayout layoutBack;
    @BindView(R.id.tv_title_product)
    TextView tvTitle;
    @BindView(R.id.layout_menu_product)
    FrameLayout layoutMenu;
    @BindView(R.id.layout_header_product)
    RelativeLayout layoutHeader;
    @BindView(R.id.img_back_bg)
    ImageView imgBackBg;
    @BindView(R.id.img_share_bg)
    ImageView imgShareBg;
    @BindView(R.id.divider_header)
    View headerDivider;
    @BindView(R.id.empty)
    TextView empty;
    @BindView(R.id.location_summary)
    LocationSummary mLocationSummary;
    @BindView(R.id.tv_time_left)
    TextView tvTimeLeft;
    @BindView(R.id.layout_time_left)
    LinearLayout layoutTimeLeft;
    @BindView(R.id.tv_guide)
    TextArrowLayout guideTextView;
    @BindView(R.id.tv_limit_count)
    TextView limitCountTextView;
    @BindView(R.id.ll_fast_join)
    LinearLayout fastJoinLayout;

    @BindView(R.id.merchant_summary)
    MerchantSummary mMerchantSummary;
    @BindView(R.id.summary_label)
    LabelSummary mLabelSummary;

    @BindView(R.id.line_promotion)
    View linePromotion;
    @BindView(R.id.layout_promotion_items)
    LinearLayout layoutPromotionItems;
    @BindView(R.id.layout_promotion)
    LinearLayout layoutPromotion;
    @BindView(R.id.arrow_promotion)
    ImageView arrowPromotion;

    @BindView(R.id.web_detail)
    DWebView mDetailView;
    @BindView(R.id.ll_shop_notice)
    View mShopNoticeLayout;
    @BindView(R.id.tv_time_day)
    TextView mTimeDayView;
    @BindView(R.id.tv_time_hour)
    TextView mTimeHourView;
    @BindView(R.id.tv_time_minute)
    TextView mTimeMinuteView;
    @BindView(R.id.tv_time_second)
    TextView mTimeSecondView;
    @BindView(R.id.img_back_to_top)
    ImageView mBackToTop;
    @BindView(R.id.detail_bottom)
    DetailBottomView detailBottomView;
    private SkuCheckDeliveryRequest skuCheckDeliveryRequest;
    private GroupOrderInfoRequest infoRequest;
    private HistoryHandler mHistoryHandler;
    private SkuSearchDialog attrChoseDialog;
    private int vpHeight;
    private Timer timer;
    private NewMessageReceiver receiver;
    private TextView unreadTextView;
    /**
     * True while the before-start countdown is visible. It keeps the buy buttons grey.
     */
    private boolean isShowShopNotice = false;

    private boolean hasLoadUnreadMessage = false;
    private int activityID;
    private GroupSkuInfoRequest skuInfoRequest;
    private GroupSkuInfoDetail skuInfoDetail;
    /**
     * Scroll offset at which back-to-top appears. It is set from PhoneUtils.getPhoneHeight.
     */
    private int doublePhoneHeight;
    private SkuInfoDetailRequest detailRequest;

    private String mDGRequestId;

    @Override
    public void onCreate() {
        setContentView(R.layout.activity_groupbuy_sku_detail);
        ButterKnife.bind(this);
        layoutHeader.setBackgroundColor(Color.TRANSPARENT);
        headerDivider.setVisibility(View.GONE);
        doublePhoneHeight = PhoneUtils.getPhoneHeight(this);
        mBackToTop.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View view) {
                mScrollView.smoothScrollTo(0, 0);
            }
        });
        mHistoryHandler = new HistoryHandler();
        Timber.d("=================%s == %s", getClass().getSimpleName(), TrackerManager.getCurrentSpm());
    }

    /**
     * Registered in onPostCreate and unregistered in onDestroy.
     */
    private void regReceiver() {
        receiver = new NewMessageReceiver();
        IntentFilter localFilter = new IntentFilter();
        localFilter.addAction("im_new_message");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, localFilter);
    }

    private void getOrderInfo(final int type, final SkuItem skuItem, final int amount) {
        // Cancels the pending request so only the latest callback acts. Repeated submits do not
        // open two confirmations.
        if (infoRequest != null) {
            infoRequest.cancelRequest();
        }
        infoRequest = new GroupOrderInfoRequest(new DataCallback<Envelope<OrderInfo>>() {
            @Override
            public void onSuccess(Envelope<OrderInfo> envelope) {
                OrderInfo orderInfo = envelope.data;
                // Opens order confirmation only when a merchant list is present. Otherwise the
                // envelope's error message is shown.
                if (orderInfo != null && orderInfo.orderPackage != null && orderInfo.orderPackage.shopCartMerchantList != null) {
                    UMengEventUtils.shopCartSubmit(getClass().getName());

                    Intent intent = new Intent(GroupGoodsDetailActivity.this, OrderConfirmActivity.class);
                    intent.putExtra("is_group_buy", true);
                    intent.putExtra("order_type", type);
                    intent.putExtra("pin_activity_id", skuItem.getActivityId());
                    intent.putExtra("orderInfoTag", orderInfo);
                    intent.putExtra("order.amount", amount);
                    intent.putExtra(TAG_DG_REQUEST_ID, mDGRequestId);
                    startActivityForResult(intent, 289);
                } else {
                    ToastUtils.makeToast(envelope.getErrorMsg());
                }
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtils.makeToast(msg);
            }
        }, true);
        // Without a local profile, the request is sent with isNewUser 0.
        UserProfile profile = UserProfile.getLocalProfile();
        if (null != profile) {
            infoRequest.setIsNewUser(profile.isNewUser());
        } else {
            infoRequest.setIsNewUser(0);
        }
        infoRequest.setSkuID(skuItem.getId());
        infoRequest.setTarget(GroupGoodsDetailActivity.this);
        infoRequest.setAmount(amount);
        infoRequest.setPrice(skuItem.getPrice());
        infoRequest.setOrderType(type);
        infoRequest.setPinActivitiesId(skuItem.getActivityId());
        infoRequest.doRequest(this);
    }

    @Override
    public void onPostCreate() {
        // A missing extra yields -1. A product id of -1 skips the early detail fetch, which still
        // happens after the SKU loads.
        activityID = getIntent().getIntExtra(TAG_ACTIVITY_ID, -1);
        int productID = getIntent().getIntExtra(TAG_PRODUCT_ID, -1);
        mDGRequestId = getIntent().getStringExtra(TAG_DG_REQUEST_ID);
        // The banner height is set to the screen width, which makes it square. vpHeight is also
        // the fade distance for the header.
        vpHeight = PhoneUtils.getPhoneWidth(DWDApplication.getInstance());
        ViewGroup.LayoutParams params = vpPicture.getLayoutParams();
        params.height = vpHeight;
        vpPicture.setLayoutParams(params);

        mScrollView.setScrollChangeListener(new ObservableScrollView.ScrollChangeListener() {
            @Override
            public void onScrollChanged(ObservableScrollView view, int left, int top, int oldLeft, int oldTop) {
                // The header fades in across the banner, whose height equals the screen width. For
                // example, vpHeight 1080 and top 540 give alpha (int) 127.5 = 127. Past the banner
                // the header is opaque white with the title shown.
                if (top <= vpHeight) {
                    if (top > 0) {
                        float alpha = (float) top / vpHeight * MAX_ALPHA;
                        layoutHeader.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
                    } else {
                        layoutHeader.setBackgroundColor(Color.TRANSPARENT);
                    }
                    tvTitle.setText("");
                    imgBackBg.setVisibility(View.VISIBLE);

                    imgShareBg.setVisibility(View.VISIBLE);

                    headerDivider.setVisibility(View.GONE);
                } else {
                    layoutHeader.setBackgroundColor(Color.WHITE);
                    imgBackBg.setVisibility(View.GONE);

                    imgShareBg.setVisibility(View.GONE);

                    headerDivider.setVisibility(View.VISIBLE);
                    tvTitle.setText(R.string.img_detail_title);
                }

                // The back-to-top button appears once the scroll offset reaches the height read in
                // onCreate.
                if (top >= doublePhoneHeight) {
                    if (mBackToTop.getVisibility() == View.GONE) {
                        mBackToTop.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (mBackToTop.getVisibility() == View.VISIBLE) {
                        mBackToTop.setVisibility(View.GONE);
                    }
                }
            }
        });

        layoutBack.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View view) {
                finish();
            }
        });
        layoutMenu.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View view) {
                if (null != skuInfoDetail) {
                    String title = "拼团详情";
                    ShareUtils.shareWithInfo(GroupGoodsDetailActivity.this, skuInfoDetail.shareInfo, title, 0);
                }
            }
        });

        getSkuData(activityID, true);

        if (productID != -1) {
            getSkuDetail(productID);
        }
        initDetailBottom();
        regReceiver();
    }

    private void setGuideInfo() {
        // The placeholder gets the group size minus one. For example, countLimit 3 gives 2.
        String guideInfo = String.format(getString(R.string.two_group_buy_guide_info), skuInfoDetail.countLimit - 1);

        SpannableString spanGuideInfo = new SpannableString(guideInfo);
        // Underlines the last two characters. The formatted text must be at least two characters
        // long, or setSpan throws.
        spanGuideInfo.setSpan(new UnderlineSpan(), spanGuideInfo.length() - 2, spanGuideInfo.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        guideTextView.setTitleText(spanGuideInfo);
        guideTextView.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View view) {
                if (null != skuInfoDetail) {
                    Intent intent = new Intent(GroupGoodsDetailActivity.this, GuideWebActivity.class);
                    intent.putExtra("web_url", skuInfoDetail.coupleRuleUrl);
                    startActivity(intent);
                }
            }
        });
    }

    private void initDetailBottom() {
        detailBottomView.setOnFirstClickListener(new DetailBottomView.OnFirstClickListener() {
            @Override
            public void onFirstClick(View view) {
                // The chat opens only with loaded detail and UDesk enabled, but the click event is
                // logged either way.
                if (skuInfoDetail != null && Config.isUDeskEnabled()) {
                    UDeskService.getInstance().entryChat(GroupGoodsDetailActivity.this,
                            skuInfoDetail.merchant.UDeskMerchantId,
                            skuInfoDetail.thumbnail, skuInfoDetail.name,
                            MoneyUtils.format(skuInfoDetail.couplePrice), //商品的价格，使用拼团的价格
                            skuInfoDetail.h5Link);
                }
                UMengEventUtils.detailClickKeFu(getClass().getName(), "拼团详情");
            }
        });
        detailBottomView.setOnSecondClickListener(new DetailBottomView.OnSecondClickListener() {
            @Override
            public void onSecondClick(View view) {
                // Favouriting requires a login. Otherwise the quick-login screen opens.
                if (User.getLoginUser() == null) {
                    startActivity(new Intent(GroupGoodsDetailActivity.this, LoginQuickActivity.class));
                } else {
                    if (detailBottomView.getData().isFavorite()) {
                        unlikeProduct(activityID);
                    } else {
                        if (skuInfoDetail != null) {
                            likeProduct(skuInfoDetail.skuId, activityID);
                        }
                    }
                }
            }
        });
        detailBottomView.setOnThirdClickListener(new DetailBottomView.OnThirdClickListener() {
            @Override
            public void onThirdClick(View view) {
                // The third button shows singlePrice and opens the dialog with order type 2.
                showSkuAttrSelectDialog(2);
            }
        });
        detailBottomView.setOnForthClickListener(new DetailBottomView.OnForthClickListener() {
            @Override
            public void onForthClick(View view) {
                // The fourth button shows couplePrice and opens the dialog with order type 3.
                showSkuAttrSelectDialog(3);
            }
        });
    }

    private void getSkuDetail(int productID) {
        // A second call, from the SKU success path, cancels a detail request that is still
        // pending.
        if (detailRequest != null) {
            detailRequest.cancelRequest();
        }
        detailRequest = new SkuInfoDetailRequest(new DataCallback<Envelope<HtmlInfo>>() {
            @Override
            public void onSuccess(Envelope<HtmlInfo> envelope) {
                if (envelope.isSuccess(true)) {
                    HtmlInfo info = envelope.data;
                    // The API root is the base URL, so relative links in the HTML resolve against
                    // it.
                    mDetailView.loadDataWithBaseURL(ApiConfig.getApiRoot(), info.graphicDetail, "text/html", "utf-8", null);
                }
            }

            @Override
            public void onError(int code, String msg) {

            }
        });
        detailRequest.setProductId(productID);
        detailRequest.setTarget(this);
        detailRequest.doRequest(null);
    }

    /**
     * 获取当前Sku的详情信息
     */
    private void getSkuData(int activityID, boolean targetThis) {
        GroupGoodsDetailActivity activity = this;
        if (skuInfoRequest != null) {
            skuInfoRequest.cancelRequest();
        }
        skuInfoRequest = new GroupSkuInfoRequest(new DataCallback<Envelope<GroupSkuInfoDetail>>() {
            @Override
            public void onSuccess(Envelope<GroupSkuInfoDetail> envelope) {
                if (envelope.isSuccess(true)) {

                    showContent();

                    if (mScrollView != null) {
                        mScrollView.setVisibility(View.VISIBLE);
                    }
                    if (skuInfoDetail != null) {
                        // The old skuInfoDetail must be read before it is replaced below, so the
                        // selected count carries over into the reloaded data on a refresh.
                        envelope.data.count = envelope.data.resetCount(skuInfoDetail.count);
                    }
                    skuInfoDetail = envelope.data;
                    skuInfoDetail.setGroupBuy(true);
                    checkUnreadMessage(false);
                    getSkuDetail(skuInfoDetail.productId);
                    processData();
                } else {
                    showErrorPage();
                }
                // Called on both the success and failure branches.
                onDataSetFinished();
            }

            @Override
            public void onError(int code, String msg) {
                onDataSetFinished();
                ToastUtils.makeToast(msg);
                // A transport error closes the screen, while an unsuccessful envelope shows the
                // error page instead.
                finish();
            }
        });

        skuInfoRequest.setTarget(this);
        skuInfoRequest.setActivityId(activityID);
        skuInfoRequest.setDgRequestId(mDGRequestId);
        skuInfoRequest.setDgPosition("PIN_SKU_INFO");
        skuInfoRequest.doRequest(targetThis ? activity : null);
    }

    private void showErrorPage() {
        empty.setVisibility(View.VISIBLE);
        mScrollView.setVisibility(View.GONE);
        detailBottomView.setVisibility(View.GONE);

        // 1 * 255 gives an opaque white header. (1 - 1) * 255 = 0 hides the round back and share
        // backgrounds.
        layoutHeader.setBackgroundColor(Color.argb((int) (1 * MAX_ALPHA), 255, 255, 255));
        int backAlpha = (int) ((1 - 1) * MAX_ALPHA);
        // setImageAlpha needs API 16. Older devices use setAlpha(int).
        if (Build.VERSION.SDK_INT >= 16) {
            imgBackBg.setImageAlpha(backAlpha);


            imgShareBg.setImageAlpha(backAlpha);
        } else {

            imgBackBg.setAlpha(backAlpha);


            imgShareBg.setAlpha(backAlpha);
        }
        tvTitle.setText("商品详情");
        layoutMenu.setVisibility(View.GONE);
    }

    private void showContent() {
        empty.setVisibility(View.GONE);
        mScrollView.setVisibility(View.VISIBLE);
        detailBottomView.setVisibility(View.VISIBLE);
        layoutMenu.setVisibility(View.VISIBLE);
    }

    private void showSkuAttrSelectDialog(int orderType) {
        if (User.getLoginUser() == null) {
            startActivity(new Intent(GroupGoodsDetailActivity.this, LoginQuickActivity.class));
        } else {
            if (skuInfoDetail != null) {
                // The dialog is created once, using the first order type and detail. Later opens
                // only pass the new type to show(), and the detail is refreshed only while the
                // dialog is showing.
                if (attrChoseDialog == null) {
                    attrChoseDialog = new SkuSearchDialog(this, orderType, activityID, skuInfoDetail, this);
                    attrChoseDialog.setGroupBuy(true);
                }
                attrChoseDialog.show(orderType);
            }
        }
    }

    private void processData() {
        if (skuInfoDetail != null) {
            setGuideInfo();
            mHistoryHandler.save(skuInfoDetail.productId, activityID);

            City city = LocationUtils.getSelectedCity();
            if (city != null) {
                mLocationSummary.setLocation(city.provinceName);
            } else {
                mLocationSummary.setLocation("");
            }

            processPictures();
            tvName.setText(skuInfoDetail.getSpanName());

            if (!TextUtils.isEmpty(skuInfoDetail.pricePrefix)) {
                TextView tvPriceInfo = (TextView) findViewById(R.id.tv_price_info);
                tvPriceInfo.setVisibility(View.VISIBLE);
                tvPriceInfo.setText(skuInfoDetail.pricePrefix);
            }

            tvOrigPrice.setText(MoneyUtils.formatWithoutSymbol(skuInfoDetail.marketPrice));
            PaintUtils.strikeThru(tvOrigPrice); //划去

            if (!skuInfoDetail.coupleIsOnline) {
                // The off-shelf mark wins over the out-of-stock mark.
                ivMark.setVisibility(View.VISIBLE);
                ivMark.setImageResource(R.drawable.order_off_shelf);
            } else if (skuInfoDetail.leftStock <= 0) {
                ivMark.setVisibility(View.VISIBLE);
                ivMark.setImageResource(R.drawable.order_no_left);
            } else {
                ivMark.setVisibility(View.GONE);
            }

            String desc = skuInfoDetail.description.replaceAll("[\\t\\n\\r]", " "); // 特殊字符转换,防止换行.
            tvDesc.setText(desc);

            if (TextUtils.isEmpty(desc)) {
                tvDesc.setVisibility(View.GONE);
            }

            if (TextUtils.isEmpty(skuInfoDetail.getSelectAttr())) {
                layoutSelect.setVisibility(View.GONE);
            } else {
                tvAttrs.setText(skuInfoDetail.getSelectAttr(false));
            }

            mLocationSummary.setOnClickListener(new OnClickListenerWithCheck() {
                @Override
                public void onTrulyClick(View view) {
                    AddressSelectDialog selectDialog = new AddressSelectDialog(GroupGoodsDetailActivity.this, true);
                    selectDialog.setOnSelectedFinish(GroupGoodsDetailActivity.this);
                    selectDialog.show();
                }
            });

            // Order matters. processShopNotice sets isShowShopNotice before processBottom reads
            // it, both through processMerchantLabels and again at the end of this method.
            processShopNotice();
            processFastJoin();
            processMerchantLabels(skuInfoDetail.canDelivery);
            processLabels();
            processMerchant();
            processComment();
            processPromotion();
            skuInfoDetail.computePriceSpace();

            if (attrChoseDialog != null && attrChoseDialog.isShowing()) {
                attrChoseDialog.setSkuInfoDetail(skuInfoDetail);
            }

            tvPrice.setText(MoneyUtils.format(skuInfoDetail.couplePrice));
            processChangeMsg();

            processBottom();

            // The purchase limit line shows only for a positive restriction_amount.
            if (skuInfoDetail.restriction_amount > 0) {
                limitCountTextView.setVisibility(View.VISIBLE);
                limitCountTextView.setText(String.format(getString(R.string.sku_limit_count), skuInfoDetail.restriction_amount));
            } else {
                limitCountTextView.setVisibility(View.GONE);
            }
        }
    }

    private void processShopNotice() {
        // 即将开始
        if (skuInfoDetail.startTime - ServerTimeUtils.getServerTime() > 0 && skuInfoDetail.coupleIsOnline) {
            isShowShopNotice = true;
            mShopNoticeLayout.setVisibility(View.VISIBLE);
            TimerManager.schedule(TASK_ID_SHOP_NOTICE, new ShopNoticeTimerTask(), 0, 1000);
        } else {
            isShowShopNotice = false;
            mShopNoticeLayout.setVisibility(View.GONE);
        }
    }

    private void processFastJoin() {
        if (skuInfoDetail != null) {
            GroupFastJoinInfoModel infoModel = skuInfoDetail.fastJoinList;

            if (infoModel != null && infoModel.getList() != null && infoModel.getList().size() > 0
                    && fastJoinLayout.getChildCount() == 0) {
                TextView textView = new TextView(this);
                int topBottom = DensityUtil.dip2px(this, 12.0f);
                int leftRight = DensityUtil.dip2px(this, 16.0f);
                textView.setPadding(leftRight, topBottom, leftRight, topBottom);
                textView.setTextColor(getResources().getColor(R.color.general_gray));
                textView.setTextSize(12.0f);
                textView.setText(infoModel.getHead());
                LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                fastJoinLayout.addView(textView, textParams);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.topMargin = DensityUtil.dip2px(this, 1.0f);
                for (final GroupFastJoinModel model : infoModel.getList()) {
                    View view = View.inflate(this, R.layout.include_group_buy_fast_join, null);
                    TextView tvName = ViewHelper.getView(view, R.id.tv_user_name);
                    tvName.setText(model.getUsername());
                    ImageView imgHead = ViewHelper.getView(view, R.id.img_user_head);
                    // Clears the previous image before the asynchronous load fills it.
                    imgHead.setImageResource(0);
                    ImageUtils.getInstance().displayImage(imgHead, model.getAvatar());
                    TextView countInfo = ViewHelper.getView(view, R.id.tv_count_info);
                    // Remaining slots in a group are countLimit minus joinCount. For example, 5 -
                    // 3 = 2.
                    countInfo.setText(String.format(getString(R.string.group_fast_count_info), model.getCountLimit() - model.getJoinCount()));
                    TextView timeInfo = ViewHelper.getView(view, R.id.tv_time_info);
                    timeInfo.setText(String.format(getString(R.string.group_fast_time_info), model.getFormatLastTime()));
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(v.getContext(), InviteFriendWebActivity.class);
                            intent.putExtra("share_url", model.getLink());
                            intent.putExtra("pin_event_id", model.getId());
                            startActivity(intent);
                        }
                    });
                    // The tag lets the per-second timer find each row's model.
                    view.setTag(model);
                    fastJoinLayout.addView(view, params);
                }
            }
        }
    }

    private void processComment() {
        CommentFormat commentFormat = skuInfoDetail.commentData;
        if (commentFormat != null) {
            if (commentFormat.count != 0 && commentFormat.commentList != null) {
                mCommentSummary.setData(skuInfoDetail.commentData);
                mCommentSummary.setOnItemClickListener(new CommentSummary.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Intent intent = new Intent(GroupGoodsDetailActivity.this, CommentListActivity.class);
                        intent.putExtra("skuIdTag", skuInfoDetail.skuId);
                        startActivity(intent);
                    }
                });
            }
        }
    }

    private void processMerchantLabels(boolean canDelivery) {
        if (canDelivery) {
            mLocationSummary.setDesc("");
        } else {
            mLocationSummary.setDesc(R.string.sku_delivery_not_support_tip);
        }
        processBottom();
    }

    private void processLabels() {
        final ArrayList<Label> labels = skuInfoDetail.lableList;
        if (labels != null && labels.size() != 0) {
            mLabelSummary.setData(labels);
            mLabelSummary.setOnItemClickListener(new LabelSummary.OnItemClickListener() {
                @Override
                public void onItemClick(View view, String url) {
                    WebBrowserActivity.startActivity(GroupGoodsDetailActivity.this, "", url, true, false);
                }
            });
        }
    }

    private void processMerchant() {
        final Merchant merchant = skuInfoDetail.merchant;
        mMerchantSummary.setLogo(merchant.logo);
        mMerchantSummary.setName(merchant.name);
        mMerchantSummary.setLocation(merchant.getAddress());
        if (!TextUtils.isEmpty(merchant.notice)) {
            mMerchantSummary.setNotice(merchant.notice);
        }
        mMerchantSummary.setOnViewClickListener(new MerchantSummary.OnViewClickListener() {
            @Override
            public void onViewClick(View v) {

                if (TextUtils.isEmpty(merchant.schema)) {
                    MerchantInfoActivity.toMerchant(GroupGoodsDetailActivity.this, skuInfoDetail.merchantId, skuInfoDetail.sourceType);
                } else {
                    SchemaKeyMap.getInstance().startActivity(GroupGoodsDetailActivity.this, 3, merchant.schema);
                }
                UMengEventUtils.detailCLickJinDian(getClass().getName(), "拼团详情");
            }
        });
    }

    private void processPromotion() {
        final ArrayList<Label> promotions = skuInfoDetail.merchant.promotionList;
        if (promotions != null && promotions.size() != 0) {
            linePromotion.setVisibility(View.VISIBLE);
            // Cleared first so a refresh does not duplicate promotion labels.
            layoutPromotionItems.removeAllViews();
            layoutPromotion.setOnClickListener(new OnClickListenerWithCheck() {
                @Override
                public void onTrulyClick(View view) {
                    UMengEventUtils.detailPromotionClick(getClass().getName());
                    PromotionDialog promotionDialog = new PromotionDialog(GroupGoodsDetailActivity.this, promotions);
                    promotionDialog.show();
                }
            });
            boolean hasDetail = false;
            // The arrow and the dialog click are enabled only if at least one label has describe
            // entries.
            for (final Label label : promotions) {
                LabelView labelView = new LabelView(this);
                labelView.showWithData(label.icon, label.text, null);
                layoutPromotionItems.addView(labelView);
                if (label.describe != null && label.describe.size() > 0) {
                    hasDetail = true;
                }
            }

            if (hasDetail) {
                arrowPromotion.setVisibility(View.VISIBLE);
                layoutPromotion.setClickable(true);
            } else {
                arrowPromotion.setVisibility(View.GONE);
                layoutPromotion.setClickable(false);
            }
        } else {
            linePromotion.setVisibility(View.GONE);
            layoutPromotion.setVisibility(View.GONE);
            arrowPromotion.setVisibility(View.GONE);
        }
    }

    private void processChangeMsg() {
        if (skuInfoDetail != null) {
            skuInfoDetail.computePriceSpace();
            startTimer();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        }
    }

    /**
     * 检查未读消息
     */
    private void checkUnreadMessage(boolean force) {
        // Non-forced calls run once per screen. onResume and the new-message broadcast always
        // force a check.
        if (skuInfoDetail == null) return;
        if (!hasLoadUnreadMessage || force) {
            hasLoadUnreadMessage = true;
            if (Config.isUDeskEnabled()) {
                String merchantId;
                // Falls back to getDWDId when there is no merchant or its UDesk id is empty. If
                // both are empty, no count is requested.
                if (skuInfoDetail.merchant != null) {
                    if (!TextUtils.isEmpty(skuInfoDetail.merchant.UDeskMerchantId)) {
                        merchantId = skuInfoDetail.merchant.UDeskMerchantId;
                    } else {
                        merchantId = UDeskService.getInstance().getDWDId();
                    }
                } else {
                    merchantId = UDeskService.getInstance().getDWDId();
                }
                if (!TextUtils.isEmpty(merchantId)) {
                    UDeskService.getInstance().getTotalUnreadCount(merchantId, new IMerchantUnreadMsgCnt() {
                        @Override
                        public void totalCount(int i) {
                            // 获取未读条数回调
                            if (detailBottomView != null) {
                                DetailBottomView.Data data = new DetailBottomView.Data();
                                data.setMsgCount(i);
                                detailBottomView.setData(data);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Cancels any previous ticker so only one 1-second timer runs. This is called from both
     * processData and onResume.
     */
    private void startTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                changePriceAndLeft();
            }
        }, 0, 1000);
    }

    private void changePriceAndLeft() {
        // TimerTask runs on the timer's thread, so all view work is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (skuInfoDetail != null) {
                    if (skuInfoDetail.coupleIsOnline) {
                        // A low-stock warning shows for 1 to 30 items left and takes priority over
                        // the one-day countdown.
                        if (skuInfoDetail.leftStock <= 30 && skuInfoDetail.leftStock > 0) {
                            layoutTimeLeft.setVisibility(View.VISIBLE);
                            ((ImageView) findViewById(R.id.iv_time_tag)).setImageResource(R.drawable.buy_quickly);
                            tvTimeLeft.setText(String.format(getResources().getString(R.string.left_no_enough), "" + skuInfoDetail.leftStock));
                        } else if (skuInfoDetail.isTimeOneDayLimit()) {
                            layoutTimeLeft.setVisibility(View.VISIBLE);
                            tvTimeLeft.setText(skuInfoDetail.getOneDayTimeLeft());
                        } else {
                            layoutTimeLeft.setVisibility(View.GONE);
                        }
                    } else {
                        layoutTimeLeft.setVisibility(View.GONE);
                    }

                    // Index 0 is the header TextView, which has no tag. Only rows tagged with a
                    // GroupFastJoinModel are updated.
                    if (fastJoinLayout.getChildCount() > 1) {
                        for (int i = 1; i < fastJoinLayout.getChildCount(); i++) {
                            View view = fastJoinLayout.getChildAt(i);
                            GroupFastJoinModel model = (GroupFastJoinModel) view.getTag();
                            if (null != model) {
                                TextView timeInfo = ViewHelper.getView(view, R.id.tv_time_info);
                                String countTimeStr = model.getFormatLastTime();
                                timeInfo.setText(String.format(getString(R.string.group_fast_time_info), countTimeStr));
                                // Once a row's countdown reads "00:00:00", its join button turns
                                // grey and the row stops taking clicks. Nothing here enables it
                                // again.
                                if (countTimeStr.equals("00:00:00")) {
                                    TextView joinText = ViewHelper.getView(view, R.id.tv_fast_join);
                                    joinText.setBackgroundResource(R.drawable.shape_round_gray_cantuan);
                                    view.setEnabled(false);
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    private void processPictures() {
        String[] pics = skuInfoDetail.pics;
        if (pics != null && pics.length != 0) {
            final List<String> pictures = Arrays.asList(pics);
            vpPicture.setVisibility(View.VISIBLE);
            vpPicture.setPages(new CBViewHolderCreator() {
                @Override
                public Object createHolder() {
                    return new PicLoadHolder();
                }
            }, pictures);
            vpPicture.setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused});
            vpPicture.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
            vpPicture.setOnItemClickListener(this);
            vpPicture.startTurning(SPACE);
        } else {
            vpPicture.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (vpPicture != null) {
            vpPicture.stopTurning();
        }
        // The banner, the price ticker and the shop-notice task all stop while paused. onResume
        // restarts them.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        TimerManager.cancel(TASK_ID_SHOP_NOTICE);
    }

    @Override
    public void onResume() {
        super.onResume();
        processChangeMsg();
        vpPicture.startTurning(SPACE);
        checkUnreadMessage(true);

        // The notice task restarts only if the countdown was still showing at pause.
        if (isShowShopNotice) {
            TimerManager.schedule(TASK_ID_SHOP_NOTICE, new ShopNoticeTimerTask(), 0, 1000);
        }
    }

    @Override
    public void onItemClick(int i) {

    }


    @Override
    public void onBatchSelected(SkuBatch skuBatch) {
        // Reloads only when a different sku is picked, still using the current activityID.
        if (skuBatch.skuId != skuInfoDetail.skuId) {
            getSkuData(activityID, true);
        }
    }

    private void checkDelivery() {
        skuCheckDeliveryRequest = new SkuCheckDeliveryRequest(new DataCallback<Envelope>() {
            @Override
            public void onSuccess(Envelope envelope) {
                // The delivery check overrides both buy flags. processMerchantLabels then redraws
                // the tip and the bottom bar.
                skuInfoDetail.canDelivery = envelope.isSuccess();
                skuInfoDetail.singeCanBougnt = skuInfoDetail.canDelivery;
                skuInfoDetail.coupleCanBougnt = skuInfoDetail.canDelivery;
                processMerchantLabels(skuInfoDetail.canDelivery);
            }

            @Override
            public void onError(int code, String msg) {

            }
        });
        skuCheckDeliveryRequest.setTarget(this);
        skuCheckDeliveryRequest.setSkuId(String.valueOf(skuInfoDetail.skuId));
        skuCheckDeliveryRequest.doRequest(this);
    }

    @Override
    public void onSelectedFinish(Bundle data) {
        if (data != null) {
            Address address = data.getParcelable("selectedProvinceTag");
            // 相同的地址即使<所有地址>也不重新请求
            if (!address.getValue().equals(mLocationSummary.getLocation())) {
                LocationUtils.saveSelectedCity(address.getValue(), address.id, -1);
                mLocationSummary.setLocation(address.getValue());
                checkDelivery();
                LocationUtils.callLocationChanged();
            }
        }
    }

    private void processBottom() {
        boolean isGray = true;
        if (skuInfoDetail != null) {
            // The buy buttons stay grey unless the item is deliverable, online and in stock, and
            // its start countdown is no longer showing.
            if (skuInfoDetail.canDelivery && skuInfoDetail.coupleIsOnline && skuInfoDetail.leftStock > 0 && !isShowShopNotice) {
                isGray = false;
            }
        }
        DetailBottomView.Data data = new DetailBottomView.Data();
        data.setThirdTop(MoneyUtils.format(skuInfoDetail.singlePrice));
        data.setForthTop(MoneyUtils.format(skuInfoDetail.couplePrice));
        data.setForthBottom(String.format(getString(R.string.group_buy_count), skuInfoDetail.countLimit));
        data.setFavorite(skuInfoDetail.isLike);
        data.setThirdEnable(!isGray && skuInfoDetail.singeCanBougnt);
        data.setForthEnable(!isGray && skuInfoDetail.coupleCanBougnt);
        detailBottomView.setData(data);

    }

    @Override
    public void onSubmitBtnClick(int type, SkuItem skuItem, int amount) {
        // Later reloads and favourite calls use the activity of the SKU just submitted.
        this.activityID = skuItem.getActivityId();
        getOrderInfo(type, skuItem, amount);
    }

    @Override
    public void onSelectedSku(SkuItem skuItem, int productId) {
        getSkuData(skuItem.getActivityId(), true);
        //修改dgRequestId
        mDGRequestId = "";
    }

    private void likeProduct(int skuId, int activityId) {
        HashMap<String, String> params = new HashMap<>();
        User user = User.getLoginUser();
        // -1 is sent when nobody is logged in. The caller already requires a login.
        params.put("userId", String.valueOf(user == null ? -1 : user.id));
        params.put("skuIds", String.valueOf(skuId));
        params.put("activityId", String.valueOf(activityId));
        if (!TextUtils.isEmpty(mDGRequestId)) {
            //添加requestId参数
            params.put("requestId", mDGRequestId);
        }
        ApiManager.post("/user/likeproduct", params, new ApiResultListener<BooleanResult>() {
            @Override
            public void onResult(ApiResult<BooleanResult> result) {
                if (result.isSuccess() && result.payload != null) {
                    DetailBottomView.Data data = new DetailBottomView.Data();
                    data.setFavorite(result.payload.res);
                    detailBottomView.setData(data);
                } else {
                    ToastUtils.makeToast(result.errorMessage);
                }
            }
        }, BooleanResult.class, GroupGoodsDetailActivity.class.getSimpleName());
        UMengEventUtils.groupbuyFavorite(getClass().getName());
    }

    private void unlikeProduct(int activityId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("activityIds", String.valueOf(activityId));
        ApiManager.post("/user/unlikeproduct", params, new ApiResultListener<BooleanResult>() {
            @Override
            public void onResult(ApiResult<BooleanResult> result) {
                if (result.isSuccess() && result.payload != null) {
                    boolean flag = result.payload.res;
                    // Clears the favourite only when the server reports res true.
                    if (flag) {
                        DetailBottomView.Data data = new DetailBottomView.Data();
                        data.setFavorite(false);
                        detailBottomView.setData(data);
                    }
                } else {
                    ToastUtils.makeToast(result.errorMessage);
                }
            }
        }, BooleanResult.class, GroupGoodsDetailActivity.class.getSimpleName());
        UMengEventUtils.groupbuyFavoriteCancle(getClass().getName());
    }

    /**
     * Updates the before-start countdown each tick. When time runs out, it reopens buying.
     */
    private class ShopNoticeTimerTask extends TimerTask {

        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A tick may be posted after the screen starts finishing, so it is skipped.
                    if (isFinishing()) return;
                    TimeUtil.TimeResult result = TimeUtil.getTime(skuInfoDetail.startTime - ServerTimeUtils.getServerTime());
                    if (!result.isEmpty()) {
                        if (result.day > 0) {
                            // The day count is shown only when at least one day remains.
                            mTimeDayView.setText(String.format("距开始: %s天", result.day));
                        } else {
                            mTimeDayView.setText("距开始: ");
                        }
                        mTimeHourView.setText(TimeUtil.format(result.hour));
                        mTimeMinuteView.setText(TimeUtil.format(result.minute));
                        mTimeSecondView.setText(TimeUtil.format(result.second));
                    } else {
                        // The start time has passed. The notice is hidden, the ticker stops,
                        // coupleIsOnline is set, and the bottom bar is redrawn so the buy buttons
                        // can enable.
                        isShowShopNotice = false;
                        mShopNoticeLayout.setVisibility(View.GONE);
                        skuInfoDetail.coupleIsOnline = true;
                        TimerManager.cancel(TASK_ID_SHOP_NOTICE);
                        processBottom();
                    }
                }
            });
        }
    }


    /**
     * Refreshes the unread chat count on each local "im_new_message" broadcast.
     */
    private class NewMessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkUnreadMessage(true);
        }
    }

}
