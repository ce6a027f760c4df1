/*
 * Gson model of a home-page product module that extends BaseModel of ProductItem with module-level
 * settings. These include header and more links, text and border colors, text offsets, seckill
 * start and end times, countdown colors, a background image, a session id, display flags and
 * member-card data. Recharge and Coupon are nested Serializable types for the member-card entry
 * and its coupon. toString prints the fields up to the countdown colors plus the parent's text,
 * but not the background, session id, flags or member-card fields.
 */
package com.welnelin.android.haoshiqi.home.model;

import com.google.gson.annotations.SerializedName;

public class ProductModel extends BaseModel<ProductItem> {

    /**
     * more
     */
    @SerializedName("more")
    public TextImageLink more;

    /**
     * activitylink
     */
    @SerializedName("activity_link")
    public String activitylink;

    @SerializedName("header")
    public HeaderInfo header;

    /**
     * Colors stay as strings and are not parsed here; a missing key leaves them null.
     */
    @SerializedName("text_color")
    public String textcolor;

    @SerializedName("border_color")
    public String bordercolor;

    /**
     * Offsets are ints, so an absent key reads as 0.
     */
    @SerializedName("text_left")
    public int textleft;

    @SerializedName("text_top")
    public int texttop;

    /**
     * Seckill times are stored as ints exactly as received, with no unit conversion.
     */
    @SerializedName("seckill_start_time")
    public int skstarttime;

    @SerializedName("seckill_end_time")
    public int skendtime;

    @SerializedName("time_bg_color")
    public String timeBgColor;

    @SerializedName("time_text_color")
    public String timeTextColor;

    /**
     * 模块背景图
     */
    @SerializedName("background")
    public ImageInfo background;

    /**
     * 秒杀场次 id
     */
    @SerializedName("source_id")
    public String sourceId;

    /**
     * Display flags are false when their keys are absent.
     */
    @SerializedName("show_progress")
    public boolean showProgress;

    @SerializedName("progress_optimize")
    public boolean progressOptimize;

    @SerializedName("show_sale")
    public boolean showSale;

    @SerializedName("show_similar")
    public boolean showSimilar;

    /**
     * 会员卡模块: 会员状态 (数字字符串)、开通入口、专享券与更多链接
     */
    @SerializedName("member_status")
    public String memberStatus;

    /**
     * recharge, coupon and moreUrl stay null when the JSON carries no member-card data.
     */
    @SerializedName("recharge")
    public Recharge recharge;

    @SerializedName("coupon")
    public Coupon coupon;

    @SerializedName("more_url")
    public String moreUrl;

    public ImageInfo getBackground() {
        return background;
    }

    public String getSourceId() {
        return sourceId;
    }

    public boolean isShowProgress() {
        return showProgress;
    }

    public boolean isProgressOptimize() {
        return progressOptimize;
    }

    public boolean isShowSale() {
        return showSale;
    }

    public boolean isShowSimilar() {
        return showSimilar;
    }

    public String getMemberStatus() {
        return memberStatus;
    }

    public Recharge getRecharge() {
        return recharge;
    }

    public Coupon getCoupon() {
        return coupon;
    }

    public String getMoreUrl() {
        return moreUrl;
    }

    /**
     * Static nested, so instances hold no reference to an outer ProductModel.
     */
    public static class Recharge implements java.io.Serializable {
        @SerializedName("title")
        public String title;
        @SerializedName("url")
        public String url;

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }

    public static class Coupon implements java.io.Serializable {
        /**
         * 券面额, 分
         */
        @SerializedName("price")
        public int price;
        /**
         * The field name matches its JSON key descript.
         */
        @SerializedName("descript")
        public String descript;
        @SerializedName("url")
        public String url;

        public int getPrice() {
            return price;
        }

        public String getDescript() {
            return descript;
        }

        public String getUrl() {
            return url;
        }
    }

    public String getTimeBgColor() {
        return timeBgColor;
    }

    public void setTimeBgColor(String timeBgColor) {
        this.timeBgColor = timeBgColor;
    }

    public String getTimeTextColor() {
        return timeTextColor;
    }

    public void setTimeTextColor(String timeTextColor) {
        this.timeTextColor = timeTextColor;
    }

    public TextImageLink getMore() {
        return more;
    }

    public void setMore(TextImageLink more) {
        this.more = more;
    }

    public String getActivitylink() {
        return activitylink;
    }

    public void setActivitylink(String activitylink) {
        this.activitylink = activitylink;
    }

    public HeaderInfo getHeader() {
        return header;
    }

    public void setHeader(HeaderInfo header) {
        this.header = header;
    }

    public String getTextcolor() {
        return textcolor;
    }

    public void setTextcolor(String textcolor) {
        this.textcolor = textcolor;
    }

    public String getBordercolor() {
        return bordercolor;
    }

    public void setBordercolor(String bordercolor) {
        this.bordercolor = bordercolor;
    }

    public int getTextleft() {
        return textleft;
    }

    public void setTextleft(int textleft) {
        this.textleft = textleft;
    }

    public int getTexttop() {
        return texttop;
    }

    public void setTexttop(int texttop) {
        this.texttop = texttop;
    }

    public int getSkstarttime() {
        return skstarttime;
    }

    public void setSkstarttime(int skstarttime) {
        this.skstarttime = skstarttime;
    }

    public int getSkendtime() {
        return skendtime;
    }

    public void setSkendtime(int skendtime) {
        this.skendtime = skendtime;
    }

    /**
     * Fields are joined with +, so null values print as the text null. The parent's toString
     * output is wrapped in single quotes after super=.
     */
    @Override
    public String toString() {
        return "ProductModel{"
                + "more=" + more
                + ", activitylink='" + activitylink + '\''
                + ", header=" + header
                + ", textcolor='" + textcolor + '\''
                + ", bordercolor='" + bordercolor + '\''
                + ", textleft=" + textleft
                + ", texttop=" + texttop
                + ", skstarttime=" + skstarttime
                + ", skendtime=" + skendtime
                + ", timeBgColor='" + timeBgColor + '\''
                + ", timeTextColor='" + timeTextColor + '\''
                + ", super='" + super.toString() + '\''
                + '}';
    }
}
