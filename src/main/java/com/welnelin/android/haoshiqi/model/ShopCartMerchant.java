/*
 * Holds one merchant's group of shopping-cart items, parsed from JSON through Gson, and passes it
 * between Android components as a Parcelable. The methods filter, sum and select over skuList
 * using each item's selection flags and its submit, delivery and shelf checks. Most of them
 * iterate skuList without a null check, so skuList must be set before they run. The merchant-level
 * isSelected and isEditSelected flags are derived from the items by checkSelected and
 * checkEditSelected, and they are pushed back down onto the items by toggleSelected and
 * toggleEditSelected.
 */
package com.welnelin.android.haoshiqi.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.MoneyUtils;
import com.welnelin.android.haoshiqi.base.tools.ResourceUtils;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ShopCartMerchant implements Parcelable {

    public static final int ONLINE = 1;
    public static final int UNDERLINE = 2;

    public ArrayList<Coupon> avalibleCouponList;
    public int merchantId;
    public int totalPrice;//订单商品总价
    public int totalAmount;//订单商品数量
    public int needPayPrice;//实际需要支付的金额
    @SerializedName("skuList")
    public ArrayList<SkuShopCart> skuList;
    @SerializedName("activities")
    public ArrayList<Label> activityList;
    public String notes;//备注
    public int deliveryPrice;//配送费
    public int deliveryWay;
    @SerializedName("delivery_fee_way")
    public int deliveryFeeWay;
    public int freeDeliveryPrice;//免费配送价格
    public ArrayList<MerchantCoupon> merchantCouponList;
    public int isAreaFreeDelivery;//免配送费
    public int merchantDiscount;
    public int needPayWithoutPlatformDiscount;//优惠后金额
    @SerializedName("lately_double_tips")
    public String latelyDoubleTips;//同卖立减文案
    @SerializedName("total_double_discount_price")
    public int totalDoubleDiscountPrice;//同卖立减总金额
    @SerializedName("shop_activity_discount_price")
    public int shopActivityDiscountPrice;//同卖活动满减总金额
    @SerializedName("shop_reduce")
    public ArrayList<ShopReduce> shopreduce;

    @SerializedName("merchantName")
    public String name;
    public String logo;
    public String description;

    public String schema;

    public boolean isSelected;
    public boolean isEditSelected;

    public int isFreeDelivery;//是否可以免配送费


    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field in one method without the other shifts every later read.
     */
    public ShopCartMerchant(Parcel in) {
        name = in.readString();
        merchantId = in.readInt();
        logo = in.readString();
        description = in.readString();
        totalPrice = in.readInt();
        totalAmount = in.readInt();
        needPayPrice = in.readInt();
        skuList = in.createTypedArrayList(SkuShopCart.CREATOR);
        activityList = in.createTypedArrayList(Label.CREATOR);
        notes = in.readString();
        isSelected = in.readByte() != 0;
        isEditSelected = in.readByte() != 0;
        deliveryPrice = in.readInt();
        deliveryWay = in.readInt();
        deliveryFeeWay = in.readInt();
        freeDeliveryPrice = in.readInt();
        merchantCouponList = in.createTypedArrayList(MerchantCoupon.CREATOR);
        isAreaFreeDelivery = in.readInt();
        merchantDiscount = in.readInt();
        needPayWithoutPlatformDiscount = in.readInt();
        latelyDoubleTips = in.readString();
        totalDoubleDiscountPrice = in.readInt();
        shopActivityDiscountPrice = in.readInt();
        shopreduce = in.createTypedArrayList(ShopReduce.CREATOR);
        schema = in.readString();
    }

    public static final Creator<ShopCartMerchant> CREATOR = new Creator<ShopCartMerchant>() {
        @Override
        public ShopCartMerchant createFromParcel(Parcel in) {
            return new ShopCartMerchant(in);
        }

        @Override
        public ShopCartMerchant[] newArray(int size) {
            return new ShopCartMerchant[size];
        }
    };

    public ShopCartMerchant() {}

    /**
     * Sets the merchant's edit flag to true only when every item is edit-selected. An empty list
     * leaves it true, and a null skuList throws a NullPointerException.
     */
    public void checkEditSelected() {
        boolean isAllSelected = true;
        for (SkuShopCart sku : skuList) {
            if (!sku.isEditSelected) {
                isAllSelected = false;
                break;
            }
        }

        this.isEditSelected = isAllSelected;
    }

    /**
     * Items whose isSelectEnable() is false are skipped, so a merchant counts as fully selected
     * even when its unselectable items are unchecked.
     */
    public void checkSelected() {
        boolean isAllSelected = true;
        for (SkuShopCart sku : skuList) {
            if (!sku.isSelected && sku.isSelectEnable()) {
                isAllSelected = false;
                break;
            }
        }

        this.isSelected = isAllSelected;
    }

    public void clearEditSelect() {
        this.isEditSelected = false;
        for (SkuShopCart sku : skuList) {
            sku.isEditSelected = false;
        }
    }

    /**
     * Removes every edit-selected item from the live list. It returns true when nothing remains,
     * so the caller can tell the merchant is now empty.
     */
    public boolean clearEditSelectData() {
        ArrayList<SkuShopCart> selectedList = new ArrayList<>();

        for (SkuShopCart sku : skuList) {
            if (sku.isEditSelected) {
                selectedList.add(sku);
            }
        }
        skuList.removeAll(selectedList);

        return skuList.size() == 0;
    }

    /**
     * Resolves to one of three labels. Without an address it returns the no-address text. When
     * deliveryFeeWay is 2 it returns the no-price text. Otherwise it returns deliveryPrice run
     * through MoneyUtils.format and then stringFormat, with "+ " in front.
     */
    public String getDeliveryPrice(boolean hasAddress) {

        if (!hasAddress) {
            return ResourceUtils.getResString(R.string.delivery_price_no_address);
        }
        if (deliveryFeeWay == 2) {
            return ResourceUtils.getResString(R.string.delivery_price_no_price);
        }

        return "+ " + MoneyUtils.stringFormat(MoneyUtils.format(deliveryPrice));
    }

    //按是否可配送筛选商品
    public ArrayList<SkuShopCart> getDeliverySkuList(boolean canDelivery) {
        // This local list shadows the skuList field, so the loop has to read the source through
        // this.skuList. Items whose canDelivery equals the argument are kept.
        ArrayList<SkuShopCart> skuList = new ArrayList<>();
        for (SkuShopCart sku : this.skuList) {
            if (!sku.canDelivery && !canDelivery) {
                skuList.add(sku);
            }
            if (sku.canDelivery && canDelivery) {
                skuList.add(sku);
            }
        }
        return skuList;
    }

    public ArrayList<SkuShopCart> getEditSelectedList() {
        ArrayList<SkuShopCart> selectedSkuList = new ArrayList<>();
        for (SkuShopCart sku : skuList) {
            if (sku.isEditSelected) {
                selectedSkuList.add(sku);
            }
        }
        return selectedSkuList;
    }

    /**
     * Selects the same items that removeOutShelfItems deletes, so callers can show them before
     * removing them.
     */
    public ArrayList<SkuShopCart> getNotEnableSkus() {
        ArrayList<SkuShopCart> removeDatas = new ArrayList<>();
        for (SkuShopCart sku : skuList) {
            if (!sku.isCanBeSubmit()) {
                removeDatas.add(sku);
            }
        }
        return removeDatas;
    }

    public ArrayList<SkuShopCart> getSelectedList() {
        ArrayList<SkuShopCart> selectedSkuList = new ArrayList<>();
        for (SkuShopCart sku : skuList) {
            if (sku.isSelected) {
                selectedSkuList.add(sku);
            }
        }
        return selectedSkuList;
    }

    /**
     * With no item selected, it prices every submittable, deliverable item instead. For example,
     * items at price 500 with amount 2 and price 300 with amount 1 give 1300. Once any item is
     * selected, only selected items count, and canDelivery is not checked.
     */
    public int getSkuAllPrice() {
        int price = 0;
        boolean hasSelected = false;
        for (SkuShopCart sku : skuList) {
            if (sku.isSelected) {
                hasSelected = true;
                break;
            }
        }

        if (!hasSelected) {//当所有商品都未选中时
            for (SkuShopCart sku : skuList) {
                if (sku.isCanBeSubmit() && sku.canDelivery) {
                    price += sku.price * sku.amount;
                }
            }
        } else {
            price = getSkuSelectedPrice();
        }
        return price;
    }

    //购物车的下订单数量
    public int getSkuOrderCount() {
        // Sums orderAmount, not amount, so the result can differ from the quantities used in the
        // price methods.
        int count = 0;
        for (SkuShopCart sku : skuList) {
            count = count + sku.orderAmount;
        }
        return count;
    }

    /**
     * Multiplies price by amount in int arithmetic for each selected item, with no submit or
     * delivery filter.
     */
    public int getSkuSelectedPrice() {
        int price = 0;
        for (SkuShopCart sku : skuList) {
            if (sku.isSelected) {
                price += sku.price * sku.amount;
            }
        }
        return price;
    }

    /**
     * Returns true for an empty list, because no item is found that can be submitted.
     */
    public boolean isAllNotEnable() {
        for (SkuShopCart sku : skuList) {
            if (sku.isCanBeSubmit()) {
                return false;
            }
        }
        return true;
    }

    public boolean isAllNotSupportDelivery() {
        for (SkuShopCart sku : skuList) {
            if (sku.canDelivery) {
                return false;
            }
        }
        return true;
    }

    /**
     * Requires at least one item that is on shelf, wants no more than leftStock, and can be
     * delivered. Any one such item returns true.
     */
    public boolean isCanCheck() {
        for (SkuShopCart sku : skuList) {
            if (sku.isOnShelf() && sku.amount <= sku.leftStock && sku.canDelivery) {
                return true;
            }
        }
        return false;
    }

    public boolean isHasNotSupportDelivery() {
        for (SkuShopCart sku : skuList) {
            if (!sku.canDelivery) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true when skuList is null or empty, or when every item has fpostage_amount > 0 and
     * an amount at least that high. For example, fpostage_amount 3 with amount 2 returns false.
     */
    public boolean isPostage() {
        if (skuList != null) {
            for (SkuShopCart sku : skuList) {
                if (sku.fpostage_amount > 0 && sku.amount >= sku.fpostage_amount) {
                    continue;
                }
                return false;
            }
        }
        return true;
    }

    public void removeNotSupportDeliveryItems() {
        ArrayList<SkuShopCart> removeDatas = new ArrayList<>();
        for (SkuShopCart sku : skuList) {
            if (!sku.canDelivery) {
                removeDatas.add(sku);
            }
        }
        skuList.removeAll(removeDatas);
    }

    /**
     * Removes every item failing isCanBeSubmit(), not only items that are off shelf.
     */
    public void removeOutShelfItems() {
        ArrayList<SkuShopCart> removeDatas = new ArrayList<>();
        for (SkuShopCart sku : skuList) {
            if (!sku.isCanBeSubmit()) {
                removeDatas.add(sku);
            }
        }
        skuList.removeAll(removeDatas);
    }

    /**
     * Flips the merchant flag, then copies the new value onto every item. Unlike most methods
     * here, it tolerates a null skuList.
     */
    public void toggleEditSelected() {
        isEditSelected = !isEditSelected;
        if (skuList != null) {
            for (SkuShopCart sku : skuList) {
                sku.isEditSelected = isEditSelected;
            }
        }
    }

    /**
     * Copies the flipped flag onto each item, then forces it back to false for items that are
     * disabled, expired or not deliverable. Selecting the merchant can therefore leave some items
     * unselected.
     */
    public void toggleSelected() {
        isSelected = !isSelected;
        if (skuList != null) {
            for (SkuShopCart sku : skuList) {
                sku.isSelected = isSelected;
                if (!sku.isEnable() || sku.isExpired() || !sku.canDelivery) {
                    sku.isSelected = false;
                }
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in the order the Parcel constructor reads them. avalibleCouponList and
     * isFreeDelivery are not written, so they keep their defaults after a parcel round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(merchantId);
        dest.writeString(logo);
        dest.writeString(description);
        dest.writeInt(totalPrice);
        dest.writeInt(totalAmount);
        dest.writeInt(needPayPrice);
        dest.writeTypedList(skuList);
        dest.writeTypedList(activityList);
        dest.writeString(notes);
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeByte((byte) (isEditSelected ? 1 : 0));
        dest.writeInt(deliveryPrice);
        dest.writeInt(deliveryWay);
        dest.writeInt(deliveryFeeWay);
        dest.writeInt(freeDeliveryPrice);
        dest.writeTypedList(merchantCouponList);
        dest.writeInt(isAreaFreeDelivery);
        dest.writeInt(merchantDiscount);
        dest.writeInt(needPayWithoutPlatformDiscount);
        dest.writeString(latelyDoubleTips);
        dest.writeInt(totalDoubleDiscountPrice);
        dest.writeInt(shopActivityDiscountPrice);
        dest.writeTypedList(shopreduce);
        dest.writeString(schema);
    }
}
