/*
 * Renders the title block of a product detail page: name, price variants, monthly sales,
 * description, a preheat or flash-sale banner, a collect toggle and a reminder button.
 * setProductTitleData must be called first. It stores the model in detailInfo and the tracking map
 * in trackData, and both button handlers read these later. Collecting goes through doCollect,
 * which sends a request and flips the model's like flag at once. Reminders go through
 * getSubscribe, or through a settings dialog when app notifications are off. Both handlers also
 * report an action event built from a copy of trackData.
 */
package com.welnelin.android.haoshiqi.product.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.NotificationManagerCompat;

import com.welnelin.android.api.ApiResult;
import com.welnelin.android.arch.tracker.TrackEvent;
import com.welnelin.android.arch.tracker.Tracker;
import com.welnelin.android.common.utils.DipUtil;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.apirequest.CollectSkuRequest;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.base.tools.MoneyUtils;
import com.welnelin.android.haoshiqi.base.tools.PaintUtils;
import com.welnelin.android.haoshiqi.base.tools.VippriceView;
import com.welnelin.android.haoshiqi.common.ApiManager;
import com.welnelin.android.haoshiqi.common.ApiResultListener;
import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.common.RouteMapped;
import com.welnelin.android.haoshiqi.model.BooleanResult;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.model.User;
import com.welnelin.android.haoshiqi.product.SubPriceUtils;
import com.welnelin.android.haoshiqi.product.model.ActivityPreheatData;
import com.welnelin.android.haoshiqi.product.model.SkuDetailModel;
import com.welnelin.haoshiqi.common.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * 商品详情页面-标题
 */
public class ProductTitleView extends ConstraintLayout {

    public TextView mPriceView;
    public TextView mDiscountPriceView;
    public TextView tvName;
    public TextView tvLimitCount;
    public TextView tvMonthSelled;
    public View mPriceBottomView;
    public LinearLayout layoutTimeLeft;
    public TextView tvTimeLeft;
    public TextView tvDesc;
    public ImageView ivMark;
    /**
     * Model bound by setProductTitleData; null until then, so both click handlers and doCollect
     * check it before use. doCollect and getSubscribe change its like and subscribe flags in
     * place.
     */
    public SkuDetailModel detailInfo;
    public TextView collect;
    public VippriceView memberPrice;
    public TextView tvOrigPrice;
    public ConstraintLayout layout_price;
    /**
     * Tracking fields shared by every event this view reports. setProductTitleData clears and
     * refills it, and handlers copy it before adding "option_type" so per-click keys never stay in
     * the shared map.
     */
    public final HashMap<String, Object> trackData = new HashMap<>();
    public TextView tvSubscribe;
    /**
     * Label of the upcoming-activity banner; setProductTitleData gives it a red 1px outline and
     * sets its text to the preview kind (member, activity or flash sale).
     */
    public TextView activityIcon;

