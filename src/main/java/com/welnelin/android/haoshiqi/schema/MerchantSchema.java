/*
 * Routes three merchant link prefixes to MerchantInfoActivity whatever the mode.
 */
package com.welnelin.android.haoshiqi.schema;

import android.net.Uri;
import android.os.Bundle;

import com.welnelin.android.haoshiqi.merchant.MerchantInfoActivity;
import com.welnelin.android.haoshiqi.model.SchemaParam;
import com.welnelin.android.haoshiqi.schema.utils.SchemaBaseImp;

import java.util.ArrayList;

/**
 * Description: 商家
 */

public class MerchantSchema extends SchemaBaseImp {

    @Override
    public ArrayList<String> getSchemaBaseInfo() {
        ArrayList<String> list = new ArrayList<>();
        list.add("haoshiqi://com.welnelin/merchant");
        list.add("welnelin://native/merchant");
        list.add("haoshiqi://native/merchant");
        return list;
    }

    @Override
    public Class getSchemaClass(int mode, String url) {
        return MerchantInfoActivity.class;
    }

    @Override
    public Bundle getSchemaParams(String url, int mode) {
        Uri uri = Uri.parse(url);
        Bundle bundle = new Bundle();
        // Only links with this prefix get arguments: the raw query is passed with the merchantId
        // name to SchemaParam.getOtherParams and stored under tagSchemaParams, and the id is
        // stored as an int. merchantId must parse as an integer or parseInt throws. Other prefixes
        // return an empty bundle.
        if (url.startsWith("haoshiqi://com.welnelin/")) {
            String merchantId = uri.getQueryParameter("merchantId");
            bundle.putSerializable("tagSchemaParams", SchemaParam.getOtherParams("merchantId", uri.getQuery()));
            bundle.putInt("merchantIdTag", Integer.parseInt(merchantId));
        } else if (url.startsWith("welnelin://native/")) {
        }
        return bundle;
    }

}
