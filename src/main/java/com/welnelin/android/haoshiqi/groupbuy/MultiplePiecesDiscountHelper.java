/*
 * Drives the price-and-countdown banner for a group-buy activity. The constructor looks up its
 * views once. init then picks one of three states (not started, running or ended) from the
 * activity's start and end times, restyles the banner through hasNotStarted or processing, and
 * starts a countdown. over reuses processing. startCountdown cancels whatever timer countDownTimer
 * holds before installing a new one, and that timer writes the day, hour, minute and second views.
 * When a started timer runs out it calls the Runnable given to the constructor, so the owner can
 * reload the state.
 */
package com.welnelin.android.haoshiqi.groupbuy;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.welnelin.android.common.utils.DipUtil;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.model.GroupSkuInfoDetail;
import com.welnelin.android.sku.util.Screen;
import com.welnelin.haoshiqi.common.util.MoneyUtils;

import java.util.Locale;

/**
 * 多件折扣
 */

public class MultiplePiecesDiscountHelper {
    public ViewGroup leftViewGroup;
    public TextView price;
    public TextView marketPrice;
    public TextView stock;
    public TextView desc;
    public TextView day;
    public TextView hour;
    public TextView min;
    public TextView second;
    public TextView tv_day;
    public TextView tv_hour;
    public TextView tv_min;
    public AppCompatSeekBar sb_progress;
    /**
     * Run by timers started in startCountdown when they finish; may be null, in which case
     * finishing does nothing extra.
     */
    public Runnable countdownCallBack;
    public TextView naozhong;
    /**
     * Set true by init only when the activity is running and false when it has not started; the
     * ended case leaves the previous value in place.
     */
    public boolean isactivity=false;
    public TextView title_huodongjia;

    /**
     * Every view is looked up by id under viewGroup, so the layout must contain each one or the
     * later calls on a null view fail.
     */
    public MultiplePiecesDiscountHelper(ViewGroup viewGroup, Runnable countdownCallBack) {
        this.countdownCallBack = countdownCallBack;
        leftViewGroup = viewGroup.findViewById(R.id.left);
        ViewGroup rightVG = viewGroup.findViewById(R.id.right);
        price = viewGroup.findViewById(R.id.price);
        marketPrice = viewGroup.findViewById(R.id.market_price);
        stock = viewGroup.findViewById(R.id.stock);
        desc = viewGroup.findViewById(R.id.desc);
        day = viewGroup.findViewById(R.id.day);
        hour = viewGroup.findViewById(R.id.hour);
        min = viewGroup.findViewById(R.id.min);
        second = viewGroup.findViewById(R.id.second);
        tv_day = viewGroup.findViewById(R.id.tv_day);
        tv_hour = viewGroup.findViewById(R.id.tv_hour);
        tv_min = viewGroup.findViewById(R.id.tv_min);
        sb_progress = viewGroup.findViewById(R.id.sb_progress);
        title_huodongjia = viewGroup.findViewById(R.id.title_huodongjia);

        marketPrice.getPaint().setAntiAlias(true);//抗锯齿
        // setFlags replaces the paint's whole flag set, so strike-through and antialiasing are
        // both given together here.
        marketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);

