/*
 * Opens the assistance order confirmation for three link prefixes. getSchemaClass sends signed-out
 * users to a login screen and everyone else to HelpOrderConfirmActivity. getSchemaParams turns the
 * required activityId and activityEventId and the optional orderType and amount query values into
 * int extras. The prefix check in getSchemaParams repeats the list in getSchemaBaseInfo, so both
 * must change together.
 */
package com.welnelin.android.haoshiqi.schema;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.welnelin.android.haoshiqi.base.tools.LogUtils;
import com.welnelin.android.haoshiqi.model.User;
import com.welnelin.android.haoshiqi.order.HelpOrderConfirmActivity;
import com.welnelin.android.haoshiqi.schema.utils.SchemaBaseImp;
import com.welnelin.android.haoshiqi.user.LoginQuickActivity;
import com.welnelin.android.haoshiqi.user.OneclickLoginActivity;

import java.util.ArrayList;

/**
 * 订单确认信息页
 * Schema Test:
 * haoshiqi://com.welnelin/assistanceorderconfirm?activityId=1&activityEventId=2&orderType=2&amount=1
 */

public class OrderConfirmSchema extends SchemaBaseImp {

    @Override
    public ArrayList<String> getSchemaBaseInfo() {
        ArrayList<String> schemaBaseInfo = new ArrayList<>();
        schemaBaseInfo.add("haoshiqi://com.welnelin/assistanceorderconfirm");
        schemaBaseInfo.add("welnelin://native/assistanceorderconfirm");
        schemaBaseInfo.add("haoshiqi://native/assistanceorderconfirm");
        return schemaBaseInfo;
    }

    @Override
    public Class getSchemaClass(int type, String url) {
        // Sign-in is decided only by whether a login user object exists, and this is checked on
        // every call.
        if (User.getLoginUser() == null) {
            if (User.canOneKeyLogin()) {
                return OneclickLoginActivity.class;
            } else {
                return LoginQuickActivity.class;
            }
        } else {
            return HelpOrderConfirmActivity.class;
        }
    }

    @Override
    public Bundle getSchemaParams(String schema, int type) {
        Uri uri = Uri.parse(schema);
        Bundle bundle = new Bundle();
        if (schema.startsWith("haoshiqi://com.welnelin/") || schema.startsWith("welnelin://native/") || schema.startsWith("haoshiqi://native/")) {
            String activityId = uri.getQueryParameter("activityId");
            String activityEventId = uri.getQueryParameter("activityEventId");
            String orderType = uri.getQueryParameter("orderType");
            String amount = uri.getQueryParameter("amount");
            // activityId and activityEventId are required. Integer.parseInt throws
            // NumberFormatException when either one is missing or not a whole number, for example
            // activityId=abc.
            bundle.putInt("activityId", Integer.parseInt(activityId));
            bundle.putInt("activityEventId", Integer.parseInt(activityEventId));
            // orderType and amount are stored only when present, so a reader finds no key instead
            // of 0 for an absent value. Non-numeric text still throws.
            if (!TextUtils.isEmpty(orderType)) {
                bundle.putInt("orderType", Integer.parseInt(orderType));
            }

            if (!TextUtils.isEmpty(amount)) {
                bundle.putInt("amount", Integer.parseInt(amount));
            }
        } else {
            LogUtils.e("unknown schema:" + schema);
        }
        return bundle;
    }
}
