/*
 * Holds one product SKU as parsed from JSON by Gson and passed between Android components as a
 * Parcelable, and derives its display state from it. Prices are integer hundredths, and times are
 * seconds compared against ServerTimeUtils.getServerTime(). The sale window ends at expiredDate
 * minus offlineBeforeExpired, and expiry, countdown, on-shelf and time-limit checks all measure
 * from that point. For a falling-price sale, computePriceSpace() must run before getRealPrice() so
 * the price can drop linearly from price toward lowestPrice after sellerTime.
 */
package com.welnelin.android.haoshiqi.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.MoneyUtils;
import com.welnelin.android.haoshiqi.base.tools.NumberUtils;
import com.welnelin.android.haoshiqi.base.tools.ResourceUtils;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.welnelin.android.haoshiqi.base.tools.servertime.ServerTimeUtils;
import com.welnelin.android.haoshiqi.location.LocationUtils;
import com.welnelin.android.haoshiqi.utils.TextSpanUtils;
import com.google.gson.annotations.SerializedName;

public class SkuInfo implements Parcelable {
    public static final double PERCENT       = 0.1;

    /**
     * Values compared with selfSupport (merchant_type) in getSpanName().
     */
    public static final int    SELF          = 2;
    public static final int    NO_SELF       = 1;
    @SerializedName("seller_time")
    public long                sellerTime;
    @SerializedName("activity_type")
    public int                 activitytype;
    @SerializedName("startTime")
    public long                startTime;
    @SerializedName("lowest_price")
    public int                 lowestPrice;
    @SerializedName("market_price")
    public int                 marketPrice;
    @SerializedName("offline_before_expired")
    public int                 offlineBeforeExpired;
    @SerializedName("liked_cnt")
    public int                 likeCount;
    @SerializedName("ugc_cnt")
    public int                 commentCount;
    @SerializedName("selled_cnt")
    public int                 sellCount;
    @SerializedName("coupleIsOnline")
    public boolean             coupleIsOnline;
    @SerializedName("merchant_type")
    public int                 selfSupport;          // 自营
    @SerializedName("member_price")
    public int                 memberPrice;          //会员价
    @SerializedName("left_stock")
    public int                 leftStock;
    @SerializedName("enabled")
    public int                 isEnable;
    @SerializedName("manufactured_date")
    public long                manufacturedDate;
    @SerializedName("expired_date")
    public long                expiredDate;
    public int                 skuId;
    public String              skuPic;
    public String              name;
    public int                 price;
    public boolean             canDelivery;
    /**
     * A value of -1 means the per-second drop has not been computed yet; computePriceSpace() fills
     * it only while it still holds -1.
     */
    public double              priceSpaceSeconds     = -1;
    public boolean             isGroupBuy            = false;

    public SkuInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so both must change together.
     * selfSupport, coupleIsOnline and isGroupBuy are not in the parcel and come back at their
     * defaults.
     */
    public SkuInfo(Parcel in) {
        skuId = in.readInt();
        skuPic = in.readString();
        name = in.readString();
        leftStock = in.readInt();
        activitytype = in.readInt();
        lowestPrice = in.readInt();
        price = in.readInt();
        marketPrice = in.readInt();
        memberPrice = in.readInt();
        sellerTime = in.readLong();
        startTime = in.readLong();
        expiredDate = in.readLong();
        manufacturedDate = in.readLong();
        likeCount = in.readInt();
        commentCount = in.readInt();
        sellCount = in.readInt();
        offlineBeforeExpired = in.readInt();
        isEnable = in.readInt();
        canDelivery = in.readByte() != 0;
        priceSpaceSeconds = in.readDouble();
    }

    public static final Creator<SkuInfo> CREATOR = new Creator<SkuInfo>() {
        @Override
        public SkuInfo createFromParcel(Parcel in) {
            return new SkuInfo(in);
        }

        @Override
        public SkuInfo[] newArray(int size) {
            return new SkuInfo[size];
        }
    };

    public void setGroupBuy(boolean groupBuy) {
        isGroupBuy = groupBuy;
    }


