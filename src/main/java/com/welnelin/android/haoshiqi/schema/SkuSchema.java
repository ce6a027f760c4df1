/*
 * Routes two SKU schema URLs to ProductDetailActivity. The launch extras get the skuId, an
 * optional type and the remaining query parameters, all read from the URL's query string in
 * getSchemaParams.
 */
package com.welnelin.android.haoshiqi.schema;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.welnelin.android.haoshiqi.model.SchemaParam;
import com.welnelin.android.haoshiqi.product.ProductDetailActivity;
import com.welnelin.android.haoshiqi.schema.utils.SchemaBaseImp;

import java.util.ArrayList;

import timber.log.Timber;

public class SkuSchema extends SchemaBaseImp {

    @Override
    public ArrayList<String> getSchemaBaseInfo() {
        ArrayList<String> PATHS = new ArrayList<>();
        PATHS.add("haoshiqi://com.welnelin/sku");
        PATHS.add("haoshiqi://native/sku");
        return PATHS;
    }

    @Override
    public Class getSchemaClass(int result, String tagSchemaUrl) {
        return ProductDetailActivity.class;
    }

    @Override
    public Bundle getSchemaParams(String url, int result) {

        Uri uri = Uri.parse(url);
        String skuId = uri.getQueryParameter("skuId");
        // Collects the query parameters other than skuId as SchemaParam objects, passed along
        // under tagSchemaParams.
        ArrayList<SchemaParam> schemaParams = SchemaParam.getOtherParams("skuId", uri.getQuery());

        // type defaults to 1 when it is absent or not an integer. The failed parse is swallowed,
        // so "type=abc" still yields 1.
        int type = 1;
        String typeStr = uri.getQueryParameter("type");
        if (!TextUtils.isEmpty(typeStr)) {
            try {
                type = Integer.valueOf(typeStr);
            } catch (Exception e) {
            }
        }
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("tagSchemaParams", schemaParams);
        // skuId must be present and numeric, since parseInt throws on a null or non-integer value.
        bundle.putInt("sku_id", Integer.parseInt(skuId));
        Timber.d("getSchemaParams==%s==%s", Integer.parseInt(skuId), type);
        bundle.putInt("tag_sku_type", type);
        return bundle;
    }

}
