/*
 * Plain data holder pairing one merchant id with a list of sku ids.
 */
package com.welnelin.android.haoshiqi.shopcart.utils;

import java.util.ArrayList;

public class LocalIds {
    public int merchantId;
    public ArrayList<Integer> skuIds;
}
