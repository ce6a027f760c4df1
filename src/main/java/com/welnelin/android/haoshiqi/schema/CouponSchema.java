/*
 * Sends the coupon URL to DiscountActivity, but to a login screen while the user is logged out.
 * The choice is made again on each getSchemaClass call.
 */
package com.welnelin.android.haoshiqi.schema;

import android.os.Bundle;
import android.text.TextUtils;

import com.welnelin.android.haoshiqi.model.User;
import com.welnelin.android.haoshiqi.schema.utils.SchemaBaseImp;
import com.welnelin.android.haoshiqi.user.LoginQuickActivity;
import com.welnelin.android.haoshiqi.user.OneclickLoginActivity;
import com.welnelin.android.haoshiqi.user.discount.DiscountActivity;

import java.util.ArrayList;

/**
 * 优惠券页面
 */

public class CouponSchema extends SchemaBaseImp{
    @Override
    public ArrayList<String> getSchemaBaseInfo() {
        ArrayList<String> list = new ArrayList<>();
        list.add("haoshiqi://com.welnelin/coupon");
        return list;
    }

    @Override
    public Class getSchemaClass(int index, String url) {
        // Logged out: one-click login when User allows it, otherwise the quick login screen.
        if(needLogin()) {
            if (User.canOneKeyLogin()) {
                return OneclickLoginActivity.class;
            } else {
                return LoginQuickActivity.class;
            }
        }else {
            return DiscountActivity.class;
        }
    }

    @Override
    public boolean needLogin() {
        return User.getLoginUser() == null || TextUtils.isEmpty(User.getToken());
    }

    @Override
    public Bundle getSchemaParams(String url, int index) {
        return null;
    }

}
