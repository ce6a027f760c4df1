/*
 * Carries one product as Gson builds it from JSON, plus two fields the app sets itself. Display
 * code reads it through getters. Name and title fall back on each other, so a product sent with
 * either key still has a heading, and getSpanTitle builds on that fallback to mark merchant type 2
 * through TextSpanUtils. The only mutators are setLink and setSelect; everything else keeps the
 * parsed value.
 */
package com.welnelin.android.haoshiqi.home.model;

import com.google.gson.annotations.SerializedName;
import com.welnelin.android.haoshiqi.model.Tag;
import com.welnelin.android.haoshiqi.product.model.AtmosphereModel;
import com.welnelin.android.haoshiqi.profile.model.TypeProductItem;
import com.welnelin.android.haoshiqi.utils.TextSpanUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 首页/列表中的单个商品 (价格单位: 分)
 */
public class ProductItem extends TypeProductItem implements Serializable {

    @SerializedName("id")
    public int id;
    @SerializedName("sku_id")
    public int skuId;
    @SerializedName("biz_id")
    public int bizId;
    /**
     * 业务类型名, 如 "pin" (拼团) / "sku"
     */
    @SerializedName("biz_name")
    public String bizName;
    @SerializedName("type")
    public String type;
    @SerializedName("merchant_id")
    public int merchantId;
    /**
     * 2 为自营
     */
    @SerializedName("merchant_type")
    public int merchantType;
    @SerializedName("name")
    public String name;
    @SerializedName("title")
    public String title;
    @SerializedName("sub_title")
    public String subTitle;
    @SerializedName("thumbnail")
    public String thumbnail;
    @SerializedName("link")
    public String link;
    /**
     * Amount in fen, as are the other price fields; 1990 means 19.90 yuan, so divide by 100 only
     * when formatting.
     */
    @SerializedName("price")
    public int price;
    @SerializedName("market_price")
    public int marketPrice;
    @SerializedName("member_price")
    public int memberprice;
    @SerializedName("plus_member_price")
    public int plusMemberPrice;
    @SerializedName("can_bought")
    public boolean canBought;
    @SerializedName("all_stock")
    public int allStock;
    @SerializedName("left_stock")
    public int leftStock;
    /**
     * Kept as the string the server sends, not parsed into a number.
     */
    @SerializedName("month_selled")
    public String monthSelled;
    @SerializedName("expired_date")
    public String expiredDate;
    @SerializedName("expired_date_text_one")
    public String expireddatetextone;
    @SerializedName("expired_date_text_two")
    public String expireddatetexttwo;
    /**
     * Kept as a long as sent; this class applies no unit or conversion.
     */
    @SerializedName("exposure_end_time")
    public long exposureEndTime;
    @SerializedName("invalid_img")
    public String invalidimg;
    @SerializedName("invalid_link")
    public String invalidLink;
    @SerializedName("similarity_item_link")
    public String similarityItemLink;
    @SerializedName("request_id")
    public String requestId;
    /**
     * Null when the key is missing, so iterate only after a null check.
     */
    @SerializedName("tags")
    public ArrayList<Tag> tags;
    @SerializedName("atmosphere_info")
    public AtmosphereModel atmosphere;

    /**
     * 本地状态: 是否选中 / 所在模块的位置 (埋点用)
     */
    public boolean select;
    public int modulePosition;

    public int getId() {
        return id;
    }

    public int getSkuId() {
        return skuId;
    }

    public int getBizId() {
        return bizId;
    }

    public String getBizName() {
        return bizName;
    }

    public String getType() {
        return type;
    }

    public int getMerchantId() {
        return merchantId;
    }

    public int getMerchantType() {
        return merchantType;
    }

    /**
     * Returns name, else title: with name null and title "Milk" this gives "Milk", and with both
     * null it gives null.
     */
    public String getName() {
        return name != null ? name : title;
    }

    /**
     * Mirror of getName with title first; the two differ only when both keys arrive with different
     * text.
     */
    public String getTitle() {
        return title != null ? title : name;
    }

    /**
     * 自营 (merchantType 2) 的标题带标签前缀
     */
    public CharSequence getSpanTitle() {
        // Uses the fallback title; for merchant type 2 a null title becomes an empty string, so
        // TextSpanUtils.getText never receives null, while any other type returns the plain text,
        // which may be null.
        String text = getTitle();
        if (merchantType == 2) {
            return TextSpanUtils.getText(text == null ? "" : text);
        }
        return text;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getLink() {
        return link;
    }

    /**
     * Replaces the link on this object in place, so every holder of the same instance sees the new
     * value.
     */
    public void setLink(String link) {
        this.link = link;
    }

    public int getPrice() {
        return price;
    }

    public int getMarketPrice() {
        return marketPrice;
    }

    public int getMemberprice() {
        return memberprice;
    }

    public int getPlusMemberPrice() {
        return plusMemberPrice;
    }

    public boolean isCanBought() {
        return canBought;
    }

    public int getAllStock() {
        return allStock;
    }

    public int getLeftStock() {
        return leftStock;
    }

    public String getMonthSelled() {
        return monthSelled;
    }

    public String getExpiredDate() {
        return expiredDate;
    }

    public String getExpireddatetextone() {
        return expireddatetextone;
    }

    public String getExpireddatetexttwo() {
        return expireddatetexttwo;
    }

    public long getExposureEndTime() {
        return exposureEndTime;
    }

    public String getInvalidimg() {
        return invalidimg;
    }

    public String getInvalidLink() {
        return invalidLink;
    }

    public String getSimilarityItemLink() {
        return similarityItemLink;
    }

    public String getRequestId() {
        return requestId;
    }

    public ArrayList<Tag> getTags() {
        return tags;
    }

    public AtmosphereModel getAtmosphere() {
        return atmosphere;
    }

    public boolean isSelect() {
        return select;
    }

    /**
     * Local selection flag; it is false after parsing unless the JSON happens to carry a select
     * key, which Gson matches by field name.
     */
    public void setSelect(boolean select) {
        this.select = select;
    }
}
