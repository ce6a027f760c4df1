/*
 * Holds the full detail of one product SKU read from JSON. It covers ids, several prices, stock,
 * delivery and buy flags, pictures, attributes, coupons, comments, merchant, atmosphere, share,
 * group and preheat data. Each field is bound by @SerializedName or, where that is absent, by its
 * own field name. Almost every method is a plain accessor; the exceptions are getSpanName, which
 * builds the display title from name and merchantType, and getSelectAttr, which joins skuAttrList
 * into one line of text. The class and its inner ExpiryDateDepreciate are Serializable. Java
 * serialization of a whole detail also needs every referenced type to be Serializable.
 */
package com.welnelin.android.haoshiqi.product.model;

import com.welnelin.android.haoshiqi.model.CommentFormat;
import com.welnelin.android.haoshiqi.model.Coupons;
import com.welnelin.android.haoshiqi.model.Label;
import com.welnelin.android.haoshiqi.model.Merchant;
import com.welnelin.android.haoshiqi.model.ShareInfo;
import com.welnelin.android.haoshiqi.model.SkuAttr;
import com.welnelin.android.haoshiqi.model.Tag;
import com.welnelin.android.haoshiqi.utils.TextSpanUtils;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class SkuDetailModel implements Serializable {

    @SerializedName("product_id")
    public int productId;
    @SerializedName("sku_id")
    public int skuId;
    @SerializedName("biz_type")
    public int bizType;
    @SerializedName("biz_id")
    public int bizId;
    @SerializedName("merchant_id")
    public int merchantId;
    @SerializedName("merchant_type")
    public int merchantType;
    /**
     * name has no annotation, so it maps to the key name; getSpanName may overwrite a null value
     * here with an empty string.
     */
    public String name;
    public int price;
    /**
     * Boxed Integer rather than int, so a missing or null post_coupon_price stays null and can be
     * told apart from a real 0. Unboxing it into an int without a null check throws
     * NullPointerException.
     */
    @SerializedName("post_coupon_price")
    public Integer postCouponPrice;
    @SerializedName("market_price")
    public int marketPrice;
    /**
     * The monthly sales figure arrives as a String and is returned unchanged.
     */
    @SerializedName("month_selled")
    public String monthSelled;
    @SerializedName("top_link")
    public String topLink;
    @SerializedName("top_text")
    public String topText;
    @SerializedName("discount_rate_text")
    public String discountRateText;
    @SerializedName("new_user_price")
    public int newUserPrice;
    /**
     * only_new_user and is_member are held as ints, not booleans, so callers compare against the
     * numbers the server sends.
     */
    @SerializedName("only_new_user")
    public int onlyNewUser;
    @SerializedName("is_member")
    public int isMember;
    @SerializedName("member_price")
    public int memberPrice;
    /**
     * freightInfo, price, status, enabled, description, thumbnail, schema and h5Link carry no
     * annotation. Their JSON keys are therefore the field names as written, including the
     * camel-case freightInfo and h5Link.
     */
    public String freightInfo;
    @SerializedName("left_stock")
    public int leftStock;
    @SerializedName("all_stock")
    public int allStock;
    @SerializedName("can_delivery")
    public boolean canDelivery;
    /**
     * Bound to the key labels; the accessors getLableList and setLableList keep the field's own
     * spelling.
     */
    @SerializedName("labels")
    public ArrayList<Label> lableList;
    @SerializedName("price_type")
    public int priceType;
    /**
     * Held as a long, unlike the int manufacturedDate. The text form comes separately from
     * expired_date_text and is not built from this value in this class.
     */
    @SerializedName("expired_date")
    public long expiredDate;
    @SerializedName("expired_date_text")
    public String expireDateText;
    /**
     * couponList (from coupon_list) and coupons (from coupons) are two independent lists of
     * different element types, each filled from its own key.
     */
    @SerializedName("coupon_list")
    public ArrayList<ProductPromotionListModel> couponList;
    public ArrayList<Coupons> coupons;
    /**
     * A plain array from the key pics; it stays null when the key is absent, so callers check for
     * null before reading its length.
     */
    public String[] pics;
    @SerializedName("attrs")
    public ArrayList<SkuAttr> skuAttrList;

    public int status;

    public int enabled;
    @SerializedName("is_like")
    public boolean isLike;
    public String description;
    public String thumbnail;
    @SerializedName("can_buy")
    public boolean canBuy;
    /**
     * The cart limit is held as sent; nothing in this class checks it against leftStock or
     * allStock.
     */
    @SerializedName("max_cart_nums")
    public int maxCartNums;
    @SerializedName("manufactured_date")
    public int manufacturedDate;//生产日期
    @SerializedName("expiry_date_depreciate")
    public ArrayList<ExpiryDateDepreciate> expiryDateDepreciate;//有效期划线价

    public String schema;

    public String h5Link;
    @SerializedName("no_reason_refund")
    public boolean noReasonRefund;

    @SerializedName("merchant_info")
    public Merchant merchant;

    /**
     * Its isSupportedType method decides whether the style's type is one of the handled values.
     */
    @SerializedName("atmosphere_info")
    public AtmosphereModel atmosphere;

    public boolean isNoReasonRefund() {
        return noReasonRefund;
    }

    public void setNoReasonRefund(boolean noReasonRefund) {
        this.noReasonRefund = noReasonRefund;
    }

    public String getH5Link() {
        return h5Link;
    }

    public void setH5Link(String h5Link) {
        this.h5Link = h5Link;
    }

    public String getSchema() {
        return schema;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    public CharSequence getSpanName() {
        // 商户类型 2 时在名称前加“自营”标签
        if (getMerchantType() == 2) {
            // A null name is written back to the field as an empty string before the span is
            // built. From then on getName returns "" rather than null for this merchant type.
            name = name == null ? "" : name;
            return TextSpanUtils.getSpanText("自营", name);
        } else {
            // Every other merchant type returns the raw name, which may be null.
            return name;
        }
    }

    public int getPriceType() {
        return priceType;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    public String getDiscountRateText() {
        return discountRateText;
    }

    public void setDiscountRateText(String discountRateText) {
        this.discountRateText = discountRateText;
    }

    public boolean isCanDelivery() {
        return canDelivery;
    }

    public void setCanDelivery(boolean canDelivery) {
        this.canDelivery = canDelivery;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public int getSkuId() {
        return skuId;
    }

    public void setSkuId(int skuId) {
        this.skuId = skuId;
    }

    public int getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(int merchantId) {
        this.merchantId = merchantId;
    }

    public void setMerchantType(int merchantType) {
        this.merchantType = merchantType;
    }

    public int getMerchantType() {
        return merchantType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(int marketPrice) {
        this.marketPrice = marketPrice;
    }

    public String getMonthSelled() {
        return monthSelled;
    }

    public void setMonthSelled(String monthSelled) {
        this.monthSelled = monthSelled;
    }

    public String getTopText() {
        return topText;
    }

    public void setTopText(String topText) {
        this.topText = topText;
    }

    public int getNewUserPrice() {
        return newUserPrice;
    }

    public void setNewUserPrice(int newUserPrice) {
        this.newUserPrice = newUserPrice;
    }

    public int getIsMember() {
        return isMember;
    }

    public void setIsMember(int isMember) {
        this.isMember = isMember;
    }

    public int getMemberPrice() {
        return memberPrice;
    }

    public void setMemberPrice(int memberPrice) {
        this.memberPrice = memberPrice;
    }

    public String getFreightInfo() {
        return freightInfo;
    }

    public void setFreightInfo(String freightInfo) {
        this.freightInfo = freightInfo;
    }


    public ArrayList<SkuAttr> getSkuAttrList() {
        return skuAttrList;
    }

    public void setSkuAttrList(ArrayList<SkuAttr> skuAttrList) {
        this.skuAttrList = skuAttrList;
    }

    public String[] getPics() {
        return pics;
    }

    public void setPics(String[] pics) {
        this.pics = pics;
    }

    public void setCouponList(ArrayList<ProductPromotionListModel> couponList) {
        this.couponList = couponList;
    }

    public ArrayList<ProductPromotionListModel> getCouponList() {
        return couponList;
    }

    public Integer getPostCouponPrice() {
        return postCouponPrice;
    }

    public void setPostCouponPrice(Integer postCouponPrice) {
        this.postCouponPrice = postCouponPrice;
    }

    public int getLeftStock() {
        return leftStock;
    }

    public void setLeftStock(int leftStock) {
        this.leftStock = leftStock;
    }

    public int getAllStock() {
        return allStock;
    }

    public void setAllStock(int allStock) {
        this.allStock = allStock;
    }


    public ArrayList<Tag> getAdditionalDiscountListDesc() {
        return additionalDiscountListDesc;
    }

    public void setAdditionalDiscountListDesc(ArrayList<Tag> additionalDiscountListDesc) {
        this.additionalDiscountListDesc = additionalDiscountListDesc;
    }

    /**
     * This field is declared below its accessors, as are several others in this class. Gson binds
     * by key and not by declaration order, so moving these declarations changes nothing.
     */
    @SerializedName("additional_discount_list_desc")
    public ArrayList<Tag> additionalDiscountListDesc;

    public void setLableList(ArrayList<Label> lableList) {
        this.lableList = lableList;
    }

    public ArrayList<Label> getLableList() {
        return lableList;
    }

    public ArrayList<WindowList> getDisplayReductList() {
        return displayReductList;
    }

    public void setDisplayReductList(ArrayList<WindowList> displayReductList) {
        this.displayReductList = displayReductList;
    }

    @SerializedName("display_reduct_list")
    public ArrayList<WindowList> displayReductList;

    public AtmosphereModel getAtmosphere() {
        return atmosphere;
    }

    public void setAtmosphere(AtmosphereModel atmosphere) {
        this.atmosphere = atmosphere;
    }

    public boolean isCanBuy() {
        return canBuy;
    }

    public void setCanBuy(boolean canBuy) {
        this.canBuy = canBuy;
    }

    public int getOnlyNewUser() {
        return onlyNewUser;
    }

    public void setOnlyNewUser(int onlyNewUser) {
        this.onlyNewUser = onlyNewUser;
    }

    public ShareInfo getShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }

    @SerializedName("share_info")
    public ShareInfo shareInfo;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ArrayList<Coupons> getCoupons() {
        return coupons;
    }

    public void setCoupons(ArrayList<Coupons> coupons) {
        this.coupons = coupons;
    }

    public int getEnabled() {
        return enabled;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    public boolean isLike() {
        return isLike;
    }

    public void setLike(boolean like) {
        isLike = like;
    }

    @SerializedName("comment_list")
    public CommentFormat commentData;

    public CommentFormat getCommentData() {
        return commentData;
    }

    public void setCommentData(CommentFormat commentData) {
        this.commentData = commentData;
    }

    public int getBizType() {
        return bizType;
    }

    public void setBizType(int bizType) {
        this.bizType = bizType;
    }

    public int getBizId() {
        return bizId;
    }

    public void setBizId(int bizId) {
        this.bizId = bizId;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public long getExpiredDate() {
        return expiredDate;
    }

    public void setExpiredDate(long expiredDate) {
        this.expiredDate = expiredDate;
    }

    public String getExpireDateText() {
        return expireDateText;
    }

    public void setExpireDateText(String expireDateText) {
        this.expireDateText = expireDateText;
    }

    public Merchant getMerchant() {
        return merchant;
    }

    public void setMerchant(Merchant merchant) {
        this.merchant = merchant;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getMaxCartNums() {
        return maxCartNums;
    }

    public void setMaxCartNums(int maxCartNums) {
        this.maxCartNums = maxCartNums;
    }

    public ArrayList<ExpiryDateDepreciate> getExpiryDateDepreciate() {
        return expiryDateDepreciate;
    }

    public void setExpiryDateDepreciate(ArrayList<ExpiryDateDepreciate> expiryDateDepreciate) {
        this.expiryDateDepreciate = expiryDateDepreciate;
    }

    /**
     * One entry of expiry_date_depreciate. price, time, location, diffPrice and expireText arrive
     * as strings, while x and y are ints whose getters add an offset.
     */
    public static class ExpiryDateDepreciate implements Serializable {

        public String price;
        public String time;
        public String location;
        @SerializedName("diff_price")
        public String diffPrice;
        /**
         * Stored exactly as read from the JSON; the offset exists only in the getters.
         */
        public int x;
        public int y;
        @SerializedName("expire_text")
        public String expireText;

        public String getDiffPrice() {
            return diffPrice;
        }

        public void setDiffPrice(String diffPrice) {
            this.diffPrice = diffPrice;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public int getX() {
            // Returns the stored value plus 2, so x = 10 gives 12. Because setX stores the raw
            // value, setX(getX()) raises the stored value by 2.
            return x+2;
        }

        public void setX(int x) {
            this.x = x;
        }

        public int getY() {
            // Same offset as getX: y = 5 gives 7, and setY(getY()) raises the stored value by 2.
            return y+2;
        }

        public void setY(int y) {
            this.y = y;
        }

        public String getExpireText() {
            return expireText;
        }

        public void setExpireText(String expireText) {
            this.expireText = expireText;
        }
    }

    public pinActivityData getPinActivity() {
        return pinActivity;
    }

    public void setPinActivity(pinActivityData pinActivity) {
        this.pinActivity = pinActivity;
    }

    @SerializedName("pin_activity")
    public pinActivityData pinActivity;

    public String getTopLink() {
        return topLink;
    }

    public void setTopLink(String topLink) {
        this.topLink = topLink;
    }

    /**
     * Elements are the CommentLabel type nested in CommentLabels, read directly as a list from
     * ugc_tag_list.
     */
    @SerializedName("ugc_tag_list")
    public ArrayList<CommentLabels.CommentLabel> commentLabels;

    public ArrayList<CommentLabels.CommentLabel> getCommentLabels() {
        return commentLabels;
    }

    public void setCommentLabels(ArrayList<CommentLabels.CommentLabel> commentLabels) {
        this.commentLabels = commentLabels;
    }

    public String getSelectAttr() {
        return getSelectAttr(false);
    }

    /**
     * Example: attributes (Color, Red) and (Size, L) give 【Color】Red、【Size】L. Each entry is the
     * name in 【】 followed by the value, with 、 between entries and none after the last.
     */
    public String getSelectAttr(boolean packValue) {
        // A null or empty attribute list gives an empty string rather than null, so callers can
        // append the result directly.
        if (skuAttrList == null || skuAttrList.size() == 0)
            return "";
        StringBuilder stringBuilder = new StringBuilder("");
        for (int i = 0; i < skuAttrList.size(); i++) {
            SkuAttr skuAttr = skuAttrList.get(i);
            stringBuilder.append("【").append(skuAttr.name).append("】");
            stringBuilder.append(skuAttr.value);
            if (i != skuAttrList.size() - 1)
                stringBuilder.append("、");
        }
        return stringBuilder.toString();
    }

    public int getManufacturedDate() {
        return manufacturedDate;
    }

    public void setManufacturedDate(int manufacturedDate) {
        this.manufacturedDate = manufacturedDate;
    }

    public void setActivityPreheat(ActivityPreheatData activityPreheat) {
        this.activityPreheat = activityPreheat;
    }

    public ActivityPreheatData getActivityPreheat() {
        return activityPreheat;
    }

    /**
     * Bound to activity_preheat; the setter and getter above read and write this same field.
     */
    @SerializedName("activity_preheat")
    public ActivityPreheatData activityPreheat;

}
