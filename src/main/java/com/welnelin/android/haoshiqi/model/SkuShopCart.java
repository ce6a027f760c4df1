/*
 * Models one SKU line as it appears in a shopping cart or order. It is filled from JSON through
 * Gson's serialized names and passed between Android components as a Parcelable. addCount and
 * reduceCount change the quantity, keeping it within leftStock and at least one, and show a toast
 * when they refuse. The availability checks and both status-label methods compare the offline
 * moment (expiredDate minus offlineBeforeExpired) with server time, together with the enabled
 * flag, the group-buy override, stock and delivery. writeToParcel and the Parcel constructor must
 * handle fields in exactly the same order and types.
 */
package com.welnelin.android.haoshiqi.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.welnelin.android.haoshiqi.base.tools.servertime.ServerTimeUtils;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 商品
 */

public class SkuShopCart implements Parcelable {
    /**
     * Android uses this to rebuild instances through the Parcel constructor and to allocate typed
     * arrays.
     */
    public static final Creator<SkuShopCart> CREATOR = new Creator<SkuShopCart>() {
        @Override
        public SkuShopCart createFromParcel(Parcel source) {
            return new SkuShopCart(source);
        }

        @Override
        public SkuShopCart[] newArray(int size) {
            return new SkuShopCart[size];
        }
    };
    public int id;
    @SerializedName("user_id")
    public int userId;
    public int merchantId;
    public int productId;
    public int skuId;
    public int amount;
    /**
     * This is the unit price from "unit_price"; the JSON key "price" fills startPrice further down
     * instead.
     */
    @SerializedName("unit_price")
    public int price;
    @SerializedName("is_member_price")
    public boolean ismemberprice;
    @SerializedName("market_price")
    public int marketPrice;
    @SerializedName("total_price")
    public int totalPrice;

    @SerializedName("attrs")
    public ArrayList<Attr> attrList;
    @SerializedName("attrs_desc")
    public ArrayList<String> attrsDesc;
    public String skuThumbnail;
    @SerializedName("thumbnail")
    public String thumbnail;
    @SerializedName("name")
    public String skuName;
    @SerializedName("expired_date")
    // 保质期
    public long expiredDate;

    // 过期多久下架
    @SerializedName("offline_before_expired")
    public int offlineBeforeExpired;
    // 是否在线上架
    // 0:下架状态;1:上架状态
    // 上架状态：确保有剩余库存和未到下架时间即可
    public int enabled;
    // 是否选中
    public boolean isSelected;
    // 是否选中(编辑状态)
    public boolean isEditSelected;
    // 剩余库存
    @SerializedName("left_stock")
    public int leftStock;
    @SerializedName("price")
    public int startPrice;
    @SerializedName("lowest_price")
    public int lowestPrice;
    // 重量
    public int weight;
    // sku 成交数量
    public int dealAmount;
    // sku 成交单价
    public int dealPrice;
    // 是否售罄
    public boolean outOfStock;
    // 下单数量
    public int orderAmount;
    // 下单价格
    public int orderPrice;
    // 可配送范围
    public boolean canDelivery;
    public int restriction_amount;
    public int fpostage_amount;
    public int sku_order_amount;
    @SerializedName("double_discount_price")
    public int doubleDiscountPrice;
    public boolean isRestriction;
    // 是否可售后
    public boolean canRufund;
    public int maxCartSkuCnt;
    public int remainderCartSkuCnt;
    public long refundId;
    public String refundStatusDesc;
    public long orderId;

    public String content;
    public String image;
    public String score;
    public int plus_member_price;
    public int order_type;
    public int pinActivitiesId;

    @SerializedName("additional_discount_list_desc")
    public ArrayList<Tag> additionalSiscountListDesc;

    @SerializedName("discount_activity")
    public DiscountActivity discountActivities;

    public String unit;
    public int packageSize;
    public int batchAtLeast;

    public int suggestedPrice;
    public String packageUnit;
    public String schema;
    public int sourceType;
    public String refundStatus;
    public int status;

