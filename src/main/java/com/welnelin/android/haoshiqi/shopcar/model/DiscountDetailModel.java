/*
 * Models a discount breakdown that Gson reads from JSON. It has a total amount, separate platform,
 * merchant and member discount blocks that share the PlatformDiscountModel shape, and a
 * total-discount block. Each block has an integer discount, an op string and a text; all but the
 * total also carry a list of line items, each with its own value, text and op. Title and
 * description have no annotation, so they map to JSON keys of the same name. Every nested type is
 * Serializable, so the whole tree can go through Java serialization.
 */
package com.welnelin.android.haoshiqi.shopcar.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class DiscountDetailModel implements Serializable {
    @SerializedName("total_amount")
    public int totalAmount;
    @SerializedName("platform_discount")
    public PlatformDiscountModel platformDiscount;//平台优惠
    @SerializedName("merchant_discount")
    public PlatformDiscountModel merchantDiscount;//商家优惠
    /**
     * The extra parentheses around the key change nothing; the JSON key is still member_discount.
     */
    @SerializedName(("member_discount"))
    public PlatformDiscountModel memberDiscount;//会员优惠
    @SerializedName("total_discount")
    public TotalDiscountModel totalDiscount;
    public String title;
    public String description;

    public String getDescription() {
        return description;
    }

    public PlatformDiscountModel getMemberDiscount() {
        return memberDiscount;
    }

    public PlatformDiscountModel getMerchantDiscount() {
        return merchantDiscount;
    }

    public PlatformDiscountModel getPlatformDiscount() {
        return platformDiscount;
    }

    public String getTitle() {
        return title;
    }

    public int getTotalAmount() {
        return totalAmount;
    }

    public TotalDiscountModel getTotalDiscount() {
        return totalDiscount;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setMemberDiscount(PlatformDiscountModel memberDiscount) {
        this.memberDiscount = memberDiscount;
    }

    public void setMerchantDiscount(PlatformDiscountModel merchantDiscount) {
        this.merchantDiscount = merchantDiscount;
    }

    public void setPlatformDiscount(PlatformDiscountModel platformDiscount) {
        this.platformDiscount = platformDiscount;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotalAmount(int totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setTotalDiscount(TotalDiscountModel totalDiscount) {
        this.totalDiscount = totalDiscount;
    }


    /**
     * Shared shape of the platform, merchant and member blocks; the per-item breakdown arrives
     * under the JSON key "list".
     */
    public static class PlatformDiscountModel implements Serializable {
        public int discount;
        /**
         * When the JSON has no op key, op stays an empty string rather than null, because Gson
         * builds this class through its no-arg constructor, which runs the initializer. An op key
         * sent as an explicit null still overwrites it with null.
         */
        public String op = "";
        public String text;//描述
        @SerializedName("list")
        public ArrayList<PlatformDiscountItems> platformDiscountItems;

        public int getDiscount() {
            return discount;
        }

        public String getOp() {
            return op;
        }

        public ArrayList<PlatformDiscountItems> getPlatformDiscountItems() {
            return platformDiscountItems;
        }

        public String getText() {
            return text;
        }

        public void setDiscount(int discount) {
            this.discount = discount;
        }

        public void setOp(String op) {
            this.op = op;
        }

        public void setPlatformDiscountItems(ArrayList<PlatformDiscountItems> platformDiscountItems) {
            this.platformDiscountItems = platformDiscountItems;
        }

        public void setText(String text) {
            this.text = text;
        }

        /**
         * One line item of a discount block; its op defaults to an empty string in the same way as
         * its parent's.
         */
        public static class PlatformDiscountItems implements Serializable {
            public int value;
            public String text;
            public String op = "";

            public String getOp() {
                return op;
            }

            public String getText() {
                return text;
            }

            public int getValue() {
                return value;
            }

            public void setOp(String op) {
                this.op = op;
            }

            public void setText(String text) {
                this.text = text;
            }

            public void setValue(int value) {
                this.value = value;
            }
        }
    }

    /**
     * Total-discount block: the same discount, op and text fields as the other blocks, but with no
     * list of items.
     */
    public static class TotalDiscountModel implements Serializable {
        public int discount;
        public String op = "";
        public String text;

        public int getDiscount() {
            return discount;
        }

        public String getOp() {
            return op;
        }

        public String getText() {
            return text;
        }

        public void setDiscount(int discount) {
            this.discount = discount;
        }

        public void setOp(String op) {
            this.op = op;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

}
