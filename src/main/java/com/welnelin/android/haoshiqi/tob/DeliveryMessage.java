/*
 * Holds one order's delivery details as Gson reads them from JSON; the two annotated fields take
 * keys that differ from their Java names, and the others match by field name.
 */
package com.welnelin.android.haoshiqi.tob;

import com.google.gson.annotations.SerializedName;

public class DeliveryMessage {
    // 物流公司
    @SerializedName("delivery_com_name")
    public String deliveryComName;
    // 物流单号
    @SerializedName("delivery_com_code")
    public String deliveryNO;
    // 联系人
    public String contacter;
    // 电话
    public String mobile;
    // 备注
    public String note;
    // 订单ID
    public long orderId;
    // 用户ID
    public int userId;
    // 订单状态
    public int status;
}
