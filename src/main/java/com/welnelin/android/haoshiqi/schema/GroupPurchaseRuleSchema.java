/*
 * Routes grouppurchaserule links to GuideWebActivity for every type and passes on the page address
 * taken from the link's url query parameter.
 */
package com.welnelin.android.haoshiqi.schema;

import android.net.Uri;
import android.os.Bundle;

import com.welnelin.android.haoshiqi.groupbuy.GuideWebActivity;
import com.welnelin.android.haoshiqi.schema.utils.SchemaBaseImp;

import java.util.ArrayList;

/**
 * 跳转拼团规则链接
 * Test Schema:
 * haoshiqi://com.welnelin/grouppurchaserule?url=?
 */

public class GroupPurchaseRuleSchema extends SchemaBaseImp {
    @Override
    public ArrayList<String> getSchemaBaseInfo() {
        ArrayList<String> schemaBaseInfo = new ArrayList<>();
        schemaBaseInfo.add("haoshiqi://com.welnelin/grouppurchaserule");
        return schemaBaseInfo;
    }

    @Override
    public Class getSchemaClass(int type, String url) {
        return GuideWebActivity.class;
    }

    @Override
    public Bundle getSchemaParams(String url, int type) {
        Bundle args = new Bundle();
        Uri uri = Uri.parse(url);
        // getQueryParameter decodes the value, so a percent-encoded address arrives as plain text.
        // Without a url parameter, web_url is null.
        String webUrl = uri.getQueryParameter("url");
        args.putString("web_url", webUrl);
        return args;
    }
}
