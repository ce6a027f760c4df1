/*
 * Maps the refund-detail schema URL to RefoundDetailActivity and turns its refundOrderId query
 * value into the activity's "id" extra.
 */
package com.welnelin.android.haoshiqi.schema;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.welnelin.android.haoshiqi.newversion.activity.RefoundDetailActivity;
import com.welnelin.android.haoshiqi.schema.utils.SchemaBaseImp;

import java.util.ArrayList;

public class RefundDetailSchema extends SchemaBaseImp {

    @Override
    public ArrayList<String> getSchemaBaseInfo() {
        ArrayList<String> PATHS = new ArrayList<>();
        PATHS.add("haoshiqi://com.welnelin/refunddetail");
        return PATHS;
    }

    @Override
    public Class getSchemaClass(int result, String tagSchemaUrl) {
        return RefoundDetailActivity.class;
    }

    @Override
    public Bundle getSchemaParams(String url, int result) {
        Uri uri = Uri.parse(url);
        Bundle bundle = new Bundle();
        String param = uri.getQueryParameter("refundOrderId");
        // A missing or empty refundOrderId becomes "0". Any other value must parse as a long or
        // Long.valueOf throws, so "0042" is passed on as "42".
        bundle.putString("id", String.valueOf(Long.valueOf(TextUtils.isEmpty(param)?"0":param)));
        return bundle;
    }

}
