/*
 * Plain Serializable holder for one extra line of an order total; price is in fen, so 500 stands
 * for 5.00.
 */
package com.welnelin.android.haoshiqi.model.order;

import java.io.Serializable;

/**
 * An extra discount line of an order (e.g. the member discount): icon, text and price in fen.
 */
public class AdditionalList implements Serializable {

    public String icon;
    public String text;
    public int price;

    public String getIcon() {
        return icon;
    }

    public String getText() {
        return text;
    }

    public int getPrice() {
        return price;
    }
}
