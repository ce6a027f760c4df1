/*
 * Holds one reply page of products; totalPage lets the caller tell whether more pages can be
 * requested.
 */
package com.welnelin.android.haoshiqi.model;

import java.util.List;

/**
 * A page of the products a coupon can be used on.
 */
public class DiscountSkuListModel {

    public int totalPage;
    public List<Product> list;

    public int getTotalPage() {
        return totalPage;
    }

    public List<Product> getList() {
        return list;
    }
}