    public HashMap<String, String> submitPram;
    /**
     * When true, isEnable ignores the enabled flag; it is set through setGroupBuy.
     */
    public boolean isGroupBuy;

    /**
     * Gson runs this no-argument constructor, so canDelivery stays true when the JSON leaves it
     * out.
     */
    public SkuShopCart() {
        canDelivery = true;
        isGroupBuy = false;
    }

    public boolean addCount() {
        return addCount(1);
    }

    /**
     * Adds count only if the new amount stays within leftStock; otherwise it shows a toast and
     * leaves amount unchanged. For example, amount 3, leftStock 4 and count 2 give 5 > 4, so it
     * returns false.
     */
    public boolean addCount(int count) {
        if (amount + count > leftStock) {
            ToastUtils.makeToast(R.string.shopcart_add_not_left_count);
            return false;
        }

        amount += count;

        return true;
    }

    public String getUnit() {
        return unit;
    }

    public int getPackageSize() {
        return packageSize;
    }

    public int getBatchAtLeast() {
        return batchAtLeast;
    }

    public int getSuggestedPrice() {
        return suggestedPrice;
    }

    public String getPackageUnit() {
        return packageUnit;
    }

    public boolean reduceCount() {
        return reduceCount(1);
    }

    /**
     * Refuses any change that would take amount below one. For example, amount 2 with count 2
     * gives 0, so it shows a toast and returns false; amount 2 with count 1 leaves 1.
     */
    public boolean reduceCount(int count) {
        if (amount - count < 1) {
            ToastUtils.makeToast("亲，至少买一件吧！");
            return false;
        }

        amount -= count;

        return true;
    }

    /**
     * Same as isOnShelf, but the item must also not be flagged outOfStock and not be under
     * isRestriction.
     */
    public boolean isCanBeSubmit() {
        return isEnable() && !isExpired() && !outOfStock && leftStock > 0 && !isRestriction;
    }

    public boolean isOnShelf() {
        return isEnable() && !isExpired() && leftStock > 0;
    }

    /**
     * Requires the current stock to cover the cart amount and delivery to be possible; outOfStock
     * and isRestriction are not checked here.
     */
    public boolean isSelectEnable() {
        return !isExpired() && isEnable() && leftStock >= amount && canDelivery;
    }

    /**
     * A difference of exactly zero already counts as expired. For example, expiredDate 1000,
     * offlineBeforeExpired 100 and server time 900 give 0, so the result is true.
     */
    public boolean isExpired() {
        return expiredDate - offlineBeforeExpired - ServerTimeUtils.getServerTime() <= 0;
    }

    /**
     * Group-buy items count as enabled whatever the flag says; otherwise only the value 1 means on
     * shelf.
     */
    public boolean isEnable() {
        if (isGroupBuy) {
            return true;
        }

        return enabled == 1;
    }

    /**
     * Picks a label by checking in priority order: stopped, sold out, no delivery, past the
     * offline moment, stock below the cart amount, 30 or fewer left, then a countdown. For
     * example, 40 in stock with 93784 seconds left gives day 1 and hour 2, so the label is
     * "剩1天2小时停售".
     */
    public String getShowLeft() {
        if (!isEnable()) {
            return "已停售";
        }

        if (leftStock == 0) {
            return "已抢光";
        }

        if (!canDelivery) {
            return "该地区不支持配送";
        }

        // This is the same offline-moment difference as in isExpired; the code below treats it as
        // seconds.
        long time = expiredDate - offlineBeforeExpired - ServerTimeUtils.getServerTime();
        if (time <= 0) {
            return "已停售";
        }

        if (leftStock > 0 && leftStock < amount) {
            return "库存不足，仅剩" + leftStock + "件";
        }

        // A low-stock label takes priority over the countdown, so the countdown only shows when
        // more than 30 are left.
        if (leftStock <= 30 && leftStock > 0) {
            return "仅剩" + leftStock + "件";
        }

        int day = (int) (time / (60 * 60 * 24));

        // The countdown only shows when fewer than 7 whole days remain; with 7 or more days the
        // method falls through to the stock label.
        if (day < 7 && leftStock > 30) {
            // For example, time 3725 gives day 0, hour 1, minute 2 and second 5, so the label is
            // "剩1小时2分停售".
            int hour = (int) (time % (60 * 60 * 24) / (60 * 60));
            int minute = (int) (time % (60 * 60) / (60));
            int second = (int) (time % 60);

            // Minutes are dropped at the day level. Exactly 2 days and 30 minutes gives hour 0, so
            // the label is "最后2天".
            if (day >= 1) {
                if (hour == 0) {
                    return "最后" + day + "天";
                } else {
                    return "剩" + day + "天" + hour + "小时停售";
                }

            } else {
                if (hour >= 1) {
                    if (minute == 0) {
                        return "最后" + hour + "小时";
                    } else {
                        return "剩" + hour + "小时" + minute + "分停售";
                    }

                } else {
                    return "剩" + minute + "分" + second + "秒停售";
                }
            }
        }

        // Reached when more than 30 are in stock and at least 7 days remain.
        return "仅剩" + leftStock + "件";
    }

