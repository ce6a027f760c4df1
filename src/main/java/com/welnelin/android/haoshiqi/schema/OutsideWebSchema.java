/*
 * Hands the address from the url query parameter to whichever app handles ACTION_VIEW for it, so
 * the user leaves the app instead of opening an in-app screen. getInitIntent builds that Intent,
 * and no target class or parameters are supplied.
 */
package com.welnelin.android.haoshiqi.schema;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.welnelin.android.haoshiqi.schema.utils.SchemaBaseImp;
import com.welnelin.android.haoshiqi.schema.utils.SchemaResult;

import java.util.ArrayList;

/**
 * 跳转外部网页 推送消息点击后跳转schema
 * schema:
 * haoshiqi://com.welnelin/outsideweb?url=http://www.baidu.com
 */

public class OutsideWebSchema extends SchemaBaseImp {
    @Override
    public ArrayList<String> getSchemaBaseInfo() {
        ArrayList<String> schemaBaseInfo = new ArrayList<>();
        schemaBaseInfo.add("haoshiqi://com.welnelin/outsideweb");
        return schemaBaseInfo;
    }

    @Override
    public SchemaResult getInitIntent(String schema, Context context) {
        Uri uri = Uri.parse(schema);
        String webUrl = uri.getQueryParameter("url");
        // The link must carry a url parameter, because Uri.parse throws a NullPointerException
        // when webUrl is null.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl));
        return new SchemaResult(intent);
    }

    @Override
    public Class getSchemaClass(int type, String url) {
        // No class is returned, since the Intent from getInitIntent already names its action and
        // data.
        return null;
    }

    @Override
    public Bundle getSchemaParams(String url, int type) {
        return null;
    }
}
