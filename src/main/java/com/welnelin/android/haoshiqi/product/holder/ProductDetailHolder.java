/*
 * Binds the single product-detail header row of a list and keeps it updated. The row holds a
 * picture banner, prices, an activity block with a sold-out badge, the selected spec, a ranking,
 * group-buy quick-join rows, coupon rows, an expiry-based price-drop row, a member guide and the
 * delivery location with freight. onBindData drives the helper methods in order and starts network
 * requests whose callbacks update views later. Any change of delivery city goes through
 * checkDelivery, which writes canDelivery and freight back into the model and into the shared
 * properties map that every tracking event copies. A one-second Timer refreshes the quick-join
 * countdowns; onPause stops it and the banner, and onResume restarts only the banner.
 */
package com.welnelin.android.haoshiqi.product.holder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnPageChangeListener;
import com.welnelin.android.api.ApiResult;
import com.welnelin.android.arch.platform.BaseApplication;
import com.welnelin.android.arch.platform.permission.PermissionManager;
import com.welnelin.android.arch.tracker.TrackEvent;
import com.welnelin.android.arch.tracker.Tracker;
import com.welnelin.android.common.utils.DipUtil;
import com.welnelin.android.haoshiqi.DWDApplication;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.apirequest.ShippingAddressListRequest;
import com.welnelin.android.haoshiqi.base.OnClickListenerWithCheck;
import com.welnelin.android.haoshiqi.base.ViewHelper;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.base.tools.DensityUtil;
import com.welnelin.android.haoshiqi.base.tools.ImageUtils;
import com.welnelin.android.haoshiqi.base.tools.MoneyUtils;
import com.welnelin.android.haoshiqi.base.tools.PhoneUtils;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.welnelin.android.haoshiqi.common.ApiManager;
import com.welnelin.android.haoshiqi.common.ApiResultListener;
import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.common.list.holder.MultiTypeHolder;
import com.welnelin.android.haoshiqi.groupbuy.GuideWebActivity;
import com.welnelin.android.haoshiqi.groupbuy.InviteFriendWebActivity;
import com.welnelin.android.haoshiqi.location.LocationCallback;
import com.welnelin.android.haoshiqi.location.LocationUtils;
import com.welnelin.android.haoshiqi.model.Address;
import com.welnelin.android.haoshiqi.model.CheckdeliveryData;
import com.welnelin.android.haoshiqi.model.City;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.model.GroupFastJoinInfoModel;
import com.welnelin.android.haoshiqi.model.GroupFastJoinModel;
import com.welnelin.android.haoshiqi.model.ProductMemberData;
import com.welnelin.android.haoshiqi.model.ShippingAddress;
import com.welnelin.android.haoshiqi.model.ShippingAddressFormat;
import com.welnelin.android.haoshiqi.model.User;
import com.welnelin.android.haoshiqi.product.model.ActivityPreheatData;
import com.welnelin.android.haoshiqi.product.model.ProductPromotionListModel;
import com.welnelin.android.haoshiqi.product.model.SkuDetailModel;
import com.welnelin.android.haoshiqi.product.pic.PicLoadHolder;
import com.welnelin.android.haoshiqi.product.widget.ActivityHelper;
import com.welnelin.android.haoshiqi.product.widget.AllDiscountDialog;
import com.welnelin.android.haoshiqi.product.widget.ArrowLayout;
import com.welnelin.android.haoshiqi.product.widget.DWDServiceDialog;
import com.welnelin.android.haoshiqi.product.widget.LinearDiscountLayout;
import com.welnelin.android.haoshiqi.product.widget.ProductMemberView;
import com.welnelin.android.haoshiqi.product.widget.ProductTitleView;
import com.welnelin.android.haoshiqi.product.widget.ReduceDialog;
import com.welnelin.android.haoshiqi.user.widget.AddressSelectDialog;
import com.welnelin.android.haoshiqi.user.widget.DeliveryDialog;
import com.welnelin.android.haoshiqi.widget.LabelSummary;
import com.welnelin.android.haoshiqi.widget.LocationSummary;
import com.welnelin.android.haoshiqi.widget.TextArrowLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import timber.log.Timber;

public class ProductDetailHolder extends MultiTypeHolder<SkuDetailModel> {
    /**
     * Interval passed to the banner's startTurning in processPictures and onResume, so pictures
     * advance every 6000 ms while the row is active.
     */
    public static final int SPACE = 6000;
    /**
     * 快速参团tips  直接跳转拼团页
     */
    public LinearLayout fastJoinLayout;
    /**
     * 活动和秒杀信息 商品卖价、市场价、折扣、有效日期
     */
    public TextView tvOriginPrice;
    public TextView tvCurrentPrice;
    public TextView tvEndDate;
    public TextView tvCurrentDiscount;
    public ConstraintLayout clDiscount;
    public ConstraintLayout clReduce;

    public TextArrowLayout tvGuide;

    public ArrowLayout layoutSelect;
    public TextView tvIndicator;
    public ImageView mOutOfStockView;

    /**
     * 优惠信息
     */
    public LinearLayout llPromotion;

    public LocationSummary mLocationSummary;
    public ArrowLayout layoutDelivery;
    public ArrowLayout layoutRank;
    public LabelSummary mLabelSummary;
    public ViewGroup mMultiplePiecesDiscountView;

    public ActivityHelper activityHelper;
    public ConvenientBanner<String> vpPicture;

    public ConstraintLayout constraintLayout;
    public ArrowLayout layoutReduce;

    /**
     * Timer and task behind the quick-join countdown. processChangeMsg replaces both on every bind
     * and onPause cancels and clears both, so at most one pair runs for this holder at a time.
     */
    public Timer timer;
    public TimerTask timerTask;
    /**
     * Banner height in pixels, set on each bind to the phone width so the picture area is square.
     */
    public int vpHeight;

