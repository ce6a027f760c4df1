/*
 * Holds the payment options response through Gson keys: the PaymentChannel list under "list", the
 * button label, an online-member flag and an int for visible_payment_channel. It is Serializable,
 * and its accessors only read or replace fields, with no copying of the list.
 */
package com.welnelin.android.haoshiqi.model;

import com.welnelin.android.haoshiqi.payment.model.PaymentChannel;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class PaymentWayModel implements Serializable {
    @SerializedName("list")
    public ArrayList<PaymentChannel> paymentWayLists;
    @SerializedName("btn_name")
    public String btnName;
    /**
     * Gson fills the field directly, so the unusual getter name getIsOnlineMember has no effect on
     * the JSON mapping.
     */
    @SerializedName("is_online_member")
    public boolean isOnlineMember;
    /**
     * Kept as the int received; nothing in this class interprets its value.
     */
    @SerializedName("visible_payment_channel")
    public int visiblePaymentChannel;

    public String getBtnName() {
        return btnName;
    }

    public boolean getIsOnlineMember() {
        return isOnlineMember;
    }

    public ArrayList<PaymentChannel> getPaymentWayLists() {
        return paymentWayLists;
    }

    public int getVisiblePaymentChannel() {
        return visiblePaymentChannel;
    }

    public void setBtnName(String btnName) {
        this.btnName = btnName;
    }

    public void setIsOnlineMember(boolean isOnlineMember) {
        this.isOnlineMember = isOnlineMember;
    }

    public void setPaymentWayLists(ArrayList<PaymentChannel> paymentWayLists) {
        this.paymentWayLists = paymentWayLists;
    }

    public void setVisiblePaymentChannel(int visiblePaymentChannel) {
        this.visiblePaymentChannel = visiblePaymentChannel;
    }
}
