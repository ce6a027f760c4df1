/*
 * Holds a payment signature string as a plain bean with a getter and setter.
 */
package com.welnelin.android.haoshiqi.model;

/**
 * 支付宝签名
 */
public class AliSign {
    public String singString;

    public String getSingString() {
        return singString;
    }

    public void setSingString(String singString) {
        this.singString = singString;
    }
}
