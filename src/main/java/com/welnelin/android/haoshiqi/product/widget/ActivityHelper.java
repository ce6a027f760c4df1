/*
 * Shows a product's limited-time activity banner: a styled price, stock and monthly-sales labels,
 * a struck-through market price or a coupon sub-price, and a day/hour/minute/second countdown. The
 * constructor binds every view once from a container layout, and init is then called per product
 * to fill them. init compares the activity's start and end seconds with the server time and either
 * hands the whole layout to setActivitySkin (when the product carries a supported atmosphere) or
 * picks the preheat, in-progress or ended style itself. startCountdown keeps the single live
 * CountDownTimer in a field, which stopCountdown cancels before each new init.
 */
package com.welnelin.android.haoshiqi.product.widget;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.welnelin.android.browser.util.ColorUtils;
import com.welnelin.android.common.utils.DipUtil;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.MoneyUtils;
import com.welnelin.android.haoshiqi.base.tools.TimeUtil;
import com.welnelin.android.haoshiqi.product.SubPriceUtils;
import com.welnelin.android.haoshiqi.product.model.ActivityPreheatData;
import com.welnelin.android.haoshiqi.product.model.AtmosphereModel;
import com.welnelin.android.haoshiqi.product.model.SkuDetailModel;
import com.welnelin.android.haoshiqi.tob.NotifyEvent;
import com.welnelin.android.sku.util.Screen;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds view references and the latest product data, so it must be driven from the UI thread that
 * owns the views; init can be called repeatedly on the same instance.
 */
public class ActivityHelper {

    public final ConstraintLayout mActivityContainerLayout;
    public final ViewGroup mLeftWrapperLayout;
    public final ViewGroup mRightWrapperLayout;
    public final TextView mPriceView;
    public final TextView mMarketPriceView;
    public final TextView newUserPrice;
    public final TextView mStockView;
    public final ImageView mActivityIconView;
    public final TextView mCountdownDescView;
    public final TextView mDayView;
    public final TextView mHourView;
    public final TextView mMinuteView;
    public final TextView mSecondView;
    public final TextView mMonthSoldView;
    public final TextView mTypeTitleView;
    public final LinearLayout mCountdownTimerView;
    public final LinearLayout mCountdownWrapperLayout;
    public final AppCompatSeekBar mStockProgressBar;
    public final LinearLayout progressLeftStock;

    /**
     * Set by init and read later by the timer callbacks and setActivitySkin; it stays null until
     * init has accepted a product.
     */
    public SkuDetailModel skuInfo;
    /**
     * Always taken from skuInfo.getActivityPreheat() in init, not from init's data parameter.
     */
    public ActivityPreheatData activityData;
    /**
     * Server time in seconds, compared directly against the activity's start and end times, which
     * are also in seconds.
     */
    public long serverTimestamp;
    /**
     * Run by every timer created in startCountdown when it reaches zero, whether it was counting
     * to the start or to the end.
     */
    public Runnable countdownCallBack;