    public ProductTitleView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Inflates the layout into this view and binds every widget field. Each constructor calls it,
     * and setProductTitleData depends on it, since the fields are null before it runs.
     */
    private void init(Context context) {
        inflate(context, R.layout.constraint_product_title, this);
        mPriceView = findViewById(R.id.tv_price);
        tvName = findViewById(R.id.tv_name);
        memberPrice = findViewById(R.id.member_price);
        mDiscountPriceView = findViewById(R.id.tv_discount_price);
        tvOrigPrice = findViewById(R.id.tv_orig_price);
        tvLimitCount = findViewById(R.id.tv_limit_count);
        mPriceBottomView = findViewById(R.id.v_price_bottom);
        layoutTimeLeft = findViewById(R.id.layout_time_left);
        activityIcon = findViewById(R.id.activity_icon);
        tvTimeLeft = findViewById(R.id.tv_time_left);
        tvDesc =  findViewById(R.id.tv_desc);
        ivMark = findViewById(R.id.iv_mark);
        collect = findViewById(R.id.collect);
        tvMonthSelled = findViewById(R.id.tv_month_selled);
        tvSubscribe = findViewById(R.id.tv_subscribe);
        layout_price = findViewById(R.id.layout_price);
        // Reminder button: acts only once a model with preheat data is bound, and needs app
        // notifications enabled before it sends anything to the server.
        tvSubscribe.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (detailInfo != null) {
                    if (detailInfo.getActivityPreheat() != null) {
                        HashMap<String, Object> data = new HashMap<>(trackData);
                        // The label reflects the state before the toggle: a subscribed item
                        // reports a cancel action, an unsubscribed one reports a remind action.
                        data.put("option_type", detailInfo.getActivityPreheat().isSubscribe() ? "取消提醒":"提醒我");
                        final TrackEvent.Builder builder = TrackEvent.track();
                        builder.value(data);
                        Tracker.trackAction("commoditydetail_option", builder.build());
                        NotificationManagerCompat notification = NotificationManagerCompat.from(getContext());
                        boolean isEnabled = notification.areNotificationsEnabled();
                        // With notifications off, no request is sent; the user is offered the
                        // system settings instead, and must tap again after enabling them.
                        if (isEnabled) {
                            getSubscribe(detailInfo.getActivityPreheat());
                        } else {
                            isNotificationListenerEnabled();
                        }
                    }
                }
            }
        });
        collect.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-out user is routed to the login page and nothing is collected or
                // tracked.
                if (User.getLoginUser() == null) {
                    JumpService.jump(RouteMapped.format("/login"));
                    return;
                }
                if (detailInfo == null) {
                    return;
                }
                // doCollect has already flipped isLike when it returns, so the branch below shows
                // the new state. Example: an item that was not liked sends a collect request,
                // becomes liked, and the button shows the collected icon and text.
                doCollect();
                if (detailInfo.isLike()) {
                    collect.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_detail_collected, 0, 0);
                    collect.setText(R.string.collect_already);
                    detailInfo.setLike(detailInfo.isLike());
                } else {
                    collect.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_detail_uncollect, 0, 0
                    );
                    collect.setText(R.string.collect);
                    detailInfo.setLike(detailInfo.isLike());
                }
                // Copied so the "option_type" key stays out of the shared trackData.
                HashMap<String, Object> data = new HashMap<>(trackData);
                data.put("option_type", "收藏");
                final TrackEvent.Builder builder = TrackEvent.track();
                builder.value(data);
                Tracker.trackAction("commoditydetail_option", builder.build());
            }
        });
    }


    /**
     * Shows a two-button dialog asking the user to enable notifications. Cancel just closes it;
     * the other button closes it and opens the closest settings screen the running Android level
     * supports.
     */
    public void isNotificationListenerEnabled() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        final AlertDialog alert = builder.setTitle("提示")
                .setMessage("通知权限未开启，无法成功提醒到您，去开启吧~")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        Intent localIntent = new Intent();
                        //直接跳转到应用通知设置的代码：
                        if (Build.VERSION.SDK_INT >= 26) {
                            localIntent.setAction(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                            localIntent.putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, getContext().getPackageName());
                        } else if (Build.VERSION.SDK_INT >= 21) {
                            localIntent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                            localIntent.putExtra("app_package", getContext().getPackageName());
                            localIntent.putExtra("app_uid", getContext().getApplicationInfo().uid);
                        } else if (Build.VERSION.SDK_INT == 19) {
                            localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            localIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            localIntent.setData(Uri.parse("package:" + getContext().getPackageName()));
                        } else if (Build.VERSION.SDK_INT >= 15) {
                            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            localIntent.setData(Uri.fromParts("package", getContext().getPackageName(), null));
                        }
                        getContext().startActivity(localIntent);
                    }
                })
                .create();
        alert.show();
        // The buttons exist only once the dialog is shown, so their colors are set after show().
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
        alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
    }


    /**
     * Constructor used when the view is inflated from XML; like the others, it runs init.
     */
    public ProductTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProductTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    /**
     * Sends a collect or uncollect request for the bound SKU and flips the local like flag at
     * once, without waiting for the reply. The collect handler relies on that immediate flip to
     * redraw the button right after this call.
     */
    private void doCollect(){
        if (detailInfo == null) {
            return;
        }
        CollectSkuRequest collectSKURequest = new CollectSkuRequest(new DataCallback<Envelope>() {
            @Override
            public void onError(int code, String message) {
                // Network or server error: only the message is shown.
                ToastUtils.showShort(message);
            }

            @Override
            public void onSuccess(Envelope data) {
                if (data == null) {
                    return;
                }
                if (data.isSuccess()) {
                    // The flag was already flipped below, so a liked value here means the request
                    // was a collect, and an unliked one means it was an uncollect.
                    if (detailInfo.isLike()) {
                        ToastUtils.showShort("收藏成功");
                    } else {
                        ToastUtils.showShort("取消收藏成功");
                    }
                } else {
                    ToastUtils.showShort(data.getErrorMsg());
                }
            }
        });
        collectSKURequest.setTarget(this);
        collectSKURequest.setSkuId(String.valueOf(detailInfo.getSkuId()));
        // The group-buy activity id is sent only when such an activity exists and its id is
        // positive; otherwise only the SKU id goes out.
        if ((detailInfo.getPinActivity() != null) && (detailInfo.getPinActivity().getId() > 0)) {
            collectSKURequest.setActivityId(String.valueOf(detailInfo.getPinActivity().getId()));
        }
        // The request direction is the opposite of the current flag: a liked item asks to
        // uncollect, an unliked item asks to collect.
        collectSKURequest.setIsToCollect(!detailInfo.isLike());
        collectSKURequest.doRequest(null);
        detailInfo.setLike(!detailInfo.isLike());
    }

    /**
     * Binds a model and fills every part of the title block. A null model returns at once and
     * leaves the earlier state in place. time is compared directly with the preheat start and end
     * times, so it must use the same unit, which is seconds given the ×1000 conversion below.
     * Visibility is set in stages: base price branches first, then preheat overrides, then the
     * collect button, and finally the new-user price, so later stages win.
     */
    public void setProductTitleData(SkuDetailModel detailInfo, long time, HashMap<String, Object> data) {
        if (detailInfo == null) {
            return;
        }
        this.detailInfo = detailInfo;
        // 跟踪信息
        trackData.clear();
        // A null or empty map leaves trackData empty after the clear.
        if (data != null && !data.isEmpty()) {
            trackData.putAll(data);
        }
        tvName.setText(detailInfo.getSpanName());
        mPriceView.setVisibility(VISIBLE);
            // Price is held in cents and shown with two decimals. Example: 1999 becomes "¥19.99".
            String priceTxt = String.format(Locale.getDefault(), "¥%.2f",(detailInfo.getPrice() * 0.01));
            SpannableStringBuilder ssb = new SpannableStringBuilder(priceTxt);
            int c = DipUtil.dip2pxInt(mPriceView.getContext(), 16);
            ssb.setSpan(new AbsoluteSizeSpan(c), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            c = DipUtil.dip2pxInt(mPriceView.getContext(), 24);
            // Three size spans are applied: 16dp on the currency sign, 24dp on the integer part,
            // 16dp on the last three characters. For "¥19.99" these are "¥", "19" and ".99". The
            // smallest value, "¥0.00", still leaves a one-character middle span.
            ssb.setSpan(new AbsoluteSizeSpan(c), 1, ssb.length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            c = DipUtil.dip2pxInt(mPriceView.getContext(), 16);
            ssb.setSpan(new AbsoluteSizeSpan(c), ssb.length() - 3, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mPriceView.setText(MoneyUtils.format(ssb));
        if (!TextUtils.isEmpty(detailInfo.getMonthSelled())) {
            tvMonthSelled.setVisibility(VISIBLE);
            tvMonthSelled.setText(detailInfo.getMonthSelled());
        } else {
            tvMonthSelled.setVisibility(GONE);
        }
        // First branch: a coupon price of zero or more exists. A logged-in member with a positive
        // member price sees the member price instead of the plain price, and the coupon price is
        // shown in the red discount box either way.
        if (detailInfo.getPostCouponPrice() != null && detailInfo.getPostCouponPrice() >= 0) {
            //其他折扣
            if (detailInfo.getMemberPrice() > 0 && detailInfo.getIsMember() == 1) {
                mPriceView.setVisibility(GONE);
                memberPrice.setVisibility(VISIBLE);
                tvOrigPrice.setVisibility(GONE);
                memberPrice.setText(MoneyUtils.formatFixedPrice("¥", detailInfo.getMemberPrice()));
                PaintUtils.strikeThru(tvOrigPrice);
                tvOrigPrice.setText(MoneyUtils.formatFixedPrice("¥", detailInfo.getMarketPrice()));
            } else {
                mPriceView.setVisibility(VISIBLE);
                memberPrice.setVisibility(View.GONE);
                tvOrigPrice.setVisibility(GONE);
            }
            mDiscountPriceView.setVisibility(VISIBLE);
            SubPriceUtils.setSubPriceView(mDiscountPriceView, MoneyUtils.formatFixedPrice(detailInfo.getPostCouponPrice()), -1,
                    R.drawable.bg_product_detail_discount_price_red);
            // For a member on an atmosphere of type 2, the whole price row is hidden, here and in
            // the member-only branch below.
            if (detailInfo.getIsMember() == 1 && detailInfo.getAtmosphere() != null && detailInfo.getAtmosphere().getType() == 2) {
                layout_price.setVisibility(View.GONE);
            }
        } else if (detailInfo.getMemberPrice() > 0) {
            //普通商品 会员价
            memberPrice.setVisibility(View.VISIBLE);
            mDiscountPriceView.setVisibility(GONE);
            tvOrigPrice.setVisibility(GONE);
            memberPrice.setText(MoneyUtils.formatFixedPrice("¥", detailInfo.getMemberPrice()));
            memberPrice.setTextSize(14);
            if (detailInfo.getIsMember() == 1 && detailInfo.getAtmosphere() != null && detailInfo.getAtmosphere().getType() == 2) {
                layout_price.setVisibility(View.GONE);
            }
        } else {
            //没有券后价也没有会员价
            memberPrice.setVisibility(View.GONE);
            mDiscountPriceView.setVisibility(GONE);
            tvOrigPrice.setVisibility(VISIBLE);
            PaintUtils.strikeThru(tvOrigPrice);
            tvOrigPrice.setText(MoneyUtils.formatFixedPrice("¥", detailInfo.getMarketPrice()));
            // With neither a coupon nor a member price, the struck-through market price is shown,
            // and any supported atmosphere hides the price row.
            if (detailInfo.getAtmosphere() != null && detailInfo.getAtmosphere().isSupportedType()) {
                layout_price.setVisibility(View.GONE);
            }

        }
        // The stock label starts hidden; only the in-progress branch with 30 or fewer items left
        // makes it visible.
        tvLimitCount.setVisibility(GONE);

        // Tabs and line breaks become spaces so the description reads as one run of text.
        // getDescription() is assumed non-null here.
        String desc = detailInfo.getDescription().replaceAll("[\\t\\n\\r]", " ");
        tvDesc.setText(desc);
        if (TextUtils.isEmpty(desc)) {
            tvDesc.setVisibility(GONE);
        }
        ActivityPreheatData activity = detailInfo.getActivityPreheat();
        // Preheat handling runs only for a positive activity id. A null activity or an id of zero
        // takes the final else and hides the countdown row; a negative id changes nothing here.
        if (activity != null && activity.getActivityId() > 0) {
            // Upcoming activity: startTime is in seconds, so it is multiplied by 1000 before being
            // formatted as month, day, hour and minute with a trailing space.
            if (activity.getStartTime() > time) {
                mPriceBottomView.setVisibility(VISIBLE);
                SimpleDateFormat format = new SimpleDateFormat("MM月dd日HH:mm ", Locale.CHINA);
                long startTime = detailInfo.getActivityPreheat().getStartTime() * 1000L;
                String dateStr = format.format(new Date(startTime));
                //活动未开始
                GradientDrawable gd = new GradientDrawable();
                gd.setStroke(1, 0xFFF21833);
                gd.setCornerRadius(DipUtil.dip2px(activityIcon.getContext(), 2));
                activityIcon.setBackground(gd);
                // A positive member price takes precedence and shows a member preview with the
                // member price. In this case the countdown row's visibility is left as it was.
                if (detailInfo.getMemberPrice() > 0) {
                    activityIcon.setText("会员预告");
                    String memberPriceStr = "会员价" + MoneyUtils.stringFormat(MoneyUtils.format(detailInfo.getMemberPrice()));
                    tvTimeLeft.setText(String.format("%s %s",dateStr, memberPriceStr));
                } else if (activity.getActivityType() != 2) {
                    layoutTimeLeft.setVisibility(VISIBLE);
                    tvSubscribe.setVisibility(GONE);
                    activityIcon.setText("活动预告");
                    String acPriceStr = "活动价" + MoneyUtils.stringFormat(MoneyUtils.format(detailInfo.getActivityPreheat().getActivityPrice()));
                    tvTimeLeft.setText(String.format("%s %s",dateStr, acPriceStr));
                } else {
                    tvSubscribe.setVisibility(GONE);
                    activityIcon.setText("秒杀预告");
                    String acPriceStr = "秒杀价" + MoneyUtils.stringFormat(MoneyUtils.format(detailInfo.getActivityPreheat().getActivityPrice()));
                    tvTimeLeft.setText(String.format("%s %s",dateStr, acPriceStr));
                    layoutTimeLeft.setVisibility(GONE);
                }
                // The reminder text follows the stored flag. The alarm icon is shown only when not
                // subscribed, with explicit 25×25 pixel bounds, because setCompoundDrawables uses
                // the bounds it is given.
                tvSubscribe.setText(activity.isSubscribe() ? "取消提醒" : "提醒我");
                if(activity.isSubscribe()){
                    tvSubscribe.setCompoundDrawables(null, null, null, null);
                }else{
                    Drawable icon = getResources().getDrawable(R.drawable.alarm_0fc27a);
                    icon.setBounds(0, 0, 25, 25);
                    tvSubscribe.setCompoundDrawables(icon, null, null, null);
                }
                // Type 2 hides the price row whatever the stock. With stock left, the base price
                // branches' visibility is applied again, but no text is set here, so the text
                // filled above is reused.
                if (detailInfo.getLeftStock() > 0) {
                    if (detailInfo.getActivityPreheat().getActivityType() == 2){
                        layout_price.setVisibility(View.GONE);
                    }else {
                        layout_price.setVisibility(View.VISIBLE);
                    }
                    if (detailInfo.getPostCouponPrice() != null && detailInfo.getPostCouponPrice() >= 0) {
                        //其他折扣
                        if (detailInfo.getMemberPrice() > 0 && detailInfo.getIsMember() == 1) {
                            mPriceView.setVisibility(GONE);
                            memberPrice.setVisibility(VISIBLE);
                            tvOrigPrice.setVisibility(VISIBLE);
                        } else {
                            mPriceView.setVisibility(View.VISIBLE);
                            memberPrice.setVisibility(View.GONE);
                            tvOrigPrice.setVisibility(View.GONE);
                        }
                        mDiscountPriceView.setVisibility(View.VISIBLE);
                    } else if (detailInfo.getMemberPrice() > 0) {
                        //普通商品 会员价
                        memberPrice.setVisibility(View.VISIBLE);
                        mDiscountPriceView.setVisibility(GONE);
                        tvOrigPrice.setVisibility(GONE);
                    } else {
                        //没有券后价也没有会员价
                        memberPrice.setVisibility(View.GONE);
                        mDiscountPriceView.setVisibility(GONE);
                        tvOrigPrice.setVisibility(GONE);
                    }
                } else {
                    if (detailInfo.getActivityPreheat().getActivityType() == 2){
                        layout_price.setVisibility(View.GONE);
                    }else {
                        layout_price.setVisibility(View.VISIBLE);
                    }
                }

            } else if (activity.getStartTime() < time && activity.getEndTime() > time) {
                if (detailInfo.getMemberPrice() > 0) {
                    mPriceView.setVisibility(View.VISIBLE);
                    memberPrice.setVisibility(VISIBLE);
                    tvOrigPrice.setVisibility(GONE);
                    tvMonthSelled.setVisibility(VISIBLE);
                    // Stock of 30 or fewer shows the scarcity label. Example: 12 left gives
                    // "仅剩12件".
                    if (detailInfo.getLeftStock() <= 30) {
                        mPriceBottomView.setVisibility(VISIBLE);
                        tvLimitCount.setVisibility(VISIBLE);
                        tvLimitCount.setText(String.format(Locale.getDefault(), "仅剩%1$d件", detailInfo.getLeftStock()));
                    }
                    if (detailInfo.getPostCouponPrice() != null && detailInfo.getPostCouponPrice() >= 0) {
                        mDiscountPriceView.setVisibility(VISIBLE);
                        // With a coupon price, members see the member price and the original
                        // price, and non-members see the plain price; the discount box is shown
                        // for both.
                        if (detailInfo.getIsMember() == 1) {
                            mPriceView.setVisibility(GONE);
                            memberPrice.setVisibility(VISIBLE);
                            tvOrigPrice.setVisibility(VISIBLE);
                        } else {
                            memberPrice.setVisibility(View.GONE);
                            mPriceView.setVisibility(VISIBLE);
                            tvOrigPrice.setVisibility(GONE);
                        }
                    } else {
                        mDiscountPriceView.setVisibility(GONE);
                    }
                } else {
                    // An in-progress activity without a member price hides every price view, the
                    // sales count and the price footer.
                    mPriceView.setVisibility(GONE);
                    memberPrice.setVisibility(GONE);
                    mDiscountPriceView.setVisibility(GONE);
                    tvLimitCount.setVisibility(GONE);
                    tvMonthSelled.setVisibility(GONE);
                    tvOrigPrice.setVisibility(GONE);
                    mPriceBottomView.setVisibility(GONE);
                }
            } else {
                // Reached when the activity has ended or time equals a bound. The countdown row is
                // hidden, and with stock of 30 or fewer only the price footer is shown, since the
                // label stays hidden.
                layoutTimeLeft.setVisibility(View.GONE);
                tvMonthSelled.setVisibility(VISIBLE);
                if (detailInfo.getLeftStock() <= 30) {
                    mPriceBottomView.setVisibility(VISIBLE);
                    tvLimitCount.setVisibility(GONE);
                    tvLimitCount.setText(String.format(Locale.getDefault(), "仅剩%1$d件", detailInfo.getLeftStock()));
                }
            }
        } else {
            layoutTimeLeft.setVisibility(GONE);
        }
        // Uses literal strings, while the click handler uses string resources for the same two
        // states.
        if (detailInfo.isLike()) {
            collect.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_detail_collected, 0, 0);
            collect.setText("已收藏");
        } else {
            collect.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_detail_uncollect, 0, 0
            );
            collect.setText("收藏");
        }
        //无活动时展示新人价
        if ((detailInfo.getAtmosphere() == null || !detailInfo.getAtmosphere().isSupportedType()) &&
                (activity == null || activity.getActivityId() == 0) && (detailInfo.getPriceType() == 1)) {
            // Runs after all price logic, so for a plain item with price type 1 it replaces the
            // discount box content with the new-user price and hides the struck-through price.
            tvOrigPrice.setVisibility(GONE);
            mDiscountPriceView.setVisibility(VISIBLE);
            SubPriceUtils.setSubPriceView("新人价", mDiscountPriceView, MoneyUtils.formatFixedPrice(detailInfo.getNewUserPrice()), -1,
                    R.drawable.bg_product_detail_discount_price_red);
        }
    }

    /**
     * Toggles the reminder for a preheat activity on the server, then mirrors the result in the
     * model and the button. detailInfo must already be bound, because its SKU id is sent as
     * itemId.
     */
    private void getSubscribe(final ActivityPreheatData activityPreheat) {
        HashMap<String, String> map = new HashMap<>();
        // The server's activityId is filled from the topic id, not from getActivityId().
        map.put("activityId", String.valueOf(activityPreheat.getTopicId()));
        map.put("activityType", "4");
        // "2" asks to cancel an existing reminder and "1" asks to create one, decided from the
        // current local flag.
        map.put("subscribe", activityPreheat.isSubscribe() ? "2" : "1");
        map.put("itemId", String.valueOf(detailInfo.getSkuId()));

        ApiManager.post("/activity/subscribe", map, new ApiResultListener<BooleanResult>() {

            @Override
            public void onResult(ApiResult<BooleanResult> result) {
                if (result.isSuccess()) {
                    // The local flag flips only when the server reports res true. A successful
                    // call with res false changes nothing and shows no message.
                    if (result.payload.res) {
                        activityPreheat.setSubscribe(!activityPreheat.isSubscribe());
                        // The toast and button text read the already flipped flag: a new
                        // subscription shows the subscribe message and a cancel button with no
                        // icon.
                        ToastUtils.showShort(getResources().getString(activityPreheat.isSubscribe() ? R.string.alarm_subscribe : R.string.alarm_cancel_subscribe));
                        if (activityPreheat.isSubscribe()) {
                            tvSubscribe.setCompoundDrawables(null, null, null, null);
                            tvSubscribe.setText(getResources().getString(R.string.cancel_subscribe));
                        }else {
                            Drawable icon = getResources().getDrawable(R.drawable.alarm_0fc27a);
                            icon.setBounds(0, 0, 25, 25);
                            tvSubscribe.setCompoundDrawables(icon, null, null, null);
                            tvSubscribe.setText(getResources().getString(R.string.subscribe));
                        }
                    }
                } else {
                    ToastUtils.showShort(result.errorMessage);
                }
            }
        }, BooleanResult.class, ProductTitleView.class.getSimpleName());
    }
}
