/*
 * Maps the groupcouponskulist deep link to GroupCouponSkuListActivity for every requested type,
 * and builds a Bundle that carries the link's couponId query value under the key coupon_id.
 */
package com.welnelin.android.haoshiqi.schema;

import android.net.Uri;
import android.os.Bundle;

import com.welnelin.android.haoshiqi.groupbuy.GroupCouponSkuListActivity;
import com.welnelin.android.haoshiqi.schema.utils.SchemaBaseImp;

import java.util.ArrayList;

/**
 * 跳转拼团优惠适用商品列表
 * Test schema:
 * haoshiqi://com.welnelin/groupcouponskulist?couponId=5
 */

public class GroupCouponSkuListSchema extends SchemaBaseImp {
    @Override
    public ArrayList<String> getSchemaBaseInfo() {
        ArrayList<String> schemaBaseInfo = new ArrayList<>();
        schemaBaseInfo.add("haoshiqi://com.welnelin/groupcouponskulist");
        return schemaBaseInfo;
    }

    @Override
    public Class getSchemaClass(int type, String url) {
        return GroupCouponSkuListActivity.class;
    }

    @Override
    public Bundle getSchemaParams(String url, int type) {
        Uri uri = Uri.parse(url);
        Bundle args = new Bundle();
        // The key is renamed from couponId to coupon_id. The value stays a string and is not
        // parsed, and it is null when the link has no couponId.
        args.putString("coupon_id", uri.getQueryParameter("couponId"));
        return args;
    }
}
