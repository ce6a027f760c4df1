/*
 * Binds one task stage row: it rebuilds the finish-event subviews and shows the stage number, the
 * award, an optional guide link and the award send time. For an in-progress task it also runs a
 * per-second countdown to the stage end. The countdown state lives in the day, hour, minute and
 * second fields: onBindData seeds them from remainTime, a java.util.Timer thread decrements them
 * through computeRemainTime, and each tick posts the text update to the main-thread executor.
 * onBindData and the stage adapter's onViewRecycled both cancel an existing timer before the
 * holder is reused.
 */
package com.welnelin.android.haoshiqi.profile.usertask.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnelin.android.arch.platform.executor.TaskExecutors;
import com.welnelin.android.common.utils.TimeUtil;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.ui.list.MultiTypeHolder;
import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.home.widget.SimpleImageView;
import com.welnelin.android.haoshiqi.newversion.utils.FormatUtils;
import com.welnelin.android.haoshiqi.profile.usertask.model.NewStageList;
import com.welnelin.android.haoshiqi.profile.usertask.widget.UserTaskStageView;

import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 用户任务阶段Holder
 */
public class UserTaskHolder extends MultiTypeHolder<NewStageList> {

    public LinearLayout stageContentLL;

    public SimpleImageView awardView;

    public TextView stageAward;

    public TextView doTask;

    public TextView stage;

    // 奖励发放时间
    public TextView rewardProvideTime;

    public LinearLayout remainDayLayout;

    // 进行时 剩余天数
    public TextView remainDayView;

    public LinearLayout remainTimeLL;

    // 进行时 剩余小时
    public TextView remianHourView;

    // 进行时 剩余分钟
    public TextView remianMinuteView;

    // 进行时 剩余秒数
    public TextView remianSecondView;

    /**
     * Seconds left until the stage end, from setRemainTime; zero or negative once the end has
     * passed.
     */
    public long remainTime;

    /**
     * Set through setData before each bind. 1 means in progress and is the only value that enables
     * the countdown.
     */
    public int mOpStatus;

    // 格式化之后的剩余天/小时/分钟/秒
    public int day;

    public int hour;

    public int minute;

    public int second;

    // 计时器
    public Timer timer;

    public TimerTask timerTask;

    public UserTaskHolder(View view) {
        super(view);

        stageContentLL = view.findViewById(R.id.task_stage_content);
        awardView = view.findViewById(R.id.award_img);
        stageAward = view.findViewById(R.id.tv_stage_award);
        doTask = view.findViewById(R.id.do_task);
        stage = view.findViewById(R.id.tv_stage);
        rewardProvideTime = view.findViewById(R.id.reward_provide_time);
        remainDayLayout = view.findViewById(R.id.remain_day_layout);
        remainDayView = view.findViewById(R.id.remain_day);
        remainTimeLL = view.findViewById(R.id.remain_time_layout);
        remianHourView = view.findViewById(R.id.remain_hour);
        remianMinuteView =  view.findViewById(R.id.remain_minute);
        remianSecondView = view.findViewById(R.id.remain_second);
    }

    private void computeRemainTime() {
        // Borrows down the units like a clock. Example: 1 day 0:00:00 gives second -1, so second
        // becomes 59 and minute -1; then minute becomes 59 and hour -1; then hour becomes 23 and
        // day 0, giving 0 days 23:59:59.
        second = second - 1;
        if (second < 0) {
            // 不够1秒 则分钟-1
            minute = minute - 1;
            second = 59;
            if (minute < 0) {
                // 不够一分 则小时-1
                minute = 59;
                hour = hour - 1;
                if (hour < 0) {
                    // 不够一小时 则 day-1
                    hour = 23;
                    day = day -1;
                    if (day < 0) {
                        day = 0;
                        minute = 0;
                        second = 0;
                    }
                }
            }
        }
    }

    //  秒 转换成 日, 时, 分, 秒
    private void  secondToTime() {
        // Splits remainTime, in seconds, into the four countdown fields. It is only called when
        // remainTime is positive.
        TimeUtil.TimeResult result = TimeUtil.splitDuration(remainTime);
        day = result.days;
        hour = result.hours;
        minute = result.minutes;
        second = result.seconds;
    }

