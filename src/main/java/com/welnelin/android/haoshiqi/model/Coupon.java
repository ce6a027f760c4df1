/*
 * Holds one user coupon that Gson parses from JSON, adds local UI state for the order confirmation
 * page, and carries both between Android components as a Parcel. The Parcel constructor reads
 * fields in exactly the order writeToParcel writes them, so both must change together. compareTo
 * puts usable coupons first and, among usable ones, selected before unselected, for use with a
 * standard ascending sort.
 */
package com.welnelin.android.haoshiqi.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.welnelin.android.haoshiqi.base.tools.DateFormatUtils;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Coupon implements Parcelable, Comparable<Coupon> {
    /**
     * Android calls this to rebuild a Coupon through the Parcel constructor and to size arrays of
     * them.
     */
    public static final Creator<Coupon> CREATOR = new Creator<Coupon>() {
        @Override
        public Coupon createFromParcel(Parcel in) {
            return new Coupon(in);
        }

        @Override
        public Coupon[] newArray(int size) {
            return new Coupon[size];
        }
    };

    public long id; // 用户优惠卷 id
    @SerializedName("used_at")
    public long usedAt;
    /* =========== 优惠卷列表 ============= */
    @SerializedName("user_id")
    public long userId; //  用户 id
    @SerializedName("coupon_code")
    public String couponCode; // 优惠卷码
    @SerializedName("range_type")
    public String rangeType; // 优惠卷使用范围(merchant:商家可用 other：其它)
    @SerializedName("start_at")
    public long startAt; // 优惠卷开始时间
    @SerializedName("end_at")
    public long endAt; // 优惠卷结束时间
    @SerializedName("is_used")
    public int isUsed; // int 是否已用
    @SerializedName("is_expired")
    public int isExpired; // int 是否是过期
    public String title; // 优惠卷
    public int value;//  优惠值(半价,10元现金抵用)
    @SerializedName("usage_desc")
    public String usageDec; // 优惠券使用说明
    /* =========== 优惠卷详情 ============= */
    @SerializedName("coupon_id")
    public long couponId; //  优惠卷 id
    @SerializedName("sub_title")
    public String subTitle; // 优惠券副标题, 说明优惠卷的用途
    @SerializedName("type")
    public int couponType; // int 1:满减优惠, 2:直接减金额
    /**
     * Gson builds Coupon through the no-arg constructor, so this stays 0 when merchant_id is
     * absent from the JSON.
     */
    @SerializedName("merchant_id")
    public int merChantID = 0;
    /* =========== 订单确认页或者优惠券 ============= */
    public boolean canUse;
    public boolean selected;

    /* =========== 用户优惠券 ============= */
    public boolean isShowDetail;//  是否显示优惠券详情
    /**
     * Not written to the Parcel, so a copy rebuilt from one always starts with isChecked false.
     */
    public boolean isChecked; //  是否被选中（订单提交）

    /* =========== 优惠卷开局规则 ============= */
    public String schema;
    public String couponlist_usage_title;//优惠券获取规则标题
    public String couponlist_sub_title;//优惠券使用规则子标题
    @SerializedName("enabled_time_display")
    public String enabledtimedisplay;//优惠券有效期

    public Coupon() {

    }

    /**
     * Formats startAt and endAt with DateFormatUtils.getFormatPointDate and joins the two results
     * with a single dash.
     */
    public String getDateRange() {
        return DateFormatUtils.getFormatPointDate(startAt) + "-" + DateFormatUtils.getFormatPointDate(endAt);
    }

    /**
     * Turns each literal backslash-r backslash-n pair in the text into a real newline; usageDec
     * must be non-null here.
     */
    public String getUsageDec() {
        return usageDec.replace("\\r\\n", "\n");
    }

    public String usage_title;
    public ArrayList<Integer> limit_ids;

    /**
     * Only the value 1 counts; 0 or any other number, such as 2, reads as false. The same rule
     * holds for isUsed().
     */
    public boolean isExpired() {
        return isExpired == 1;
    }

    public boolean isUsed() {
        return isUsed == 1;
    }

    @Override
    public String toString() {
        return "Coupon{" +
                "id=" + id +
                ", userId=" + userId +
                ", couponId=" + couponId +
                ", couponCode='" + couponCode + '\'' +
                ", rangeType='" + rangeType + '\'' +
                ", title='" + title + '\'' +
                ", couponType=" + couponType +
                ", subTitle='" + subTitle + '\'' +
                ", usageDec='" + usageDec + '\'' +
                ", value=" + value +
                ", startAt=" + startAt +
                ", endAt=" + endAt +
                ", isUsed=" + isUsed +
                ", isExpired=" + isExpired +
                ", usedAt=" + usedAt +
                ", isShowDetail=" + isShowDetail +
                ", isChecked=" + isChecked +
                ", merChantID=" + merChantID +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is the wire format: the Parcel constructor must read the same types in the
     * same sequence, or every later field is misread. isShowDetail goes out as a byte while canUse
     * and selected go out as ints, and the reader mirrors each choice.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeLong(this.userId);
        dest.writeLong(this.couponId);
        dest.writeString(this.couponCode);
        dest.writeString(this.rangeType);
        dest.writeString(this.title);
        dest.writeString(this.subTitle);
        dest.writeString(this.usageDec);
        dest.writeInt(this.value);
        dest.writeLong(this.startAt);
        dest.writeLong(this.endAt);
        dest.writeInt(this.isUsed);
        dest.writeInt(this.isExpired);
        dest.writeLong(this.usedAt);
        dest.writeByte(this.isShowDetail ? (byte) 1 : (byte) 0);
        dest.writeInt(this.couponType);
        dest.writeInt(this.merChantID);
        dest.writeInt(this.canUse ? 1 : 0);
        dest.writeInt(this.selected ? 1 : 0);
        dest.writeString(this.usage_title);
        dest.writeList(this.limit_ids);
        dest.writeString(this.schema);
        dest.writeString(this.couponlist_sub_title);
        dest.writeString(this.couponlist_usage_title);
        dest.writeString(this.enabledtimedisplay);
    }

    /**
     * Must stay field-for-field in step with writeToParcel; canUse and selected become true only
     * when the stored int is 1.
     */
    public Coupon(Parcel in) {
        this.id = in.readLong();
        this.userId = in.readLong();
        this.couponId = in.readLong();
        this.couponCode = in.readString();
        this.rangeType = in.readString();
        this.title = in.readString();
        this.subTitle = in.readString();
        this.usageDec = in.readString();
        this.value = in.readInt();
        this.startAt = in.readLong();
        this.endAt = in.readLong();
        this.isUsed = in.readInt();
        this.isExpired = in.readInt();
        this.usedAt = in.readLong();
        this.isShowDetail = in.readByte() != 0;
        this.couponType = in.readInt();
        this.merChantID = in.readInt();
        this.canUse = in.readInt() == 1;
        this.selected = in.readInt() == 1;
        this.usage_title = in.readString();
        // readArrayList returns a new ArrayList of the written Integers, or null if a null list
        // was written.
        this.limit_ids = in.readArrayList(Coupon.class.getClassLoader());
        this.schema = in.readString();
        this.couponlist_sub_title = in.readString();
        this.couponlist_usage_title = in.readString();
        this.enabledtimedisplay = in.readString();
    }

    /**
     * Trace: if this is usable and selected and o is usable and unselected, result is 1 and -1 is
     * returned, so this sorts first. If this is usable and o is not, -1 is returned as well. Two
     * unusable coupons, or two usable ones with the same selected state, compare as 0 and keep
     * their order under a stable sort.
     */
    @Override
    public int compareTo(Coupon o) {
        int result = 0;
        if (canUse && o.canUse) { // 都可用, 选中的排在前面
            if (selected && !o.selected) {
                result = 1;
            } else if (!selected && o.selected) {
                result = -1;
            }
        } else if (canUse) { // o 不可用, 当前可用, 则当前优惠券排在前面
            result = 1;
        } else if (o.canUse) {
            result = -1;
        }
        return -result; // 使用系统默认的排序方式, 这里取返回值的负数
    }

}
