/*
 * Holds the payment-confirm reply; url stays null unless the reply sets it.
 */
package com.welnelin.android.haoshiqi.model;

/**
 * Reply of confirming a payment: the page to open after it (e.g. a group-buy invite), if any.
 */
public class OrderPayResultModel {

    public String url;

    public String getUrl() {
        return url;
    }
}
