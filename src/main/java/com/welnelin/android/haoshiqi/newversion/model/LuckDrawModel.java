/*
 * Holds one lottery activity and turns its status and start and end times into display text. Times
 * are kept in seconds and compared with ServerTimeUtils.getServerTime(); the day helpers scale
 * them to milliseconds and measure against local midnight. getTime picks a text by status first,
 * then by where server time falls relative to startTime and endTime. Along the way it moves status
 * to 2 once started or 3 once ended, so later calls see the updated state.
 */
package com.welnelin.android.haoshiqi.newversion.model;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.ResourceUtils;
import com.welnelin.android.haoshiqi.base.tools.TimeHelper;
import com.welnelin.android.haoshiqi.base.tools.servertime.ServerTimeUtils;
import com.welnelin.android.haoshiqi.model.LuckDrawSkuInfoDetail;

import java.util.ArrayList;
import java.util.Calendar;

public class LuckDrawModel {

    public int groupPrice;
    public String lotteryInfoUrl;
    public int marketPrice;
    public int pinActivitiesId;
    public int remindStatus;
    public int status;
    public String title;
    public int type;
    public ArrayList<String> lotteryPics;
    public long endTime;
    public long startTime;
    public LuckDrawSkuInfoDetail.OnStatusChangedListener listener;

    /**
     * Notifies the listener only on an actual change, so repeated getTime calls in the same phase
     * fire no further callbacks.
     */
    private void changeStatus(int status) {
        if (this.status != status) {
            this.status = status;
            if (listener != null) {
                listener.onStatusChanged(status);
            }
        }
    }

    /**
     * Counts whole days from orgTime to curTime, both in seconds. With hasM a partial day counts
     * as a full one, so 1.5 days gives 1 + 1 = 2; without it the result is truncated to 1.
     */
    private int getDisDay(long curTime, long orgTime, boolean hasM) {
        long temp_cur = curTime * 1000;
        long temp_org = orgTime * 1000;
        if (hasM) {
            long dis = temp_cur - temp_org;
            long p = dis % (1000 * 60 * 60 * 24);
            return (int) (dis / (1000 * 60 * 60 * 24)) + (p == 0 ? 0 : 1);
        } else {
            return (int) ((temp_cur - temp_org) / (1000 * 60 * 60 * 24));
        }

    }

    /**
     * Builds countdown text shaped as an optional day count, then HH:mm:ss and the finish text.
     * The day count is the whole days left, and the clock shows the remainder of the difference
     * after whole days. Example: 90061 s left gives 1 day, and the remaining 3661 s show as
     * "01:01:01". The day part is omitted when less than one day remains.
     */
    private String getLeftTime(long endTime, long curTime) {
        int distanceDay = getDisDay(endTime, curTime, false);
        // The remainder is below one day (86,400,000 ms), so the int cast cannot overflow.
        int leftTime = (int) ((endTime * 1000 - curTime * 1000) % (1000 * 60 * 60 * 24));
        int hour = leftTime / (1000 * 60 * 60);
        int minute = (leftTime % (1000 * 60 * 60)) / (1000 * 60);
        int second = (leftTime % (1000 * 60)) / 1000;
        StringBuilder builder = new StringBuilder();
        if (distanceDay > 0) {
            builder.append(distanceDay);
            builder.append(ResourceUtils.getResString(R.string.day));
            builder.append(" ");
        }
        if (hour < 10) {
            builder.append(0);
        }
        builder.append(hour).append(":");
        if (minute < 10) {
            builder.append(0);
        }
        builder.append(minute).append(":");
        if (second < 10) {
            builder.append(0);
        }
        builder.append(second).append(" ").append(ResourceUtils.getResString(R.string.finish));
        return builder.toString();
    }

