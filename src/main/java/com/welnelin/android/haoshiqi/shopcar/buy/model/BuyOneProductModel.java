/*
 * Serializable product snapshot for buying one item, carrying display, stock and price fields plus
 * its attribute pairs.
 */
package com.welnelin.android.haoshiqi.shopcar.buy.model;

import java.io.Serializable;
import java.util.ArrayList;

public class BuyOneProductModel implements Serializable {

    public String name;
    public String thumbnail;
    public Integer sku_id;
    public Integer price;
    public Integer left_stock;
    public Integer member_price;
    public Integer plus_member_price;
    public Integer market_price;
    public ArrayList<BuyOneAttrModel> attrs;

    /**
     * Joins attrs as name:value entries separated by "; ", so color/red and size/L give
     * "color:red; size:L". An empty list gives "", and attrs must be non-null.
     */
    public String getAttrString() {
        StringBuilder attrStringBuilder = new StringBuilder();
        for (BuyOneAttrModel model : this.attrs) {
            if (attrStringBuilder.length() > 0)
                attrStringBuilder.append("; ");
            attrStringBuilder.append(model.name).append(":").append(model.value);
        }
        return attrStringBuilder.toString();
    }

}