    /**
     * Uses the same checks and order as getShowLeft; only the disabled, sold-out and expired
     * labels differ, each adding an apology.
     */
    public String getShowLeftWithSorry() {
        if (!isEnable()) {
            return "对不起，商品已停售";
        }

        if (leftStock == 0) {
            return "对不起，商品已售完";
        }

        if (!canDelivery) {
            return "该地区不支持配送";
        }

        long time = expiredDate - offlineBeforeExpired - ServerTimeUtils.getServerTime();
        if (time <= 0) {
            return "对不起，商品已停售";
        }

        if (leftStock > 0 && leftStock < amount) {
            return "库存不足，仅剩" + leftStock + "件";
        }

        if (leftStock <= 30 && leftStock > 0) {
            return "仅剩" + leftStock + "件";
        }

        int day = (int) (time / (60 * 60 * 24));

        if (day < 7 && leftStock > 30) {
            int hour = (int) (time % (60 * 60 * 24) / (60 * 60));
            int minute = (int) (time % (60 * 60) / (60));
            int second = (int) (time % 60);

            if (day >= 1) {
                if (hour == 0) {
                    return "最后" + day + "天";
                } else {
                    return "剩" + day + "天" + hour + "小时停售";
                }

            } else {
                if (hour >= 1) {
                    if (minute == 0) {
                        return "最后" + hour + "小时";
                    } else {
                        return "剩" + hour + "小时" + minute + "分停售";
                    }

                } else {
                    return "剩" + minute + "分" + second + "秒停售";
                }
            }
        }

        return "仅剩" + leftStock + "件";
    }

    public String getScore() {
        return score;
    }

    public String getContent() {
        return content;
    }

    public String getSchema() {
        return schema;
    }

    public String getImage() {
        return image;
    }

    /**
     * Joins the attribute values with " | " and cuts the trailing separator. For example, values
     * red and L give "red | L"; a null or empty list gives an empty string.
     */
    public String getShowAttrTags() {
        if (null == attrList || attrList.size() == 0) {
            return "";
        }

        StringBuffer tagSb = new StringBuffer("");
        for (Attr attr : attrList) {
            tagSb.append(attr.value);
            tagSb.append(" | ");
        }

        return tagSb.substring(0, tagSb.length() - " | ".length());
    }

    /**
     * Like getShowAttrTags, but each entry is name, a full-width colon, then value, for example
     * "Color：red | Size：L".
     */
    public String getAttrTags() {
        if (null == attrList || attrList.isEmpty()) {
            return "";
        }

        StringBuilder tagSb = new StringBuilder("");
        for (Attr attr : attrList) {
            tagSb.append(attr.name);
            tagSb.append("：");
            tagSb.append(attr.value);
            tagSb.append(" | ");
        }

        // The list is non-empty at this point, so there is always one trailing separator to cut.
        tagSb.setLength(tagSb.length() - " | ".length());

        return tagSb.toString();
    }

