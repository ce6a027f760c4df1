/*
 * Product review model parsed by Gson, with snake_case JSON keys mapped through SerializedName,
 * plus a Parcelable form. getFormatDate compares the review's second-based timestamp with the
 * server clock from ServerTimeUtils at day precision. It then shows either a time-of-day label or
 * a plain date. The Parcel constructor, writer and createFromParcel are marked as needing API
 * level 29 because they use Parcel's boolean read and write.
 */
package com.welnelin.android.haoshiqi.model;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.RequiresApi;

import com.welnelin.android.haoshiqi.base.tools.servertime.ServerTimeUtils;
import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 评论
 */
public class Comment implements Parcelable {
    public static final String DATE_FORMAT = "yyyy-MM-dd  HH:mm";
    public static final String DATE_FORMAT_TODAY = "HH:mm";
    public static final String DATE_FORMAT_JUDGE = "yyyy-MM-dd";
    public static final int MAX_NAME_TEXT = 5;

    public String content;
    public int id;
    public String username;
    public String avatar;
    public int score;
    @SerializedName("created_at")
    public long createdAt; // 10 位时间戳
    @SerializedName("origin_pic")
    public String[] originPic;
    public String[] pic;
    @SerializedName(value = "has_pic")
    public int hasPic;//用户是否有晒过图
    @SerializedName(value = "is_vip")
    public boolean isVip;//判断这个用户是否是vip会员
    @SerializedName(value = "is_reply")
    public int isReply;//判断客服有没有回复
    @SerializedName(value = "reply_content")
    public String replyContent;//客服回复内容
    @SerializedName(value = "merchant_name")
    public String merchantName;
    @SerializedName(value = "merchant_score")
    public int merchantScore;
    @SerializedName(value = "delivery_score")
    public int deliveryScore;

    public int getDeliveryScore() {
        return deliveryScore;
    }

    public Comment(){}

    public boolean isVip() {
        return isVip;
    }

    public void setVip(boolean vip) {
        isVip = vip;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public int getMerchantScore() {
        return merchantScore;
    }

    public void setMerchantScore(int merchantScore) {
        this.merchantScore = merchantScore;
    }

    public void setDeliveryScore(int deliveryScore) {
        this.deliveryScore = deliveryScore;
    }

    public int getIsReply() {
        return isReply;
    }

    public void setIsReply(int isReply) {
        this.isReply = isReply;
    }

    public int getHasPic() {
        return hasPic;
    }

    public void setHasPic(int hasPic) {
        this.hasPic = hasPic;
    }

    /**
     * Returns an empty string when createdAt is 0. Both timestamps are in seconds and are scaled
     * to milliseconds for Calendar, e.g. 1700000000 becomes 1700000000000.
     */
    public String getFormatDate() {
        if (createdAt == 0) {
            return "";
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(createdAt * 1000);
        Date dateC = calendar.getTime();

        Calendar calendarC = Calendar.getInstance();
        // The L suffix keeps this product in long arithmetic, whatever integral type getServerTime
        // returns.
        calendarC.setTimeInMillis(ServerTimeUtils.getServerTime() * 1000L);
        Date dateCC = calendarC.getTime();
        // Formatting both instants as yyyy-MM-dd in the default time zone turns the check into a
        // same-calendar-day test, so 23:50 and 00:10 of the next day count as different days.
        SimpleDateFormat sf = new SimpleDateFormat(DATE_FORMAT_JUDGE);
        //判断发表的时间是否是今天
        if (sf.format(dateC).equals(sf.format(dateCC))){
            // The formatter is reused with the time-only pattern, so a review at 09:05 today shows
            // as 今天 09:05.
            sf.applyPattern(DATE_FORMAT_TODAY);
            String createdTime = sf.format(dateC);
            return "今天 " + createdTime;
        }else{
            calendar.setTimeInMillis(createdAt * 1000);
            // Any other day, past or future, shows the date alone with no time.
            sf.applyPattern(DATE_FORMAT_JUDGE);
            return sf.format(dateC);

        }
    }

    public String getName(boolean IdentityVIPIsOn) {
        return username;
    }

    /**
     * Write order must match the Parcel constructor's reads one for one. avatar, hasPic, isReply,
     * merchantScore and deliveryScore are not carried and come back at their defaults.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.content);
        dest.writeInt(this.id);
        dest.writeString(this.username);
        dest.writeInt(this.score);
        dest.writeLong(this.createdAt);
        dest.writeStringArray(this.pic);
        dest.writeStringArray(this.originPic);
        dest.writeString(this.replyContent);
        dest.writeString(this.merchantName);
        // writeBoolean exists only from API 29, which is why this method and the matching
        // constructor carry RequiresApi.
        dest.writeBoolean(this.isVip);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    public Comment(Parcel in) {
        this.content = in.readString();
        this.id = in.readInt();
        this.username = in.readString();
        this.score = in.readInt();
        this.createdAt = in.readLong();
        this.pic = in.createStringArray();
        this.originPic = in.createStringArray();
        this.replyContent = in.readString();
        this.merchantName = in.readString();
        this.isVip = in.readBoolean();
    }

    /**
     * createFromParcel takes on the API 29 requirement of the constructor it calls; newArray only
     * allocates.
     */
    public static final Creator<Comment> CREATOR = new Creator<Comment>() {
        @RequiresApi(api = Build.VERSION_CODES.Q)
        @Override
        public Comment createFromParcel(Parcel source) {
            return new Comment(source);
        }

        @Override
        public Comment[] newArray(int size) {
            return new Comment[size];
        }
    };

}
