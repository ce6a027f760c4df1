/*
 * Builds a home-feed card that embeds a SliderProductHolder for the product list and overlays a
 * countdown badge with a header image. The constructor does all the setup. It copies the activity
 * link onto every product and adds the slider view. It then looks up the overlay views through
 * initView, positions and colors the badge, and starts one CountDownTimer toward either the start
 * time or the end time, judged against ServerTimeUtils.getServerTime(). format splits a second
 * count into day, hour, minute and second strings for each tick, stopCountdown cancels the stored
 * timer, and onBindData rebinds only the slider.
 */
package com.welnelin.android.haoshiqi.home.view.holder;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnelin.android.browser.util.ColorUtils;
import com.welnelin.android.common.utils.DipUtil;
import com.welnelin.android.common.utils.Screen;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.servertime.ServerTimeUtils;
import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.home.model.ProductItem;
import com.welnelin.android.haoshiqi.home.model.ProductModel;
import com.welnelin.android.haoshiqi.home.view.common.MultiTypeHolder;
import com.welnelin.android.haoshiqi.home.widget.SimpleImageView;

/**
 * 固定一个 slide_product
 */
public class ActivityProductHolder extends MultiTypeHolder<ProductModel> {

    public TextView countdown;
    /**
     * Holds the timer reference; startCountdown replaces it with each new timer and stopCountdown
     * cancels whichever one is stored.
     */
    public CountDownTimer countDownTimer = new CountDownTimer(80000L, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            long differTime = millisUntilFinished / 1000;//总秒数
            String[] times = format(differTime);
            SpannableString ss = new SpannableString(String.format("%s天%s:%s:%s", times[0], times[1], times[2], times[3]));
            countdown.setText(ss);
        }

