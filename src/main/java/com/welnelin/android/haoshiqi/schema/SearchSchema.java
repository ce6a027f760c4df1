/*
 * Routes search links by mode, sending mode 0 to SearchResultActivity and mode 1 to TypeFragment,
 * each carrying the searchTag query value.
 */
package com.welnelin.android.haoshiqi.schema;

import android.net.Uri;
import android.os.Bundle;

import com.welnelin.android.haoshiqi.home.newhome.TypeFragment;
import com.welnelin.android.haoshiqi.schema.utils.SchemaBaseImp;
import com.welnelin.android.haoshiqi.search.SearchResultActivity;

import java.util.ArrayList;

/**
 * Description:搜索
 */

public class SearchSchema extends SchemaBaseImp {

    private static final String TAG_SEARCH_TAG = "searchTag";

    @Override
    public ArrayList<String> getSchemaBaseInfo() {
        ArrayList<String> list = new ArrayList<>();
        list.add("haoshiqi://com.welnelin/search");
        return list;
    }

    @Override
    public Class getSchemaClass(int mode, String url) {
        Class clazz = null;
        if (mode == 0) {
            clazz = SearchResultActivity.class;
        }else if(1 == mode){
            clazz = TypeFragment.class;
        }
        return clazz;
    }

    @Override
    public Bundle getSchemaParams(String url, int mode) {
        Uri uri = Uri.parse(url);
        Bundle bundle = null;
        // Both modes read the same parameter but store it under different keys: tagSearch for mode
        // 0 and searchTag for mode 1. Any other mode returns a null bundle, matching the null
        // class, and a missing parameter is stored as null.
        if (mode == 0) {
            String searchTag = uri.getQueryParameter(TAG_SEARCH_TAG);
            bundle = new Bundle();
            bundle.putString("tagSearch", searchTag);
        }else if(mode == 1){
            String searchTag = uri.getQueryParameter(TAG_SEARCH_TAG);
            bundle = new Bundle();
            bundle.putString(TAG_SEARCH_TAG, searchTag);
        }
        return bundle;
    }

}