    /**
     * Gets the price drop per second, in whole currency units, spread over the span from
     * sellerTime to the end of the sale window. For example, price 1000, lowestPrice 400 and a
     * 600-second span give 600 / 600 / 100 = 0.01 per second. Later calls keep the first result.
     */
    public void computePriceSpace() {
        long timeSpace = expiredDate - offlineBeforeExpired - sellerTime;
        if (priceSpaceSeconds == -1) {
            priceSpaceSeconds = 1D * (price - lowestPrice) / timeSpace / 100;
        }
    }

    /**
     * Clamps the linear price into [lowestPrice, price]. For example, with price 1000, lowestPrice
     * 400, 0.01 per second and 100 seconds elapsed: 10.00 - 1.00 = 9.00. If priceSpaceSeconds is
     * still -1 or zero, the full price is returned once timing has started.
     */
    public double getRealPrice() {
        long sTime = ServerTimeUtils.getServerTime();
        // 尚未开始计时时返回最低价，sellerTime跟服务器时间单位是秒
        long costTime = sTime - sellerTime;
        if (costTime <= 0) {
            return MoneyUtils.getRightValue(lowestPrice * 1D / 100);
        }

        if (priceSpaceSeconds <= 0) {
            return MoneyUtils.getRightValue(price * 1D / 100);
        }
        double currentPrice = price / 100D - costTime * priceSpaceSeconds;

        //看价格是否在最高价和最低价之间
        if (currentPrice <= lowestPrice * 1D / 100) {
            return MoneyUtils.getRightValue(lowestPrice * 1D / 100);
        }

        if (currentPrice >= price * 1D / 100) {
            return MoneyUtils.getRightValue(price * 1D / 100);
        }

        return MoneyUtils.getRightValue(currentPrice);
    }

    /**
     * Takes all but the last four characters of the formatted amount, so the string needs at least
     * four characters; getDotPrice returns exactly those last four, and the two together rebuild
     * the whole string.
     */
    public String getRealShowPrice(double price) {
        String money = MoneyUtils.fomatCountdown(price);
        return money.substring(0, money.length() - 4);
    }

    public String getDotPrice(double price) {
        String money = MoneyUtils.fomatCountdown(price);
        return money.substring(money.length() - 4, money.length());
    }

    public boolean isExpired() {
        return expiredDate - offlineBeforeExpired - ServerTimeUtils.getServerTime() <= 0;
    }

    /**
     * Requires the SKU to be enabled, unexpired and in stock. Whole remaining days are truncated:
     * 200000 seconds is 2 days, which counts as limited under the 3-day threshold used when
     * enableOnly is true. Otherwise the threshold is 7 days.
     */
    public boolean isTimeLimit(boolean enableOnly) {
        if (!isOnShelf(true)) {
            return false;
        }
        long timeLast = expiredDate - offlineBeforeExpired - ServerTimeUtils.getServerTime();
        int days;
        days = (int) (timeLast / (24 * 60 * 60));
        if (enableOnly) {
            if (days < 3) {
                return true;
            }
        } else {
            if (days < 7) {
                return true;
            }
        }
        return false;
    }

    public boolean isOnShelf() {
        return isOnShelf(false);
    }

    /**
     * Passing true also requires leftStock above zero; the no-argument form ignores stock.
     */
    public boolean isOnShelf(boolean unlimitStock) {
        if (unlimitStock) {
            return isEnable() && !isExpired() && leftStock > 0;
        }
        return isEnable() && !isExpired();
    }

    /**
     * Group-buy SKUs always count as enabled, whatever the server's enabled flag says.
     */
    public boolean isEnable() {
        if (isGroupBuy) {
            return true;
        }
        return isEnable == 1;
    }

    /**
     * Returns an empty string when off shelf or out of stock. Otherwise it gives the delivery tip,
     * then the low-stock text for 1 to 30 items, then the stopped-sale text if the window has
     * closed. Every other path returns an empty string.
     */
    public String getShowLeft() {
        if (!isOnShelf())
            return "";
        if (leftStock == 0) {
            return "";
        }

        if (!canDelivery) {
            return ResourceUtils.getResString(R.string.sku_delivery_not_support_tip);
        }

        if (leftStock <= 30 && leftStock > 0) {
            return "仅剩" + leftStock + "件";
        }

        long left = expiredDate - offlineBeforeExpired - ServerTimeUtils.getServerTime();
        if (left <= 0) {
            return "已停售";
        }
        int day = (int) (left / (24 * 60 * 60));
        if (day < 7 && leftStock > 30) {
            int hour = (int) (left % (24 * 60 * 60) / (60 * 60));
            int minute = (int) (left % (60 * 60) / 60);
            int seconds = (int) (left % 60);
            if (day >= 1) {
                return "";
            }

        }
        return "";
    }

