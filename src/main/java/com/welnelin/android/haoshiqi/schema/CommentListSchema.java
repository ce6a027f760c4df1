/*
 * Maps three commentlist URL forms to CommentListActivity, passing the skuId query value as the
 * int extra "sku_id".
 */
package com.welnelin.android.haoshiqi.schema;

import android.net.Uri;
import android.os.Bundle;

import com.welnelin.android.haoshiqi.base.tools.LogUtils;
import com.welnelin.android.haoshiqi.comment.CommentListActivity;
import com.welnelin.android.haoshiqi.schema.utils.SchemaBaseImp;

import java.util.ArrayList;

/**
 * 评论列表页
 */
public class CommentListSchema extends SchemaBaseImp{

    @Override
    public ArrayList<String> getSchemaBaseInfo() {
        ArrayList<String> list = new ArrayList<>();
        list.add("haoshiqi://com.welnelin/commentlist");
        list.add("welnelin://native/commentlist");
        list.add("haoshiqi://native/commentlist");
        return list;
    }

    @Override
    public Class getSchemaClass(int index, String url) {
        return CommentListActivity.class;
    }

    @Override
    public Bundle getSchemaParams(String url, int index) {
        Uri uri = Uri.parse(url);
        Bundle bundle = new Bundle();
        // Each of the three declared prefixes passes this check. Any other URL is only logged and
        // gets an empty bundle.
        if (url.startsWith("haoshiqi://com.welnelin/") ||
                url.startsWith("welnelin://native/") ||
                url.startsWith("haoshiqi://native/")) {
            String skuId = uri.getQueryParameter("skuId");
            // skuId must be a number; a missing or non-numeric value makes parseInt throw
            // NumberFormatException. For example, "...commentlist?skuId=42" gives sku_id=42.
            bundle.putInt("sku_id", Integer.parseInt(skuId));
        } else {
            LogUtils.e("unknown schema:" + url);
        }

        return bundle;
    }
}
