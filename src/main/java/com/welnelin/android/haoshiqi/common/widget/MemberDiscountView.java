/*
 * Shows a floating member promotion made of an image, a close button and a text button, all set up
 * by setData from one Supernatant. The popup type picks one of three modes: a hidden button, fixed
 * button text, or a live expiry countdown. Each mode also sets the three tracking values that
 * every later click reports along with the page name. Clicks on the image or the text button jump
 * to the supernatant's link, while the close button only notifies the listener and tracks. At most
 * one CountDownTimer runs, because each mode cancels the old timer before going on.
 */
package com.welnelin.android.haoshiqi.common.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.welnelin.android.arch.tracker.TrackEvent;
import com.welnelin.android.arch.tracker.Tracker;
import com.welnelin.android.common.utils.DipUtil;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.ResourceUtils;
import com.welnelin.android.haoshiqi.base.tools.servertime.ServerTimeUtils;
import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.home.widget.SimpleImageView;
import com.welnelin.android.haoshiqi.model.MemberSupernatantData;

import java.util.HashMap;
import java.util.Map;

public class MemberDiscountView extends ConstraintLayout {
    public SimpleImageView imageView;
    public ImageView btnClose;
    public AppCompatTextView memberFloatBtn;
    // Initial timer, never started; replaced by startCountdown
    public CountDownTimer countDownTimer = new CountDownTimer(80000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            String[] times = format(millisUntilFinished / 1000);
            SpannableString spannableString = new SpannableString(String.format("%s:%s:%s后过期", times[1], times[2], times[3]));
            memberFloatBtn.setText(spannableString);
        }

