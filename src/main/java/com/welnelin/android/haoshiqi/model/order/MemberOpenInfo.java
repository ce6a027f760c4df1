/*
 * Holds the membership-card offer shown while an order is being placed. Gson fills it from JSON,
 * and it is passed between Android components as a Parcelable. The outer class parcels its own
 * fields and then hands the nested service block to ProductSaleServes, which writes its list of
 * Content entries. At every level, the Parcel constructor must read values in exactly the order
 * writeToParcel wrote them. Fields without @SerializedName take their JSON key from the field
 * name.
 */
package com.welnelin.android.haoshiqi.model.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MemberOpenInfo implements Parcelable{
    public String templateId;
    public int card_id;

    public int price;//会员开卡价格
    public int templateType;//会员开卡类型
    public String subContent;//会员开卡描述
    public int discountPrice;//会员开卡可节省
    public String link;//点击跳转链接
    public boolean isCheckedMember;//是否勾选会员
    public String discountText;//优惠券文字描述
    public String discountSuffix;//优惠券面额
    public String serviceTitle;//购买服务标题
    public ProductSaleServes productSaleServes;
    @SerializedName("open_card_title")
    public String openCardTitle;//开卡成为会员标题
    @SerializedName("open_card_sub_title")
    public String openCardSubTitle;//开卡成为会员副标题
    @SerializedName("marketPrice")
    public int marketPrice;//市场价格
    @SerializedName("discountBanner")
    public String discountBanner;//优惠券描述
    public int couponValue;//	优惠券金额

    /**
     * Reads fields in the same order writeToParcel writes them, so card_id comes after couponValue
     * here, not in declaration order. Reordering either side alone shifts every later value. The
     * boolean travels as one byte, and any nonzero byte reads back as true.
     */
    public MemberOpenInfo(Parcel in) {
        templateId = in.readString();
        price = in.readInt();
        templateType = in.readInt();
        subContent = in.readString();
        discountPrice = in.readInt();
        link = in.readString();
        isCheckedMember = in.readByte() != 0;
        discountText = in.readString();
        discountSuffix = in.readString();
        serviceTitle = in.readString();
        openCardTitle = in.readString();
        openCardSubTitle = in.readString();
        marketPrice = in.readInt();
        discountBanner = in.readString();
        couponValue = in.readInt();
        card_id = in.readInt();
        // Uses the nested class's loader so the framework can find ProductSaleServes.CREATOR; a
        // null written by writeParcelable reads back as null.
        productSaleServes = in.readParcelable(ProductSaleServes.class.getClassLoader());
    }

    public static final Creator<MemberOpenInfo> CREATOR = new Creator<MemberOpenInfo>() {
        @Override
        public MemberOpenInfo createFromParcel(Parcel in) {
            return new MemberOpenInfo(in);
        }

        @Override
        public MemberOpenInfo[] newArray(int size) {
            return new MemberOpenInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(templateId);
        dest.writeInt(price);
        dest.writeInt(templateType);
        dest.writeString(subContent);
        dest.writeInt(discountPrice);
        dest.writeString(link);
        dest.writeByte((byte) (isCheckedMember ? 1 : 0));
        dest.writeString(discountText);
        dest.writeString(discountSuffix);
        dest.writeString(serviceTitle);
        dest.writeString(openCardTitle);
        dest.writeString(openCardSubTitle);
        dest.writeInt(marketPrice);
        dest.writeString(discountBanner);
        dest.writeInt(couponValue);
        dest.writeInt(card_id);
        // Passes the caller's flags on to the nested parcelable, whose writeToParcel does not read
        // them.
        dest.writeParcelable(productSaleServes, flags);
    }

    /**
     * Service block bought along with the card; its Parcel form covers the three title strings and
     * the content list.
     */
    public static class ProductSaleServes implements Parcelable{
        @SerializedName("left_title")
        public String leftTitle;
        public String num;
        @SerializedName("right_title")
        public String rightTitle;
        public ArrayList<Content> content;

        /**
         * Not written to or read from the parcel, so an instance rebuilt from a Parcel keeps this
         * initializer's value instead of whatever was set before parceling.
         */
        public String tip_image = "";
        public ProductSaleServes(Parcel in) {
            leftTitle = in.readString();
            num = in.readString();
            rightTitle = in.readString();
            // createTypedArrayList pairs with writeTypedList below: a null list round-trips as
            // null, and each element is rebuilt through Content.CREATOR.
            content = in.createTypedArrayList(Content.CREATOR);
        }

        public static final Creator<ProductSaleServes> CREATOR = new Creator<ProductSaleServes>() {
            @Override
            public ProductSaleServes createFromParcel(Parcel in) {
                return new ProductSaleServes(in);
            }

            @Override
            public ProductSaleServes[] newArray(int size) {
                return new ProductSaleServes[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(leftTitle);
            dest.writeString(num);
            dest.writeString(rightTitle);
            dest.writeTypedList(content);
        }

        /**
         * One entry of the service list; its three strings are parceled in declaration order and
         * read back in that same order.
         */
        public static class Content implements Parcelable{
            public String pic;
            public String name;
            public String detail;

            public Content(Parcel in) {
                pic = in.readString();
                name = in.readString();
                detail = in.readString();
            }

            public static final Creator<Content> CREATOR = new Creator<Content>() {
                @Override
                public Content createFromParcel(Parcel in) {
                    return new Content(in);
                }

                @Override
                public Content[] newArray(int size) {
                    return new Content[size];
                }
            };

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(pic);
                dest.writeString(name);
                dest.writeString(detail);
            }
        }
    }
}
