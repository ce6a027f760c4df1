/*
 * Routes the selectprovince schema URL to SelectLocationActivity, ignoring the URL's query and
 * passing the same fixed extras on every launch.
 */
package com.welnelin.android.haoshiqi.schema;

import android.os.Bundle;

import com.welnelin.android.haoshiqi.location.SelectLocationActivity;
import com.welnelin.android.haoshiqi.schema.utils.SchemaBaseImp;

import java.util.ArrayList;

public class SelectProvinceSchema extends SchemaBaseImp {
    @Override
    public ArrayList<String> getSchemaBaseInfo() {
        ArrayList<String> PATHS = new ArrayList<>();
        PATHS.add("haoshiqi://com.welnelin/selectprovince");
        return PATHS;
    }

    @Override
    public Class getSchemaClass(int result, String tagSchemaUrl) {
        return SelectLocationActivity.class;
    }

    @Override
    public Bundle getSchemaParams(String url, int result) {
        Bundle bundle = new Bundle();
        // Each launch through this schema sets tagIsFromHome to true, whatever the URL carries.
        bundle.putBoolean("tagIsFromHome", true);
        return bundle;
    }
}
