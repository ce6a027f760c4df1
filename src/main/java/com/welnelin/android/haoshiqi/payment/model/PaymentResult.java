/*
 * Gson fills totalPrice from the total_price key; a missing key leaves it at 0, and the class has
 * no setter.
 */
package com.welnelin.android.haoshiqi.payment.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * What the server says about paid orders: the total paid, in fen.
 */
public class PaymentResult implements Serializable {
    @SerializedName("total_price")
    public int totalPrice;

    public int getTotalPrice() {
        return totalPrice;
    }
}