    /**
     * Held weakly so the holder does not keep its owner alive; when the referent has been
     * collected, a click on the spec row only records the tracking event.
     */
    public WeakReference<OnproductDetailListener> listener;
    public LayoutInflater mInflater;
    /**
     * Kept so that getaddresslist can cancel the previous request before starting a new one,
     * leaving only the latest response to set the location.
     */
    public ShippingAddressListRequest addressListRequest;
    public AddressSelectDialog addressSelectDialog;
    public ProductTitleView productSkuView;
    /**
     * Base tracking payload. Click handlers copy it into a new map before adding option_type, so
     * the shared map never keeps a per-click key. checkDelivery, by contrast, writes freightInfo
     * straight into it, so later events carry the freight.
     */
    public HashMap<String, Object> properties = new HashMap<>();
    /**
     * Server time used to decide whether an activity has not started, is running or has ended; it
     * is unboxed in onBindData when preheat data exists, so settimestamp must have given it a
     * value before such a bind.
     */
    public Long timestamp;
    /**
     * String flag read with Boolean.parseBoolean in onBindData; only "true", ignoring case, turns
     * on the progress-bar rescaling.
     */
    public String progressOptimize;
    /**
     * Shipping addresses from the last address request. The location click handler replaces it
     * with an empty list for logged-out users, so that onBackClick then dismisses the city picker
     * instead of reopening the address list.
     */
    public ArrayList<ShippingAddress> addressList;
    public CheckdeliveryData checkdeliveryData;
    /**
     * Callbacks of the city picker. Back either returns to the saved-address dialog or closes the
     * picker; a finished pick updates the location line and runs a new delivery check.
     */
    public AddressSelectDialog.OnSelectedFinish onSelectedFinish = new AddressSelectDialog.OnSelectedFinish() {
        @Override
        public void onBackClick() {
            // With saved addresses, back opens a new DeliveryDialog preselected on the current
            // location instead of leaving the user with no dialog.
            if (addressList != null && !addressList.isEmpty()) {
                deliveryDialog = new DeliveryDialog(itemView.getContext(), addressList)  ;
                deliveryDialog.setDeliveryFinishOnclick(deliveryFinishOnclick);
                deliveryDialog.setShowAddress(mLocationSummary.getLocation());
                deliveryDialog.show();
            } else {
                addressSelectDialog.dismiss();
            }
        }

        @Override
        public void onSelectedFinish(Bundle bundle) {
            if (bundle == null) {
                return;
            }
            // Both addresses are read from the bundle; a pick with no province is ignored, and
            // nothing changes when the province value is absent.
            Address province = bundle.getParcelable("selectedProvinceTag");
            Address city = bundle.getParcelable("selectedCityTag");

            if (province == null) {
                return;
            }

            // The selection is saved, shown as "province city", checked for delivery and broadcast
            // only when the province value differs from the current location text; otherwise the
            // pick changes nothing.
            if (province.getValue() != null && !province.getValue().equals(mLocationSummary.getLocation())) {
                LocationUtils.saveSelectedCity(province.getValue(), province.id, city.id);
                mLocationSummary.setLocation(province.getValue()+" "+city.getValue());
                checkDelivery(city.id);
                LocationUtils.callLocationChanged();
            }
        }

    };
    public ProductMemberData memberData;
    public ProductMemberView layoutMember;

    /**
     * Callbacks of the saved-address dialog. Picking an address shows it and checks delivery for
     * its city; choosing another city hands over to the city picker, whose back button can return
     * here.
     */
    public DeliveryDialog.DeliveryFinishOnclick deliveryFinishOnclick = new DeliveryDialog.DeliveryFinishOnclick() {
        @Override
        public void OndeliveryItemOnclick(Bundle bundle) {
            if(deliveryDialog.isShowing()){
                deliveryDialog.dismiss();
            }
            if (bundle != null) {
                // The dialog reports the chosen address as its formatted text plus the city id;
                // the text becomes the location line and the id goes to checkDelivery.
                String value = bundle.getString("formatAddress");
                int cityId = bundle.getInt("cityId");

                mLocationSummary.setLocation(value);
                checkDelivery(cityId);
            }
        }

        @Override
        public void SelectOtherCityOnclick() {
            if(deliveryDialog.isShowing()){
                deliveryDialog.dismiss();
            }
            // A new picker is built on each request and wired to onSelectedFinish, so the two
            // dialogs form a loop the user can move back and forth in.
            addressSelectDialog = new AddressSelectDialog(itemView.getContext(), false, true);
            addressSelectDialog.setOnSelectedFinish(onSelectedFinish);
            addressSelectDialog.show();
        }
    };
    public DeliveryDialog deliveryDialog;

    /**
     * Looks up every child view once, so that binds only set data on views already found here.
     */
    public ProductDetailHolder(View itemView) {
        super(itemView);

        mInflater = LayoutInflater.from(itemView.getContext());
        productSkuView = itemView.findViewById(R.id.product_sku);
        vpPicture = itemView.findViewById(R.id.vp_picture);
        constraintLayout = itemView.findViewById(R.id.cl_top);
        clReduce = itemView.findViewById(R.id.cl_reduce);
        layoutSelect = itemView.findViewById(R.id.layout_select);
        layoutReduce = itemView.findViewById(R.id.layout_reduce);
        tvIndicator = itemView.findViewById(R.id.tv_indicator);
        llPromotion = itemView.findViewById(R.id.ll_promotion);
        mLocationSummary = itemView.findViewById(R.id.location_summary);
        layoutDelivery = itemView.findViewById(R.id.layout_delivery) ;
        mLabelSummary = itemView.findViewById(R.id.summary_label);
        fastJoinLayout = itemView.findViewById(R.id.ll_fast_join);
        tvGuide = itemView.findViewById(R.id.tv_guide);
        mOutOfStockView = itemView.findViewById(R.id.iv_act_outofstock);
        layoutMember = itemView.findViewById(R.id.product_member);
        layoutRank = itemView.findViewById(R.id.layout_rank);
        tvOriginPrice = itemView.findViewById(R.id.tv_origin_price);
        tvCurrentPrice = itemView.findViewById(R.id.tv_current_price);
        tvEndDate = itemView.findViewById(R.id.tv_end_date);
        tvCurrentDiscount = itemView.findViewById(R.id.tv_current_discount);
        clDiscount = itemView.findViewById(R.id.cl_discount);
    }

