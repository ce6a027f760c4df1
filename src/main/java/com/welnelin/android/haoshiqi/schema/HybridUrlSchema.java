/*
 * Handles hybridurl links like HybridSchema: type 0 opens DefaultBridgeActivity with arguments
 * from HybridSchema.getHybridActivityParams, type 1 builds arguments for AIOWebBrowserFragment,
 * and other types resolve to null.
 */
package com.welnelin.android.haoshiqi.schema;

import android.os.Bundle;

import com.welnelin.android.haoshiqi.bridge.DefaultBridgeActivity;
import com.welnelin.android.haoshiqi.browser.AIOWebBrowserFragment;
import com.welnelin.android.haoshiqi.schema.utils.SchemaBaseImp;

import java.util.ArrayList;

/**
 * 混合页面 通过url链接方式进入
 * Test Schema:
 * haoshiqi://hybridurl?http://xxxx.htm
 */

public class HybridUrlSchema extends SchemaBaseImp {
    @Override
    public ArrayList<String> getSchemaBaseInfo() {
        ArrayList<String> schemaBaseInfo = new ArrayList<>();
        schemaBaseInfo.add("haoshiqi://hybridurl");
        return schemaBaseInfo;
    }

    @Override
    public Class getSchemaClass(int type, String url) {
        // 0: activity, 1: fragment
        if (type == 0) {
            return DefaultBridgeActivity.class;
        } else if (type == 1) {
            return AIOWebBrowserFragment.class;
        }
        return null;
    }

    @Override
    public Bundle getSchemaParams(String url, int type) {
        if (type == 0) {
            // The query filtering is shared with HybridSchema, so hybrid_page_from and
            // hybrid_page_params are stripped from page_schema here as well.
            return HybridSchema.getHybridActivityParams(url);
        } else if (type == 1) {
            Bundle args = new Bundle();
            args.putString("page_schema", url);
            // Unlike HybridSchema's fragment path, page_params is set to an empty string instead
            // of being left out. It sits alongside the full link and a hidden toolbar.
            args.putString("page_params", "");
            args.putBoolean("show_toolbar", false);
            return args;
        }
        return null;
    }
}
