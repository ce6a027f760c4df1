/*
 * Describes a merchant with its labels, promotions, coupons, display windows and score fields,
 * filled from JSON and copied through a Parcel. Several JSON keys differ from the field names and
 * are mapped by @SerializedName. writeToParcel and the Parcel constructor must visit fields in the
 * same order. sourceType is not written, so it is 0 in a copy rebuilt from a Parcel.
 */
package com.welnelin.android.haoshiqi.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.welnelin.android.haoshiqi.product.model.WindowList;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Merchant implements Parcelable {

    public int id;
    public String name;
    public String logo;
    public String description;
    public String province;
    public String city;
    /**
     * promotionList comes from the JSON key promotions and lableList from labels; both hold Label
     * items and stay null when the key is absent.
     */
    public  @SerializedName("promotions")ArrayList<Label> promotionList;
    public @SerializedName("labels")ArrayList<Label> lableList;
    public String schema;
    public boolean isSelected;
    public ArrayList<MerchantCoupon> coupons;
    public String[] activities;

    //券码商品的使用地址
    public String notice;

    //经营品牌
    public String brands;
    //是否已关注
    public boolean isLike;
    //客服 id
    public String UDeskMerchantId;

    //展示描述
    public @SerializedName(value = "display_window_list") ArrayList<WindowList> displayWindowList;

    //商家平均分
    public @SerializedName(value = "merchant_score_avg") String merchantScoreAvg;
    public @SerializedName(value = "delivery_score_avg") String deliveryScoreAvg;
    public @SerializedName(value = "sku_score_avg") String skuScoreAvg;
    public @SerializedName(value = "merchant_score_desc") String merchantScoreDesc;
    public @SerializedName(value = "delivery_score_desc") String deliveryScoreDesc;
    public @SerializedName(value = "sku_score_desc") String skuScoreDesc;

    public @SerializedName(value = "merchant_score_color") String merchantScoreColor;
    public @SerializedName(value = "delivery_score_color") String deliveryScoreColor;
    public @SerializedName(value = "sku_score_color") String skuScoreColor;

    //快递发货中是否显示开店时间标签 0-不显示 1-显示
    public @SerializedName(value = "is_show_open_tag") int isShowOpenTag;
    //开店时间：几年
    public @SerializedName(value = "open_tag_desc") String openTagDesc;
    //销量
    public @SerializedName(value = "selled_cnt")String selledCnt;

    //来源类型
    public int sourceType;

    /**
     * 券码商品
     */
    public static final int TOC  = 1;
    /**
     * 卡券
     */
    public static final int TOB  = 3;

    /**
     * Gson uses a no-argument constructor when the class has one, so fields missing from the JSON
     * keep Java defaults (null, 0, false).
     */
    public Merchant() {
    }

    public String getBrands() {
        return brands;
    }

    public String getNotice() {
        return notice;
    }

    /**
     * Builds "province  city" with two spaces between. A null part is replaced by "" and stored
     * back into the field, so the call changes the object: province "A" with city null returns "A
     * ", and city is "" from then on, also in what writeToParcel writes.
     */
    public String getAddress() {
        if (province == null) {
            province = "";
        }

        if (city == null) {
            city = "";
        }

        return province + "  " + city;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the parcel layout: lableList goes before promotionList, unlike the
        // field declarations, and each boolean goes as one byte.
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.logo);
        dest.writeString(this.description);
        // writeTypedList accepts a null list, and createTypedArrayList reads it back as null.
        dest.writeTypedList(this.lableList);
        dest.writeTypedList(this.promotionList);
        dest.writeString(this.province);
        dest.writeString(this.city);
        dest.writeString(this.schema);
        dest.writeTypedList(this.coupons);
        dest.writeStringArray(this.activities);
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
        dest.writeString(this.notice);
        dest.writeTypedList(this.displayWindowList);
        dest.writeString(this.merchantScoreAvg);
        dest.writeString(this.deliveryScoreAvg);
        dest.writeString(this.skuScoreAvg);
        dest.writeString(this.merchantScoreDesc);
        dest.writeString(this.deliveryScoreDesc);
        dest.writeString(this.skuScoreDesc);
        dest.writeString(this.merchantScoreColor);
        dest.writeString(this.deliveryScoreColor);
        dest.writeString(this.skuScoreColor);
        dest.writeInt(this.isShowOpenTag);
        dest.writeString(this.openTagDesc);
        dest.writeString(this.selledCnt);
        dest.writeString(this.brands);
        dest.writeByte(this.isLike ? (byte) 1 : (byte) 0);
        dest.writeString(this.UDeskMerchantId);
    }

    /**
     * Mirrors writeToParcel step by step. Each list is rebuilt through its element type's CREATOR,
     * so Label, MerchantCoupon and WindowList each need one.
     */
    public Merchant(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.logo = in.readString();
        this.description = in.readString();
        this.lableList = in.createTypedArrayList(Label.CREATOR);
        this.promotionList = in.createTypedArrayList(Label.CREATOR);
        this.province = in.readString();
        this.city = in.readString();
        this.schema = in.readString();
        this.coupons = in.createTypedArrayList(MerchantCoupon.CREATOR);
        this.activities = in.createStringArray();
        // Any non-zero byte reads as true, matching the 1 or 0 written.
        this.isSelected = in.readByte() != 0;
        this.notice = in.readString();
        this.displayWindowList = in.createTypedArrayList(WindowList.CREATOR);
        this.merchantScoreAvg = in.readString();
        this.deliveryScoreAvg = in.readString();
        this.skuScoreAvg = in.readString();
        this.merchantScoreDesc = in.readString();
        this.deliveryScoreDesc = in.readString();
        this.skuScoreDesc = in.readString();
        this.merchantScoreColor = in.readString();
        this.deliveryScoreColor = in.readString();
        this.skuScoreColor = in.readString();
        this.isShowOpenTag = in.readInt();
        this.openTagDesc = in.readString();
        this.selledCnt = in.readString();
        this.brands = in.readString();
        this.isLike = in.readByte() != 0;
        this.UDeskMerchantId = in.readString();
    }

    /**
     * Lets Parcel reads, including typed lists of merchants, create instances through the Parcel
     * constructor.
     */
    public static final Creator<Merchant> CREATOR = new Creator<Merchant>() {
        @Override
        public Merchant createFromParcel(Parcel source) {
            return new Merchant(source);
        }

        @Override
        public Merchant[] newArray(int size) {
            return new Merchant[size];
        }
    };
}
