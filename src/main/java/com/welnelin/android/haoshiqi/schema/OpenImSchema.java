/*
 * Opens customer chat for openim links, optionally seeded with a product card parsed from the
 * skuInfoDetail query parameter. getInitIntent does the work itself: it enters the UDesk chat when
 * Config enables it, otherwise it jumps to the /v2/service route. needLogin and getSchemaClass
 * behave as in OnlineServiceSchema and send signed-out users to a login screen.
 */
package com.welnelin.android.haoshiqi.schema;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.common.RouteMapped;
import com.welnelin.android.haoshiqi.im.UDeskService;
import com.welnelin.android.haoshiqi.model.Config;
import com.welnelin.android.haoshiqi.model.User;
import com.welnelin.android.haoshiqi.schema.utils.SchemaBaseImp;
import com.welnelin.android.haoshiqi.schema.utils.SchemaResult;
import com.welnelin.android.haoshiqi.user.LoginQuickActivity;
import com.welnelin.android.haoshiqi.user.OneclickLoginActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONObject;

/**
onlineService
 # 跳转现有客服
 # Test Schema:
 # haoshiqi://com.welnelin/openim
 */

public class OpenImSchema extends SchemaBaseImp {
    @Override
    public ArrayList<String> getSchemaBaseInfo() {
        ArrayList<String> schemaBaseInfo = new ArrayList<>();
        schemaBaseInfo.add("haoshiqi://com.welnelin/openim");
        return schemaBaseInfo;
    }

    @Override
    public SchemaResult getInitIntent(String schema, Context context) {
        Uri uri = Uri.parse(schema);
        String skuInfoDetail = uri.getQueryParameter("skuInfoDetail");
        JSONObject jsonObject = null;
        try {
            // Any exception from parsing is swallowed and jsonObject stays null. That leads to a
            // chat with no product card.
            jsonObject = new JSONObject(skuInfoDetail);
        } catch (Exception e) {
        }
        if (Config.isUDeskEnabled()) {
            if (jsonObject == null) {
                UDeskService.getInstance().entryChat(context, "");
            } else {
                UDeskService.getInstance().entryChat(context, "", jsonObject.optString("thumbnail")
                        , jsonObject.optString("name")
                        , "\uffe5" + new DecimalFormat("#.00").format((jsonObject.optInt("price") / 100.0))
                        , Uri.decode(jsonObject.optString("h5Link")));
            }
        } else {
            JumpService.jump(RouteMapped.format("/v2/service"));
        }
        // Always reports true with no Intent, whichever branch ran and even when a login is
        // required.
        return new SchemaResult(true, null);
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
