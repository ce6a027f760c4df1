/*
 * Routes the usercenter schema URL to MainActivity with a prepared intent and a fixed position
 * extra instead of reading the URL. It overrides getInitIntent, which other schemas inherit from
 * SchemaBaseImp as a result with a null intent.
 */
package com.welnelin.android.haoshiqi.schema;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.welnelin.android.haoshiqi.main.view.MainActivity;
import com.welnelin.android.haoshiqi.schema.utils.SchemaBaseImp;
import com.welnelin.android.haoshiqi.schema.utils.SchemaResult;

import java.util.ArrayList;

public class UserCenterSchema extends SchemaBaseImp {
    @Override
    public SchemaResult getInitIntent(String tagSchemaUrl, Context context) {
        Intent intent = new Intent();
        // NEW_TASK lets the launch start from a non-activity context. CLEAR_TOP closes activities
        // above an existing MainActivity in its task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return new SchemaResult(intent);
    }

    @Override
    public ArrayList<String> getSchemaBaseInfo() {
        ArrayList<String> PATHS = new ArrayList<>();
        PATHS.add("haoshiqi://com.welnelin/usercenter");
        return PATHS;
    }

    @Override
    public Class getSchemaClass(int result, String tagSchemaUrl) {
        return MainActivity.class;
    }

    @Override
    public Bundle getSchemaParams(String url, int result) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", 4);
        return bundle;
    }
}
