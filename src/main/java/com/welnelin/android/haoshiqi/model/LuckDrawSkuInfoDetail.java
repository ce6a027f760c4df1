/*
 * Holds one lottery group-buy activity, filled from JSON and copied between components as a
 * Parcelable. It also turns its status and its second-based start and end times into a display
 * string. getTime reads the server clock and picks a text from the status and from where that
 * clock falls against startTime and endTime. Along the way it may move status to 2 or 3 through
 * changeStatus, which notifies the registered listener. The Parcel constructor and writeToParcel
 * must handle fields in the same order. listener and isGroupBuy are not written, so a copy rebuilt
 * from a Parcel has no listener and isGroupBuy false.
 */
package com.welnelin.android.haoshiqi.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.ResourceUtils;
import com.welnelin.android.haoshiqi.base.tools.TimeHelper;
import com.welnelin.android.haoshiqi.base.tools.servertime.ServerTimeUtils;
import com.google.gson.annotations.SerializedName;

import java.util.Calendar;

public class LuckDrawSkuInfoDetail implements Parcelable {

    /**
     * type: 类型
     * pin_activities_id: 拼团活动id
     * title: 标题
     * status: 活动状态
     * start_time: 拼团开始时间
     * end_time: 拼团结束时间 sku: 拼团商品id
     * join_count: 参团人数
     * rule：规则
     * sku_info 商品详情
     * share_info 分享信息
     * single_price 单人原价(需删除线)
     * group_price 拼团价格
     */
    public int type;
    public int pinActivitiesId;

    public String title;

    public int status;

    /**
     * startTime and endTime are in seconds: every helper below multiplies them by 1000 before
     * comparing with Calendar millis or formatting them.
     */
    public long startTime;

    public long endTime;


    public int groupPrice;

    public int marketPrice;

    public int remindStatus;
    /**
     * Gson fills this from the JSON key skuId through the annotation, even though the Java name is
     * sku_id.
     */
    @SerializedName(value = "skuId")
    public int sku_id;

    public int joinCount;

    public String rule;

    public LuckDrawSkuInfo skuInfo;

    public ShareInfo shareInfo;

    public int singlePrice;

    public String schema;

    public String h5Link;

    /**
     * lotteryTime is carried through the Parcel but not read by getTime or any helper here.
     */
    public long lotteryTime;

    public int getHasBeenLottery() {
        return hasBeenLottery;
    }

    public void setHasBeenLottery(int hasBeenLottery) {
        this.hasBeenLottery = hasBeenLottery;
    }

    public int hasBeenLottery;

    public int countLimit;

    public String ruleUrl;

    public int joinTimesLimit;

    public int canBuy;

    public String lotteryInfoUrl;

    public boolean isGroupBuy;

    /**
     * Kept only in memory, since writeToParcel skips it; changeStatus calls it synchronously on
     * whatever thread called getTime.
     */
    public OnStatusChangedListener listener;

    public interface OnStatusChangedListener {
        void onStatusChanged(int status);
    }

    public void setOnStatusChangedListener(OnStatusChangedListener listener) {
        this.listener = listener;
    }

