package com.welnelin.android.haoshiqi.product;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.udesk.callback.IMerchantUnreadMsgCnt;

import com.bigkoo.convenientbanner.CBViewHolderCreator;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.welnelin.android.api.ApiResult;
import com.welnelin.android.haoshiqi.DWDApplication;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.apirequest.CollectSkuRequest;
import com.welnelin.android.haoshiqi.apirequest.SkuCheckDeliveryRequest;
import com.welnelin.android.haoshiqi.base.OnClickListenerWithCheck;
import com.welnelin.android.haoshiqi.base.network.ApiConfig;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.base.tools.MoneyUtils;
import com.welnelin.android.haoshiqi.base.tools.PaintUtils;
import com.welnelin.android.haoshiqi.base.tools.PhoneUtils;
import com.welnelin.android.haoshiqi.base.tools.ResourceUtils;
import com.welnelin.android.haoshiqi.base.tools.SchemaKeyMap;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.welnelin.android.haoshiqi.base.ui.activity.BaseActivity;
import com.welnelin.android.haoshiqi.base.ui.view.ObservableScrollView;
import com.welnelin.android.haoshiqi.browser.WebBrowserActivity;
import com.welnelin.android.haoshiqi.comment.CommentListActivity;
import com.welnelin.android.haoshiqi.common.ApiManager;
import com.welnelin.android.haoshiqi.common.ApiResultListener;
import com.welnelin.android.haoshiqi.im.UDeskService;
import com.welnelin.android.haoshiqi.location.LocationUtils;
import com.welnelin.android.haoshiqi.merchant.MerchantInfoActivity;
import com.welnelin.android.haoshiqi.model.Address;
import com.welnelin.android.haoshiqi.model.CommentFormat;
import com.welnelin.android.haoshiqi.model.Config;
import com.welnelin.android.haoshiqi.model.Constants;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.model.HtmlInfo;
import com.welnelin.android.haoshiqi.model.Label;
import com.welnelin.android.haoshiqi.model.Merchant;
import com.welnelin.android.haoshiqi.model.MerchantCoupon;
import com.welnelin.android.haoshiqi.model.SchemaParam;
import com.welnelin.android.haoshiqi.model.ShopCartExpire;
import com.welnelin.android.haoshiqi.model.SkuBatch;
import com.welnelin.android.haoshiqi.model.SkuInfoDetail;
import com.welnelin.android.haoshiqi.model.User;
import com.welnelin.android.haoshiqi.product.batch.ProductMenuUtils;
import com.welnelin.android.haoshiqi.product.batch.ShareUtils;
import com.welnelin.android.haoshiqi.product.pic.PicLoadHolder;
import com.welnelin.android.haoshiqi.product.widget.AttrChoseDialog;
import com.welnelin.android.haoshiqi.product.widget.CouponGetDialog;
import com.welnelin.android.haoshiqi.product.widget.PromotionDialog;
import com.welnelin.android.haoshiqi.shopcart.utils.ShopCartUtils;
import com.welnelin.android.haoshiqi.umeng.UMengEventUtils;
import com.welnelin.android.haoshiqi.user.LoginQuickActivity;
import com.welnelin.android.haoshiqi.user.widget.AddressSelectDialog;
import com.welnelin.android.haoshiqi.user.widget.BadgeView;
import com.welnelin.android.haoshiqi.widget.CommentSummary;
import com.welnelin.android.haoshiqi.widget.DWebView;
import com.welnelin.android.haoshiqi.widget.LabelSummary;
import com.welnelin.android.haoshiqi.widget.LocationSummary;
import com.welnelin.android.haoshiqi.widget.MerchantSummary;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ProductInfoActivity extends BaseActivity implements ProductMenuUtils.OnBatchSelected,
        AttrChoseDialog.OnAttrAction, AddressSelectDialog.OnSelectedFinish {

    public static final String TAG = ProductInfoActivity.class.getSimpleName();
    public static final String TAG_SKU_ID = "skuIdTag";
    public static final String TAG_PRODUCT_ID = "productIdTag";
    public static final String TAG_SCHEMAS = "tagSchemaParams";
    public static final String TAG_SKU_TYPE = "tag_sku_type";
    /**
     * Banner auto-turn interval in milliseconds, passed to startTurning after pictures load and on
     * every resume.
     */
    private static final int SPACE = 6000;
    /**
     * Full opacity on the 0 to 255 alpha scale used by Drawable.setAlpha and setImageAlpha.
     */
    private static final int MAX_ALPHA = 255;

    @Bind(R.id.contentPanel)
    ObservableScrollView mScrollView;
    @Bind(R.id.vp_picture)
    ConvenientBanner vpPicture;
    @Bind(R.id.layout_sku)
    LinearLayout layoutSku;
    @Bind(R.id.tv_name)
    TextView tvName;
    @Bind(R.id.tv_price)
    TextView tvPrice;
    @Bind(R.id.tv_limit_count)
    TextView limitCountTextView;
    @Bind(R.id.tv_orig_price)
    TextView tvOrigPrice;
    @Bind(R.id.tv_desc)
    TextView tvDesc;

    @Bind(R.id.tv_attrs)
    TextView tvAttrs;
    @Bind(R.id.layout_select)
    LinearLayout layoutSelect;
    @Bind(R.id.line_coupon)
    View lineCoupon;
    @Bind(R.id.layout_coupon_items)
    LinearLayout layoutCouponItems;
    @Bind(R.id.layout_coupon)
    LinearLayout layoutCoupon;
    @Bind(R.id.line_promotion)
    View linePromotion;
    @Bind(R.id.layout_promotion_items)
    LinearLayout layoutPromotionItems;
    @Bind(R.id.layout_promotion)
    LinearLayout layoutPromotion;
    @Bind(R.id.arrow_promotion)
    ImageView arrowPromotion;
    @Bind(R.id.location_summary)
    LocationSummary mLocationSummary;
    @Bind(R.id.summary_label)
    LabelSummary mLabelSummary;
    @Bind(R.id.merchant_summary)
    MerchantSummary mMerchantSummary;
    @Bind(R.id.layout_comment_summary)
    CommentSummary mCommentSummary;
    @Bind(R.id.web_detail)
    DWebView webDetail;

    @Bind(R.id.img_back_product)
    ImageView imgBack;
    @Bind(R.id.layout_back_product)
    FrameLayout layoutBack;
    @Bind(R.id.tv_title_product)
    TextView tvTitle;
    @Bind(R.id.img_share)
    ImageView imgShare;
    @Bind(R.id.layout_menu_product)
    FrameLayout layoutMenu;
    @Bind(R.id.layout_header_product)
    RelativeLayout layoutHeader;
    @Bind(R.id.view_merchant)
    BadgeView viewMerchant;
    @Bind(R.id.view_collect)
    BadgeView viewCollect;
    @Bind(R.id.view_shopcart)
    BadgeView viewShopcart;
    @Bind(R.id.view_add_to_shopcart)
    TextView viewAddToShopcart;
    @Bind(R.id.layout_bottom)
    LinearLayout layoutBottom;
    @Bind(R.id.divider_header)
    View dividerHeader;
    @Bind(R.id.img_back_bg)
    ImageView imgBackBg;
    @Bind(R.id.img_share_bg)
    ImageView imgShareBg;
    @Bind(R.id.empty)
    TextView empty;
    @Bind(R.id.merchant_label_divider)
    View merchantLabelDivider;
    @Bind(R.id.tv_time_left)
    TextView tvTimeLeft;
    @Bind(R.id.layout_time_left)
    LinearLayout layoutTimeLeft;

    private int vpHeight;
    private SkuInfoDetail skuInfoDetail;
    private Timer timer;
    private TimerTask timerTask;
    private ArrayList<SchemaParam> schemaParams;
    private SkuCheckDeliveryRequest skuCheckDeliveryRequest;
    private AttrChoseDialog attrChoseDialog;
    //用来保存未读数量的tv
    private TextView unreadTextView;
    //是否请求过未读信息，避免重复请求
    private boolean hasLoadUnreadMessage = false;
    private int skuType = 1;
    /**
     * The cart-count receiver registered here stays active until whenDestroy unregisters it.
     */
    @Override
    public void onCreate() {
        setContentView(R.layout.activity_sku_detail);
        ButterKnife.bind(this);

        IntentFilter intentFilter = new IntentFilter(ResourceUtils.getResString(R.string.shop_cart_count_changed));
        registerReceiver(shopcartReceiver, intentFilter);
    }

    @Override
    public void onPostCreate() {
        skuType = getIntent().getIntExtra(TAG_SKU_TYPE, 1);
        // -1 is the value used when the launching intent carries no id.
        final int skuId = getIntent().getIntExtra(TAG_SKU_ID, -1);
        final int productId = getIntent().getIntExtra(TAG_PRODUCT_ID, -1);
        // Any failure reading the schema list leaves schemaParams null, which getSkuData treats as
        // no extra parameters.
        try {
            schemaParams = getIntent().getParcelableArrayListExtra(TAG_SCHEMAS);
        } catch (Exception e) {
        }

        // The banner height equals the screen width, making it square; the same value is the
        // scroll distance over which the header fades in.
        vpHeight = PhoneUtils.getPhoneWidth(DWDApplication.getInstance());
        ViewGroup.LayoutParams params = vpPicture.getLayoutParams();
        params.height = vpHeight;
        dividerHeader.setVisibility(View.GONE);
        vpPicture.setLayoutParams(params);

        layoutBack.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                finish();
            }
        });
        layoutMenu.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                if (skuInfoDetail != null) {
                    ShareUtils.shareWithInfo(ProductInfoActivity.this, skuInfoDetail.shareInfo, "普通详情", 0);
                }
            }
        });
        mScrollView.setScrollChangeListener(new ObservableScrollView.ScrollChangeListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int l, int t, int oldl, int oldt) {
                // The header fades in while the banner scrolls away. With vpHeight 1080, t = 540
                // gives alpha 127 and t = 1080 gives 255. Past vpHeight the alpha is not set
                // again, so it keeps the last value set.
                if (t <= vpHeight) {
                    float alpha = (float) t / (float) vpHeight * 255f;
                    layoutHeader.getBackground().setAlpha((int) alpha);
                    tvTitle.setText("");
                    imgBackBg.setVisibility(View.VISIBLE);
                    imgShareBg.setVisibility(View.VISIBLE);
                    dividerHeader.setVisibility(View.GONE);
                } else {
                    imgBackBg.setVisibility(View.GONE);
                    imgShareBg.setVisibility(View.GONE);
                    dividerHeader.setVisibility(View.VISIBLE);
                    tvTitle.setText(R.string.img_detail_title);
                }
            }
        });
        viewShopcart.setTextSize(10);
        viewShopcart.setMsg(ShopCartUtils.getFormatShopCartCount());
        viewShopcart.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                ShopCartUtils.toShopCart(ProductInfoActivity.this);
            }
        });

        viewAddToShopcart.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                if (skuInfoDetail != null) {
                    UMengEventUtils.detailAddToCart(getClass().getName());
                    attrChoseDialog = new AttrChoseDialog(ProductInfoActivity.this,
                            ProductInfoActivity.this, skuInfoDetail, ProductInfoActivity.this);
                    attrChoseDialog.show();
                }
            }
        });
        // Must run before getSkuData: the unread check in the load callback writes into
        // unreadTextView, which only exists once the service item is inflated.
        addServiceItem();
        getSkuData(skuId, productId, true);
    }

    /**
     * When IS_RONG_IM_ENABLED, the first bottom-bar item is replaced by the customer-service item.
     * It gets width 0 and weight 1 so it shares the bar equally with the other items.
     */
    private void addServiceItem() {
        if(Constants.IS_RONG_IM_ENABLED){
            layoutBottom.removeViewAt(0);
            View serviceView = View.inflate(this, R.layout.include_detail_service, null);
            unreadTextView = serviceView.findViewById(R.id.tv_dot);
            BadgeView serviceBadgeView = serviceView.findViewById(R.id.bv_service);
            serviceBadgeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Chat opens only once the SKU has loaded and UDesk is enabled; the click
                    // event is logged either way.
                    if (skuInfoDetail != null && Config.isUDeskEnabled()) {
                        UDeskService.getInstance().entryChat(ProductInfoActivity.this,
                                skuInfoDetail.merchant.UDeskMerchantId,
                                skuInfoDetail.thumbnail, skuInfoDetail.name,
                                skuInfoDetail.getRealShowPrice(skuInfoDetail.getRealPrice()), skuInfoDetail.h5Link);
                    }
                    UMengEventUtils.detailClickKeFu(getClass().getName(), "普通详情");
                }
            });
            serviceBadgeView.setTextSize(10);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            layoutParams.weight = 1;
            layoutBottom.addView(serviceView, 0, layoutParams);
            regReceiver();
        }
    }

    private NewMessageReceiver receiver;

    /**
     * Each "im_new_message" local broadcast triggers a fresh unread-count request.
     */
    private void regReceiver() {
        receiver = new NewMessageReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("im_new_message");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);
    }

    /**
     * Only runs when the loaded SKU allows adding to cart. On a failed envelope or a network error
     * the SKU is reloaded, with -1 as productId, so the page shows server state, and the message
     * is toasted.
     */
    private void doAddToShopCart(final int skuID) {
        if (skuInfoDetail != null && skuInfoDetail.isCanAddToShop()) {
            ShopCartUtils.addToShopCart(this, this, skuInfoDetail, new DataCallback<Envelope<ShopCartExpire>>() {
                @Override
                public void onSuccess(Envelope<ShopCartExpire> envelope) {
                    if (envelope.isSuccess(true)) {
                        ToastUtils.makeToast(R.string.shopcart_add_suc);
                        // The cart badge grows by the chosen quantity; afterwards the quantity
                        // resets to 1 so the next add starts fresh.
                        ShopCartUtils.updateShopCartCount(skuInfoDetail.count);
                        ShopCartUtils.saveSingleId(skuInfoDetail.skuId);
                        if (attrChoseDialog != null && attrChoseDialog.isShowing()) {
                            // Any throwable from cancel is ignored, so the quantity reset below
                            // still runs.
                            try {
                                attrChoseDialog.cancel();
                            } catch (Throwable ignore) {
                            }
                            skuInfoDetail.count = 1;
                            attrChoseDialog.setSkuInfoDetail(skuInfoDetail);
                            if (TextUtils.isEmpty(skuInfoDetail.getSelectAttr())) {
                                layoutSelect.setVisibility(View.GONE);
                            } else {
                                tvAttrs.setText(skuInfoDetail.getSelectAttr());
                            }
                        }
                    } else {
                        getSkuData(skuID, -1, true);
                        ToastUtils.makeToast(envelope.getErrorMsg());
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    getSkuData(skuID, -1, true);
                    ToastUtils.makeToast(msg);
                }
            });
        }
    }

    /**
     * Loads the HTML detail into the web view with the API root as base URL, so relative links
     * inside it resolve against the API host. On failure or a null body the web view is left as it
     * was.
     */
    private void getSkuDetail(int productId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("productId", String.valueOf(productId));
        ApiManager.get("/product/productdetail", params, new ApiResultListener<HtmlInfo>() {
            @Override
            public void onResult(ApiResult<HtmlInfo> data) {
                if (data.isSuccess() && data.payload != null) {
                    webDetail.loadDataWithBaseURL(ApiConfig.getApiRoot(), data.payload.graphicDetail, "text/html", "utf-8", null);
                }
            }
        }, HtmlInfo.class, TAG);
    }

    /**
     * portal decides whether the loading dialog is shown; cancelLoadingDialog runs on every result
     * regardless.
     */
    private void getSkuData(int skuId, int productId, boolean portal) {
        HashMap<String, String> params = new HashMap<>();
        params.put("skuId", String.valueOf(skuId));
        // The type parameter is sent only for skuType up to 2; larger values are left out of the
        // request.
        if (skuType <= 2) {
            params.put("type", String.valueOf(skuType));
        }

        // Schema params are put after skuId and type, so a schema key with the same name overrides
        // them; recommendPageSource is put last and always wins.
        if (schemaParams != null && !schemaParams.isEmpty()) {
            for (SchemaParam param : schemaParams) {
                params.put(param.key, param.values);
            }
        }
        if (!TextUtils.isEmpty(mTmsid)) {
            params.put("tsmid", mTmsid);
        }
        params.put("recommendPageSource", "SKU_INFO");
        if (portal) {
            showLoadingDialog();
        }
        ApiManager.get("/product/iteminfo", params, new ApiResultListener<SkuInfoDetail>() {
            @Override
            public void onResult(ApiResult<SkuInfoDetail> data) {
                cancelLoadingDialog();
                try {
                    if (data.isSuccess() && data.payload != null) {
                        // Carries the quantity chosen on the previous SKU into the new response
                        // through resetCount, so reloading after an attribute change does not drop
                        // the user's count.
                        if(skuInfoDetail != null){
                            data.payload.count = data.payload.resetCount(skuInfoDetail.count);
                        }
                        skuInfoDetail = data.payload;
                        // The graphic detail is requested with the productId from the response, so
                        // it always matches the SKU just loaded.
                        getSkuDetail(skuInfoDetail.productId);

                        processData();
                        checkUnreadMessage(false);
                    } else {
                        showErrorPage();
                    }
                } finally {
                    onDataSetFinished();
                }
            }
        }, SkuInfoDetail.class, TAG);
    }

    /**
     * With progress 1.0 the header and divider are fully opaque (255) and the round button
     * backgrounds are fully transparent (0).
     */
    private void showErrorPage() {
        empty.setVisibility(View.VISIBLE);
        mScrollView.setVisibility(View.GONE);
        layoutBottom.setVisibility(View.GONE);
        float progress = 1.0f;
        layoutHeader.getBackground().setAlpha((int) (MAX_ALPHA * progress));
        int alpha = (int) (MAX_ALPHA * (1.0f - progress));
        // setImageAlpha exists from API 16; older releases use the ImageView setAlpha(int).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            imgBackBg.setImageAlpha(alpha);
            imgShareBg.setImageAlpha(alpha);
        } else {
            imgBackBg.setAlpha(alpha);
            imgShareBg.setAlpha(alpha);
        }
        dividerHeader.getBackground().setAlpha((int) (MAX_ALPHA * progress));
        tvTitle.setText(R.string.img_detail_title);
        layoutMenu.setVisibility(View.GONE);
    }

    /**
     * Rebuilds the whole page from skuInfoDetail after each load. merchant and description must be
     * non-null, since both are dereferenced without checks.
     */
    private void processData() {
        if (skuInfoDetail != null) {
            mScrollView.setVisibility(View.VISIBLE);
            mLocationSummary.setLocation(LocationUtils.getSelectedCity().provinceName);
            processMerchantLabels(skuInfoDetail.canDelivery);
            processPictures();
            tvName.setText(skuInfoDetail.getSpanName());
            if (!TextUtils.isEmpty(skuInfoDetail.pricePrefix)) {
                TextView priceSuffixTextView = findViewById(R.id.tv_price_info);
                priceSuffixTextView.setVisibility(View.VISIBLE);
                priceSuffixTextView.setText(skuInfoDetail.pricePrefix);
            }
            tvOrigPrice.setText(MoneyUtils.formatWithoutSymbol(skuInfoDetail.marketPrice));
            PaintUtils.strikeThru(tvOrigPrice);
            // Tabs and line breaks become spaces so the description stays on flowing lines; an
            // empty result hides the view.
            String desc = skuInfoDetail.description.replaceAll("[\\t\\n\\r]", " ");
            tvDesc.setText(desc);
            if (TextUtils.isEmpty(desc)) {
                tvDesc.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(skuInfoDetail.getSelectAttr())) {
                layoutSelect.setVisibility(View.GONE);
            } else {
                tvAttrs.setText(skuInfoDetail.getSelectAttr());
            }
            viewMerchant.setOnClickListener(new OnClickListenerWithCheck() {
                @Override
                public void onTrulyClick(View v) {
                    UMengEventUtils.detailClickDianPu(getClass().getName());
                    MerchantInfoActivity.toMerchant(ProductInfoActivity.this, skuInfoDetail.merchantId);
                }
            });
            layoutSelect.setOnClickListener(new OnClickListenerWithCheck() {
                @Override
                public void onTrulyClick(View v) {
                    UMengEventUtils.detailAttrClick(getClass().getName());
                    attrChoseDialog = new AttrChoseDialog(ProductInfoActivity.this,
                            ProductInfoActivity.this, skuInfoDetail, ProductInfoActivity.this);
                    attrChoseDialog.show();
                }
            });
            mLocationSummary.setOnClickListener(new OnClickListenerWithCheck() {
                @Override
                public void onTrulyClick(View v) {
                    AddressSelectDialog dialog = new AddressSelectDialog(ProductInfoActivity.this, true);
                    dialog.setOnSelectedFinish(ProductInfoActivity.this);
                    dialog.show();
                }
            });
            processLabels();
            processMerchant();
            processComment();
            processPromotion();
            if (skuInfoDetail.isLike) {
                viewCollect.setImg(R.drawable.ic_detail_collected);
                viewCollect.setText(R.string.collect_already);
            } else {
                viewCollect.setImg(R.drawable.ic_detail_uncollect);
                viewCollect.setText(R.string.collect);
            }
            viewCollect.setTextSize(10);
            viewCollect.setOnClickListener(new OnClickListenerWithCheck() {
                @Override
                public void onTrulyClick(View v) {
                    if (User.getLoginUser() == null) {
                        startActivity(new Intent(ProductInfoActivity.this, LoginQuickActivity.class));
                    } else {
                        doCollect();
                        UMengEventUtils.detailCollect(getClass().getName());
                    }
                }
            });
            skuInfoDetail.computePriceSpace();
            // An open attribute dialog is handed the newly loaded detail so it shows the current
            // SKU.
            if (attrChoseDialog != null && attrChoseDialog.isShowing()) {
                attrChoseDialog.setSkuInfoDetail(skuInfoDetail);
            }
            double realPrice = skuInfoDetail.getRealPrice();
            tvPrice.setText(skuInfoDetail.getRealShowPrice(realPrice));
            // A limit of 0 or less hides the purchase-limit text.
            if(skuInfoDetail.restriction_amount > 0){
                limitCountTextView.setVisibility(View.VISIBLE);
                limitCountTextView.setText(String.format(getString(R.string.sku_limit_count), skuInfoDetail.restriction_amount));
            }else{
                limitCountTextView.setVisibility(View.GONE);
            }
            processCoupon();
            processChangeMsg();
        }
    }

    private void processPromotion() {
        final ArrayList<Label> promotions = skuInfoDetail.merchant.promotionList;
        if (promotions == null || promotions.size() == 0) {
            linePromotion.setVisibility(View.GONE);
            layoutPromotion.setVisibility(View.GONE);
            arrowPromotion.setVisibility(View.GONE);
        } else {
            linePromotion.setVisibility(View.VISIBLE);
            layoutPromotionItems.removeAllViews();
            layoutPromotion.setOnClickListener(new OnClickListenerWithCheck() {
                @Override
                public void onTrulyClick(View v) {
                    UMengEventUtils.detailPromotionClick(getClass().getName());
                    new PromotionDialog(ProductInfoActivity.this, promotions).show();
                }
            });
            boolean hasDescribe = false;
            for (Label label : promotions) {
                LabelView labelView = new LabelView(this);
                labelView.showWithData(label.icon, label.text, null);
                layoutPromotionItems.addView(labelView);
                if (label.describe != null && label.describe.size() > 0) {
                    hasDescribe = true;
                }
            }
            // setOnClickListener above makes the view clickable, so clickability has to be set
            // after it; the row only reacts to taps when some label has describe entries.
            if (hasDescribe) {
                arrowPromotion.setVisibility(View.VISIBLE);
                layoutPromotion.setClickable(true);
            } else {
                arrowPromotion.setVisibility(View.GONE);
                layoutPromotion.setClickable(false);
            }
        }
    }

    private void processCoupon() {
        ArrayList<MerchantCoupon> couponList = skuInfoDetail.merchant.coupons;
        if (couponList == null || couponList.size() == 0) {
            layoutCoupon.setVisibility(View.GONE);
            lineCoupon.setVisibility(View.GONE);
        } else {
            layoutCoupon.setVisibility(View.VISIBLE);
            lineCoupon.setVisibility(View.VISIBLE);
            layoutCouponItems.removeAllViews();
            // The row has width 0 until laid out, so chips are built on the first layout pass with
            // a positive width; the listener then removes itself so setUpCoupons runs once per
            // call.
            layoutCouponItems.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (layoutCouponItems.getWidth() > 0) {
                        setUpCoupons();
                        layoutCouponItems.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            });
        }
    }

    /**
     * Fills one row with coupon chips. Each chip costs margin + text width + horizontal padding,
     * and the loop stops at the first chip that overflows, so later, shorter coupons are dropped
     * too. Example: maxWidth 600 and chips costing 200 each gives 200, 400, 600 (kept) and 800
     * (stopped), three chips. The dialog still gets the full list.
     */
    private void setUpCoupons() {
        int maxWidth = layoutCouponItems.getWidth();
        final ArrayList<MerchantCoupon> couponList = skuInfoDetail.merchant.coupons;
        String text;
        int width = 0;
        int margin = ResourceUtils.getDimen(R.dimen.activity_vertical_margin_half);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, margin, 0);
        for (MerchantCoupon coupon : couponList) {
            TextView couponView = (TextView) getLayoutInflater().inflate(R.layout.item_merchent_coupon, null);
            couponView.setText(coupon.desc);
            couponView.setLayoutParams(params);
            text = coupon.desc;
            width += margin + couponView.getPaint().measureText(text) + couponView.getPaddingLeft() + couponView.getPaddingRight();
            if (width > maxWidth) {
                break;
            }
            layoutCouponItems.addView(couponView);
        }
        layoutCoupon.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                CouponGetDialog dialog = new CouponGetDialog(ProductInfoActivity.this, couponList);
                dialog.show();
            }
        });
    }

    private void processMerchantLabels(boolean canDelivery) {
        if (canDelivery) {
            mLocationSummary.setDesc("");
        } else {
            mLocationSummary.setDesc(R.string.sku_delivery_not_support_tip);
        }
    }

    /**
     * Returns without touching the summary when there are no comments, so it keeps whatever it
     * showed before.
     */
    private void processComment() {
        CommentFormat commentForm = skuInfoDetail.commentData;
        if (commentForm == null || commentForm.count == 0 || commentForm.commentList == null) {
            return;
        }
        mCommentSummary.setData(commentForm);
        mCommentSummary.setOnItemClickListener(new CommentSummary.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(ProductInfoActivity.this, CommentListActivity.class);
                // The key is the same string as TAG_SKU_ID.
                intent.putExtra("skuIdTag", skuInfoDetail.skuId);
                startActivity(intent);
            }
        });
    }

    /**
     * setData runs before the empty check, so an empty or null list still clears the summary; the
     * click handler is only attached when labels exist.
     */
    private void processLabels() {
        final ArrayList<Label> labelList = skuInfoDetail.lableList;
        mLabelSummary.setData(labelList);
        if (labelList == null || labelList.size() == 0) {
            return;
        }
        mLabelSummary.setOnItemClickListener(new LabelSummary.OnItemClickListener() {
            @Override
            public void onItemClick(View view, String url) {
                WebBrowserActivity.startActivity(ProductInfoActivity.this, "", url, true, false);
            }
        });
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
                // A merchant schema, when present, takes precedence over opening the merchant page
                // directly.
                if (TextUtils.isEmpty(merchant.schema)) {
                    MerchantInfoActivity.toMerchant(ProductInfoActivity.this, skuInfoDetail.merchantId, skuInfoDetail.sourceType);
                } else {
                    SchemaKeyMap.getInstance().startActivity(ProductInfoActivity.this, 3, merchant.schema);
                }
                UMengEventUtils.detailCLickJinDian(getClass().getName(), "普通详情");
            }
        });
    }

    /**
     * Keeps one Timer and one TimerTask per activity. It is called from processData and from
     * onResume; the null checks stop a second schedule. The time-left text refreshes once now,
     * then every 1000 ms after a 1000 ms delay.
     */
    private void processChangeMsg() {
        if (skuInfoDetail != null) {
            skuInfoDetail.computePriceSpace();
            changePriceAndLeft();
            if (timer == null) {
                timer = new Timer();
            }
            if (timerTask == null) {
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        changePriceAndLeft();
                    }
                };
                timer.schedule(timerTask, 1000, 1000);
            }
        }
    }

    /**
     * TimerTask runs on the timer's thread, so the view update is posted to the UI thread.
     */
    private void changePriceAndLeft() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(skuInfoDetail.isTimeLimit(false)){
                    layoutTimeLeft.setVisibility(View.VISIBLE);
                    tvTimeLeft.setText(skuInfoDetail.getTimeLeft());
                }else{
                    layoutTimeLeft.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * A null or empty picture list hides the banner. The indicator drawables are given as
     * unfocused, then focused.
     */
    private void processPictures() {
        String[] picList = skuInfoDetail.pics;
        if (picList == null || picList.length == 0) {
            vpPicture.setVisibility(View.GONE);
        } else {
            List<String> data = Arrays.asList(picList);
            vpPicture.setVisibility(View.VISIBLE);
            vpPicture.setPages(new CBViewHolderCreator() {
                @Override
                public Object createHolder() {
                    return new PicLoadHolder();
                }
            }, data);
            vpPicture.setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused});
            vpPicture.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
            vpPicture.startTurning(SPACE);
        }
    }

    /**
     * The collect state flips locally right after the request is sent, without waiting for its
     * result. The request asks for the opposite of the current state.
     */
    private void doCollect() {
        if (skuInfoDetail != null) {
            CollectSkuRequest request = new CollectSkuRequest(null);
            request.setTarget(this);
            request.setSkuid(String.valueOf(skuInfoDetail.skuId));
            request.setIsToCollect(!skuInfoDetail.isLike);
            request.doRequest(null);
            skuInfoDetail.isLike = !skuInfoDetail.isLike;
            if (skuInfoDetail.isLike) {
                viewCollect.setImg(R.drawable.ic_detail_collected);
                viewCollect.setText(R.string.collect_already);
            } else {
                viewCollect.setImg(R.drawable.ic_detail_uncollect);
                viewCollect.setText(R.string.collect);
            }
        }
    }

    /**
     * The banner stops turning while paused; onResume starts it again.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (vpPicture != null) {
            vpPicture.stopTurning();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        processChangeMsg();
        vpPicture.startTurning(SPACE);
        checkUnreadMessage(true);
    }

    /**
     * Cancelling the task and timer stops time-left updates from being posted after destroy. Both
     * receivers are released here; the IM receiver exists only when the service item was added.
     */
    @Override
    public void whenDestroy() {
        if (shopcartReceiver != null) {
            unregisterReceiver(shopcartReceiver);
        }
        if (timerTask != null) {
            timerTask.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
        if(receiver != null){
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        }
    }

    private BroadcastReceiver shopcartReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            viewShopcart.setMsg(ShopCartUtils.getFormatShopCartCount());
        }
    };

    @Override
    public void onAddToShopCart(int skuId) {
        doAddToShopCart(skuId);
    }

    /**
     * The stored quantity is what the next add-to-cart uses and what the attribute text shows.
     */
    @Override
    public void onCountChanged(int count) {
        skuInfoDetail.count = count;
        tvAttrs.setText(skuInfoDetail.getSelectAttr());
    }

    @Override
    public void onAttrSelected(int skuId) {
        getSkuData(skuId, -1, true);
    }

    /**
     * A batch for the SKU already shown does not trigger a reload.
     */
    @Override
    public void onBatchSelected(SkuBatch batch) {
        if (batch.skuId != skuInfoDetail.skuId) {
            getSkuData(batch.skuId, -1, true);
        }
    }

    /**
     * On success the delivery flag follows the envelope's success and the location hint is
     * updated; on error the previous flag stays.
     */
    private void checkDelivery() {
        skuCheckDeliveryRequest = new SkuCheckDeliveryRequest(new DataCallback<Envelope>() {
            @Override
            public void onSuccess(Envelope data) {
                skuInfoDetail.canDelivery = data.isSuccess();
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

    /**
     * Acts only when the chosen province differs from the one shown: it saves the selection,
     * rechecks delivery for this SKU and notifies location listeners.
     */
    @Override
    public void onSelectedFinish(Bundle result) {
        if (result != null) {
            Address selectedProvince = (Address) result.getParcelable("selectedProvinceTag");
            if (!selectedProvince.getValue().equals(mLocationSummary.getLocation())) {
                LocationUtils.saveSelectedCity(selectedProvince.getValue(), selectedProvince.id, -1);
                mLocationSummary.setLocation(selectedProvince.getValue());
                checkDelivery();
                LocationUtils.callLocationChanged();
            }
        }
    }

    private class NewMessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkUnreadMessage(true);
        }
    }

    /**
     * With fresh false the count is fetched only once per activity (after a data load). With fresh
     * true it is always fetched again (on resume and on a new-message broadcast). Nothing happens
     * until the SKU data exists.
     */
    private void checkUnreadMessage(boolean fresh){
        if (skuInfoDetail != null && (!hasLoadUnreadMessage || fresh)) {
            // Set before the UDesk check, so a disabled UDesk also counts as loaded.
            hasLoadUnreadMessage = true;
            if(Config.isUDeskEnabled()){
                String merchantId;
                if (skuInfoDetail.merchant != null && !TextUtils.isEmpty(skuInfoDetail.merchant.UDeskMerchantId)) {
                    merchantId = skuInfoDetail.merchant.UDeskMerchantId;
                } else {
                    // Falls back to the id from UDeskService when the merchant has no UDesk id;
                    // when both are empty no request is made.
                    merchantId = UDeskService.getInstance().getDWDId();
                }

                if (!TextUtils.isEmpty(merchantId)) {
                    UDeskService.getInstance().getTotalUnreadCount(merchantId, new IMerchantUnreadMsgCnt() {
                        @Override
                        public void totalCount(int i) {
                            if (unreadTextView != null) {
                                if (i > 0) {
                                    unreadTextView.setVisibility(View.VISIBLE);
                                    // Counts above 99 show as "99+", so 150 shows "99+" and 42
                                    // shows "42".
                                    unreadTextView.setText(i > 99 ? "99+" : String.valueOf(i));
                                } else {
                                    unreadTextView.setVisibility(View.GONE);
                                }
                            }
                        }
                    });
                }
            }
        }
    }
}
