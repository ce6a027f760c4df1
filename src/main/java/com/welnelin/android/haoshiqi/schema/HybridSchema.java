/*
 * Resolves hybrid links to a web host: DefaultBridgeActivity for type 0 and AIOWebBrowserFragment
 * for type 1, and null for anything else. The activity's arguments come from
 * getHybridActivityParams, which rebuilds the link without the hybrid_page_from and
 * hybrid_page_params parameters and adds page_params only when hybrid_page_from is 0. The fragment
 * receives the whole link untouched, with the toolbar hidden. HybridUrlSchema reuses the same
 * static helper.
 */
package com.welnelin.android.haoshiqi.schema;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.welnelin.android.haoshiqi.bridge.DefaultBridgeActivity;
import com.welnelin.android.haoshiqi.browser.AIOWebBrowserFragment;
import com.welnelin.android.haoshiqi.schema.utils.SchemaBaseImp;
import com.welnelin.android.haoshiqi.schema.utils.SchemaResult;

import java.util.ArrayList;

/**
 * Desc:跳转至web页
 */

public class HybridSchema extends SchemaBaseImp {
    @Override
    public ArrayList<String> getSchemaBaseInfo() {
        ArrayList<String> schemaBaseInfo = new ArrayList<>();
        schemaBaseInfo.add("haoshiqi://hybrid");
        return schemaBaseInfo;
    }

    @Override
    public SchemaResult getInitIntent(String schema, Context context) {
        return super.getInitIntent(schema, context);
    }

    @Override
    public Class getSchemaClass(int type, String url) {
        // 0: activity, 1: fragment
        if (type == 1) {
            return AIOWebBrowserFragment.class;
        } else if (type == 0) {
            return DefaultBridgeActivity.class;
        }
        return null;
    }

    @Override
    public Bundle getSchemaParams(String url, int type) {
        if (type == 0) {
            return getHybridActivityParams(url);
        } else if (type == 1) {
            Bundle args = new Bundle();
            args.putString("page_schema", url);
            args.putBoolean("show_toolbar", false);
            return args;
        }
        return null;
    }

    public static Bundle getHybridActivityParams(String url) {
        Uri uri = Uri.parse(url);
        // The query's parts are passed on as written (SchemaParser reads the raw text after "url=").
        String query = uri.getEncodedQuery();
        StringBuilder querySchemaSb = new StringBuilder();
        String pageFrom = uri.getQueryParameter("hybrid_page_from");
        // A link without a query gives an empty loop, so page_schema becomes just the part before
        // the question mark.
        for (String part : query == null ? new String[0] : query.split("&")) {
            String next = Uri.decode(part.split("=")[0]);
            // Only the key is decoded for this comparison, and kept parts are appended still
            // encoded. For example, a=1&hybrid_page_from=0&b=2 rebuilds as a=1&b=2.
            if (next.equals("hybrid_page_from") || next.equals("hybrid_page_params")) {
                continue;
            }
            querySchemaSb.append(part);
            querySchemaSb.append("&");
        }
        // Removes the trailing ampersand that the loop leaves after the last kept part.
        if (querySchemaSb.length() > 0) {
            querySchemaSb.deleteCharAt(querySchemaSb.length() - 1);
        }
        // Everything before the first question mark becomes the base. When the link has no
        // question mark, split[0] is the whole link.
        String[] split = url.split("\\?");
        String pageSchema = split[0] + (querySchemaSb.length() > 0 ? "?" + querySchemaSb.toString() : "");
        Bundle args = new Bundle();
        args.putString("page_schema", pageSchema);
        // page_params is only passed on when hybrid_page_from is "0"
        if ("0".equals(pageFrom)) {
            String pageParams = uri.getQueryParameter("hybrid_page_params");
            args.putString("page_params", pageParams);
        }
        return args;
    }
}