        @Override
        public void onFinish() {
        }
    };
    /**
     * Click handlers read this field when clicked, so a later setData changes what earlier
     * handlers report.
     */
    public String pageName = "";
    /**
     * windowType, vipStatus and optionType stay null until setData handles popup type 1, 2 or 3,
     * so clicks before that report nulls.
     */
    public String windowType;
    public String vipStatus;
    public String optionType;
    public ConstraintLayout container;

    public MemberDiscountView(Context context) {
        super(context);
        init(context);
    }

    public MemberDiscountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MemberDiscountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates the layout into this view and wires only the close button; the image and text
     * button get their handlers in setData.
     */
    private void init(final Context context) {
        inflate(context, R.layout.dialog_member_discount, this);
        imageView = findViewById(R.id.image_view);
        btnClose = findViewById(R.id.btn_close);
        memberFloatBtn = findViewById(R.id.member_float_btn);
        container=findViewById(R.id.container);
        btnClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional, and the tracking below runs whether or not one is set.
                if (listener != null) {
                    listener.memberFloatClick();
                }
                Map<String, Object> data = new HashMap<>();
                data.put("page_name", pageName);
                data.put("vip_status", vipStatus);
                // option_type is fixed here rather than read from optionType, so a close is
                // reported apart from the current mode's action.
                data.put("option_type", "关闭");
                data.put("window_type", windowType);

                TrackEvent.Builder builder = TrackEvent.track();
                builder.value(data);
                TrackEvent trackEvent = builder.build();
                Tracker.trackAction("window_click", trackEvent);
            }
        });
    }

    /**
     * A null supernatant changes nothing, and earlier handlers and tracking values are kept.
     */
    public void setData(final MemberSupernatantData.Supernatant supernatant,String pageName) {
        if (supernatant == null) {
            return;
        }
        this.pageName = pageName;

        // With an empty image URL the previously shown image stays in place.
        if (!TextUtils.isEmpty(supernatant.getImageUrl())) {
            imageView.setAnimImage(supernatant.getImageUrl(), 70, 60);
        }

        // These handlers capture this supernatant, so each setData call replaces them with
        // handlers for the new link.
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpService.jump(supernatant.getLink());
                Map<String, Object> data = new HashMap<>();
                data.put("page_name", MemberDiscountView.this.pageName);
                data.put("vip_status", vipStatus);
                data.put("option_type", optionType);
                data.put("window_type", windowType);

                TrackEvent.Builder builder = TrackEvent.track();
                builder.value(data);
                TrackEvent trackEvent = builder.build();
                Tracker.trackAction("window_click", trackEvent);
            }
        });
        memberFloatBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpService.jump(supernatant.getLink());
                Map<String, Object> data = new HashMap<>();
                data.put("page_name", MemberDiscountView.this.pageName);
                data.put("vip_status", vipStatus);
                data.put("option_type", optionType);
                data.put("window_type", windowType);

                TrackEvent.Builder builder = TrackEvent.track();
                builder.value(data);
                TrackEvent trackEvent = builder.build();
                Tracker.trackAction("window_click", trackEvent);
            }
        });
        // A popup type other than 1, 2 or 3 matches no case, so button visibility, the timer and
        // the tracking values keep what the last call set.
        switch (supernatant.getPopupType()) {
            case 1://开通好会员
                // Cancelling first stops a running countdown from writing into the button that is
                // about to be hidden.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                memberFloatBtn.setVisibility(View.GONE);
                windowType = "开通好会员";
                vipStatus = "未开通";
                optionType = "开卡";

                break;
            case 3://领券
                // Cancel before writing the button text, or the next tick of an old countdown
                // would overwrite it.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                memberFloatBtn.setText("");
                memberFloatBtn.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams layoutParams = memberFloatBtn.getLayoutParams();
                // The width is reset here because countdown ticks set it to 66 or 80 dp.
                layoutParams.width = DipUtil.dpToPx(getContext(), 60);
                memberFloatBtn.setLayoutParams(layoutParams);
                memberFloatBtn.setText(supernatant.getButtonText());
                memberFloatBtn.setCompoundDrawables(null, null, ResourceUtils.getDrawable(R.drawable.arrow_right_fff16), null);
                windowType = "领取优惠券";
                vipStatus = "已开通";
                optionType = "领券";

                break;
            case 2://券倒计时
                memberFloatBtn.setText("");
                memberFloatBtn.setVisibility(View.VISIBLE);
                // The difference is treated as seconds, since startCountdown multiplies it by
                // 1000. If the end time has passed, the value is zero or less, and CountDownTimer
                // then calls onFinish at once, which hides the container.
                startCountdown((supernatant.getEndTime() - ServerTimeUtils.getServerTime()));
                // Clears the arrow that an earlier coupon mode may have set.
                memberFloatBtn.setCompoundDrawables(null, null, null, null);
                windowType = "券倒计时";
                vipStatus = "已开通";
                optionType = "立即查看";

                break;
        }


    }

    public void setOnMemberFloatListener(OnMemberFloatCloseListener onMemberFloatListener) {
        this.listener = onMemberFloatListener;
    }

    public OnMemberFloatCloseListener listener;

    /**
     * Only the close button calls this.
     */
    public interface OnMemberFloatCloseListener {
        void memberFloatClick();
    }

    /**
     * Replaces any running timer with a new one of delayTime seconds that ticks each second. The
     * new timer is started and stored in countDownTimer so that later calls can cancel it.
     */
    public void startCountdown(long delayTime) {
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(delayTime * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Remaining milliseconds are cut down to whole seconds. For example, 90061999 ms
                // becomes 90061 s, which format turns into 1 day and 01:01:01.
                String[] times = format(millisUntilFinished / 1000);
                // The day count has no zero padding, so under one day it reads "0". From one day
                // up, only the day count is shown, in a 66 dp button.
                boolean isShowDay = !times[0].equals("00") && !times[0].equals("0");
                if (isShowDay) {
                    SpannableString spannableString=new SpannableString(String.format("%s天后过期",times[0]));
                    ViewGroup.LayoutParams layoutParams = memberFloatBtn.getLayoutParams();
                    layoutParams.width = DipUtil.dpToPx(getContext(), 66);
                    memberFloatBtn.setLayoutParams(layoutParams);
                    memberFloatBtn.setText(spannableString);
                    return;
                }
                // Under one day, the text shows HH:MM:SS in an 80 dp button.
                SpannableString spannableString=new SpannableString(String.format("%s:%s:%s后过期",times[1], times[2], times[3]));
                ViewGroup.LayoutParams layoutParams = memberFloatBtn.getLayoutParams();
                layoutParams.width = DipUtil.dpToPx(getContext(), 80);
                memberFloatBtn.setLayoutParams(layoutParams);
                memberFloatBtn.setText(spannableString);
            }

            @Override
            public void onFinish() {
                // When time runs out, this hides the inner container, not this view itself.
                container.setVisibility(GONE);
            }
        }.start();
    }

    /**
     * Cancels the timer without hiding anything. Nothing in this class calls it, so a running
     * timer keeps ticking until it finishes, is cancelled here, or is replaced by a new mode.
     */
    public void stopCountdown() {
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
        }
    }

    /**
     * Splits a second count into day, hour, minute and second strings, with hour, minute and
     * second padded to two digits. For example, 90061 gives day 90061/86400 = 1, hour 3661/3600 =
     * 1, minute 61/60 = 1 and second 90061 % 60 = 1, so the result is {"1","01","01","01"}.
     */
    public static String[] format(long second) {
        String[] times = new String[4];
        long day = second / (24 * 60 * 60);
        long hour = (second - day * 24 * 60 * 60) / (60 * 60);
        long minute = (second - day * 24 * 60 * 60 - hour * 60 * 60) / 60;
        long secondNew = second % 60;

        // Both branches give the same unpadded text.
        if (day < 10) {
            times[0] = "" + day;
        } else {
            times[0] = String.valueOf(day);
        }
        if (hour<10){
            times[1]="0"+hour;
        } else {
            times[1] = String.valueOf(hour);
        }
        if (minute<10){
            times[2]="0"+minute;
        }else {
            times[2] = String.valueOf(minute);
        }
        if (secondNew < 10) {
            times[3] = "0" + secondNew;
        } else {
            times[3] = String.valueOf(secondNew);
        }
        return times;
    }
}
