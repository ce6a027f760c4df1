/*
 * Gson model of a paged reply for a full-reduce activity: activity_detail gives the activity's id
 * and text, list holds the products on this page, and totalPage tells the caller when no pages
 * remain. The product class is named List, so in this file it hides java.util.List.
 * ArrayList<List> therefore means a list of products, and java.util.List would need its full name
 * here.
 */
package com.welnelin.android.haoshiqi.shopcar.model.fullreducemodel;

import com.welnelin.android.haoshiqi.model.Tag;
import com.welnelin.android.haoshiqi.utils.TextSpanUtils;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of the products that count for a full-reduce activity, with the activity itself.
 */
public class FullReduceModel implements Serializable {
    @SerializedName("totalPage")
    public int totalPage;
    @SerializedName("activity_detail")
    public ActivityDetail activityDetail;
    /**
     * Null when the reply has no list key; getList returns it unchanged, so callers must check
     * before iterating.
     */
    @SerializedName("list")
    public ArrayList<List> list;

    public int getTotalPage() {
        return totalPage;
    }

    public ActivityDetail getActivityDetail() {
        return activityDetail;
    }

    public ArrayList<List> getList() {
        return list;
    }

    public static class ActivityDetail implements Serializable {
        /**
         * Gson fills these fields from the nested activity_detail object; activityId is 0 when
         * that object lacks activity_id.
         */
        @SerializedName("activity_id")
        public int activityId;
        @SerializedName("activity_desc")
        public String activityDesc;

        public int getActivityId() {
            return activityId;
        }

        public String getActivityDesc() {
            return activityDesc;
        }
    }

    /**
     * One product of the activity.
     */
    public static class List implements Serializable {
        @SerializedName("sku_id")
        public int skuId;
        @SerializedName("title")
        public String title;
        @SerializedName("sub_title")
        public String subTitle;
        @SerializedName("merchant_type")
        public int merchantType;
        @SerializedName("price")
        public int price;
        @SerializedName("market_price")
        public int marketPrice;
        @SerializedName("member_price")
        public int memberPrice;
        @SerializedName("thumbnail")
        public String thumbnail;
        @SerializedName("expired_date_text_one")
        public String expiredDateTextOne;
        /**
         * false when the key is missing, as Gson leaves absent booleans at their default.
         */
        @SerializedName("can_bought")
        public boolean canBought;
        @SerializedName("link")
        public String link;
        /**
         * Null when the product has no tags key.
         */
        @SerializedName("tags")
        public ArrayList<Tag> tags;

        public int getSkuId() {
            return skuId;
        }

        public String getTitle() {
            return title;
        }

        /**
         * Self-run (merchant type 2) titles carry the self-run badge.
         */
        public CharSequence getSpanTitle() {
            // Only merchant type 2 goes through TextSpanUtils.getText, with a null title passed as
            // an empty string; every other type returns the raw title, which may itself be null.
            // Example: type 2 with a null title yields getText(""), while type 1 with a null title
            // yields null.
            if (merchantType == 2) {
                return TextSpanUtils.getText(title == null ? "" : title);
            }
            return title;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public int getPrice() {
            return price;
        }

        public int getMarketPrice() {
            return marketPrice;
        }

        public int getMemberPrice() {
            return memberPrice;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public String getExpiredDateTextOne() {
            return expiredDateTextOne;
        }

        public boolean isCanBought() {
            return canBought;
        }

        public String getLink() {
            return link;
        }

        public ArrayList<Tag> getTags() {
            return tags;
        }
    }
}
