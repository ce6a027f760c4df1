/*
 * Gson-mapped payload of the logistics exposure request. It holds a list of orders, and each order
 * carries its latest logistics entry and time, status, amount and thumbnail. Serializable, so it
 * can be written with Java serialization.
 */
package com.welnelin.android.haoshiqi.profile.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class DeliveryListModel implements Serializable {
    @SerializedName("order_list")
    public ArrayList<DeliveryItemModel> orderList;

    public static class DeliveryItemModel implements Serializable {
        public boolean isExposed;
        public String amount;
        @SerializedName("logistics_last_data")
        public String logisticsLastData;

        @SerializedName("logistics_last_time")
        public String logisticsLastTime;

        /**
         * Boxed Long, so a missing order_id stays null rather than 0.
         */
        @SerializedName("order_id")
        public Long orderId;

        @SerializedName("order_status")
        public int orderStatus;

        @SerializedName("sku_thumbnail")
        public String skuThumbnail;
    }

}
