/*
 * Serializable name and value pair that describes one attribute of a product.
 */
package com.welnelin.android.haoshiqi.shopcar.buy.model;

import java.io.Serializable;

public class BuyOneAttrModel implements Serializable {
    public String name;
    public String value;
}
