/*
 * Gson model whose list key holds one entry for each activity, giving its id and type, the text to
 * show, a link and link_type. This file imports java.util.List, so lists is an ordinary list of
 * SelectedFullreduceList entries, unlike FullReduceModel.
 */
package com.welnelin.android.haoshiqi.shopcar.model.fullreducemodel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the full-reduce check for the selected cart skus: per activity, its state now.
 */
public class SelectedskusFullreduceModel implements Serializable {
    @SerializedName("list")
    public List<SelectedFullreduceList> lists;

    /**
     * Null when the reply has no list key; returned unchanged.
     */
    public List<SelectedFullreduceList> getLists() {
        return lists;
    }

    public static class SelectedFullreduceList implements Serializable {
        @SerializedName("activity_id")
        public int activityId;
        @SerializedName("activity_type")
        public int activityType;
        @SerializedName("activity_desc")
        public String activityDesc;
        @SerializedName("link")
        public String link;
        /**
         * 1: 去凑单, otherwise 再逛逛
         */
        @SerializedName("link_type")
        public int linkType;

        public int getActivityId() {
            return activityId;
        }

        public int getActivityType() {
            return activityType;
        }

        public String getActivityDesc() {
            return activityDesc;
        }

        public String getLink() {
            return link;
        }

        /**
         * Returns 0 when link_type is absent, and 0 falls in the case that is not 1.
         */
        public int getLinkType() {
            return linkType;
        }
    }
}