    // 计算剩余时间
    private void setRemainTime(long endTime) {
        // endTime is in seconds, so the current time in milliseconds is divided by 1000 before
        // subtracting; an end time already passed gives a non-positive result.
        remainTime = endTime - Calendar.getInstance().getTimeInMillis() / 1000;
    }

    public void setData(int opStatus) {
        mOpStatus = opStatus;
    }

    @Override
    public void onBindData(NewStageList stageLists) {
        super.onBindData(stageLists);
        // Stops any countdown left from this holder's previous stage before a new one may start.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        List<NewStageList.FinishEventList> finishEventLists = stageLists.getFinishEventList();
        // Finish-event views are recreated on every bind, so the old children are removed first so
        // they do not pile up.
        stageContentLL.removeAllViews();
        for (NewStageList.FinishEventList finishEvent : finishEventLists) {
            UserTaskStageView taskStageView = new UserTaskStageView(itemView.getContext());
            taskStageView.setData(finishEvent, mOpStatus);
            stageContentLL.addView(taskStageView);
        }
        stage.setText(String.format("阶段%s", stageLists.getStage()));
        stageAward.setText(stageLists.getAwardEventName());
        awardView.setImageURI(stageLists.getStageRewardIcon());
        // The do-task button only appears when the stage has a guide link, and its click jumps to
        // that link.
        if (!TextUtils.isEmpty(stageLists.getExecuteGuideLink())) {
            doTask.setVisibility(View.VISIBLE);
            doTask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    JumpService.jump(stageLists.getExecuteGuideLink());
                }
            });
        } else {
            doTask.setVisibility(View.GONE);
        }

        // 补贴发放时间
        if (stageLists.getAwardSendTime() > 0) {
                rewardProvideTime.setVisibility(View.VISIBLE);
                rewardProvideTime.setText(itemView.getContext().getResources().getString(R.string.discount_provide_time_result) +
                        " " + FormatUtils.format(stageLists.getAwardSendTime(), true));

        } else {
            rewardProvideTime.setVisibility(View.GONE);
        }

        // 进行中
        if (mOpStatus == 1) {
            setRemainTime(stageLists.getFinishEndTime());
            // Both a positive end time and a positive remaining time are needed; an end time of 0,
            // or one already past, hides the countdown.
            if (stageLists.getFinishEndTime() > 0 && remainTime > 0) {
                // 将时间戳换算成:  剩余 天/时/分/秒， 只在进行时显示
                secondToTime();
                remainTimeLL.setVisibility(View.VISIBLE);
                // 计时器
                timer = new Timer();
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        computeRemainTime();
                        TaskExecutors.getInstance().mainThread().execute(new Runnable() {
                            @Override
                            public void run() {
                                // An all-zero state hides the whole countdown block instead of
                                // showing 00:00:00.
                                if (day == 0 && hour == 0 && minute == 0 && second == 0) {
                                    // 若距离结束亦为0， 则不显示
                                    remainTimeLL.setVisibility(View.GONE);
                                } else {
                                    // 若剩余天数为0，则不显示
                                    remainDayLayout.setVisibility(day > 0 ? View.VISIBLE : View.GONE);
                                    remainDayView.setText(day + itemView.getContext().getResources().getString(R.string.day));
                                    // Two-digit padding: 7 shows as "07" and 12 as "12".
                                    remianHourView.setText(hour >= 10? String.valueOf(hour) : "0" + hour);
                                    remianMinuteView.setText(minute >= 10? String.valueOf(minute) : "0" + minute);
                                    remianSecondView.setText(second >= 10? String.valueOf(second) : "0" + second);
                                }
                            }
                        });
                    }
                };
                // The first run has delay 0 and later runs follow every 1000 ms. Each run
                // decrements before drawing, so the first display is already one second below the
                // seeded value.
                timer.schedule(timerTask, 0, 1000);
            } else {
                remainTimeLL.setVisibility(View.GONE);
            }
        } else {
            // 非进行中，直接隐藏"距离结束时间"
            remainTimeLL.setVisibility(View.GONE);
        }

    }
}
