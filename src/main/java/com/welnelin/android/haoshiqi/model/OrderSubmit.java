/*
 * Keeps the ids as an array and turns them into one comma-separated string on request.
 */
package com.welnelin.android.haoshiqi.model;

import android.text.TextUtils;

/**
 * Reply of submitting an order placed for someone else: the orders' ids and whether they need
 * paying.
 */
public class OrderSubmit {

    public String[] orderIds;
    public boolean needPay;

    /**
     * The order ids joined with ',' ("" when none).
     */
    public String getOrderIds() {
        // For example, ["12", "34"] gives "12,34", and an empty array also gives "".
        return orderIds == null ? "" : TextUtils.join(",", orderIds);
    }
}
