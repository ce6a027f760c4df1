/*
 * Opens online customer service for three link prefixes by jumping to the /v2/service route
 * directly inside getInitIntent instead of returning an Intent. needLogin reports true whenever no
 * user is signed in, and getSchemaClass then supplies a login screen. When a user is present and
 * no login is needed, getSchemaClass yields no class.
 */
package com.welnelin.android.haoshiqi.schema;

import android.content.Context;
import android.os.Bundle;

import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.common.RouteMapped;
import com.welnelin.android.haoshiqi.model.User;
import com.welnelin.android.haoshiqi.schema.utils.SchemaBaseImp;
import com.welnelin.android.haoshiqi.schema.utils.SchemaResult;
import com.welnelin.android.haoshiqi.user.LoginQuickActivity;
import com.welnelin.android.haoshiqi.user.OneclickLoginActivity;

import java.util.ArrayList;

/**
 * 在线客服
 * Test Schema:
 * haoshiqi://com.welnelin/onlineservice
 */

public class OnlineServiceSchema extends SchemaBaseImp {
    @Override
    public ArrayList<String> getSchemaBaseInfo() {
        ArrayList<String> schemaBaseInfo = new ArrayList<>();
        schemaBaseInfo.add("haoshiqi://com.welnelin/onlineservice");
        schemaBaseInfo.add("haoshiqi://native/onlineservice");
        schemaBaseInfo.add("welnelin://native/onlineservice");
        return schemaBaseInfo;
    }

    @Override
    public SchemaResult getInitIntent(String schema, Context context) {
        // The jump runs before the login check below and regardless of it, so it happens even when
        // no user is signed in.
        JumpService.jump(RouteMapped.format("/v2/service"));
        // The flag passed is the inverse of needLogin, and the Intent is null because the jump
        // above already ran.
        return new SchemaResult(!needLogin(), null);
    }

    @Override
    public boolean needLogin() {
        if (User.getLoginUser() == null) {
            return true;
        }
        return super.needLogin();
    }

    @Override
    public Class getSchemaClass(int type, String url) {
        // The one-click screen is preferred when User.canOneKeyLogin allows it, otherwise the
        // quick login screen is used.
        if (needLogin()) {
            if (User.canOneKeyLogin()) {
                return OneclickLoginActivity.class;
            } else {
                return LoginQuickActivity.class;
            }
        }
        return null;
    }

    @Override
    public Bundle getSchemaParams(String url, int type) {
        return null;
    }
}
