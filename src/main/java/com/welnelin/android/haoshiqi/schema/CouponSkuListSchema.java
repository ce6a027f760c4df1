/*
 * Maps couponskulist to DiscountSkuListActivity and passes the couponId query value as the int
 * "coupon_id".
 */
package com.welnelin.android.haoshiqi.schema;

import android.net.Uri;
import android.os.Bundle;

import com.welnelin.android.haoshiqi.schema.utils.SchemaBaseImp;
import com.welnelin.android.haoshiqi.user.discount.DiscountSkuListActivity;

import java.util.ArrayList;

/**
 * 优惠券可用的商品列表
 */

public class CouponSkuListSchema extends SchemaBaseImp {

    @Override
    public ArrayList<String> getSchemaBaseInfo() {
        ArrayList<String> list = new ArrayList<>();
        list.add("haoshiqi://com.welnelin/couponskulist");
        return list;
    }

    @Override
    public Class getSchemaClass(int index, String url) {
        return DiscountSkuListActivity.class;
    }

    @Override
    public Bundle getSchemaParams(String url, int index) {
        Uri uri = Uri.parse(url);
        Bundle bundle = new Bundle();
        // couponId is required and must be numeric. A missing or non-numeric value throws
        // NumberFormatException; for example, "?couponId=7" gives coupon_id=7.
        bundle.putInt("coupon_id", Integer.valueOf(uri.getQueryParameter("couponId")));
        return bundle;
    }

}
