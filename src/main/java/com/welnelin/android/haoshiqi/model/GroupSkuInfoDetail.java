/*
 * Extends the SKU detail with group-buy data: couple and single prices in cents, the couple end
 * time, a purchase limit and discount texts. getOneDayTimeLeft and isTimeOneDayLimit both compare
 * coupleEndTime with ServerTimeUtils.getServerTime and use the same under-three-days window.
 * isGroupBuyEnable combines inherited state with stock and delivery. For Parcelable support, the
 * parent's fields are written first, then this class's fields and the nested ActivityPreheat, and
 * the Parcel constructor reads them back in the same order.
 */
package com.welnelin.android.haoshiqi.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.welnelin.android.haoshiqi.base.tools.NumberUtils;
import com.welnelin.android.haoshiqi.base.tools.servertime.ServerTimeUtils;
import com.google.gson.annotations.SerializedName;

public class GroupSkuInfoDetail extends SkuInfoDetail {

    @SerializedName("coupleCanBought")
    public boolean coupleCanBougnt; //是否可以拼团，true -- 可以，false -- 不可以

    @SerializedName("singeCanBought")
    public boolean singeCanBougnt; //是否可以单独购买，true -- 可以，false -- 不可以

    public int   couplePrice;          //拼团价 单位分
    public int   singlePrice;          //单买价格,单位分
    public long  coupleEndTime;        //拼团截至时间
    @SerializedName("coupleRuleUrl")
    public String coupleRuleUrl;        //规则说明
    public int   countLimit;
    public GroupFastJoinInfoModel fastJoinList;
    public String[]  shopDiscount;         //折扣信息优惠

    /**
     * Preheat activity data carried through a Parcel as five longs followed by two ints; the
     * constructor and writeToParcel must keep that order in step.
     */
    public static class ActivityPreheat implements Parcelable {
        /**活动价格*/
        public long activityPrice;
        /**市场价格*/
        public long marketPrice;
        /**预热库存*/
        public long activityStock;
        /**开始时间*/
        public long startTime;
        /**结束时间*/
        public long endTime;
        /**活动类型*/
        public int activityType;
        /**全部库存*/
        public int allStock;

        public ActivityPreheat(Parcel in) {
            activityPrice = in.readLong();
            marketPrice = in.readLong();
            activityStock = in.readLong();
            startTime = in.readLong();
            endTime = in.readLong();
            activityType = in.readInt();
            allStock = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(activityPrice);
            dest.writeLong(marketPrice);
            dest.writeLong(activityStock);
            dest.writeLong(startTime);
            dest.writeLong(endTime);
            dest.writeInt(activityType);
            dest.writeInt(allStock);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ActivityPreheat> CREATOR = new Creator<ActivityPreheat>() {
            @Override
            public ActivityPreheat createFromParcel(Parcel in) {
                return new ActivityPreheat(in);
            }

            @Override
            public ActivityPreheat[] newArray(int size) {
                return new ActivityPreheat[size];
            }
        };
    }

    /**
     * 获得拼团剩余时间的格式化文本，剩余三天及以上时返回空字符串
     */
    public String getOneDayTimeLeft() {
        // Remaining time, clamped so that an end time already in the past reads as zero.
        long delta = coupleEndTime - ServerTimeUtils.getServerTime();
        delta = (delta < 0) ? 0 : delta;

        int day = (int)(delta/86400L); //得到天
        int hour = (int)(delta%86400L/3600L); //得到小时
        int minute = (int)(delta%3600L/60L); //得到分钟
        int second = (int)(delta%60L); //得到秒

        // Example: a delta of 100000 gives day 1, hour 3, minute 46 and second 40, so the first
        // branch applies. A past end time gives day 0 and all zeros. Three or more days fall
        // through to the empty string.
        if (day < 3 && day > 0) {
            return "剩余时间" + day + "天 " + NumberUtils.intToTwoDigitsString(hour) + ":" + NumberUtils.intToTwoDigitsString(minute) + ":" + NumberUtils.intToTwoDigitsString(second);
        } else if (day == 0) {
            return "剩余时间 " + NumberUtils.intToTwoDigitsString(hour) + ":" + NumberUtils.intToTwoDigitsString(minute) + ":" + NumberUtils.intToTwoDigitsString(second);
        } else {
            return "";
        }
    }

    @Override
    public boolean isActivityPreheat() {
        // A missing activityPreheat or a non-positive activityPrice means there is no preheat.
        if (activityPreheat != null && activityPreheat.activityPrice > 0) {
            // Requires a valid window whose end is still in the future. startTime is not compared
            // with the current time, so this is also true before the activity starts.
            if (activityPreheat.endTime > activityPreheat.startTime && activityPreheat.endTime > ServerTimeUtils.getServerTime()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否可以进行拼团
     * @return true -- 表示可以进行拼团，false -- 不能进行拼团
     */
    public boolean isGroupBuyEnable() {
        // Any non-zero leftStock passes here, not only positive values.
        return this.isEnable() && !this.isExpired() && leftStock != 0 && this.canDelivery;
    }

    public boolean isTimeOneDayLimit() {
        boolean isTimeOneDayLimit = false;
        if (this.isEnable() && !this.isExpired()) {
            long delta = coupleEndTime - ServerTimeUtils.getServerTime();
            delta = (delta < 0) ? 0 : delta;
            int day = (int)(delta/86400L); //得到天
            // Uses the same three-day cut-off as getOneDayTimeLeft, so true here matches a
            // non-empty countdown text while the item is enabled and not expired.
            if (day < 3) {
                isTimeOneDayLimit = true;
            }
        }

        return isTimeOneDayLimit;
    }

    public GroupSkuInfoDetail() {
        super();
    }

    public GroupSkuInfoDetail(Parcel in) {
        // The parent's fields are read first because writeToParcel writes them first; the reads
        // that follow must match writeToParcel's order exactly.
        super(in);
        couplePrice = in.readInt();
        singlePrice = in.readInt();
        coupleEndTime = in.readLong();
        coupleRuleUrl = in.readString();
        countLimit = in.readInt();
        // Rebuilds the nested parcelable using ActivityPreheat's class loader.
        activityPreheat = in.readParcelable(ActivityPreheat.class.getClassLoader());
        shopDiscount = in.createStringArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order defines the parcel layout that the Parcel constructor reads. fastJoinList and
        // the two CanBought flags are not written here.
        super.writeToParcel(dest, flags);
        dest.writeInt(couplePrice);
        dest.writeInt(singlePrice);
        dest.writeLong(coupleEndTime);
        dest.writeString(coupleRuleUrl);
        dest.writeInt(countLimit);
        dest.writeParcelable(activityPreheat, flags);
        dest.writeStringArray(shopDiscount);
    }

    /**
     * Lets Android rebuild instances through the Parcel constructor.
     */
    public static final Creator<GroupSkuInfoDetail> CREATOR = new Creator<GroupSkuInfoDetail>() {
        @Override
        public GroupSkuInfoDetail createFromParcel(Parcel in) {
            return new GroupSkuInfoDetail(in);
        }

        @Override
        public GroupSkuInfoDetail[] newArray(int size) {
            return new GroupSkuInfoDetail[size];
        }
    };
}
