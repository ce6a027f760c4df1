/*
 * Holds one group-buy product for list display. It is filled either by Gson from JSON, where the
 * SerializedName annotations map snake_case keys and other fields match their own names, or by
 * from(ProductItem). Prices are integer cents, which getRealPrice, getYuan, getJiao and
 * getJiaoString split for display. getExpiredTime turns endTime and showCountDownLimit, together
 * with the server clock, into a countdown label. getSpanCoupleTitle styles the title only when
 * selfSupport equals SELF.
 */
package com.welnelin.android.haoshiqi.model;

import com.welnelin.android.haoshiqi.base.tools.servertime.ServerTimeUtils;
import com.welnelin.android.haoshiqi.home.model.ProductItem;
import com.welnelin.android.haoshiqi.product.model.AtmosphereModel;
import com.welnelin.android.haoshiqi.utils.TextSpanUtils;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GroupBuyGoodsModel {

    @SerializedName("atmosphere_info")
    public AtmosphereModel atmosphere;
    public int            productId;
    public boolean        inStock;
    public int            couplePrice;
    public int            marketPrice;
    @SerializedName("member_price")
    public int            memberPrice;
    public String         skuPic;
    @SerializedName("selled_cnt")
    public int selledCnt;
    @SerializedName("selled_cnt_text")
    public String selledCntText;
    @SerializedName("month_selled")
    public String         monthSelled;
    public String         coupleTitle;
    public String         expiredDate;
    @SerializedName("expired_date_text")
    public String         expireddatetext;
    @SerializedName("expired_date_text_one")
    public String         expireddatetextone;
    @SerializedName("expired_date_text_two")
    public String         expireddatetexttwo;
    @SerializedName("merchant_type")
    public  int            selfSupport;
    public String         remainTime;
    public String         link;
    public boolean        onLine;
    public boolean        canDelivery;
    public int            plus_member_price;
    public int            countLimit;
    public int            skuId;
    public boolean        canBought;
    public int            price;
    public int            pinActivitiesId;
    @SerializedName("request_id")
    public String         requestId;
    public ArrayList<Tag> tags;

    /**
     * Possible values of selfSupport; only SELF changes how the title is rendered.
     */
    public static final  int      SELF = 2;
    public static final  int      NO_SELF = 1;

    /**
     * getExpiredTime subtracts the server time from endTime and compares that gap with
     * showCountDownLimit, splitting it as seconds.
     */
    public int            endTime;
    public int            showCountDownLimit;

    /**
     * getExpiredTime returns this sentinel when no countdown should be shown, which is different
     * from the empty string it returns once the activity has ended.
     */
    public static final String TIME_IGNORED = "-1";

    /**
     * Seconds per day, hour and minute, used to split the remaining time in getExpiredTime.
     */
    public static final int DAY    = 60 * 60 * 24;
    public static final int HOUR   = 60 * 60;
    public static final int MINUTE = 60;

    /**
     * 商祥转商品item
     */
    public static GroupBuyGoodsModel from(ProductItem item) {
        // Copies the identity, title, prices, expiry, tags, atmosphere and request id from the
        // item. It forces onLine and canDelivery to true and countLimit to 2, and sets inStock
        // true only when leftStock is positive. endTime stays 0, so getExpiredTime on the result
        // returns TIME_IGNORED.
        GroupBuyGoodsModel model = new GroupBuyGoodsModel();
        model.selfSupport = item.getMerchantType();
        model.setPinActivitiesId(item.getId());
        model.setProductId(item.getBizId());
        model.setSkuId(item.getSkuId());
        model.setCoupleTitle(item.getTitle());
        model.setCouplePrice(item.getPrice());
        model.setMarketPrice(item.getMarketPrice());
        model.setMemberPrice(item.getMemberprice());
        model.setExpiredDate(item.getExpiredDate());
        model.setCanBought(item.isCanBought());
        model.onLine = true;
        model.inStock = item.getLeftStock() > 0;
        model.setSkuPic(item.getThumbnail());
        model.setCanDelivery(true);
        model.setCountLimit(2);
        model.setTags(item.getTags());
        model.setAtmosphere(item.getAtmosphere());
        model.setRequestId(item.getRequestId());
        return model;
    }

    public AtmosphereModel getAtmosphere() {
        return atmosphere;
    }

    public void setAtmosphere(AtmosphereModel atmosphere) {
        this.atmosphere = atmosphere;
    }

    public int getCountLimit() {
        return countLimit;
    }

    public void setCountLimit(int countLimit) {
        this.countLimit = countLimit;
    }

    public int getCouplePrice() {
        return couplePrice;
    }

    public void setCouplePrice(int couplePrice) {
        this.couplePrice = couplePrice;
    }

    public String getCoupleTitle() {
        return coupleTitle;
    }

    public void setCoupleTitle(String coupleTitle) {
        this.coupleTitle = coupleTitle;
    }

    public CharSequence getSpanCoupleTitle() {
        // For SELF merchants, a null coupleTitle is replaced by "" in the field itself before
        // TextSpanUtils.getText styles it. Other merchants get the raw title, which may be null.
        if(SELF == selfSupport) {
            coupleTitle = (null == coupleTitle) ? "" : coupleTitle;
            return TextSpanUtils.getText(coupleTitle);
        }
        return coupleTitle;
    }

    public String getExpiredDate() {
        return expiredDate;
    }

    public void setExpiredDate(String expiredDate) {
        this.expiredDate = expiredDate;
    }

    public String getExpiredTime() {
        // An endTime of 0 or less means no end was given, so there is no countdown.
        if (endTime <= 0 ) {
            return TIME_IGNORED;
        }
        long ts = endTime - ServerTimeUtils.getServerTime();
        //活动已结束
        if (ts <= 0 ) {
            return "";
        }
        // A gap longer than showCountDownLimit shows no countdown, so with showCountDownLimit at 0
        // every positive gap returns TIME_IGNORED.
        if (ts > showCountDownLimit) {
            return TIME_IGNORED;
        }
        StringBuilder builder = new StringBuilder();

        int d = 0;
        // Days appear only when at least one full day remains, padded to two digits and followed
        // by 天.
        if (ts >= DAY) {
            d = (int) (ts / DAY);

            if (d > 0) {
                builder.append(d < 10 ? "0" + d : d).append("天").append(" ");
            }
        }
        int h = 0;
        if (ts >= HOUR) {
            h = (int) (ts % DAY / HOUR);
        }
        int m = 0;
        if (ts >= MINUTE) {
            m = (int) (ts % DAY % HOUR) / MINUTE;
        }
        int s = 0;
        if (ts > 0) {
            s = (int) (ts % DAY % HOUR % MINUTE);
        }
        // Example: ts 90061, with showCountDownLimit at least that large, gives d 1, h 1, m 1 and
        // s 1, so the text is "01天 01:01:01 结束". Under one day only the HH:MM:SS part and 结束
        // appear.
        builder.append(h < 10 ? "0" + h : h);
        builder.append(":");
        builder.append(m < 10 ? "0" + m : m);
        builder.append(":");
        builder.append(s < 10 ? "0" + s : s);
        builder.append(" ").append("结束");
        return builder.toString();
    }

    public double getRealPrice() {
        // Converts couplePrice from cents to yuan as a double, so 1999 becomes about 19.99,
        // subject to floating-point rounding.
        return couplePrice * 0.01;
    }

    public int getYuan() {
        // Whole-yuan part by integer division, so 1999 gives 19.
        return couplePrice / 100;
    }

    public int getJiao() {
        // Last two digits of the cent price, so 1999 gives 99 and 1905 gives 5.
        return couplePrice % 100;
    }

    public String getJiaoString() {
        // Pads to two digits so that 1905 can show as 19.05: 5 becomes "05", 0 becomes "00" and 99
        // stays "99".
        int jiao = getJiao();
        if (jiao == 0) {
            return "00";
        } else if (jiao < 10) {
            return "0" + jiao;
        }

        return jiao + "";
    }

    public int getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(int marketPrice) {
        this.marketPrice = marketPrice;
    }

    public int getMemberPrice() {
        return memberPrice;
    }

    public void setMemberPrice(int memberPrice) {
        this.memberPrice = memberPrice;
    }

    public String getMonthSelled() {
        return monthSelled;
    }

    public void setMonthSelled(String monthSelled) {
        this.monthSelled = monthSelled;
    }

    public int getSelledCnt() {
        return selledCnt;
    }

    public void setSelledCnt(int selledCnt) {
        this.selledCnt = selledCnt;
    }

    public String getSelledCntText() {
        return selledCntText;
    }

    public void setSelledCntText(String selledCntText) {
        this.selledCntText = selledCntText;
    }

    public String getSkuPic() {
        return skuPic;
    }

    public void setSkuPic(String skuPic) {
        this.skuPic = skuPic;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getExpireddatetext() {
        return expireddatetext;
    }

    public void setExpireddatetext(String expireddatetext) {
        this.expireddatetext = expireddatetext;
    }

    public String getExpireddatetextone() {
        return expireddatetextone;
    }

    public void setExpireddatetextone(String expireddatetextone) {
        this.expireddatetextone = expireddatetextone;
    }

    public String getExpireddatetexttwo() {
        return expireddatetexttwo;
    }

    public void setExpireddatetexttwo(String expireddatetexttwo) {
        this.expireddatetexttwo = expireddatetexttwo;
    }

    public String getRemainTime() {
        return remainTime;
    }

    public void setRemainTime(String remainTime) {
        this.remainTime = remainTime;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public boolean isCanDelivery() {
        return canDelivery;
    }

    public void setCanDelivery(boolean canDelivery) {
        this.canDelivery = canDelivery;
    }

    public int getSkuId() {
        return skuId;
    }

    public void setSkuId(int skuId) {
        this.skuId = skuId;
    }

    public boolean isCanBought() {
        return canBought;
    }

    public void setCanBought(boolean canBought) {
        this.canBought = canBought;
    }

    public int getPinActivitiesId() {
        return pinActivitiesId;
    }

    public void setPinActivitiesId(int pinActivitiesId) {
        this.pinActivitiesId = pinActivitiesId;
    }

    public ArrayList<Tag> getTags() {
        return tags;
    }

    public void setTags(ArrayList<Tag> tags) {
        this.tags = tags;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }
}
