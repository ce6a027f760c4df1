/*
 * Holds one browsed product entry as Gson maps it from JSON. Keys come from the @SerializedName
 * annotations or, for fields without one, from the field name itself. The getters and setters read
 * and write the same public fields, so either route reaches the same state. A few accessors add
 * logic: the schema pair works on the link field, isShowPlus combines two plus-price fields, and
 * getSpanTitle styles the title for merchant type 2. Implementing Serializable lets the object be
 * passed as serialized data, which only succeeds if the Tag and AtmosphereModel objects it holds
 * are serializable too.
 */
package com.welnelin.android.haoshiqi.history.model;

import com.welnelin.android.haoshiqi.model.Tag;
import com.welnelin.android.haoshiqi.product.model.AtmosphereModel;
import com.welnelin.android.haoshiqi.utils.TextSpanUtils;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class BrowseItemModel implements Serializable {

    /**
     * Each annotation fixes the JSON key Gson reads and writes, so the Java field may be renamed
     * but the annotation string must keep matching the server's key.
     */
    @SerializedName("product_id")
    public int productId;

    @SerializedName("sku_id")
    public int skuId;

    @SerializedName("can_bought")
    public boolean canBought;

    @SerializedName("biz_id")
    public int bizId;

    @SerializedName("biz_type")
    public int bizType;

    @SerializedName("all_stock")
    public int allStock;//总库存

    @SerializedName("left_stock")
    public int leftStock;//剩余库存

    @SerializedName("activity_id")
    public int activityId;

    @SerializedName("market_price")
    public int marketPrice;

    @SerializedName("seller_time")
    public int sellerTime;

    @SerializedName("manufactured_date")
    public int manufacturedDate;//生产日期

    @SerializedName("merchant_type")
    public int merchantType;

    /**
     * There is no initializer, so this stays null when the response lacks the key; callers that
     * iterate it must check for null.
     */
    @SerializedName("tags")
    public ArrayList<Tag> tags;

    @SerializedName("invalid_img")
    public String invalidImg;

    @SerializedName("invalid_link")
    public String invalidLink;

    @SerializedName("produce_price")
    public int producePrice;

    @SerializedName("member_price")
    public int memberPrice;

    @SerializedName("lowest_price")
    public int lowestPrice;

    /**
     * Null when the response has no atmosphere_info object.
     */
    @SerializedName("atmosphere_info")
    public AtmosphereModel atmosphere;

    @SerializedName("expired_date_text_one")
    public String expiredDateTextOne;

    @SerializedName("expired_date")
    public long expiredDate;

    /**
     * Gson keeps this 0 when the response has no "checkbox" key, because the implicit no-arg
     * constructor runs this initializer before fields are filled.
     */
    public int checkbox = 0;
    /**
     * These fields have no annotation, so Gson matches them only to JSON keys spelled exactly like
     * the field names.
     */
    public String thumbnail;
    public String title;
    public String link;
    public int price;
    public int enabled;

    /**
     * The snake_case names let Gson read the keys is_plus_member_price and plus_member_price
     * without annotations.
     */
    public boolean is_plus_member_price;
    public int plus_member_price;

    /**
     * True only when the flag is set and the plus price is above zero; a flagged item with plus
     * price 0 gives false.
     */
    public boolean isShowPlus() {
        return is_plus_member_price && plus_member_price > 0;
    }

    public int getActivityId() {
        return activityId;
    }

    public int getAllStock() {
        return allStock;
    }

    public AtmosphereModel getAtmosphere() {
        return atmosphere;
    }

    public int getBizId() {
        return bizId;
    }

    public int getBizType() {
        return bizType;
    }

    public int getCheckbox() {
        return checkbox;
    }

    public int getEnabled() {
        return enabled;
    }

    public long getExpiredDate() {
        return expiredDate;
    }

    public String getExpiredDateTextOne() {
        return expiredDateTextOne;
    }

    public String getInvalidImg() {
        return invalidImg;
    }

    public String getInvalidLink() {
        return invalidLink;
    }

    public int getLeftStock() {
        return leftStock;
    }

    public String getLink() {
        return link;
    }

    public int getLowestPrice() {
        return lowestPrice;
    }

    public int getManufacturedDate() {
        return manufacturedDate;
    }

    public int getMarketPrice() {
        return marketPrice;
    }

    public int getMemberPrice() {
        return memberPrice;
    }

    public int getMerchantType() {
        return merchantType;
    }

    public int getPrice() {
        return price;
    }

    public int getProducePrice() {
        return producePrice;
    }

    public int getProductId() {
        return productId;
    }

    /**
     * Schema is another name for link: getSchema and getLink return the same field.
     */
    public String getSchema() {
        return link;
    }

    public int getSellerTime() {
        return sellerTime;
    }

    public int getSkuId() {
        return skuId;
    }

    /**
     * For merchant type 2 the title passes through TextSpanUtils.getText; any other type gets the
     * raw title, which may be null.
     */
    public CharSequence getSpanTitle() {
        if(this.merchantType == 2) {
            // This writes the empty string back into the field, so later getTitle calls return ""
            // instead of null.
            if(this.title == null) {
                this.title = "";
            }

            return TextSpanUtils.getText(this.title);
        }

        return this.title;
    }

    public ArrayList<Tag> getTags() {
        return tags;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getTitle() {
        return title;
    }

    public boolean isCanBought() {
        return canBought;
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    public void setAllStock(int allStock) {
        this.allStock = allStock;
    }

    public void setAtmosphere(AtmosphereModel atmosphere) {
        this.atmosphere = atmosphere;
    }

    public void setBizId(int bizId) {
        this.bizId = bizId;
    }

    public void setBizType(int bizType) {
        this.bizType = bizType;
    }

    public void setCanBought(boolean canBought) {
        this.canBought = canBought;
    }

    public void setCheckbox(int checkbox) {
        this.checkbox = checkbox;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    public void setExpiredDate(long expiredDate) {
        this.expiredDate = expiredDate;
    }

    public void setExpiredDateTextOne(String expiredDateTextOne) {
        this.expiredDateTextOne = expiredDateTextOne;
    }

    public void setInvalidImg(String invalidImg) {
        this.invalidImg = invalidImg;
    }

    public void setInvalidLink(String invalidLink) {
        this.invalidLink = invalidLink;
    }

    public void setLeftStock(int leftStock) {
        this.leftStock = leftStock;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setLowestPrice(int lowestPrice) {
        this.lowestPrice = lowestPrice;
    }

    public void setManufacturedDate(int manufacturedDate) {
        this.manufacturedDate = manufacturedDate;
    }

    public void setMarketPrice(int marketPrice) {
        this.marketPrice = marketPrice;
    }

    public void setMemberPrice(int memberPrice) {
        this.memberPrice = memberPrice;
    }

    public void setMerchantType(int merchantType) {
        this.merchantType = merchantType;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setProducePrice(int producePrice) {
        this.producePrice = producePrice;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    /**
     * This overwrites the same field that setLink writes, so the later of the two calls wins.
     */
    public void setSchema(String link) {
        this.link = link;
    }

    public void setSellerTime(int sellerTime) {
        this.sellerTime = sellerTime;
    }

    public void setSkuId(int skuId) {
        this.skuId = skuId;
    }

    public void setTags(ArrayList<Tag> tags) {
        this.tags = tags;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
