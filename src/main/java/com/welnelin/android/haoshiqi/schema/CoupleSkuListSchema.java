/*
 * Handles the coupleskulist URL, picking the target from the showFooter query value. At index 0,
 * "1" leads to MainActivity with position 1, and any other value or no value leads to
 * GroupBuyActivity with no params. At index 1 the target is GroupBuyFragment with its search
 * hidden, and other indexes get null. getInitIntent handles the MainActivity case itself and
 * passes every other case to the base class.
 */
package com.welnelin.android.haoshiqi.schema;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.welnelin.android.haoshiqi.groupbuy.GroupBuyActivity;
import com.welnelin.android.haoshiqi.home.newhome.GroupBuyFragment;
import com.welnelin.android.haoshiqi.main.view.MainActivity;
import com.welnelin.android.haoshiqi.schema.utils.SchemaBaseImp;
import com.welnelin.android.haoshiqi.schema.utils.SchemaResult;

import java.util.ArrayList;

public class CoupleSkuListSchema extends SchemaBaseImp {


    @Override
    public SchemaResult getInitIntent(String schema, Context context) {
        Class resClass = getSchemaClass(0,schema);
        if(resClass == MainActivity.class){
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return new SchemaResult(intent);
        }
        return super.getInitIntent(schema, context);
    }

    @Override
    public ArrayList<String> getSchemaBaseInfo() {
        ArrayList<String> list = new ArrayList<>();
        list.add("haoshiqi://com.welnelin/coupleskulist");
        return list;
    }

    @Override
    public Class getSchemaClass(int index, String url) {
        if(index == 0) {
            Uri uri = Uri.parse(url);
            String showFooter = uri.getQueryParameter("showFooter");
            // "?showFooter=1" gives MainActivity; "?showFooter=0", or no parameter at all, gives
            // GroupBuyActivity.
            if(!TextUtils.isEmpty(showFooter) && "1".equals(showFooter)){
                return MainActivity.class;
            }else {
                return GroupBuyActivity.class;
            }
        } else if (index == 1) {
            return GroupBuyFragment.class;
        }
        return null;
    }

    @Override
    public Bundle getSchemaParams(String url, int index) {
        Uri uri = Uri.parse(url);
        if(index == 0) {
            String showFooter = uri.getQueryParameter("showFooter");
            if(!TextUtils.isEmpty(showFooter) && "1".equals(showFooter)){
                Bundle bundle = new Bundle();
                // Passes position 1 to MainActivity, together with the showFooter=1 choice above.
                bundle.putInt("position",1);
                return bundle;
            }else {
                return null;
            }
        }else if (1 == index) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("show_search", false);
            return bundle;
        }
        return null;
    }



}
