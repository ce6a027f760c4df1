/*
 * Routes internalSearch links to SearchActivity for every type. It copies the searchText,
 * searchHint and searchUrl query values into a Bundle under the same keys, and any absent
 * parameter is stored as null.
 */
package com.welnelin.android.haoshiqi.schema;

import android.net.Uri;
import android.os.Bundle;

import com.welnelin.android.haoshiqi.schema.utils.SchemaBaseImp;
import com.welnelin.android.haoshiqi.search.SearchActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

/**
 * 跳转搜索页
 * Test schema:
 * haoshiqi://com.welnelin/internalSearch?searchText=?&searchHint=?&searchUrl=?
 */

public class InternalSearchSchema extends SchemaBaseImp {
    @Override
    public ArrayList<String> getSchemaBaseInfo() {
        ArrayList<String> schemaBaseInfo = new ArrayList<>();
        schemaBaseInfo.add("haoshiqi://com.welnelin/internalSearch");
        return schemaBaseInfo;
    }

    @Override
    public Class getSchemaClass(int type, String schema) {
        return SearchActivity.class;
    }

    @Override
    public Bundle getSchemaParams(String schema, int type) {
        Uri uri = Uri.parse(schema);
        String searchText = uri.getQueryParameter("searchText");
        String searchHint = uri.getQueryParameter("searchHint");
        String searchUrl = uri.getQueryParameter("searchUrl");
        try {
            // searchUrl is URL-decoded a second time, on top of the decoding getQueryParameter
            // already did, so a value encoded twice in the link arrives as plain text. Null is
            // skipped because URLDecoder is not given a missing value.
            if (searchUrl != null) {
                searchUrl = URLDecoder.decode(searchUrl, "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is not expected
            // to run. If it did, the value decoded once by getQueryParameter would be kept.
            e.printStackTrace();
        }
        Bundle bundle = new Bundle();
        bundle.putString("searchText", searchText);
        bundle.putString("searchHint", searchHint);
        bundle.putString("searchUrl", searchUrl);
        return bundle;
    }
}
