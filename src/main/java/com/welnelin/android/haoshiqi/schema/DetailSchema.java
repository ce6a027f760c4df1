package com.welnelin.android.haoshiqi.schema;

import android.net.Uri;
import android.os.Bundle;

import com.welnelin.android.haoshiqi.product.ProductDetailActivity;
import com.welnelin.android.haoshiqi.schema.utils.SchemaBaseImp;

import java.util.ArrayList;

/**
 * 商品详情页
 */
public class DetailSchema extends SchemaBaseImp {

    @Override
    public ArrayList<String> getSchemaBaseInfo() {
        ArrayList<String> list = new ArrayList<>();

        list.add("welnelin://native/detail");
        return list;
    }

    @Override
    public Class getSchemaClass(int index, String url) {
        return ProductDetailActivity.class;
    }

    @Override
    public Bundle getSchemaParams(String url, int index) {
        Uri uri = Uri.parse(url);
        String skuId = uri.getQueryParameter("skuId");

        Bundle bundle = new Bundle();
        // skuId must be numeric; a missing or non-numeric value makes parseInt throw
        // NumberFormatException.
        bundle.putInt("sku_id", Integer.parseInt(skuId));

        return bundle;
    }

}
