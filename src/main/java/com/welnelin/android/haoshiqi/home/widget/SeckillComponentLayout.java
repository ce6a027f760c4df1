/*
 * Shows a flash-sale block made of a background image, a countdown and a row of product tiles
 * built from a ProductModel. setSeckillComponData or setSeckillNextData stores baseModel and calls
 * updataSeckillCompon, which picks a phase from server time, starts a CountDownTimer for the time
 * until start or until end, and rebuilds one ItemSeckillLayout per product. When a count-to-start
 * timer finishes, it re-runs updataSeckillCompon to enter the count-to-end phase; when a
 * count-to-end timer finishes, it posts an event with the source id. The timer is cancelled on
 * detach and rebuilt on reattach. setProperties must run before the data is set, because its
 * values are copied into each tile only when the tiles are built.
 */
package com.welnelin.android.haoshiqi.home.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.welnelin.android.common.utils.DipUtil;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.servertime.ServerTimeUtils;
import com.welnelin.android.haoshiqi.home.model.ProductItem;
import com.welnelin.android.haoshiqi.home.model.ProductModel;
import com.welnelin.android.haoshiqi.tob.NotifyEvent;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class SeckillComponentLayout extends ConstraintLayout {
    /**
     * startCountdown cancels any earlier timer before creating a new one, so at most one is live;
     * onDetachedFromWindow resets this to null.
     */
    public CountDownTimer countDownTimer;
    public LinearLayout llSeckill;
    public ImageView rootBg;

    public String mComment;
    public int mHomeid;
    public int mSection;
    public String mModuleId;
    public int mIndex;
    public String mType;
    public SeckillCountDownLayout seckillCountdown;
    public LinearLayout productItemLayout;
    public String sourceId;

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }
    public ProductModel baseModel;

    /**
     * Only this constructor calls initView; the two attribute constructors leave every child view
     * field null.
     */
    public SeckillComponentLayout(Context context) {
        super(context);
        initView(context);
    }

    public SeckillComponentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeckillComponentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initView(Context context) {
        inflate(context, R.layout.holder_seckill_compon, this);
        productItemLayout = findViewById(R.id.fragment_view_product);
        seckillCountdown = findViewById(R.id.seckillCountdown);
        rootBg = findViewById(R.id.root_bg);
        llSeckill = findViewById(R.id.ll_seckill);
    }

    public void setProperties(int homeID, int section, String comment, String moduleId, int index, String type) {
        mHomeid = homeID;
        mSection = section;
        mComment = comment;
        mModuleId = moduleId;
        mIndex = index;
        mType = type;
    }

    public void setSeckillComponData(ProductModel data, int sectionPosition, int position) {
        baseModel = data;
        ConstraintLayout.LayoutParams layoutParams = (LayoutParams) llSeckill.getLayoutParams();
        layoutParams.setMargins(0, DipUtil.dpToPx(getContext(), 12f), DipUtil.dpToPx(getContext(), 5f), 0);
        llSeckill.setLayoutParams(layoutParams);

        // Unlike the background check in SaleCountdownLayout, this reads getBackground() with no
        // null check, so the model must carry a background.
        Glide.with(rootBg).load(data.getBackground().getUrl()).into(rootBg);
        seckillCountdown.setColor(data.getTimeBgColor(), data.getTimeTextColor());
        updataSeckillCompon();
    }

    /**
     * Replaces only the model; the background image and countdown colors from the earlier
     * setSeckillComponData call stay as they are.
     */
    public void setSeckillNextData(ProductModel data) {
        this.baseModel = data;
        updataSeckillCompon();
    }

    /**
     * countDown is in seconds and is converted to milliseconds. gIsStart tells onFinish whether
     * this timer counted to the start or to the end.
     */
    public void startCountdown(long countDown, final boolean gIsStart) {
        // 先停止上一个计时器，避免多个计时器同时更新
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(countDown * 1000, 1) { // 初始化 CountDownTimer, 转换为毫秒
            @Override
            public void onTick(long millisUntilFinished) {// 回调：每隔1毫秒执行
                String[] date = format(millisUntilFinished);
                // date[0] is whole days, so the countdown is visible only while two days or less
                // remain and is hidden otherwise.
                if (Integer.parseInt(date[0]) <= 2) {
                    seckillCountdown.setVisibility(VISIBLE);
                    seckillCountdown.setData(date);
                } else {
                    seckillCountdown.setVisibility(GONE);
                }
            }

            @Override
            public void onFinish() {
                //倒计时结束 状态更新
                String[] date = {"00", "00", "00", "00", "0"};
                seckillCountdown.setData(date);
                // A finished count-to-start re-runs phase selection, which now falls into the
                // running branch and starts the count-to-end timer.
                if (gIsStart) {
                    updataSeckillCompon();
                } else {
                    HashMap map = new HashMap<>();
                    map.put("sourceId", baseModel.getSourceId());
                    EventBus.getDefault().post(new NotifyEvent(NotifyEvent.ACTION_SECKILL_UPDATA, map));
                }
            }
        }.start();// 开启定时器
    }

    /**
     * Phase choice: a future start counts to the start; a server time in the range [start, end)
     * counts to the end; anything past the end cancels the timer and hides the countdown. Products
     * are rebuilt in all three cases. A null model only hides the countdown.
     */
    public void updataSeckillCompon() {
        if (baseModel == null) {
            if (seckillCountdown != null)
                seckillCountdown.setVisibility(GONE);
            return;
        }
        // These differences are in the same unit as the model's times and are passed as seconds to
        // startCountdown.
        long current = baseModel.getSkstarttime() - ServerTimeUtils.getServerTime();
        long current1 = baseModel.getSkendtime() - ServerTimeUtils.getServerTime();

        //两种判断
        if (baseModel.getSkstarttime() > ServerTimeUtils.getServerTime()) {
            //即将开始
            startCountdown(current, true);
        } else if (baseModel.getSkendtime() > ServerTimeUtils.getServerTime() && ServerTimeUtils.getServerTime() >= baseModel.getSkstarttime()) {
            //正在进行中
            startCountdown(current1, false);
        } else {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            if (seckillCountdown != null)
                seckillCountdown.setVisibility(GONE);
        }
        productItemLayout.removeAllViews();
        for (ProductItem model : baseModel.getList()) {
            ItemSeckillLayout itemSeckillLayout = new ItemSeckillLayout(getContext());
            itemSeckillLayout.setProperties(mHomeid, mSection, mComment, mModuleId, mIndex, mType);
            itemSeckillLayout.setSkillProductData(model,baseModel,"c-small-seckill");
            // The list size is checked inside the loop: one product is aligned left and two or
            // more are centered. An empty list leaves the gravity unchanged.
            if (baseModel.getList().size() < 2) {
                productItemLayout.setGravity(Gravity.LEFT);
            } else {
                productItemLayout.setGravity(Gravity.CENTER);
            }
            productItemLayout.addView(itemSeckillLayout);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detach nulls the timer, so reattaching with a model restarts the countdown from the
        // current server time instead of from stale remaining time.
        if (countDownTimer == null && baseModel != null) {
            updataSeckillCompon();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDetachedFromWindow();
    }

    public void goneCountdown() {
        seckillCountdown.setVisibility(View.GONE);
    }

    /**
     * Despite the parameter name, the input is in milliseconds. It returns {days, hours, minutes,
     * seconds, tenths}. For one or two days, hours are the total including the days. Example:
     * 90061500 gives day 1, hour 25, minute 1, second 1, tenths 5, which yields
     * {"1","25","01","01","5"}.
     */
    public static String[] format(long seconds) {
        String[] date = new String[5];
        long level = 1000 * 60 * 60 * 24;
        long day = seconds / level;
        long hour;
        long minute;
        if (day > 0 && day <= 2) {
            hour = seconds / (1000 * 60 * 60);
            minute = (seconds - hour * 60 * 60 * 1000) / 60 / 1000;
        } else if (day <= 0) {

            hour = (seconds - day * level) / (1000 * 60 * 60);
            minute = (seconds - day * level - hour * 60 * 60 * 1000) / 60 / 1000;
        } else {
            hour = (seconds - day * level) / (1000 * 60 * 60);
            minute = (seconds - day * level - hour * 60 * 60 * 1000) / 60 / 1000;
        }
        long second = (seconds / 1000) % 60;
        long milliSecond = (seconds % 1000) / 100;

        // Days are never zero-padded, while hours, minutes and seconds are padded to two digits.
        if (day < 10) {
            date[0] = "" + day;
        } else {
            date[0] = String.valueOf(day);
        }
        if (hour < 10) {
            date[1] = "0" + hour;
        } else {
            date[1] = String.valueOf(hour);
        }
        if (minute < 10) {
            date[2] = "0" + minute;
        } else {
            date[2] = String.valueOf(minute);
        }
        if (second < 10) {
            date[3] = "0" + second;
        } else {
            date[3] = String.valueOf(second);
        }
        date[4] = String.valueOf(milliSecond);
        return date;
    }
}