    {
        // This instance initializer runs for every constructor, the Parcel one included, so
        // isGroupBuy starts false and nothing in the parcel restores it.
        isGroupBuy = false;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, because Parcel reads are
     * positional; adding, removing or reordering a field on one side only shifts every later read.
     */
    public LuckDrawSkuInfoDetail(Parcel in) {
        type = in.readInt();
        pinActivitiesId = in.readInt();
        title = in.readString();
        status = in.readInt();
        startTime = in.readLong();
        endTime = in.readLong();

        groupPrice = in.readInt();
        marketPrice = in.readInt();
        remindStatus = in.readInt();
        sku_id = in.readInt();
        joinCount = in.readInt();
        rule = in.readString();
        // The class loader lets readParcelable create the nested type; a null written by
        // writeParcelable comes back as null.
        skuInfo = in.readParcelable(LuckDrawSkuInfo.class.getClassLoader());
        shareInfo = in.readParcelable(ShareInfo.class.getClassLoader());
        singlePrice = in.readInt();
        schema = in.readString();
        h5Link = in.readString();
        lotteryTime = in.readLong();
        hasBeenLottery = in.readInt();
        countLimit = in.readInt();
        ruleUrl = in.readString();
        joinTimesLimit = in.readInt();
        canBuy = in.readInt();
        lotteryInfoUrl = in.readString();
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPinActivitiesId() {
        return pinActivitiesId;
    }

    public void setPinActivitiesId(int pinActivitiesId) {
        this.pinActivitiesId = pinActivitiesId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getLotteryTime() {
        return lotteryTime;
    }

    public void setLotteryTime(long lotteryTime) {
        this.lotteryTime = lotteryTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(int marketPrice) {
        this.marketPrice = marketPrice;
    }

    public int getGroupPrice() {
        return groupPrice;
    }

    public void setGroupPrice(int groupPrice) {
        this.groupPrice = groupPrice;
    }

    public int getRemindStatus() {
        return remindStatus;
    }

    public void setRemindStatus(int remindStatus) {
        this.remindStatus = remindStatus;
    }

    public int getSku_id() {
        return sku_id;
    }

    public void setSku_id(int sku_id) {
        this.sku_id = sku_id;
    }

    public int getJoinCount() {
        return joinCount;
    }

    public void setJoinCount(int joinCount) {
        this.joinCount = joinCount;
    }

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public LuckDrawSkuInfo getSkuInfo() {
        return skuInfo;
    }

    public void setSkuInfo(LuckDrawSkuInfo skuInfo) {
        this.skuInfo = skuInfo;
    }

    public ShareInfo getShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }

    public int getSinglePrice() {
        return singlePrice;
    }

    public void setSinglePrice(int singlePrice) {
        this.singlePrice = singlePrice;
    }

    public String getH5Link() {
        return h5Link;
    }

    public void setH5Link(String h5Link) {
        this.h5Link = h5Link;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    public String getSchema() {
        return schema;
    }

    public String getRuleUrl() {
        return ruleUrl;
    }

    public void setRuleUrl(String ruleUrl) {
        this.ruleUrl = ruleUrl;
    }

    public int getJoinTimesLimit() {
        return joinTimesLimit;
    }

    public void setJoinTimesLimit(int joinTimesLimit) {
        this.joinTimesLimit = joinTimesLimit;
    }

    public int getCanBuy() {
        return canBuy;
    }

    public void setCanBuy(int canBuy) {
        this.canBuy = canBuy;
    }

    public String getLotteryInfoUrl() {
        return lotteryInfoUrl;
    }

    public void setLotteryInfoUrl(String lotteryInfoUrl) {
        this.lotteryInfoUrl = lotteryInfoUrl;
    }

    public int getCountLimit() {
        return countLimit;
    }

    public void setCountLimit(int countLimit) {
        this.countLimit = countLimit;
    }

    /**
     * isGroupBuy has no getter and is not parcelled, so this setter only affects the live
     * instance.
     */
    public void setGroupBuy(boolean groupBuy) {
        isGroupBuy = groupBuy;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(pinActivitiesId);
        dest.writeString(title);
        dest.writeInt(status);
        dest.writeLong(startTime);
        dest.writeLong(endTime);

        dest.writeInt(groupPrice);
        dest.writeInt(marketPrice);
        dest.writeInt(remindStatus);
        dest.writeInt(sku_id);
        dest.writeInt(joinCount);
        dest.writeString(rule);
        dest.writeParcelable(skuInfo, flags);
        dest.writeParcelable(shareInfo, flags);
        dest.writeInt(singlePrice);
        dest.writeString(schema);
        dest.writeString(h5Link);
        dest.writeLong(lotteryTime);
        dest.writeInt(hasBeenLottery);
        dest.writeInt(countLimit);
        dest.writeString(ruleUrl);
        dest.writeInt(joinTimesLimit);
        dest.writeInt(canBuy);
        dest.writeString(lotteryInfoUrl);
    }

    /**
     * Returns whole days between the two second-based times, first minus second; with isCeil any
     * partial day counts as a full one. Example: a gap of 90000 s is 90,000,000 ms, that is 1 day
     * plus 3,600,000 ms, so it gives 1 rounded down and 2 with isCeil.
     */
    private int getDisDay(long startTime, long endTime, boolean isCeil) {
        long dis = 24 * 3600 * 1000;//一天的毫秒数
        long dis2day = startTime * 1000 - endTime * 1000;
        if (isCeil) {
            return (int) (dis2day / dis) + (((dis2day % dis) == 0) ? 0 : 1);
        } else {
            // Same difference as dis2day, but truncated toward zero by integer division.
            return (int) ((startTime * 1000 - endTime * 1000) / (24 * 3600 * 1000));
        }
    }

    /**
     * Formats the time from serverTime to endTime as an optional day count, then HH:mm:ss, then
     * the finish string. Example: a gap of 90061 s gives day 1, and the 3,661,000 ms left over
     * give 61 minutes, so hour 1, min 1, sec 1, which yields "1" + day string + " 01:01:01 " +
     * finish string.
     */
    private String getLeftTime(long endTime, long serverTime) {
        StringBuilder timeStr = new StringBuilder();
        long leftTime = endTime * 1000 - serverTime * 1000;
        int day = getDisDay(endTime, serverTime, false);
        // The remainder is below 86,400,000 ms, so it fits in an int; hours then run 0 to 23, and
        // the day count carries the rest.
        int millLeftTime = (int) (leftTime % (24 * 3600 * 1000));

        int min = millLeftTime / (60 * 1000);

        int hour = min / 60;

        min = min % 60;

        int sec = millLeftTime % (60 * 1000) / (1000);
        // The day part appears only when at least one full day remains; hours, minutes and seconds
        // are each zero-padded to two digits.
        if (day > 0) {
            timeStr.append(day).append(ResourceUtils.getResString(R.string.day)).append(" ");
        }
        if (hour < 10) {
            timeStr.append("0");
        }
        timeStr.append(hour).append(":");
        if (min < 10) {
            timeStr.append("0");
        }
        timeStr.append(min).append(":");
        if (sec < 10) {
            timeStr.append("0");
        }
        timeStr.append(sec).append(" ").append(ResourceUtils.getResString(R.string.finish));
        return timeStr.toString();
    }

    /**
     * Cuts a millisecond instant down to 00:00:00.000 of the same day in the device's default time
     * zone, since Calendar.getInstance uses that zone.
     */
    private long getStandardTime(long beginTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(beginTime);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * 是否是明天
     *
     * @param startTime 秒为单位
     * @param serverTime    秒为单位
     * @return 是否是明天
     */
    private boolean isTomorrow(long startTime, long serverTime) {
        return isInSomeDay(startTime, serverTime, 2);
    }

    /**
     * 是不是在后天。
     * @param startTime 秒为单位
     * @param serverTime 秒为单位
     */
    private boolean isAfterTomorrow(long startTime, long serverTime) {
        return isInSomeDay(startTime, serverTime, 3);
    }

    /**
     * Takes local midnight of the server's day and adds someDay days. It then reports whether
     * startTime lies strictly inside the 24 hours before that boundary: someDay 1 is today's
     * window, and 2 and 3 shift it by one and two days. Example: with the server at 10:00 and a
     * start at 20:00 the same day, the boundary is tomorrow 00:00 and the difference is 4 h, so
     * isToday is true. A start exactly at a midnight falls in no window.
     */
    private boolean isInSomeDay(long startTime, long serverTime, int someDay) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getStandardTime(serverTime * 1000));
        calendar.add(Calendar.DAY_OF_YEAR, someDay);
        long beginTomorrow = calendar.getTimeInMillis();
        long differenceVal = beginTomorrow - startTime * 1000;
        return differenceVal > 0 && differenceVal < 24 * 60 * 60 * 1000;
    }

    /**
     * 是否是今天
     *
     * @param startTime 秒为单位
     * @param serverTime    秒为单位
     */
    private boolean isToday(long startTime, long serverTime) {
        return isInSomeDay(startTime, serverTime, 1);
    }

    /**
     * 改变sku状态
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
     * 获取时间
     *
     * @return 时间
     */
    public String getTime() {
        String time;
        // Compared directly with startTime and endTime, so it has to be in seconds like them.
        long standardTime = ServerTimeUtils.getServerTime();
        // Statuses 3 and 4 skip the clock checks, so status 3 keeps its text even past endTime and
        // is never moved on by this method.
        if (status == 3) {
            time = ResourceUtils.getResString(R.string.luck_draw_ing);

        } else if (status == 4) {
            time = ResourceUtils.getResString(R.string.luck_draw_end);
        } else {
            if (standardTime >= endTime) {
                time = ResourceUtils.getResString(R.string.luck_draw_end);
                // Past the end, any status other than 3 or 4 moves to 3. The end text is
                // shown either way.
                if (status != 3 && status != 4) {
                    changeStatus(3);
                }
            } else {
                // Between start (inclusive) and end (exclusive), status becomes 2 and the text
                // counts down to endTime.
                if (standardTime >= startTime) {
                    changeStatus(2);
                    time = getLeftTime(endTime, standardTime);
                } else {
                    // Before the start, today, tomorrow and the day after show the start clock
                    // time; anything further out shows only a day count.
                    if (isToday(startTime, standardTime)) {
                        time = String.format(ResourceUtils.getResString(R.string.today_format), TimeHelper.getFormatString(startTime * 1000, "HH:mm"));
                    } else if (isTomorrow(startTime, standardTime)) {
                        time = String.format(ResourceUtils.getResString(R.string.tomorrow_format), TimeHelper.getFormatString(startTime * 1000, "HH:mm"));
                    } else if (isAfterTomorrow(startTime, standardTime)) {
                        time = String.format(ResourceUtils.getResString(R.string.after_tomorrow_format), TimeHelper.getFormatString(startTime * 1000, "HH:mm"));
                    } else {
                        // Rounded up, so a start 3 days and 1 hour away reads as 4 days.
                        int day = getDisDay(startTime, standardTime, true);
                        //多少天以后
                        time = String.format(ResourceUtils.getResString(R.string.after_day_format), day);
                    }
                }

            }
        }
        return time;
    }

    /**
     * Android looks up CREATOR to rebuild instances from a Parcel; it delegates to the Parcel
     * constructor.
     */
    public static final Creator<LuckDrawSkuInfoDetail> CREATOR = new Creator<LuckDrawSkuInfoDetail>() {
        @Override
        public LuckDrawSkuInfoDetail createFromParcel(Parcel in) {
            return new LuckDrawSkuInfoDetail(in);
        }

        @Override
        public LuckDrawSkuInfoDetail[] newArray(int size) {
            return new LuckDrawSkuInfoDetail[size];
        }
    };
}
