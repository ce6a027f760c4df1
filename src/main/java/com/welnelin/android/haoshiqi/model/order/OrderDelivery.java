/*
 * Holds an order's tracking data as Gson maps it: the carrier name, tracking number and status,
 * plus a list of DeliveryMsg entries that each give a time, a text and a location.
 */
package com.welnelin.android.haoshiqi.model.order;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 订单物流信息
 *
 */

public class OrderDelivery {

    public long orderId;
    @SerializedName("delivery_no")
    public String deliveryNumber;
    @SerializedName("delivery_com_name")
    public String deliveryComName;
    public int userId;
    public String status;
    @SerializedName("msg")
    public ArrayList<DeliveryMsg> delieryMsgList;

    public class DeliveryMsg {

        public String time;
        public String context;
        public String location;
    }
}