    /**
     * Zero, the int default for an unset field, is reported as 1.
     */
    public int getSourceType() {
        if (sourceType == 0) {
            return 1;
        }

        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    public void setSubmitPram(HashMap<String, String> submitPram) {
        this.submitPram = submitPram;
    }

    public HashMap<String, String> getSubmitPram() {
        return submitPram;
    }

    public void setGroupBuy(boolean groupBuy) {
        isGroupBuy = groupBuy;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.userId);
        dest.writeInt(this.merchantId);
        dest.writeInt(this.productId);
        dest.writeInt(this.skuId);
        dest.writeInt(this.amount);
        dest.writeInt(this.price);
        // Booleans go into the parcel as a single byte, 1 or 0.
        dest.writeByte(this.ismemberprice ? (byte) 1 : (byte) 0);
        dest.writeInt(this.marketPrice);
        dest.writeInt(this.totalPrice);
        dest.writeTypedList(this.attrList);
        dest.writeStringList(this.attrsDesc);
        dest.writeString(this.skuThumbnail);
        dest.writeString(this.thumbnail);
        dest.writeString(this.skuName);
        dest.writeLong(this.expiredDate);
        dest.writeInt(this.offlineBeforeExpired);
        dest.writeInt(this.enabled);
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isEditSelected ? (byte) 1 : (byte) 0);
        dest.writeInt(this.leftStock);
        dest.writeInt(this.startPrice);
        dest.writeInt(this.lowestPrice);
        dest.writeInt(this.weight);
        dest.writeInt(this.dealAmount);
        dest.writeInt(this.dealPrice);
        dest.writeByte(this.outOfStock ? (byte) 1 : (byte) 0);
        dest.writeInt(this.orderAmount);
        dest.writeInt(this.orderPrice);
        dest.writeByte(this.canDelivery ? (byte) 1 : (byte) 0);
        dest.writeInt(this.restriction_amount);
        dest.writeInt(this.fpostage_amount);
        dest.writeInt(this.sku_order_amount);
        // isRestriction is written as an int, not a byte, so the reader must use readInt for it.
        dest.writeInt(this.isRestriction ? 1 : 0);
        dest.writeByte(this.canRufund ? (byte) 1 : (byte) 0);
        dest.writeInt(this.maxCartSkuCnt);
        dest.writeInt(this.remainderCartSkuCnt);
        dest.writeLong(this.refundId);
        dest.writeString(this.refundStatusDesc);
        dest.writeLong(this.orderId);
        dest.writeInt(this.order_type);
        dest.writeInt(this.pinActivitiesId);
        dest.writeString(this.unit);
        dest.writeInt(this.packageSize);
        dest.writeInt(this.batchAtLeast);
        dest.writeInt(this.suggestedPrice);
        dest.writeString(this.packageUnit);
        dest.writeString(this.schema);
        dest.writeInt(this.sourceType);
        dest.writeInt(this.status);
        dest.writeInt(this.doubleDiscountPrice);
        // discountActivities may be null; Parcel records the null and readParcelable returns null
        // for it.
        dest.writeParcelable(this.discountActivities, flags);
    }

    /**
     * Sets the same defaults as the no-argument constructor. canDelivery is then overwritten from
     * the parcel, while isGroupBuy stays false.
     */
    public SkuShopCart(Parcel in) {
        this.canDelivery = true;
        this.isGroupBuy = false;
        this.id = in.readInt();
        this.userId = in.readInt();
        this.merchantId = in.readInt();
        this.productId = in.readInt();
        this.skuId = in.readInt();
        this.amount = in.readInt();
        this.price = in.readInt();
        this.ismemberprice = in.readByte() != 0;
        this.marketPrice = in.readInt();
        this.totalPrice = in.readInt();
        this.attrList = in.createTypedArrayList(Attr.CREATOR);
        this.attrsDesc = in.createStringArrayList();
        this.skuThumbnail = in.readString();
        this.thumbnail = in.readString();
        this.skuName = in.readString();
        this.expiredDate = in.readLong();
        this.offlineBeforeExpired = in.readInt();
        this.enabled = in.readInt();
        this.isSelected = in.readByte() != 0;
        this.isEditSelected = in.readByte() != 0;
        this.leftStock = in.readInt();
        this.startPrice = in.readInt();
        this.lowestPrice = in.readInt();
        this.weight = in.readInt();
        this.dealAmount = in.readInt();
        this.dealPrice = in.readInt();
        this.outOfStock = in.readByte() != 0;
        this.orderAmount = in.readInt();
        this.orderPrice = in.readInt();
        this.canDelivery = in.readByte() != 0;
        this.restriction_amount = in.readInt();
        this.fpostage_amount = in.readInt();
        this.sku_order_amount = in.readInt();
        this.isRestriction = in.readInt() == 1;
        this.canRufund = in.readByte() == 1;
        this.maxCartSkuCnt = in.readInt();
        this.remainderCartSkuCnt = in.readInt();
        this.refundId = in.readLong();
        this.refundStatusDesc = in.readString();
        this.orderId = in.readLong();
        this.order_type = in.readInt();
        this.pinActivitiesId = in.readInt();
        this.unit = in.readString();
        this.packageSize = in.readInt();
        this.batchAtLeast = in.readInt();
        this.suggestedPrice = in.readInt();
        this.packageUnit = in.readString();
        this.schema = in.readString();
        this.sourceType = in.readInt();
        this.status = in.readInt();
        this.doubleDiscountPrice = in.readInt();
        // Passes DiscountActivity's class loader so the nested Parcelable can be resolved.
        this.discountActivities = in.readParcelable(DiscountActivity.class.getClassLoader());
    }


    /**
     * A single name/value attribute of the SKU, used by getShowAttrTags and getAttrTags.
     */
    public static class Attr implements Parcelable {
        public String name;
        public String value;

        public Attr() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.name);
            dest.writeString(this.value);
        }

        public Attr(Parcel in) {
            this.name = in.readString();
            this.value = in.readString();
        }

        public static final Creator<Attr> CREATOR = new Creator<Attr>() {
            @Override
            public Attr createFromParcel(Parcel source) {
                return new Attr(source);
            }

            @Override
            public Attr[] newArray(int size) {
                return new Attr[size];
            }
        };
    }

    public boolean subCanRefund;

    /**
     * Discount data read from "discount_activity". Its parcel form holds only shopDiscount
     * followed by discountPrice, so discountActivityId is not carried across a parcel.
     */
    public static class DiscountActivity implements Parcelable {

        @SerializedName("discount_activity_id")
        public int discountActivityId;

        @SerializedName("shop_discount")
        public ArrayList<ShopDiscount> shopDiscount;

        @SerializedName("discount_price")
        public int discountPrice;

        /**
         * Reads in the order writeToParcel writes: the typed list first, then the price.
         */
        public DiscountActivity(Parcel in) {
            shopDiscount = in.createTypedArrayList(ShopDiscount.CREATOR);
            discountPrice = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeTypedList(shopDiscount);
            parcel.writeInt(discountPrice);
        }

        /**
         * One discount text with a status flag, which is stored in the parcel as a byte.
         */
        public static class ShopDiscount implements Parcelable {
            public String text;
            public boolean status;

            public ShopDiscount(Parcel in) {
                text = in.readString();
                status = in.readByte() != 0;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel parcel, int i) {
                parcel.writeString(text);
                parcel.writeByte((byte) (status ? 1 : 0));
            }

            public static final Creator<ShopDiscount> CREATOR = new Creator<ShopDiscount>() {
                @Override
                public ShopDiscount createFromParcel(Parcel in) {
                    return new ShopDiscount(in);
                }

                @Override
                public ShopDiscount[] newArray(int size) {
                    return new ShopDiscount[size];
                }
            };
        }

        public static final Creator<DiscountActivity> CREATOR = new Creator<DiscountActivity>() {
            @Override
            public DiscountActivity createFromParcel(Parcel in) {
                return new DiscountActivity(in);
            }

            @Override
            public DiscountActivity[] newArray(int size) {
                return new DiscountActivity[size];
            }
        };
    }
}