        @Override
        public void onFinish() {
        }
    };
    public LinearLayout ll_skroot;
    public FrameLayout fl_content;
    public FrameLayout rl_countdown;
    public LinearLayout ll_countdown;
    /**
     * Run from onFinish of the timer built by startCountdown, and only when non-null; nothing here
     * assigns it, so a caller sets it before the timer ends.
     */
    public Runnable countdownCallBack;
    public SimpleImageView image_head;
    public SliderProductHolder sliderProductHolder;

    public ActivityProductHolder(View itemView, final ProductModel data) {
        super(itemView, data);

        fl_content = itemView.findViewById(R.id.fl_content);
        // Cleared first so the container never holds more than the one slider view added below.
        fl_content.removeAllViews();
        // Only a non-empty activity link overrides the per-item links. The items are changed in
        // place, so the slider created next already sees the new links.
        if (data.getActivitylink() != null && !TextUtils.isEmpty(data.getActivitylink())) {
            if (data.getList() != null && !data.getList().isEmpty()) {
                for (ProductItem productItem : data.getList()) {
                    productItem.setLink(data.getActivitylink());
                }
            }
        }

        sliderProductHolder = new SliderProductHolder(new FrameLayout(itemView.getContext()), data);
        fl_content.addView(sliderProductHolder.itemView);

        // Must run before the badge setup below, which dereferences countdown, ll_countdown,
        // image_head and rl_countdown.
        initView();
        // startCountdown multiplies by 1000, so both differences are treated as seconds; a start
        // 3600 ahead of server time gives a one-hour countdown.
        long countdownLong = data.getSkstarttime() - ServerTimeUtils.getServerTime();
        long Countdown = data.getSkendtime() - ServerTimeUtils.getServerTime();

        int width = Screen.getInstance().widthPixels;
        int height = Screen.getInstance().heightPixels;
        // The horizontal offset is a percentage of screen width: a 1080 px wide screen with
        // textleft 10 gives a 108 px left margin, while the top margin is a fixed 20 px.
        float left = width * ((float) data.getTextleft() / 100);
        float top = height * ((float) data.getTexttop() / 100);

        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams1.setMargins((int) left, 20, 0, 0);
        ll_countdown.setLayoutParams(layoutParams1);

        sliderProductHolder.onBindData(data);
        countdown.setTextColor(Color.parseColor(ColorUtils.formatColor(data.getBordercolor(), "#FFFFFF")));
        // The cast requires the badge background to be a GradientDrawable; its stroke is 0.5 dp
        // and uses the same border color as the text.
        GradientDrawable bg = (GradientDrawable) ll_countdown.getBackground();
        bg.setStroke(DipUtil.dip2px(ll_countdown.getContext(), 0.5f), Color.parseColor(ColorUtils.formatColor(data.getBordercolor(), "#FFFFFF")));
        image_head.setAnimImageURI(data.getHeader().getImageInfo().getUrl(), data.getHeader().getImageInfo().getWidth(), data.getHeader().getImageInfo().getHeight());

        // Hidden by default. The checks below are exclusive, since one needs the start after now
        // and the other needs now after the start, so at most one timer starts and none starts
        // when now equals the start.
        ll_countdown.setVisibility(View.GONE);
        if (data.getSkstarttime() > ServerTimeUtils.getServerTime()) {
            ll_countdown.setVisibility(View.VISIBLE);
            startCountdown(countdownLong);
        }
        // During the sale window the badge counts down to the end time instead of the start.
        if (data.getSkendtime() > ServerTimeUtils.getServerTime() && ServerTimeUtils.getServerTime() > data.getSkstarttime()) {
            ll_countdown.setVisibility(View.VISIBLE);
            startCountdown(Countdown);
        }

        // Tapping the badge area opens the header's link, passing the model id along.
        rl_countdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JumpService.jump(data.getHeader().getLink(), data.getId());
            }
        });
    }

    /**
     * 天 小时 分钟 秒
     *
     * @param differTime
     */
    public static String[] format(long differTime) {
        // Example: 90061 seconds gives day 1, hour 1, minute 1 and second 1, returned as 1, 01,
        // 01, 01.
        long one_day = 86400, one_hour = 3600, one_minute = 60;
        String[] times = new String[4];
        long day = differTime / one_day;//天
        long hour = (differTime - day * one_day) / one_hour;
        long minute = (differTime - day * one_day - hour * one_hour) / one_minute;
        // Taking the total modulo 60 gives the right seconds because day and hour spans are
        // multiples of 60.
        long second = differTime % one_minute;
        // Days are never zero-padded; both branches produce the plain number.
        if (day < 10) {
            times[0] = "" + day;
        } else {
            times[0] = String.valueOf(day);
        }
        if (hour < 10) {
            times[1] = "0" + hour;
        } else {
            times[1] = String.valueOf(hour);
        }
        if (minute < 10) {
            times[2] = "0" + minute;
        } else {
            times[2] = String.valueOf(minute);
        }
        if (second < 10) {
            times[3] = "0" + second;
        } else {
            times[3] = String.valueOf(second);
        }
        return times;
    }

    /**
     * Binds the overlay views from the item layout; the constructor calls this before touching any
     * of them.
     */
    public void initView() {
        countdown = itemView.findViewById(R.id.tv_countdown);
        rl_countdown = itemView.findViewById(R.id.rl_countdown);
        ll_countdown = itemView.findViewById(R.id.ll_countdown);
        image_head = itemView.findViewById(R.id.image_head);
        ll_skroot = itemView.findViewById(R.id.ll_skroot);
    }

    /**
     * 秒
     *
     * @param differTime
     */
    public void startCountdown(long differTime) {
        // The new timer overwrites the stored reference, which stopCountdown later cancels; it
        // ticks every second for differTime seconds.
        countDownTimer = new CountDownTimer(differTime * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 1999 ms left shows as 1 second.
                long differTime = millisUntilFinished / 1000;//总秒数
                String[] times = format(differTime);
                // With zero days the day part is dropped: 3661 seconds shows 01:01:01, while 90061
                // shows 1天01:01:01.
                if ("0".equals(times[0])) {
                    SpannableString ss = new SpannableString(String.format("%s:%s:%s", times[1], times[2], times[3]));
                    countdown.setText(ss);
                } else {
                    SpannableString ss = new SpannableString(String.format("%s天%s:%s:%s", times[0], times[1], times[2], times[3]));
                    countdown.setText(ss);
                }
            }

            @Override
            public void onFinish() {
                if (countdownCallBack != null) {
                    countdownCallBack.run();
                }
            }
        }.start();
    }

    public void stopCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBindData(ProductModel itemData) {
        // Only the slider is rebound here; the countdown, colors and header image keep what the
        // constructor set.
        super.onBindData(itemData);
        sliderProductHolder.onBindData(itemData);
    }
}
