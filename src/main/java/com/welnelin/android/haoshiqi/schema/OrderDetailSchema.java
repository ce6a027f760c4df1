/*
 * Opens order details for three link prefixes. Signed-out users are routed to a login screen and
 * signed-in users to OrderDetailActivity, which receives the orderId query value under the key id.
 */
package com.welnelin.android.haoshiqi.schema;

import android.net.Uri;
import android.os.Bundle;

import com.welnelin.android.haoshiqi.base.tools.LogUtils;
import com.welnelin.android.haoshiqi.model.User;
import com.welnelin.android.haoshiqi.order.detail.view.OrderDetailActivity;
import com.welnelin.android.haoshiqi.schema.utils.SchemaBaseImp;
import com.welnelin.android.haoshiqi.user.LoginQuickActivity;
import com.welnelin.android.haoshiqi.user.OneclickLoginActivity;

import java.util.ArrayList;

/**
 * 订单详情
 * Schema Test:
 * haoshiqi://com.welnelin/orderdetail?orderId=34913&goodsType=2
 * welnelin://native/orderdetail?orderId=34913&goodsType=2
 */

public class OrderDetailSchema extends SchemaBaseImp {

    @Override
    public ArrayList<String> getSchemaBaseInfo() {
        ArrayList<String> schemaBaseInfo = new ArrayList<>();
        schemaBaseInfo.add("haoshiqi://com.welnelin/orderdetail");
        schemaBaseInfo.add("welnelin://native/orderdetail");
        schemaBaseInfo.add("haoshiqi://native/orderdetail");
        return schemaBaseInfo;
    }

    @Override
    public Class getSchemaClass(int type, String url) {
        // Checked on every call, so the target follows the sign-in state at the moment of
        // resolution. The one-click screen is preferred when User.canOneKeyLogin allows it.
        if (User.getLoginUser() == null) {
            if (User.canOneKeyLogin()) {
                return OneclickLoginActivity.class;
            } else {
                return LoginQuickActivity.class;
            }
        } else {
            return OrderDetailActivity.class;
        }
    }

    @Override
    public Bundle getSchemaParams(String schema, int type) {
        Uri uri = Uri.parse(schema);
        Bundle bundle = new Bundle();
        // The accepted prefixes mirror getSchemaBaseInfo. A link outside them is logged and yields
        // an empty Bundle rather than null.
        if (schema.startsWith("haoshiqi://com.welnelin/") || schema.startsWith("welnelin://native/") || schema.startsWith("haoshiqi://native/")) {
            // orderId stays a string here, unlike the ints built by OrderConfirmSchema, and it is
            // null when absent. goodsType in the sample links is not read.
            bundle.putString("id", uri.getQueryParameter("orderId"));
        } else {
            LogUtils.e("unknown schema:" + schema);
        }
        return bundle;
    }
}
