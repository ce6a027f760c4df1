/*
 * Routes hybriderror links to ErrorActivity for every type and passes on the link's schema query
 * parameter under error_schema.
 */
package com.welnelin.android.haoshiqi.schema;

import android.net.Uri;
import android.os.Bundle;

import com.welnelin.android.haoshiqi.bridge.ErrorActivity;
import com.welnelin.android.haoshiqi.schema.utils.SchemaBaseImp;

import java.util.ArrayList;

/**
 * 混合应用错误页
 * Schema: haoshiqi://native/hybriderror?schema=?
 */

public class HybridErrorSchema extends SchemaBaseImp {
    @Override
    public ArrayList<String> getSchemaBaseInfo() {
        ArrayList<String> schemaBaseInfo = new ArrayList<>();
        schemaBaseInfo.add("haoshiqi://native/hybriderror");
        return schemaBaseInfo;
    }

    @Override
    public Class getSchemaClass(int type, String url) {
        // The target is the same for every type, including values other than 0 and 1.
        return ErrorActivity.class;
    }

    @Override
    public Bundle getSchemaParams(String url, int type) {
        Uri uri = Uri.parse(url);
        // getQueryParameter decodes the value, and it is null when the link has no schema
        // parameter. It is forwarded unchanged.
        String errorSchema = uri.getQueryParameter("schema");
        Bundle args = new Bundle();
        args.putString("error_schema", errorSchema);
        return args;
    }
}