    /**
     * Each view is found by id in the given container, so the container's layout must contain all
     * these ids or the matching field stays null and later calls on it fail.
     */
    public ActivityHelper(ViewGroup activityContentView, Runnable countdownCallBack) {
        this.countdownCallBack = countdownCallBack;
        mActivityContainerLayout = activityContentView.findViewById(R.id.ll_activity_container);
        // left wrapper
        mLeftWrapperLayout = activityContentView.findViewById(R.id.ll_left_wrapper);
        // right wrapper
        mRightWrapperLayout = activityContentView.findViewById(R.id.cl_right_wrapper);
        // price
        mPriceView = activityContentView.findViewById(R.id.tv_price);
        mMarketPriceView = activityContentView.findViewById(R.id.tv_market_price);
        newUserPrice = activityContentView.findViewById(R.id.tv_new_user_price);
        mStockView = activityContentView.findViewById(R.id.tv_stock);
        // icon
        mActivityIconView = activityContentView.findViewById(R.id.iv_activity_icon);
        // desc
        mCountdownDescView = activityContentView.findViewById(R.id.tv_countdown_desc);
        // 类型：活动价，秒杀价
        mTypeTitleView = activityContentView.findViewById(R.id.tv_type_title);
        //  月销
        mMonthSoldView = activityContentView.findViewById(R.id.tv_month_sold);
        //  天，时，分，秒
        mDayView = activityContentView.findViewById(R.id.tv_day);
        mHourView = activityContentView.findViewById(R.id.tv_hour);
        mMinuteView = activityContentView.findViewById(R.id.tv_minute);
        mSecondView = activityContentView.findViewById(R.id.tv_second);
        //  进度条
        mStockProgressBar = activityContentView.findViewById(R.id.pb_stock_bar);
        progressLeftStock = activityContentView.findViewById(R.id.progress_left_stock);
        //  倒计时
        mCountdownTimerView = activityContentView.findViewById(R.id.ll_countdown_timer);
        mCountdownWrapperLayout = activityContentView.findViewById(R.id.ll_countdown_wrapper);

        GradientDrawable proDrawable = new GradientDrawable();
        proDrawable.setColor(0x1A222222);
        proDrawable.setCornerRadius(Screen.dpToPx(activityContentView.getContext(), 6));
        // Progress is set in init straight from processLine, so with a maximum of 100 that value
        // acts as a percentage.
        mStockProgressBar.setMax(100);

    }