        GradientDrawable naozhongbg = new GradientDrawable();
        naozhongbg.setColor(0x1A222222);
        naozhongbg.setCornerRadius(Screen.dpToPx(viewGroup.getContext(),6));
        rightVG.setBackgroundColor(0x99F8E8E9);
        // With a max of 100, the progress passed to init is read on a 0–100 scale.
        sb_progress.setMax(100);
    }

    /**
     * 未开始
     */
    public void hasNotStarted() {
        // A new two-colour left-to-right gradient is built on each call.
        GradientDrawable backgroundDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{0xFFFF8427, 0xFFFC9548});
        backgroundDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        leftViewGroup.setBackground(backgroundDrawable);
        desc.setTextColor(0xFFFF8427);
        desc.setText(R.string.distance_begin);
        day.setTextColor(0xFFFF8427);
        hour.setBackgroundResource(R.drawable.bg_seckill_change);
        min.setBackgroundResource(R.drawable.bg_seckill_change);
        second.setBackgroundResource(R.drawable.bg_seckill_change);
        tv_day.setTextColor(0xFFFF8427);
        tv_hour.setTextColor(0xFFFF8427);
        tv_min.setTextColor(0xFFFF8427);
        // The progress bar is hidden before the activity starts.
        sb_progress.setVisibility(View.GONE);
    }

    /**
     * Placeholder timer. startCountdown() cancels the running timer and replaces this field on
     * every call, so only the most recent timer runs and stopCountdown() cancels it.
     */
    public CountDownTimer countDownTimer = new CountDownTimer(80000, 1000) {

        // Unlike the timer built in startCountdown, this one always writes the day field and never
        // hides it.
        public void onTick(long millisUntilFinished) {
            String strDate[] = format(millisUntilFinished / 1000);
            day.setText(strDate[0]);
            hour.setText(strDate[1]);
            min.setText(strDate[2]);
            second.setText(strDate[3]);
        }


        public void onFinish() {
        }
    };

    /**
     * 设置秒数，转变为天时分秒
     */
    public static String[] format(long seconds) {
        // Splits a count of seconds into zero-padded days, hours, minutes and seconds. For
        // example, 90061 gives days 1, hours (90061-86400)/3600 = 1, minutes 61/60 = 1 and seconds
        // 90061 % 60 = 1, so the result is {"01","01","01","01"}.
        String[] strDate = new String[4];

        //小于10前面补0
        long days = seconds / (60 * 60 * 24);
        long hours = (seconds - days * (60 * 60 * 24)) / (60 * 60);
        long minutes = (seconds - days * (60 * 60 * 24) - hours * (60 * 60)) / (60);
        long second = seconds % 60;

        // Padding only lifts values below 10 to two digits, so 100 or more days prints three
        // digits.
        if (days < 10) {
            strDate[0] = "0" + days;
        } else {
            strDate[0] = String.valueOf(days);
        }

        if (hours < 10) {
            strDate[1] = "0" + hours;
        } else {
            strDate[1] = String.valueOf(hours);
        }

        if (minutes < 10) {
            strDate[2] = "0" + minutes;
        } else {
            strDate[2] = String.valueOf(minutes);
        }

        if (second < 10) {
            strDate[3] = "0" + second;
        } else {
            strDate[3] = String.valueOf(second);
        }
        return strDate;
    }

    /**
     * 用活动数据初始化控件样式
     *
     * @param activityPreheats
     * @param currentTime
     * @param progress         seekbbar进度条
     * @param mcurrentPrice    当前开团后的价格
     * @param num              当前购买数量
     */
    @SuppressLint("SetTextI18n")
    public void init(GroupSkuInfoDetail.ActivityPreheat activityPreheats, long currentTime, int progress, int mcurrentPrice, int num) {
        // Prices arrive in cents: a marketPrice of 1990 shows as ¥19.90.
        float marketPriceStr = activityPreheats.marketPrice / 100.0F;
        marketPrice.setText(String.format("¥%.2f", marketPriceStr));
        // activityType 2 gets the seckill label; any other value gets the generic activity label.
        if(activityPreheats.activityType==2){
            title_huodongjia.setText(R.string.seckill_price);
        }else{
            title_huodongjia.setText(R.string.activity_price);
        }
        String s = String.format(Locale.getDefault(), "¥%.2f", activityPreheats.activityPrice * 0.01);
        SpannableStringBuilder ssb = new SpannableStringBuilder(s);
        int dp_20 = DipUtil.dpToPx(price.getContext(), 20.0F);
        // The 20dp size span covers the whole string, currency sign included.
        ssb.setSpan(new AbsoluteSizeSpan(dp_20), 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        price.setText(ssb);
        // For a single-piece purchase with a known group price, the plain MoneyUtils text replaces
        // the sized activity price.
        if (mcurrentPrice > 0 && num==1) {
            price.setText(MoneyUtils.formatPrice(mcurrentPrice));
        }
        // startTime, endTime and currentTime must share one unit, since startCountdown reads their
        // difference as seconds. For example, a start 3600 ahead counts down from about one hour,
        // with the day field hidden.
        if (activityPreheats.startTime > currentTime) { // 未开始
            hasNotStarted();
            startCountdown(activityPreheats.startTime - currentTime);
            stock.setText("限量"+activityPreheats.activityStock+"件");
            // The value 12 is in sp, the TextView default unit, and the other branches do not
            // reset it.
            stock.setTextSize(12);
            isactivity=false;
        } else {
            if (activityPreheats.endTime > currentTime) { // 进行中
                processing();
                startCountdown(activityPreheats.endTime - currentTime);
                sb_progress.setProgress(progress);
                isactivity=true;
            } else { // 已结束
                // The ended state stops the timer and keeps the running look, while the countdown
                // views keep their last values.
                stopCountdown();
                over();
            }
            // Both the running and the ended states show the remaining stock.
            stock.setText(String.format("仅剩%s件", activityPreheats.activityStock));

        }
    }

    /**
     * 已结束
     */
    public void over() {
        processing();
    }

    /**
     * 进行中
     */
    public void processing() {
        GradientDrawable backgroundDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{0xFFF21833, 0xFFFB0438});
        backgroundDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        leftViewGroup.setBackground(backgroundDrawable);
        desc.setText(R.string.distance_end);
        desc.setTextColor(0xFFF21833);
        hour.setBackgroundResource(R.drawable.shape_count_down);
        min.setBackgroundResource(R.drawable.shape_count_down);
        second.setBackgroundResource(R.drawable.shape_count_down);
        day.setTextColor(0xFFF21833);
        tv_day.setTextColor(0xFFF21833);
        tv_hour.setTextColor(0xFFF21833);
        tv_min.setTextColor(0xFFF21833);

    }


    /**
     * 开始倒计时
     *
     * @param duration 时长(秒)
     */
    public void startCountdown(long duration) {
        // Cancelling first keeps the earlier timer from writing to the same views after the field
        // is replaced.
        stopCountdown();
        // duration is in seconds; CountDownTimer works in milliseconds and ticks once a second.
        countDownTimer = new CountDownTimer(duration * 1000L, 1000) {
            public void onTick(long millisUntilFinished) {
                // Integer division drops the partial second, so 4500 ms remaining shows as 4
                // seconds.
                String strDate[] = format(millisUntilFinished / 1000);
                // The day number and its label are hidden under one day and shown again above it,
                // so a reused banner recovers from an earlier short countdown.
                if(strDate[0].equals("00")){
                    tv_day.setVisibility(View.GONE);
                    day.setVisibility(View.GONE);
                    hour.setText(strDate[1]);
                    min.setText(strDate[2]);
                    second.setText(strDate[3]);
                }else{
                    tv_day.setVisibility(View.VISIBLE);
                    day.setVisibility(View.VISIBLE);
                    day.setText(strDate[0]);
                    hour.setText(strDate[1]);
                    min.setText(strDate[2]);
                    second.setText(strDate[3]);
                }
            }

            public void onFinish() {
                // Runs only when the timer completes; a cancel from stopCountdown keeps it from
                // running.
                if (countdownCallBack != null) {
                    countdownCallBack.run();
                }
            }
        }.start();
    }

    /**
     * 停止倒计时
     */
    public void stopCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

}
