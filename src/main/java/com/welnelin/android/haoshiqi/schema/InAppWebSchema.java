/*
 * Opens the page named by the url query parameter inside the app. Type 0 uses WebBrowserActivity
 * with toolbar, back, refresh and optional sharing. Type 1 uses AIOWebBrowserFragment with every
 * control off except refresh. Both paths read url from the same parsed link, and only the activity
 * path looks at noShare and tmsid.
 */
package com.welnelin.android.haoshiqi.schema;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.welnelin.android.haoshiqi.browser.AIOWebBrowserFragment;
import com.welnelin.android.haoshiqi.browser.WebBrowserActivity;
import com.welnelin.android.haoshiqi.schema.utils.SchemaBaseImp;

import java.util.ArrayList;

/**
 * 跳转内部网页 如抽奖规则
 * Test Schema:
 * haoshiqi://com.welnelin/inappweb?url=http://www.baidu.com
 * 可选参数 noShare（int类型）是否禁用分享 0：启用分享， 1： 禁用分享
 */

public class InAppWebSchema extends SchemaBaseImp {
    @Override
    public ArrayList<String> getSchemaBaseInfo() {
        ArrayList<String> schemaBaseInfo = new ArrayList<>();
        schemaBaseInfo.add("haoshiqi://com.welnelin/inappweb");
        return schemaBaseInfo;
    }

    @Override
    public Class getSchemaClass(int type, String url) {
        // 0: activity, 1: fragment
        if (type == 0) {
            return WebBrowserActivity.class;
        } else if (type == 1) {
            return AIOWebBrowserFragment.class;
        }
        return null;
    }

    @Override
    public Bundle getSchemaParams(String url, int type) {
        Uri uri = Uri.parse(url);
        String webUrl = uri.getQueryParameter("url");
        if (type == 0) {
            String noShare = uri.getQueryParameter("noShare");
            // Sharing stays on when noShare is missing, empty or equal to 0. Any other non-empty
            // value, such as 1 or even abc, turns sharing off.
            boolean showShare = true;
            if (!TextUtils.isEmpty(noShare)) {
                if ("0".equals(noShare)) {
                    showShare = true;
                } else {
                    showShare = false;
                }
            }

            String tmsid = uri.getQueryParameter("tmsid");
            if (!TextUtils.isEmpty(tmsid) && !TextUtils.isEmpty(webUrl)) {
                webUrl += (webUrl.contains("?") ? "&" : "?") + "tmsid=" + tmsid;
            }

            Bundle args = new Bundle();
            args.putString("url", webUrl);
            args.putBoolean("showToolbar", true);
            args.putBoolean("showBack", true);
            args.putBoolean("enableRefresh", true);
            args.putBoolean("showShare", showShare);
            return args;
        } else if (type == 1) {
            Bundle args = new Bundle();
            args.putString("url", webUrl);
            args.putBoolean("showToolbar", false);
            args.putBoolean("showBack", false);
            args.putBoolean("enableRefresh", true);
            args.putBoolean("showShare", false);
            return args;
        }
        return null;
    }
}
