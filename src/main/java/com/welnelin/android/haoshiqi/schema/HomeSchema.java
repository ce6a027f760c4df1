/*
 * Opens MainActivity for type 0 or supplies HomeFragment for type 1, with no arguments in either
 * case. getInitIntent starts from an empty Intent that carries task flags, and any other type
 * resolves to null.
 */
package com.welnelin.android.haoshiqi.schema;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.welnelin.android.haoshiqi.home.view.HomeFragment;
import com.welnelin.android.haoshiqi.main.view.MainActivity;
import com.welnelin.android.haoshiqi.schema.utils.SchemaBaseImp;
import com.welnelin.android.haoshiqi.schema.utils.SchemaResult;

import java.util.ArrayList;

/**
 * 跳转MainActivity 同时 tab选中HomeFragment
 * Test Schema:
 * haoshiqi://com.welnelin/home
 */

public class HomeSchema extends SchemaBaseImp {
    @Override
    public ArrayList<String> getSchemaBaseInfo() {
        ArrayList<String> schemaBaseInfo = new ArrayList<>();
        schemaBaseInfo.add("haoshiqi://com.welnelin/home");
        return schemaBaseInfo;
    }

    @Override
    public SchemaResult getInitIntent(String schema, Context context) {
        Intent intent = new Intent();
        // NEW_TASK allows the Intent to start from a non-activity Context. CLEAR_TOP finishes the
        // screens above an already running instance of the target instead of stacking a second
        // copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return new SchemaResult(intent);
    }

    @Override
    public Class getSchemaClass(int type, String url) {
        // 0: activity, 1: fragment
        if (type == 0) {
            return MainActivity.class;
        } else if (type == 1) {
            return HomeFragment.class;
        }
        return null;
    }

    @Override
    public Bundle getSchemaParams(String url, int type) {
        // Neither target needs arguments, so null is returned for every type.
        return null;
    }
}