    /**
     * The order of checks decides which single message wins. Off shelf comes first, then sold out,
     * then delivery, and finally the low-stock or total-stock text split at 30 items.
     */
    public String getLeftStock() {
        if (!isOnShelf()) {
            return "已停售";
        }
        if (leftStock == 0) {
            return "已抢光";
        }

        if (!canDelivery) {
            return ResourceUtils.getResString(R.string.sku_delivery_not_support_tip);
        }

        if (leftStock <= 30) {
            return "仅剩" + leftStock + "件";
        }
        return "库存" + leftStock + "件";
    }

    /**
     * 自营商品在名称前加自营标签
     */
    public CharSequence getSpanName() {
        // A null name is replaced by an empty string on the object itself, so the change lasts
        // after this call.
        if (SELF == selfSupport) {
            if (name == null) {
                name = "";
            }
            return TextSpanUtils.getSpanText("自营", name);
        }

        return name;
    }

    /**
     * Shows a countdown only in the last 7 days of the sale window. For example, 93784 seconds
     * left splits into day 1, hour 2, minute 3 and second 4, and takes the branch with days. With
     * zero days, only hours, minutes and seconds appear.
     */
    public String getTimeLeft() {
        long left = expiredDate - offlineBeforeExpired - ServerTimeUtils.getServerTime();
        if (left <= 0) {
            return "";
        }

        int day = (int) (left / (24 * 60 * 60));
        if (day >= 7) {
            return "";
        }

        int hour = (int) (left % (24 * 60 * 60) / (60 * 60));
        int minute = (int) (left % (60 * 60) / 60);
        int seconds = (int) (left % 60);
        if (day == 0) {
            return "剩余时间 " + NumberUtils.intToTwoDigitsString(hour) + ":" + NumberUtils.intToTwoDigitsString(minute) + ":" + NumberUtils.intToTwoDigitsString(seconds);
        } else {
            return "剩余时间" + day + "天 " + NumberUtils.intToTwoDigitsString(hour) + ":" + NumberUtils.intToTwoDigitsString(minute) + ":" + NumberUtils.intToTwoDigitsString(seconds);
        }

    }

    public int getactivitytype() {
        return activitytype;
    }

    /**
     * Shows a toast for the first failed check and returns false; the checks run in the order off
     * shelf, sold out, delivery. The delivery message names the province of the selected city, or
     * uses an empty name when no city is selected.
     */
    public boolean isCanAddToShop() {
        if (!(this.isEnable() && !this.isExpired())) {
            ToastUtils.makeToast(R.string.off_shelf);
            return false;
        }
        if (leftStock == 0) {
            ToastUtils.makeToast(R.string.none_left);
            return false;
        }

        if (!canDelivery) {
            String cityName = LocationUtils.getSelectedCity() == null ? "" : LocationUtils.getSelectedCity().provinceName;
            ToastUtils.makeToast(ResourceUtils.getResString(R.string.sku_delivery_not_support_dialog, cityName));
            return false;
        }
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is the read order of SkuInfo(Parcel), and subclasses add their own fields
     * after this call.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(skuId);
        dest.writeString(skuPic);
        dest.writeString(name);
        dest.writeInt(leftStock);
        dest.writeInt(activitytype);
        dest.writeInt(lowestPrice);
        dest.writeInt(price);
        dest.writeInt(marketPrice);
        dest.writeInt(memberPrice);
        dest.writeLong(sellerTime);
        dest.writeLong(startTime);
        dest.writeLong(expiredDate);
        dest.writeLong(manufacturedDate);
        dest.writeInt(likeCount);
        dest.writeInt(commentCount);
        dest.writeInt(sellCount);
        dest.writeInt(offlineBeforeExpired);
        dest.writeInt(isEnable);
        dest.writeByte((byte) (canDelivery ? 1 : 0));
        dest.writeDouble(priceSpaceSeconds);
    }
}