    /**
     * Returns local midnight, in milliseconds and the default time zone, of the day containing
     * originTime.
     */
    private long getStandardTime(long originTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(originTime);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    private boolean isAfterTomorrow(long serverTime, long curTime) {
        return isInSomeDay(serverTime, curTime, 3);
    }

    /**
     * Returns true when serverTime lies strictly between midnight (count - 1) days after curTime's
     * day and midnight count days after it. Example: curTime 10:00 on day D, serverTime 20:00 on D
     * and count 1 make midnight of D+1 the boundary, with a 4 hour gap, so it is the same day. A
     * serverTime exactly at midnight of D fails the under-one-day test.
     */
    private boolean isInSomeDay(long serverTime, long curTime, int count) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getStandardTime(curTime * 1000));
        calendar.add(Calendar.DAY_OF_YEAR, count);
        long temp = calendar.getTimeInMillis() - serverTime * 1000;
        return temp > 0 && temp < (1000 * 60 * 60 * 24);
    }

    private boolean isToday(long serverTime, long curTime) {
        return isInSomeDay(serverTime, curTime, 1);
    }

    private boolean isTomorrow(long serverTime, long curTime) {
        return isInSomeDay(serverTime, curTime, 2);
    }

    public long getEndTime() {
        return endTime;
    }

    public int getGroupPrice() {
        return groupPrice;
    }

    public String getLotteryInfoUrl() {
        return lotteryInfoUrl;
    }

    public ArrayList<String> getLotteryPics() {
        return lotteryPics;
    }

    public int getMarketPrice() {
        return marketPrice;
    }

    public int getPinActivitiesId() {
        return pinActivitiesId;
    }

    public int getRemindStatus() {
        return remindStatus;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getStatus() {
        return status;
    }

    public String getTime() {
        return getTime(true);
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setGroupPrice(int groupPrice) {
        this.groupPrice = groupPrice;
    }

    public void setListener(LuckDrawSkuInfoDetail.OnStatusChangedListener listener) {
        this.listener = listener;
    }

    public void setLotteryInfoUrl(String lotteryInfoUrl) {
        this.lotteryInfoUrl = lotteryInfoUrl;
    }

    public void setLotteryPics(ArrayList<String> lotteryPics) {
        this.lotteryPics = lotteryPics;
    }

    public void setMarketPrice(int marketPrice) {
        this.marketPrice = marketPrice;
    }

    public void setPinActivitiesId(int pinActivitiesId) {
        this.pinActivitiesId = pinActivitiesId;
    }

    public void setRemindStatus(int remindStatus) {
        this.remindStatus = remindStatus;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * isShowStatus only matters for status 3, where it chooses the ended text over the drawing
     * text. Statuses 4 and 3 are checked before any time comparison, so they win even when the
     * times disagree.
     */
    public String getTime(boolean isShowStatus) {
        long curCustomerTime = ServerTimeUtils.getServerTime();
        String text;
        if (status == 4) {
            text = ResourceUtils.getResString(R.string.activity_has_end);
        } else if (status == 3) {
            text = isShowStatus ? ResourceUtils.getResString(R.string.activity_has_end) : ResourceUtils.getResString(R.string.luck_draw_ing);
        } else if (curCustomerTime < startTime) {
            // Before the start, the start day is tried as today, tomorrow and the day after in
            // turn, each shown with its HH:mm. Anything later shows a day count that getDisDay
            // rounds up.
            if (isToday(startTime, curCustomerTime)) {
                text = String.format(ResourceUtils.getResString(R.string.today_format), TimeHelper.getFormatString(startTime * 1000, "HH:mm"));
            } else if (isTomorrow(startTime, curCustomerTime)) {
                text = String.format(ResourceUtils.getResString(R.string.tomorrow_format), TimeHelper.getFormatString(startTime * 1000, "HH:mm"));
            } else if (isAfterTomorrow(startTime, curCustomerTime)) {
                text = String.format(ResourceUtils.getResString(R.string.after_tomorrow_format), TimeHelper.getFormatString(startTime * 1000, "HH:mm"));
            } else {
                text = String.format(ResourceUtils.getResString(R.string.after_day_format), getDisDay(startTime, curCustomerTime, true));
            }
        } else if (curCustomerTime >= startTime && curCustomerTime < endTime) {
            // Inside [startTime, endTime) the status becomes 2 and a countdown to endTime is
            // shown.
            changeStatus(2);
            text = getLeftTime(endTime, curCustomerTime);
        } else {
            // At or after endTime the status becomes 3, so the next call takes the status 3
            // branch.
            changeStatus(3);
            text = ResourceUtils.getResString(R.string.luck_draw_ing);
        }
        return text;
    }

}
