/*
 * Joins ids the same way as an order placed for someone else, plus url; needPay and url are read
 * straight from the fields.
 */
package com.welnelin.android.haoshiqi.model;

import android.text.TextUtils;

/**
 * Reply of submitting an order: the new orders' ids, whether they still need paying, and a page
 * to open when they don't (e.g. a group-buy invite).
 */
public class OrderSubmitFormat {

    public String[] orderIds;
    public boolean needPay;
    public String url;

    /**
     * The order ids joined with ',' ("" when none).
     */
    public String getOrderIdS() {
        // For example, a single id ["98"] gives "98" with no comma.
        return orderIds == null ? "" : TextUtils.join(",", orderIds);
    }
}
