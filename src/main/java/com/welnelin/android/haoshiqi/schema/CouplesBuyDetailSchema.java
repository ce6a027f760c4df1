/*
 * Maps couplesbuydetail to ProductDetailActivity. The pinActivityId query value becomes the int
 * "activity_id", and requestId is passed along when present.
 */
package com.welnelin.android.haoshiqi.schema;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.welnelin.android.haoshiqi.product.ProductDetailActivity;
import com.welnelin.android.haoshiqi.schema.utils.SchemaBaseImp;

import java.util.ArrayList;

import timber.log.Timber;

public class CouplesBuyDetailSchema extends SchemaBaseImp {
    @Override
    public ArrayList<String> getSchemaBaseInfo() {
        ArrayList<String> list = new ArrayList<>();
        list.add("haoshiqi://com.welnelin/couplesbuydetail");
        // Writes a debug line each time the URL list is built.
        Timber.d("couplesbuydetail==");
        return list;
    }

    @Override
    public Class getSchemaClass(int index, String url) {
        return ProductDetailActivity.class;
    }

    @Override
    public Bundle getSchemaParams(String url, int index) {
        Uri uri = Uri.parse(url);
        String pinActivityId = uri.getQueryParameter("pinActivityId");
        String requestId = uri.getQueryParameter("requestId");
        Bundle bundle = new Bundle();
        // pinActivityId must be numeric; a missing or non-numeric value makes Integer.valueOf
        // throw NumberFormatException.
        bundle.putInt("activity_id", Integer.valueOf(pinActivityId));
        // An empty requestId leaves the key out of the bundle rather than storing an empty value.
        if(!TextUtils.isEmpty(requestId)){
            bundle.putString("requestId",requestId);
        }
        // Parses the id a second time, only for the log line.
        Timber.d("getSchemaParamspinActivityId==%s==",Integer.parseInt(pinActivityId));
        return bundle;
    }
}