    /**
     * Rebuilds the whole row from data and returns at once on null. Order matters: the price and
     * activity block comes before the address handling, and processPromotion must run before the
     * clDiscount check at the end, which reads the visibility it set. Each bind also restarts the
     * countdown timer, the banner and the network lookups for member data and location.
     */
    @Override
    public void onBindData(final SkuDetailModel data) {
        super.onBindData(data);
        if (data == null) {
            return;
        }
        // The banner is sized from the screen width on every bind; with a 1080 px wide screen the
        // picture area becomes 1080 x 1080.
        vpHeight = PhoneUtils.getPhoneWidth(DWDApplication.getInstance());
        ViewGroup.LayoutParams layoutParams = vpPicture.getLayoutParams();
        layoutParams.height = vpHeight;
        vpPicture.setLayoutParams(layoutParams);

        // For bizType 2 the selected spec is written early; the same text is written again later
        // whenever it is not empty.
        if (data.getBizType() == 2) {

            layoutSelect.setTextViewContent(data.getSelectAttr(), R.color.important_black);
        }
        productSkuView.setProductTitleData(data, timestamp, properties);
        getMemberData();

        tvOriginPrice.setText(MoneyUtils.formatFixedPrice("￥",data.getMarketPrice()));
        tvCurrentPrice.setText(MoneyUtils.formatFixedPrice("￥",data.getPrice()));
        tvCurrentDiscount.setText(data.getDiscountRateText());
        tvEndDate.setText(data.getExpireDateText());
        ActivityPreheatData activityPreheat = data.getActivityPreheat();
        // Only enabled products get the activity and stock handling; any other value shows the
        // sold-out image no matter what the stock is.
        if (data.getEnabled()==1) {
            boolean activityTag,atmosphereTag; //是否是活动
            // A product counts as in an activity when its preheat data has a positive activity
            // price, or when it has an atmosphere whose type is supported; either one shows the
            // activity block.
            activityTag = activityPreheat != null && activityPreheat.getActivityPrice() > 0;
            atmosphereTag = data.getAtmosphere() != null && data.getAtmosphere().isSupportedType();

            if (activityTag || atmosphereTag) {

                ViewStub stub = itemView.findViewById(R.id.multiple_pieces_discount_view_stub);
                // ViewStub.inflate replaces the stub in the layout, so later lookups of the stub
                // id return null. The inflated view is therefore cached in the field and inflated
                // only on the first bind that needs it.
                if (mMultiplePiecesDiscountView == null && stub != null) {

                    mMultiplePiecesDiscountView = (ViewGroup) stub.inflate();

                }

                if (mMultiplePiecesDiscountView != null) {
                    mMultiplePiecesDiscountView.setVisibility(View.VISIBLE);
                    // The previous helper's countdown is stopped before a new helper is built, so
                    // a rebind never leaves two countdowns writing to the same views.
                    if (activityHelper != null) {
                        activityHelper.stopCountdown();
                    }
                    int proportion;  //进度条
                    // When the helper's countdown reaches its end it runs this callback, which
                    // recreates the hosting Activity so the page reloads with the new activity
                    // state; nothing happens if the context is not an Activity.
                    activityHelper = new ActivityHelper(mMultiplePiecesDiscountView, new Runnable() {
                        @Override
                        public void run() {
                            //刷新页面
                            if (itemView.getContext() instanceof Activity) {
                                ((Activity) itemView.getContext()).recreate();
                            }

                        }
                    });
                    // Sold share of stock as a whole percent. With preheat total 100, left stock
                    // 70 and model total 100, this gives (100-70)*100/100 = 30. A preheat total of
                    // 0 or less makes the divisor 1, and no preheat data gives 0.
                    proportion = activityPreheat == null ? 0 : (data.getActivityPreheat().getAllStock() - data.getLeftStock()) * 100 / Math.max((0 >= data.getActivityPreheat().getAllStock()) ? 1 : data.getAllStock(), 1);
                    boolean isOptimize = Boolean.parseBoolean(progressOptimize);
                    //库存大于10优化
                    if (isOptimize && activityPreheat != null && data.getAllStock() > 10) {
                        // With the flag on, preheat data present and more than 10 in stock, the
                        // bar is rescaled from the preheat-based percent p. A raw value up to 20
                        // becomes p*3, for example 10 becomes 30; above 20 it becomes p*0.4+60,
                        // for example 50 becomes 80.
                        int progressPercent = (data.getActivityPreheat().getAllStock() - itemData.getLeftStock()) * 100 / Math.max(itemData.getActivityPreheat().getAllStock(), 1);
                        if (proportion <= 20) {
                            proportion = progressPercent * 3;
                        } else {
                            proportion = (int) (progressPercent * 0.4) + 60;
                        }
                    }
                    activityHelper.init(data, activityPreheat, timestamp, proportion, data.getMemberPrice(), data.getIsMember(), data.getMonthSelled());
                }
                      // Activity not yet started. Type 2 keeps the block shown, and a member
                      // looking at a subscription atmosphere (type 2) keeps whatever state it has;
                      // every other case hides it. The sold-out badge is hidden for all
                      // not-started activities.
                      if (activityPreheat != null && activityPreheat.getStartTime() > timestamp) {

                    if (data.getActivityPreheat() != null && (data.getActivityPreheat().getActivityType() == 2)) {
                        mMultiplePiecesDiscountView.setVisibility(View.VISIBLE);
                    }
                    //是会员 且是订阅活动 不隐藏活动View
                    else if (data.getIsMember() == 1 && data.getAtmosphere() != null && data.getAtmosphere().getType() == 2) {

                    } else {
                        if (mMultiplePiecesDiscountView != null) {
                            mMultiplePiecesDiscountView.setVisibility(View.GONE);
                        }
                    }

                    //未开始活动都不显示售罄标签
                    mOutOfStockView.setVisibility(View.GONE);

                } else if (activityPreheat != null && activityPreheat.getEndTime() > timestamp) {

                    // 展示售罄状态
                    if (data.getActivityPreheat().getLeftStock() <= 0) {
                        // Activity running, because its end time is still ahead: the badge follows
                        // the activity's own left stock, not the model's.
                        mOutOfStockView.setVisibility(View.VISIBLE);
                        mOutOfStockView.setImageResource(R.drawable.ic_product_status_sold_out_new);
                    } else {
                        mOutOfStockView.setVisibility(View.GONE);
                    }

                    //活动类型为1且有会员价时,除会员订阅活动外隐藏活动View
                    if (data.getActivityPreheat().getActivityType() == 1 && data.getMemberPrice() > 0) {
                        // In a running activity of type 1 that has a member price, the block is
                        // hidden, except for a member looking at a subscription atmosphere.
                        if (data.getIsMember() == 1 && data.getAtmosphere() != null && data.getAtmosphere().getType() == 2) {
                            //是会员 且是订阅活动 仍显示
                        } else {
                            if (mMultiplePiecesDiscountView != null) {
                                mMultiplePiecesDiscountView.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            } else {
                //mMultiplePiecesDiscountView可能为空
                if (mMultiplePiecesDiscountView != null) {
                    mMultiplePiecesDiscountView.setVisibility(View.GONE);
                }
                // 展示售罄状态
                if (data.getLeftStock() <= 0 ) {
                    // Without an activity the badge follows the model's own left stock; zero or
                    // less counts as sold out.
                    mOutOfStockView.setVisibility(View.VISIBLE);
                    mOutOfStockView.setImageResource(R.drawable.ic_product_status_sold_out_new);
                } else {
                    mOutOfStockView.setVisibility(View.GONE);
                }

            }
        }else {
            // Disabled products always show the sold-out image, and the activity block is not
            // touched on this path.
            mOutOfStockView.setVisibility(View.VISIBLE);
            mOutOfStockView.setImageResource(R.drawable.ic_product_status_sold_out_new);
        }


        // 处理地址
        if (User.getLoginUser() != null && !TextUtils.isEmpty(User.getToken())){
            // A logged-in user with a token gets the location from the default shipping address
            // fetched by getaddresslist; the fallback below runs only when there is no login.
            getaddresslist();
        }else {
            //首次进入
            if (User.isFirstLaunch() && User.isIsFirstDetail()) {
                // On the first detail page after the first launch, location permission is asked
                // from the top Activity; if it is granted the device is located and the server
                // city is saved.
                PermissionManager.Builder builder = PermissionManager.with(BaseApplication.getInstance().getTopActivity());
                builder.listener((success, permissions, status, requestCode) -> {
                    if (success) {
                        initLocation();
                    }
                });
                builder.permissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
                builder.request();
                // Both flags are cleared right after the request, so the prompt is shown at most
                // once whatever the user answers.
                User.setFirstLaunch(false);
                User.setIsFirstDetail(false);
            }
            // A saved city, when present, fills the location line as "province city" and triggers
            // a delivery check for its id.
            if (LocationUtils.getCity() != null) {
                mLocationSummary.setLocation(LocationUtils.getCity().provinceName + " " + LocationUtils.getCity().cityName);
                checkDelivery(LocationUtils.getCity().cityId);
            }

        }

        // The delivery tip is drawn first from the bound model's canDelivery; checkDelivery
        // redraws it after its response.
        processMerchantLabels(data.isCanDelivery());
        // Logged-in users with saved addresses get the saved-address dialog; everyone else gets
        // the city picker. Both paths end in a tracked "address" option event.
        mLocationSummary.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View view) {
                if (addressList != null && !addressList.isEmpty() && User.getLoginUser() != null && !TextUtils.isEmpty(User.getToken()))  {
                    deliveryDialog = new DeliveryDialog(itemView.getContext(), addressList);
                    deliveryDialog.setDeliveryFinishOnclick(deliveryFinishOnclick);
                    deliveryDialog.setShowAddress(mLocationSummary.getLocation());
                    deliveryDialog.show();
                } else {
                    // Clearing the list here makes the picker's back button close it instead of
                    // opening an address dialog with stale entries.
                    addressList = new ArrayList<>();
                    addressSelectDialog = new AddressSelectDialog(itemView.getContext(), false, true);
                    addressSelectDialog.setOnSelectedFinish(onSelectedFinish);
                    addressSelectDialog.show();
                }
                Tracker.trackAction("c_address");
                HashMap<String, Object> map = new HashMap<>(properties);
                map.put("option_type", "地址");
                TrackEvent.Builder builder = TrackEvent.track();
                builder.value(map);
                Tracker.trackAction("commoditydetail_option", builder.build());
            }
        });

        processPictures();
        // The spec row is shown only when there is selected-spec text; the click listener is set
        // either way and tells the owner through the weak listener.
        if (TextUtils.isEmpty(data.getSelectAttr())) {
            layoutSelect.setVisibility(View.GONE);
        } else {
            layoutSelect.setVisibility(View.VISIBLE);
            layoutSelect.setViewTitle("已选", R.color.color_333333);
            layoutSelect.setTextViewContent(data.getSelectAttr(), R.color.important_black);
        }
        layoutSelect.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View view) {
                if (listener != null && listener.get() != null) {
                    listener.get().layoutSelectClick();
                }
                HashMap<String, Object> map = new HashMap<>(properties);
                map.put("option_type", "参数");
                TrackEvent.Builder builder = TrackEvent.track();
                builder.value(map);
                Tracker.trackAction("commoditydetail_option", builder.build());
            }
        });

        // The ranking row shows its icon, text and arrow only when there is top text; its click
        // opens topLink only when the link is not empty, but always records the event.
        if (!TextUtils.isEmpty(data.getTopText())) {
            layoutRank.setLayoutTitleImage(itemView.getResources().getDrawable(R.drawable.icon_rank_title));
            layoutRank.setTextViewContent(data.getTopText(), R.color.color_333333);
            layoutRank.setArrowVisibility(true);
        } else {
            layoutRank.setVisibility(View.GONE);
        }

        layoutRank.setOnClickListener((view) -> {
            if(!TextUtils.isEmpty(data.getTopLink())){
                JumpService.jump(data.getTopLink());
            }
            HashMap<String, Object> map = new HashMap<>(properties);
            map.put("option_type", "榜单");
            TrackEvent.Builder builder = TrackEvent.track();
            builder.value(map);
            Tracker.trackAction("commoditydetail_option", builder.build());
        });
        processLabels();
        //拼团活动(fastjoin快速参团)
        if (data.getPinActivity() != null && data.getPinActivity().getFastJoinList() != null && data.getPinActivity().getFastJoinList().getList() != null) {
            // The guide and the quick-join block are shown only when the group-buy activity, its
            // fast-join info and that info's list all exist. processFastJoin still draws no rows
            // when the list is empty.
            tvGuide.setVisibility(View.VISIBLE);
            fastJoinLayout.setVisibility(View.VISIBLE);
            setGuideInfo();
            processFastJoin();
        } else {
            tvGuide.setVisibility(View.GONE);
            fastJoinLayout.setVisibility(View.GONE);
        }
        // Coupons, price-drop and countdown are rebuilt last. processChangeMsg starts the timer
        // that updates the quick-join rows just drawn.
        processPromotion();
        processReduce();
        processChangeMsg();

        // processPromotion hides or shows clDiscount and llPromotion together, so this check only
        // decides whether the discount area gets its click handler.
        if(llPromotion.getVisibility() == View.GONE){
            clDiscount.setVisibility(View.GONE);

        } else {
            clDiscount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the all-discount dialog with the merchant and SKU ids as strings plus
                    // the coupon list, then records two events, "coupons" and "promotion", for the
                    // one tap.
                    new AllDiscountDialog(itemView.getContext(),String.valueOf(itemData.getMerchantId()),String.valueOf(itemData.getSkuId()),data.getCouponList());
                    HashMap<String, Object> map = new HashMap<>(properties);
                    map.put("option_type", "领券");
                    TrackEvent.Builder builder = TrackEvent.track();
                    builder.value(map);
                    Tracker.trackAction("commoditydetail_option", builder.build());

                    HashMap<String, Object> map1 = new HashMap<>(properties);
                    map1.put("option_type", "促销");
                    TrackEvent.Builder builder1 = TrackEvent.track();
                    builder1.value(map1);
                    Tracker.trackAction("commoditydetail_option", builder1.build());
                }
            });
        }

    }


    /**
     * Fills the banner from the model's pictures, or hides it when there are none. Each page is
     * drawn by PicLoadHolder from the banner item layout, a "current/total" counter is kept in
     * step, and auto-turning starts if it is not already running.
     */
    @SuppressLint("SetTextI18n")
    private void processPictures() {
        String[] pics = itemData.getPics();
        if (pics == null || pics.length == 0) {
            vpPicture.setVisibility(View.GONE);
            return;
        }
        final List<String> picList = Arrays.asList(pics);
        vpPicture.setVisibility(View.VISIBLE);
        vpPicture.setPages(new CBViewHolderCreator() {

            @Override
            public Holder<String> createHolder(View itemView) {
                return new PicLoadHolder(itemView);
            }


            @Override
            public int getLayoutId() {
                return R.layout.layout_product_banner_item;
            }
        }, picList);

        // The counter starts at "1/n"; with 4 pictures it reads 1/4.
        if(picList.size() > 0){
            tvIndicator.setVisibility(View.VISIBLE);
            tvIndicator.setText( "1/" + picList.size());
        }

        vpPicture.setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onPageSelected(int position) {
                // Banner positions start at 0, so the third picture of 4 shows 3/4.
                tvIndicator.setText( (position+1)+"/"+ picList.size());
            }
        });

        // startTurning is called only when the banner is idle, so repeated binds do not start it
        // again.
        if (!vpPicture.isTurning()) {
            vpPicture.startTurning(SPACE);
        }
    }
    /**
     * Fetches the user's shipping addresses and derives the location line from them. An empty list
     * falls back to the first-launch permission prompt and the saved city, as for logged-out
     * users. Otherwise the first default address is shown and checked; with no default address the
     * line stays as it was.
     */
    private void getaddresslist(){
        // Cancelling the earlier request keeps a slow old response from overwriting the address
        // list or location set by a newer bind.
        if (addressListRequest != null) {
            addressListRequest.cancelRequest();
        }
        addressListRequest = new ShippingAddressListRequest(new DataCallback<Envelope<ShippingAddressFormat>>() {
            @Override
            public void onError(int code, String msg) {
                ToastUtils.makeToast(msg);
            }

            @Override
            public void onSuccess(Envelope<ShippingAddressFormat> addressFormat) {
                if (addressFormat.isSuccess()) {
                    addressList = addressFormat.data.addressList;
                    // A null or empty list gets the same handling as a logged-out user in
                    // onBindData, including the once-only location prompt.
                    if (addressList == null || addressList.isEmpty()){
                        //初次进入
                        if (User.isFirstLaunch() && User.isIsFirstDetail()) {
                            PermissionManager.Builder builder = PermissionManager.with(BaseApplication.getInstance().getTopActivity());
                            builder.listener((success, permissions, status, requestCode) -> {
                                if (success) {
                                    initLocation();
                                }
                            });
                            builder.permissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
                            builder.request();
                            User.setFirstLaunch(false);
                            User.setIsFirstDetail(false);
                        }
                        if (LocationUtils.getCity() != null) {
                            mLocationSummary.setLocation(LocationUtils.getCity().provinceName +" "+ LocationUtils.getCity().cityName);
                            checkDelivery(LocationUtils.getCity().cityId);
                        }
                    }else {
                        // The loop stops at the first default address, so only one delivery check
                        // runs even if several are flagged.
                        for (ShippingAddress address : addressList) {
                            if (address.isDefault()) {
                                mLocationSummary.setLocation(address.getFormatAddress());
                                checkDelivery(address.cityId);
                                break;
                            }
                        }
                    }
                } else {
                    ToastUtils.makeToast(addressFormat.getErrorMsg());
                }
            }
        });

        // The holder is set as the request target before it is sent, binding the request to this
        // holder.
        addressListRequest.setTarget(ProductDetailHolder.this);
        addressListRequest.doRequest(null);

    }
    /**
     * Starts one device location. Success is turned into a server city by getServerLocatedCity; a
     * refusal falls through to the interface's default handling, and a failure does nothing.
     */
    private void initLocation() {
        LocationUtils.startLocate(new LocationCallback() {
            @Override
            public void onRefuse(Activity activity, Boolean once) {
                LocationCallback.super.onRefuse(activity, once);
            }

            @Override
            public void onLocateSuc(AMapLocation aMapLocation) {
                // Only the city code of the location result is used; it is the key that the server
                // lookup expects.
                getServerLocatedCity(aMapLocation.getCityCode());
            }

            @Override
            public void onLocateFail() {

            }
        });
    }
    /**
     * 根据高德定位结果获取后端城市
     */
    private void getServerLocatedCity(String adCode) {
        Timber.d("amapId");
        // Maps the city code to the server's city record and saves it as the located city. Nothing
        // on screen changes here; a failed or empty result is ignored.
        HashMap<String, String> params = new HashMap<>();

        params.put("aMapId", adCode);
        ApiManager.get("/common/gpstogeo", params, new ApiResultListener<City>() {
            @Override
            public void onResult(ApiResult<City> result) {
                if (result.isSuccess() && result.payload != null) {
                    City city = result.payload;
                    if (city != null) {
                        LocationUtils.saveLocatedCity(city.cityId, city.cityName, city.provinceName);
                    }
                }
            }

        }, City.class, ProductDetailHolder.class.getSimpleName());

    }

    /**
     * Asks the server whether the current SKU ships to cityId and what the freight is. On success
     * with a payload, canDelivery and the freight text are written into the model, the delivery
     * tip is redrawn and the freight goes into the tracking properties. A failed response changes
     * nothing.
     */
    private void checkDelivery(int cityId){
        HashMap<String, String> params = new HashMap<>();
        int skuId = itemData.getSkuId();

        params.put("skuId", String.valueOf(skuId));
        params.put("cityId", String.valueOf(cityId));
        ApiManager.get("/product/checkdelivery", params, new ApiResultListener<CheckdeliveryData>() {
           @Override
           public void onResult(ApiResult<CheckdeliveryData> result) {
               if (result.isSuccess()){
                    checkdeliveryData = result.payload;
                    if (checkdeliveryData != null) {
                        // The model's canDelivery is overwritten by the server answer so the
                        // delivery tip reflects the chosen city rather than the value that came
                        // with the product data.
                        itemData.setCanDelivery(checkdeliveryData.canDelivery);
                        processMerchantLabels(itemData.isCanDelivery());
                        // The freight row is shown only when there is freight text. Its text is
                        // red when the city cannot be served and black when it can.
                        if (!TextUtils.isEmpty(checkdeliveryData.freightInfo) && checkdeliveryData.freightInfo != null){
                            layoutDelivery.setVisibility(View.VISIBLE);
                            layoutDelivery.setArrowVisibility(false);
                            layoutDelivery.setViewTitle("运费", R.color.color_333333);
                            layoutDelivery.setTextViewContent(checkdeliveryData.freightInfo, checkdeliveryData.canDelivery?R.color.important_black:R.color.seckill_bg_start);
                        }else {
                            layoutDelivery.setVisibility(View.GONE);
                        }
                        // The row's text and arrow are set again whether or not it is visible, so
                        // a row hidden here still holds the latest freight text.
                        layoutDelivery.setArrowVisibility(false);
                        layoutDelivery.setTextViewContent(checkdeliveryData.freightInfo, checkdeliveryData.canDelivery?R.color.important_black:R.color.seckill_bg_start);
                        itemData.setFreightInfo(checkdeliveryData.freightInfo);
                        // Storing the freight in the shared properties adds it to every later
                        // tracking event of this row.
                        properties.put("freightInfo", checkdeliveryData.freightInfo);
                    }
                }
           }
           }, CheckdeliveryData.class, "");
    }
    /**
     * 配送提示
     */
    private void processMerchantLabels(boolean canDelievry) {
        // An empty description clears the tip; when the city cannot be served the not-supported
        // tip is shown under the location.
        if (canDelievry) {
            mLocationSummary.setDesc("");
        } else {
            mLocationSummary.setDesc(R.string.sku_delivery_not_support_tip);
        }
    }

    /**
     * Restarts the quick-join countdown for the current model. Any earlier timer and task are
     * cancelled and cleared first, so repeated binds never stack timers; then a new timer runs the
     * refresh at once and every 1000 ms.
     */
    private void processChangeMsg() {
        if (itemData == null) {
            return;
        }

        //计划任务
        try {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        } catch (Throwable e) {
        }


        try {
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
        } catch (Throwable e) {
        }


        //每间隔1秒刷新一次
        timer = new Timer();
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // the rows are views: they are updated on the main thread
                    itemView.post(() -> changePriceAndLeft());
                }
            };
            // Delay 0 with a 1000 ms period refreshes the rows at once and then every second until
            // the timer is cancelled.
            timer.schedule(timerTask, 0, 1000);
        }
    }

    /**
     * 设置拼团规则信息
     */
    private void setGuideInfo() {
        // The rule text takes the group size minus one, the number of other people needed; with a
        // limit of 2 it is filled with 1.
        String lastTimeInfo = String.format(itemView.getContext().getString(R.string.two_group_buy_guide_info), (itemData.getPinActivity().getCountLimit() - 1));
        SpannableString spanString = new SpannableString(lastTimeInfo);
        UnderlineSpan span = new UnderlineSpan();
        // Only the last two characters of the formatted text are underlined, to mark the clickable
        // part; the text must be at least two characters long.
        spanString.setSpan(span, spanString.length() - 2, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvGuide.setTitleText(spanString);
        tvGuide.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View view) {

                if (itemData != null) {
                    // The rule page opens with the activity's rule URL as web_url; the event is
                    // recorded even when there is no model.
                    Intent intent = new Intent(itemView.getContext(), GuideWebActivity.class);
                    intent.putExtra("web_url", itemData.getPinActivity().getCoupleRuleUrl());
                    itemView.getContext().startActivity(intent);
                }
                HashMap<String, Object> map = new HashMap<>(properties);
                map.put("option_type", "拼团规则");
                TrackEvent.Builder builder = TrackEvent.track();
                builder.value(map);
                Tracker.trackAction("commoditydetail_option", builder.build());
            }
        });
    }

    /**
     * Requests the member sale guide for this SKU. The member price is sent when it is positive,
     * otherwise the normal price; type is 0 for bizType 1 and 1 for every other bizType. Success
     * passes the payload to setMemberData; failure hides the member row.
     */
    public void getMemberData() {
        HashMap<String, String> params = new HashMap<>();

        if (itemData.getMemberPrice() > 0) {
            params.put("price", String.valueOf(itemData.getMemberPrice()));
        } else {
            params.put("price", String.valueOf(itemData.getPrice()));
        }
        params.put("skuId", String.valueOf(itemData.getSkuId()));
        params.put("type", String.valueOf(itemData.getBizType() == 1 ? 0 : 1));
        ApiManager.get("/member/hsqmemberproductsaleguide", params, new ApiResultListener<ProductMemberData>() {
            @Override
            public void onResult(ApiResult<ProductMemberData> result) {
                if (result.isSuccess()) {
                    ProductMemberData data = result.payload;
                    setMemberData(data);
                } else {
                    layoutMember.setVisibility(View.GONE);
                }

            }

        }, ProductMemberData.class, ProductDetailHolder.class.getSimpleName());
    }

    /**
     * Stores the guide and decides whether the member row shows. Price type 1 always hides it;
     * otherwise it shows only for a non-null guide with a positive type, which also receives the
     * tracking properties.
     */
    public void setMemberData(ProductMemberData data) {
        this.memberData = data;

        if (itemData.getPriceType() == 1) {
            layoutMember.setVisibility(View.GONE);
        } else {
            layoutMember.setVisibility(View.VISIBLE);
            if (memberData != null && memberData.getType() > 0) {
                layoutMember.setmember(memberData);
                layoutMember.setProperties(properties);
            } else {
                layoutMember.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 刷新快速参团剩余时间
     */

    private void changePriceAndLeft() {
        //true表示绑定了 false反之
        if (!isAttached) {
            return;
        }
        // Child 0 of the quick-join block is the header text added by processFastJoin, so only
        // children from index 1 on are join rows.
        if (fastJoinLayout.getChildCount() > 1) {
            for (int i = 1; i < fastJoinLayout.getChildCount(); ++i) {
                View view = fastJoinLayout.getChildAt(i);
                // Each join row carries its model as its tag; rows without a tag are skipped.
                GroupFastJoinModel model = (GroupFastJoinModel) view.getTag();
                if (model != null) {
                    TextView tvTimeInfo = ViewHelper.getView(view, R.id.tv_time_info);
                    String formatTime = model.getFormatLastTime();
                    String timeInfo = String.format(itemView.getResources().getString(R.string.group_fast_time_info), formatTime);
                    tvTimeInfo.setText(timeInfo);
                    // When the remaining time reaches "00:00:00" the join button turns grey and
                    // the row stops taking clicks; the timer keeps rewriting its time text after
                    // that.
                    if (formatTime.equals("00:00:00")) {
                        TextView tvFastJoin = ViewHelper.getView(view, R.id.tv_fast_join);
                        tvFastJoin.setBackgroundResource(R.drawable.shape_round_gray_cantuan);
                        view.setEnabled(false);
                    }
                }
            }
        }
    }

    /**
     * A null map is ignored, so properties is never null and the click handlers can always copy
     * it.
     */
    public void setProperties(HashMap<String, Object> properties) {
        if (properties != null) {
            this.properties = properties;
        }

    }

    /**
     * 展示快速参团
     */
    private void processFastJoin() {

        if (itemData != null) {
            GroupFastJoinInfoModel model = itemData.getPinActivity().getFastJoinList();
            if (model != null && model.getList() != null && model.getList().size() > 0) {
                // Redraws the quick-join block: a header from the model's head text with 16 dp
                // side and 12 dp vertical padding at 12 sp gray, then one inflated row per open
                // group with a 1 dp top margin.
                fastJoinLayout.removeAllViews();
                TextView textView = new TextView(itemView.getContext());
                int padingY = DensityUtil.dip2px(itemView.getContext(), 12);
                int padingX = DensityUtil.dip2px(itemView.getContext(), 16);
                textView.setPadding(padingX, padingY, padingX, padingY);
                textView.setTextColor(itemView.getResources().getColor(R.color.general_gray));
                textView.setTextSize(12);
                textView.setText(model.getHead());
                LinearLayout.LayoutParams paramsText = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                fastJoinLayout.addView(textView, paramsText);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.topMargin = DensityUtil.dip2px(itemView.getContext(), 1);
                for (GroupFastJoinModel submodel : model.getList()) {
                    View view = View.inflate(itemView.getContext(), R.layout.include_group_buy_fast_join, null);
                    TextView userName = ViewHelper.getView(view, R.id.tv_user_name);
                    userName.setText(submodel.getUsername());
                    CircleImageView headImage = ViewHelper.getView(view, R.id.img_user_head);
                    // The avatar is cleared before the async load so no earlier image shows while
                    // the new one loads.
                    headImage.setImageResource(0);
                    ImageUtils.getInstance().displayImage(headImage, submodel.getAvatar());
                    TextView countInfo = ViewHelper.getView(view, R.id.tv_count_info);
                    // Places left equals limit minus joined; a group of 3 with 1 member shows 2.
                    String left = String.format(itemView.getResources().getString(R.string.group_fast_count_info), (submodel.getCountLimit() - submodel.getJoinCount()));
                    countInfo.setText(left);
                    TextView tvTimeInfo = ViewHelper.getView(view, R.id.tv_time_info);
                    String timeInfo = String.format(itemView.getResources().getString(R.string.group_fast_time_info), submodel.getFormatLastTime());
                    tvTimeInfo.setText(timeInfo);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(v.getContext(), InviteFriendWebActivity.class);
                            intent.putExtra("share_url", submodel.getLink());
                            intent.putExtra("pin_event_id", submodel.getId());
                            itemView.getContext().startActivity(intent);

                            HashMap<String, Object> map = new HashMap<>(properties);
                            map.put("option_type", "快速参团");
                            TrackEvent.Builder builder = TrackEvent.track();
                            builder.value(map);
                            Tracker.trackAction("commoditydetail_option", builder.build());
                        }
                    });
                    // The model is stored as the row's tag so changePriceAndLeft can find it each
                    // second without keeping a separate list.
                    view.setTag(submodel);
                    fastJoinLayout.addView(view, params);
                }
            }

        }

    }

    private void processLabels() {

        final ArrayList labelList = itemData.getLableList();
        // The summary gets the list even when it is null or empty, so it can clear itself; the
        // click that opens the service dialog is attached only when there are labels.
        mLabelSummary.setData(labelList);

        if (labelList == null || labelList.size() == 0){
            return;
        }
        mLabelSummary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DWDServiceDialog dialog = new DWDServiceDialog(itemView.getContext(), R.style.base_dialog_theme);
                dialog.show(labelList);
            }
        });

    }

    /**
     * 优惠信息
     */
    private void processPromotion() {

        // Draws one discount line per promotion group and hides both the discount area and the
        // list when there are no groups. Coupon groups (type 3) list their coupons and are skipped
        // when they have none; other types show their text. Titles use size 10 and text size 13.
        ArrayList<ProductPromotionListModel> couponList = itemData.getCouponList();
        if(couponList == null || couponList.isEmpty()){
            clDiscount.setVisibility(View.GONE);
            llPromotion.setVisibility(View.GONE);
            return;
        }
        clDiscount.setVisibility(View.VISIBLE);
        llPromotion.setVisibility(View.VISIBLE);
        llPromotion.removeAllViews();
        for(int i=0; i< couponList.size();i++){

            ProductPromotionListModel promotionListModel = couponList.get(i);

            LinearDiscountLayout discountLayout = new LinearDiscountLayout(itemView.getContext());
            discountLayout.setTitle(promotionListModel.getTitle(),10);

            if(promotionListModel.getType() == 3){ //领券类型
                if(promotionListModel.getList() == null || promotionListModel.getList().isEmpty()){
                    continue;
                }
                discountLayout.setCouponList(promotionListModel.getList());
            }else {
                discountLayout.setContent(promotionListModel.getText(),13);
            }

            LinearLayout.LayoutParams discountParam = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // Every line gets a 14 dp left margin, and all but the last index get a 10 dp bottom
            // margin. The check uses the index in the whole list, so a skipped coupon group at the
            // end leaves the margin on the line before it.
            if(i != couponList.size() -1){
                discountParam.bottomMargin =  DipUtil.dip2px(itemView.getContext(),10);
            }
            discountParam.leftMargin =  DipUtil.dip2px(itemView.getContext(),14);

            discountLayout.setLayoutParams(discountParam);
            llPromotion.addView(discountLayout);
        }

    }

    /**
     * 日期越近越便宜
     */

    private void processReduce(){
        // Shows the "closer date, lower price" row when the model has expiry price steps, with a
        // click that opens the full list; with no steps the row is hidden.
        ArrayList<SkuDetailModel.ExpiryDateDepreciate> expiryList = itemData.getExpiryDateDepreciate();
        if(expiryList == null || expiryList.isEmpty()){
            clReduce.setVisibility(View.GONE);
            return;
        }
        clReduce.setVisibility(View.VISIBLE);
        clReduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReduceDialog.showResuceDilog(itemView.getContext(),itemData.getExpiryDateDepreciate());

                HashMap<String, Object> map = new HashMap<>(properties);
                map.put("option_type", "日期越近越便宜");
                TrackEvent.Builder builder = TrackEvent.track();
                builder.value(map);
                Tracker.trackAction("commoditydetail_option", builder.build());
            }
        });

        layoutReduce.setViewTitle("日期越近越便宜",R.color.color_999999);

        // The strings start empty, so a step that was never seen shows as nothing in the text.
        Spanned reduceSpanned = null;
        String before_time = "";
        String current_price = "";
        String after_price = "";
        String before_price = "";
        String after_time = "";
        // Entries are matched by location "before", "current" or "after"; the first "after" entry
        // ends the scan. The row shows the text built last.
        for(SkuDetailModel.ExpiryDateDepreciate date : expiryList){

            if("after".equals(date.getLocation())){
                after_time = date.getTime();
                after_price = date.getPrice();
                reduceSpanned = Html.fromHtml(after_time +" 即将降价为" +"<font color=#ED0000>"  + after_price+ "</font>");
                break;
            }
            else if("current".equals(date.getLocation())){
                current_price = date.getPrice();
            }
            else if("before".equals(date.getLocation())){
                before_time = date.getTime();
                before_price = date.getPrice();
            }
            // Trace: with steps before (A, 10), current (8) and no after, the text is "A由10降为8"
            // with both prices in red. Reaching an after step (B, 6) replaces it with "B 即将降价为6"
            // and stops the loop.
            reduceSpanned = Html.fromHtml(before_time +"由"+"<font color=#ED0000>"  + before_price+ "</font>" +"降为" +"<font color=#ED0000>"  + current_price+ "</font>");

        }
        // The loop runs at least once for a non-empty list, so the text is always set here.
        layoutReduce.setTextViewContent(reduceSpanned, R.color.color_333333);

    }
    /**
     * Owner-supplied server time and optimization flag; a null time or empty flag keeps the
     * earlier value rather than clearing it.
     */
    public void settimestamp(Long timestamp,String progressOptimize) {
        if (timestamp != null) {
            this.timestamp = timestamp;
        }
        if (!TextUtils.isEmpty(progressOptimize)) {
            this.progressOptimize = progressOptimize;
        }

    }

    /**
     * Only a weak reference is stored, so the caller must keep its own reference to the listener
     * for spec clicks to reach it.
     */
    public void setOnProductDetailListener(OnproductDetailListener listener) {
        this.listener = new WeakReference<>(listener);

    }

    /**
     * Stops banner turning and cancels the countdown timer and task, clearing both fields so
     * processChangeMsg starts from nothing on the next bind.
     */
    @Override
    public void onPause() {
        if (vpPicture != null) {
            vpPicture.stopTurning();
        }
        super.onPause();
        if (timerTask != null) {
            try {
                timerTask.cancel();
                timerTask = null;
            } catch (Throwable e) {
            }
        }

        if (timer != null) {
            try {
                timer.cancel();
                timer = null;
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Only the banner is restarted here; the countdown timer cancelled in onPause comes back when
     * the row is bound again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (vpPicture != null) {
            vpPicture.startTurning(SPACE);
        }
    }

    /**
     * Implemented by the owner to react to a tap on the selected-spec row.
     */
    public interface OnproductDetailListener {
        void layoutSelectClick();
    }
}
