/*
 * Maps both login prefixes to a login screen that is chosen at resolution time, and passes no
 * parameters.
 */
package com.welnelin.android.haoshiqi.schema;

import android.os.Bundle;

import com.welnelin.android.haoshiqi.model.User;
import com.welnelin.android.haoshiqi.schema.utils.SchemaBaseImp;
import com.welnelin.android.haoshiqi.user.LoginQuickActivity;
import com.welnelin.android.haoshiqi.user.OneclickLoginActivity;

import java.util.ArrayList;

/**
 * 登录页
 * Test Schema:
 * haoshiqi://com.welnelin/login
 */

public class LoginSchema extends SchemaBaseImp {
    @Override
    public ArrayList<String> getSchemaBaseInfo() {
        ArrayList<String> schemaBaseInfo = new ArrayList<>();
        schemaBaseInfo.add("haoshiqi://com.welnelin/login");
        schemaBaseInfo.add("welnelin://native/login");
        return schemaBaseInfo;
    }

    @Override
    public Class getSchemaClass(int type, String url) {
        // The choice is made on every call and not cached: OneclickLoginActivity when
        // User.canOneKeyLogin reports true, otherwise LoginQuickActivity, whatever the type.
        if (User.canOneKeyLogin()) {
            return OneclickLoginActivity.class;
        } else {
            return LoginQuickActivity.class;
        }
    }

    @Override
    public Bundle getSchemaParams(String url, int type) {
        return null;
    }

}