    /**
     * Only skuInfo, serverTimestamp, processLine and saleCount are read here; the activity data
     * comes from skuInfo rather than the data argument.
     */
    public void init(SkuDetailModel skuInfo, ActivityPreheatData data, long serverTimestamp, int processLine, int leftStock, int totalStock, String saleCount) {

        // Returns before touching any field or view, so a product without preheat data leaves the
        // previous state and any running countdown untouched.
        if (skuInfo == null || skuInfo.getActivityPreheat() == null) {
            return;
        }
        this.skuInfo = skuInfo;
        this.activityData = skuInfo.getActivityPreheat();
        this.serverTimestamp = serverTimestamp;
        // Cancels the countdown from an earlier init before a new one can be started, so two
        // timers never write to the same views.
        stopCountdown();

        // A zero or negative server time falls back to the device clock, divided by 1000 to stay
        // in seconds like the activity times.
        if (this.serverTimestamp <= 0) {
            this.serverTimestamp = System.currentTimeMillis() / 1000;
        }
        // Activity type 2 gets the first title text and every other type the second;
        // setActivitySkin may overwrite this title later.
        if (activityData.getActivityType() == 2) {
            mTypeTitleView.setText("秒杀价");
        } else {
            mTypeTitleView.setText("活动价");
        }
        //  剩余库存
        if (activityData.getLeftStock() > 500) {
            // The wording switches at 500: 501 left uses the first text, exactly 500 uses the
            // second.
            mStockView.setText(String.format("还剩:%s件", activityData.getLeftStock()));
        } else {
            mStockView.setText(String.format("仅剩:%s件", activityData.getLeftStock()));
        }
        // 价格
        mPriceView.setVisibility(View.VISIBLE);
        // The activity price is in cents, so 885 becomes "¥8.85"; the spans then size "¥" (index
        // 0) and ".85" (last three characters) at 16dp and the integer part "8" between them at
        // 24dp.
        String price = String.format(Locale.getDefault(), "\u00A5%.2f", activityData.getActivityPrice() * 0.01d);
        SpannableStringBuilder spannableString = new SpannableStringBuilder(price);
        int size2 = DipUtil.dpToPx(mPriceView.getContext(), 16);
        spannableString.setSpan(new AbsoluteSizeSpan(size2), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int size1 = DipUtil.dpToPx(mPriceView.getContext(), 24);
        // The three spans rely on the string always ending in a dot and two digits, which the %.2f
        // format guarantees.
        spannableString.setSpan(new AbsoluteSizeSpan(size1), 1, spannableString.length() - 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int size5 = DipUtil.dpToPx(mPriceView.getContext(), 16);
        spannableString.setSpan(new AbsoluteSizeSpan(size5), spannableString.length() - 3, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mPriceView.setText(spannableString);
        // 月销
        mMonthSoldView.setVisibility(TextUtils.isEmpty(saleCount) ? View.GONE : View.VISIBLE);
        // An empty or null saleCount hides the label rather than showing a blank pill.
        mMonthSoldView.setText(saleCount);
        // ￥xx
        if (skuInfo.getPostCouponPrice() != null && skuInfo.getPostCouponPrice() >= 0) {
            // A coupon price of zero or more replaces the struck-through market price with a
            // sub-price label; a null or negative coupon price falls through to the market price.
            SubPriceUtils.setSubPriceView(mMarketPriceView, MoneyUtils.formatFixedPrice(skuInfo.getPostCouponPrice()), mMarketPriceView.getResources().getColor(R.color.color_F21833), R.drawable.bg_product_detail_discount_price_white);
        } else {
            mMarketPriceView.getPaint().setAntiAlias(true);
            mMarketPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            mMarketPriceView.setText(MoneyUtils.formatFixedPrice("\u00A5", activityData.getMarketPrice()));
            mMarketPriceView.setPadding(0, DipUtil.dpToPx(mMarketPriceView.getContext(), 7), 0, 0);
        }

        // A supported atmosphere takes over the whole layout, including its own countdown, so the
        // preheat/processing/over branches below are skipped for it.
        if (skuInfo.getAtmosphere() != null && skuInfo.getAtmosphere().isSupportedType()) {
            setActivitySkin(skuInfo.getAtmosphere());
        } else {
            // A start time exactly equal to the server time matches neither of the first two
            // branches and takes the ended branch.
            if (activityData.getStartTime() > this.serverTimestamp) {
                //预热
                preHeat();
                //未开始，显示第一个计时器，显示多少秒之后开始
                startCountdown(activityData.getStartTime() - this.serverTimestamp, false);
            } else if (activityData.getStartTime() < this.serverTimestamp && activityData.getEndTime() > this.serverTimestamp) {
                //进行中
                processing();
                //倒计时到活动结束
                startCountdown(activityData.getEndTime() - this.serverTimestamp, true);
                // Progress is only set while the activity runs; preheat hides the progress area
                // instead.
                mStockProgressBar.setProgress(processLine);
            } else {
                //活动结束
                over();
            }
        }

    }

    /**
     * 活动结束
     */
    public void over() {
        // The ended state reuses the in-progress styling and starts no countdown.
        processing();
    }


    //显示时，分，秒→天，时，分，秒
    public static String[] format(long time) {
        // Splits seconds into days, hours, minutes and seconds; for example 93784 gives day 1,
        // hour 2, minute 3, second 4, returned as "1", "02", "03", "04".
        long day = time / (24 * 60 * 60);
        long hour = (time - day * 24 * 60 * 60) / 3600;
        long minute = (time - day * 24 * 60 * 60 - hour * 3600) / 60;
        long second = time % 60;
        String[] strings = new String[4];

        // Days are not zero-padded, so zero days yields "0", and anything above 999 is clamped to
        // "999"; hours, minutes and seconds are always two digits.
        if (day < 10) {
            strings[0] = "" + day;
        } else if (day > 999) {
            strings[0] = String.valueOf(999);
        } else {
            strings[0] = String.valueOf(day);
        }

        if (hour < 10) {
            strings[1] = "0" + hour;
        } else {
            strings[1] = String.valueOf(hour);
        }

        if (minute < 10) {
            strings[2] = "0" + minute;
        } else {
            strings[2] = String.valueOf(minute);
        }

        if (second < 10) {
            strings[3] = "0" + second;
        } else {
            strings[3] = String.valueOf(second);
        }
        return strings;
    }

    /**
     * The time is in seconds; isActivityStart false means counting down to the start, true means
     * counting down to the end.
     */
    public void startCountdown(long time, final boolean isActivityStart) {
        //时间都是秒，所以这里有1000
        countDownTimer = new CountDownTimer(time * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // millisUntilFinished is truncated to whole seconds, so a tick with 1999 ms left
                // shows one second.
                String[] times = format(millisUntilFinished / 1000);
                // format writes days with no padding, so "0" is the value that means no whole day
                // is left and selects the hours-only layout.
                if (!"00".equals(times[0]) && !"0".equals(times[0])) {
                    if (skuInfo.getAtmosphere() != null && skuInfo.getAtmosphere().isSupportedType()) {
                        mCountdownTimerView.setPadding(0, 0, DipUtil.dpToPx(mCountdownTimerView.getContext(), 10), 0);
                    }
                    // dayView
                    mDayView.setVisibility(View.VISIBLE);
                    mDayView.setText(String.format("%s天", times[0]));
                    mHourView.setText(times[1]);
                    mMinuteView.setText(times[2]);
                    mSecondView.setText(times[3]);
                    //未开始且超过3天时隐藏倒计时
                    if (Integer.parseInt(times[0]) > 3 && !isActivityStart) {
                        // Before the start, four or more whole days left hides the whole timer;
                        // for example 4 days gives GONE, while 3 days or any running activity
                        // keeps it visible.
                        mCountdownTimerView.setVisibility(View.GONE);
                    } else {
                        mCountdownTimerView.setVisibility(View.VISIBLE);
                    }
                } else {
                    // 时 分 秒
                    mDayView.setVisibility(View.GONE);
                    mHourView.setText(times[1]);
                    mMinuteView.setText(times[2]);
                    mSecondView.setText(times[3]);

                    if (skuInfo.getAtmosphere() != null && skuInfo.getAtmosphere().isSupportedType()) {
                        mCountdownTimerView.setPadding(DipUtil.dpToPx(mCountdownTimerView.getContext(), 18), 0, 0, 0);
                    }
                }
            }

            // 倒计时结束后回调
            @Override
            public void onFinish() {
                // The callback runs first, then a pre-start countdown also posts a NotifyEvent
                // through the default EventBus so other parts of the app can react to the activity
                // beginning.
                if (countdownCallBack != null) {
                    countdownCallBack.run();
                }
                if (!isActivityStart) {
                    EventBus.getDefault().post(new NotifyEvent(NotifyEvent.NOTIFY_ACTIVITY_COUNTDOWN));
                }
            }
        }.start();
    }

    /**
     * Replaced by each startCountdown call; stopCountdown cancels only the timer currently held
     * here, so this field must always point at the newest one.
     */
    public CountDownTimer countDownTimer = new CountDownTimer(80000, 1000) {

        //更新界面调用
        @Override
        public void onTick(long millisUntilFinished) {
            String[] time = format(millisUntilFinished / 1000);
            mDayView.setText(String.format("%s天", time[0]));
            mHourView.setText(time[1]);
            mMinuteView.setText(time[2]);
            mSecondView.setText(time[3]);
        }

        //完成了调用
        @Override
        public void onFinish() {

        }
    };

    /**
     * Safe to call even when no countdown was started, because cancel on an unstarted or finished
     * timer has no effect.
     */
    public void stopCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * 预热状态
     */
    private void preHeat() {
        // The container gets new LinearLayout params, which assumes its parent is a LinearLayout;
        // the height is fixed at 66dp.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DipUtil.dpToPx(mActivityContainerLayout.getContext(), 66));
        mActivityContainerLayout.setLayoutParams(layoutParams);

        mLeftWrapperLayout.setBackground(ContextCompat.getDrawable(mLeftWrapperLayout.getContext(), R.drawable.ic_spike_un_start_bg));
        mCountdownWrapperLayout.setGravity(Gravity.CENTER);

        mRightWrapperLayout.setBackground(ContextCompat.getDrawable(mRightWrapperLayout.getContext(), R.drawable.bg_30a04c_to_4fb070));
        // The stock progress area is hidden before the start and shown again by processing.
        progressLeftStock.setVisibility(View.GONE);

        mMonthSoldView.setBackgroundColor(Color.TRANSPARENT);
        mMonthSoldView.setTextColor(Color.WHITE);
        mMonthSoldView.setVisibility(View.VISIBLE);
        mMonthSoldView.setIncludeFontPadding(false);
        mMonthSoldView.setTextSize(11);
        // ￥xx
        if (skuInfo.getPostCouponPrice() != null && skuInfo.getPostCouponPrice() >= 0) {
            SubPriceUtils.setSubPriceView(mMarketPriceView, MoneyUtils.formatFixedPrice(skuInfo.getPostCouponPrice()), Color.parseColor("#11A161"), R.drawable.bg_product_detail_discount_price_white);
        } else {
            mMarketPriceView.getPaint().setAntiAlias(true);
            mMarketPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            mMarketPriceView.setText(MoneyUtils.formatFixedPrice("\u00A5", activityData.getMarketPrice()));
            mMarketPriceView.setTextSize(12);
            mMarketPriceView.setTextColor(0xCCffffff);
            mMarketPriceView.setPadding(0, DipUtil.dpToPx(mMarketPriceView.getContext(), 7), 0, 0);

        }

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM月dd日HH:mm开抢", Locale.CHINA);
        // The start time is in seconds, so it is multiplied by 1000L (as a long, not int) before
        // building the Date; the pattern is formatted in the device's default time zone.
        Date date = new Date(activityData.getStartTime() * 1000L);
        String startTitle = simpleDateFormat.format(date);
        // The formatted text is passed through TimeUtil.getDateFormat before display.
        startTitle = TimeUtil.getDateFormat(startTitle);
        mCountdownDescView.setText(startTitle);
        mCountdownDescView.setTextSize(11);
        // 时
        mHourView.setTextColor(ContextCompat.getColor(mHourView.getContext(), R.color.color_30A04C));
        // 分
        mMinuteView.setTextColor(ContextCompat.getColor(mHourView.getContext(), R.color.color_30A04C));
        // 秒
        mSecondView.setTextColor(ContextCompat.getColor(mHourView.getContext(), R.color.color_30A04C));
    }

    /**
     * 进行中状态
     */
    public void processing() {
        // Uses the same 66dp height and parent-params assumption as preHeat, so switching between
        // the two states keeps the layout size.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DipUtil.dpToPx(mActivityContainerLayout.getContext(), 66));
        mActivityContainerLayout.setLayoutParams(layoutParams);
        mLeftWrapperLayout.setBackground(ContextCompat.getDrawable(mLeftWrapperLayout.getContext(), R.drawable.ic_spike_start_bg));
        mCountdownWrapperLayout.setGravity(Gravity.CENTER);

        mRightWrapperLayout.setBackgroundColor(0x99F8E8E9);
        progressLeftStock.setVisibility(View.VISIBLE);

        // This drawable is the right wrapper's final background, since it is applied after the
        // solid color on the earlier line.
        mRightWrapperLayout.setBackground(ContextCompat.getDrawable(mRightWrapperLayout.getContext(), R.drawable.bg_f21833_to_ff5c5c));
        //  月销
        GradientDrawable proDrawable = new GradientDrawable();
        // The monthly-sales label becomes a rounded pill with a 7dp corner radius and 6dp
        // horizontal padding.
        proDrawable.setColor(0xFFCE012C);
        proDrawable.setCornerRadius(DipUtil.dpToPxFloat(mMonthSoldView.getContext(), 7));
        mMonthSoldView.setBackground(proDrawable);
        mMonthSoldView.setTextColor(Color.WHITE);
        mMonthSoldView.setGravity(Gravity.CENTER_VERTICAL);
        mMonthSoldView.setTextSize(10);
        mMonthSoldView.setPadding((int) DipUtil.dpToPxFloat(mMonthSoldView.getContext(), 6), 0, (int) DipUtil.dpToPxFloat(mMonthSoldView.getContext(), 6), 0);
        //  activity_desc
        mCountdownDescView.setText(R.string.distance_end);
        // 时 分 秒
        mHourView.setTextColor(ContextCompat.getColor(mHourView.getContext(), R.color.color_F21833));
        mMinuteView.setTextColor(ContextCompat.getColor(mMinuteView.getContext(), R.color.color_F21833));
        mSecondView.setTextColor(ContextCompat.getColor(mSecondView.getContext(), R.color.color_F21833));
    }

    /**
     * 皮肤
     */
    private void setActivitySkin(AtmosphereModel atmosphereModel) {
        // Chooses one of three looks by atmosphere type; a type that matches no case changes only
        // the icon visibility and leaves startTextColor at 0 for the new-user label below.
        mActivityIconView.setVisibility(View.VISIBLE);
        // Text color shared by the sub-price and new-user price labels, set by whichever case
        // runs.
        int startTextColor = 0;
        switch (atmosphereModel.getType()) {
            case 1:
                mTypeTitleView.setText("清空价");
                startTextColor = mMarketPriceView.getResources().getColor(R.color.color_30A04C);
                // Type 1 uses its own preheat and in-progress backgrounds; in preheat it shows the
                // start date text and hides the timer.
                if (activityData.getStartTime() > serverTimestamp) {
                    //未开始
                    mActivityContainerLayout.setBackground(ContextCompat.getDrawable(mLeftWrapperLayout.getContext(), R.drawable.ic_detail_act_skin_1_not_started_bg));
                    // ￥xx
                    if (skuInfo.getPostCouponPrice() != null && skuInfo.getPostCouponPrice() >= 0) {
                        SubPriceUtils.setSubPriceView(mMarketPriceView, MoneyUtils.formatFixedPrice(skuInfo.getPostCouponPrice()), startTextColor, R.drawable.bg_product_detail_discount_price_white);
                    } else {
                        mMarketPriceView.getPaint().setAntiAlias(true);
                        mMarketPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                        mMarketPriceView.setText(MoneyUtils.formatFixedPrice("\u00A5", activityData.getMarketPrice()));
                        mMarketPriceView.setPadding(0, DipUtil.dpToPx(mMarketPriceView.getContext(), 7), 0, 0);
                    }
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM月dd日HH:mm开始", Locale.CHINA);
                    Date date = new Date(activityData.getStartTime() * 1000L);
                    String startTitle = simpleDateFormat.format(date);
                    startTitle = TimeUtil.getDateFormat(startTitle);
                    mCountdownDescView.setText(startTitle);
                    mCountdownDescView.setTextSize(11);
                    mCountdownDescView.setPadding(0, 0, DipUtil.dpToPx(mCountdownDescView.getContext(), 10), 0);
                    mCountdownTimerView.setVisibility(View.GONE);
                    mCountdownDescView.setVisibility(View.VISIBLE);
                    //  月销
                    setMonthSoldViewStyle("#189236", "#FFFFFF", 10, 0);

                } else if (activityData.getStartTime() < serverTimestamp && activityData.getEndTime() > serverTimestamp) {
                    // While the activity runs, the timer is shown, the date text hidden, and a
                    // countdown to the end started.
                    mActivityContainerLayout.setBackground(ContextCompat.getDrawable(mLeftWrapperLayout.getContext(), R.drawable.ic_detail_act_skin_1_started_bg));

                    mHourView.setTextColor(ContextCompat.getColor(mHourView.getContext(), R.color.color_F21833));
                    mMinuteView.setTextColor(ContextCompat.getColor(mHourView.getContext(), R.color.color_F21833));
                    mSecondView.setTextColor(ContextCompat.getColor(mHourView.getContext(), R.color.color_F21833));
                    //  月销
                    setMonthSoldViewStyle("#D01313", "#FFFFFF", 10, 0);

                    mCountdownTimerView.setVisibility(View.VISIBLE);
                    mCountdownDescView.setVisibility(View.GONE);

                    startCountdown(activityData.getEndTime() - serverTimestamp, true);
                } else if (activityData.getEndTime() > serverTimestamp) {
                    // Only reached when the start time equals the server time, and then only a
                    // countdown to the end is started with no restyling.
                    startCountdown(activityData.getEndTime() - serverTimestamp, true);
                }
                break;

            case 2:
                // Type 2 keeps its background, hidden timer and hidden stock label regardless of
                // the activity's start and end times.
                mActivityContainerLayout.setBackground(ContextCompat.getDrawable(mLeftWrapperLayout.getContext(), R.drawable.ic_detail_act_skin_2_vip_bg));
                startTextColor = mMarketPriceView.getResources().getColor(R.color.color_333333);
                mTypeTitleView.setText("会员价");

                //  885：88.50
                if (skuInfo.getMemberPrice() > 0 && skuInfo.getIsMember() == 1) {
                    // The member price replaces the activity price only when it is positive and
                    // the user is a member; otherwise the price drawn by init stays.
                    String price = String.format(Locale.getDefault(), "\u00A5%.2f", skuInfo.getMemberPrice() * 0.01d);
                    SpannableStringBuilder spannableString = new SpannableStringBuilder(price);
                    int size2 = DipUtil.dpToPx(mPriceView.getContext(), 16);
                    spannableString.setSpan(new AbsoluteSizeSpan(size2), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    int size1 = DipUtil.dpToPx(mPriceView.getContext(), 24);
                    spannableString.setSpan(new AbsoluteSizeSpan(size1), 1, spannableString.length() - 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    int size5 = DipUtil.dpToPx(mPriceView.getContext(), 16);
                    spannableString.setSpan(new AbsoluteSizeSpan(size5), spannableString.length() - 3, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mPriceView.setText(spannableString);
                }
                // Hidden here and never shown again by the code in this class, so a later init
                // keeps it hidden.
                mStockView.setVisibility(View.GONE);

                // ￥xx
                if (skuInfo.getPostCouponPrice() != null && skuInfo.getPostCouponPrice() >= 0) {
                    SubPriceUtils.setSubPriceView(mMarketPriceView, MoneyUtils.formatFixedPrice(skuInfo.getPostCouponPrice()),
                            startTextColor, R.drawable.bg_product_detail_discount_price_vip);
                } else {
                    mMarketPriceView.getPaint().setAntiAlias(true);
                    mMarketPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    mMarketPriceView.setText(MoneyUtils.formatFixedPrice("\u00A5", activityData.getMarketPrice()));
                    mMarketPriceView.setPadding(0, DipUtil.dpToPx(mMarketPriceView.getContext(), 7), 0, 0);
                }
                mHourView.setTextColor(ContextCompat.getColor(mHourView.getContext(), R.color.color_1582C7));
                mMinuteView.setTextColor(ContextCompat.getColor(mHourView.getContext(), R.color.color_1582C7));
                mSecondView.setTextColor(ContextCompat.getColor(mHourView.getContext(), R.color.color_1582C7));
                //  月销
                setMonthSoldViewStyle("#282828", "#FFFFFF", 10, 0);

                // Type 2 starts no countdown, so both the timer and its description stay hidden.
                mCountdownTimerView.setVisibility(View.GONE);
                mCountdownDescView.setVisibility(View.GONE);
                break;

            case 3:
                // Type 3 shows the start date text in preheat and a countdown to the end while
                // running; once ended it leaves the timer views as they were.
                mActivityContainerLayout.setBackground(ContextCompat.getDrawable(mLeftWrapperLayout.getContext(), R.drawable.ic_detail_act_skin_3_carnival_bg));

                startTextColor = mMarketPriceView.getResources().getColor(R.color.color_1582C7);
                mTypeTitleView.setText("狂欢价");

                mStockView.setVisibility(View.GONE);
                //  月销
                setMonthSoldViewStyle("#0069AB", "#FFFFFF", 10, 0);

                // ￥xx
                if (skuInfo.getPostCouponPrice() != null && skuInfo.getPostCouponPrice() >= 0) {
                    SubPriceUtils.setSubPriceView(mMarketPriceView, MoneyUtils.formatFixedPrice(skuInfo.getPostCouponPrice()), startTextColor, R.drawable.bg_product_detail_discount_price_white);
                } else {

                    mMarketPriceView.getPaint().setAntiAlias(true);
                    mMarketPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    mMarketPriceView.setText(MoneyUtils.formatFixedPrice("\u00A5", activityData.getMarketPrice()));
                    mMarketPriceView.setPadding(0, DipUtil.dpToPx(mMarketPriceView.getContext(), 7), 0, 0);
                }
                mHourView.setTextColor(ContextCompat.getColor(mHourView.getContext(), R.color.color_1582C7));
                mMinuteView.setTextColor(ContextCompat.getColor(mHourView.getContext(), R.color.color_1582C7));
                mSecondView.setTextColor(ContextCompat.getColor(mHourView.getContext(), R.color.color_1582C7));

                // The date text gets 10dp right padding so it lines up where the timer would
                // otherwise sit.
                if (activityData.getStartTime() > serverTimestamp) {
                    //预热
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM月dd日HH:mm开始", Locale.CHINA);
                    Date date = new Date(activityData.getStartTime() * 1000L);
                    String startTitle = simpleDateFormat.format(date);
                    startTitle = TimeUtil.getDateFormat(startTitle);
                    mCountdownDescView.setText(startTitle);
                    mCountdownDescView.setTextSize(11);
                    mCountdownDescView.setPadding(0, 0, DipUtil.dpToPx(mCountdownDescView.getContext(), 10), 0);
                    mCountdownTimerView.setVisibility(View.GONE);
                    mCountdownDescView.setVisibility(View.VISIBLE);

                } else if (activityData.getStartTime() < serverTimestamp && activityData.getEndTime() > serverTimestamp) {
                    //进行中
                    mCountdownTimerView.setVisibility(View.VISIBLE);
                    mCountdownDescView.setVisibility(View.GONE);
                    startCountdown(activityData.getEndTime() - serverTimestamp, true);
                }
                break;
        }
        //新用户
        if (skuInfo.getPriceType() == 1) {
            // A product priced for new users hides the market price and shows the new-user price
            // label instead, using the color chosen by the case above.
            mMarketPriceView.setVisibility(View.GONE);
            SubPriceUtils.setSubPriceView("新人价", newUserPrice, MoneyUtils.formatFixedPrice(skuInfo.getNewUserPrice()),
                    startTextColor, R.drawable.bg_product_detail_discount_price_white);
        }
    }

    /**
     * 月销，设置背景色、字体色之后，再设置边距
     *
     * @param bgColor    背景色
     * @param textColor  字体色
     * @param textSize   字体大小
     * @param marginTBDp 上边距
     */
    private void setMonthSoldViewStyle(String bgColor, String textColor, int textSize, int marginTBDp) {
        // The pill background and 6dp horizontal padding are applied only when
        // ColorUtils.formatColor returns a non-empty string for bgColor; otherwise the label is
        // made transparent with no padding.
        if (!TextUtils.isEmpty(ColorUtils.formatColor(bgColor, ""))) {
            GradientDrawable proDrawable = new GradientDrawable();
            proDrawable.setColor(Color.parseColor(bgColor));
            proDrawable.setCornerRadius(DipUtil.dpToPxFloat(mMonthSoldView.getContext(), 7));
            mMonthSoldView.setBackground(proDrawable);
            mMonthSoldView.setPadding((int) DipUtil.dpToPxFloat(mMonthSoldView.getContext(), 6), 0,
                    (int) DipUtil.dpToPxFloat(mMonthSoldView.getContext(), 6), 0);
        } else {
            // Padding is cleared here so a pill style from an earlier call does not leave spacing
            // behind.
            mMonthSoldView.setBackgroundColor(Color.TRANSPARENT);
            mMonthSoldView.setPadding(0, 0, 0, 0);
        }
        // Every call in this class passes 0, so the top margin is left as the layout defines it.
        if (marginTBDp > 0) {
            // The cast requires the label's parent to be a LinearLayout whenever a positive margin
            // is passed.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mMonthSoldView.getLayoutParams();
            layoutParams.topMargin = DipUtil.dpToPx(mMonthSoldView.getContext(), marginTBDp);
            mMonthSoldView.setLayoutParams(layoutParams);
        }

        // An unusable text color is skipped, so the label keeps whatever color it had before.
        if (!TextUtils.isEmpty(ColorUtils.formatColor(textColor, ""))) {
            mMonthSoldView.setTextColor(Color.parseColor(textColor));
        }
        // The size is in sp, since this setTextSize overload takes scaled pixels; all callers pass
        // 10.
        mMonthSoldView.setTextSize(textSize);
        mMonthSoldView.setIncludeFontPadding(false);
        mMonthSoldView.setGravity(Gravity.CENTER_VERTICAL);
    }
}
