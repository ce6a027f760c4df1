/*
 * Maps couplessearch to GroupSearchResultActivity at index 0 and to TypeListFragment at index 1;
 * other indexes get null. Every index gets the same bundle.
 */
package com.welnelin.android.haoshiqi.schema;

import android.net.Uri;
import android.os.Bundle;

import com.welnelin.android.haoshiqi.groupbuy.GroupSearchResultActivity;
import com.welnelin.android.haoshiqi.home.newhome.TypeListFragment;
import com.welnelin.android.haoshiqi.schema.utils.SchemaBaseImp;

import java.util.ArrayList;

/**
 * 拼场-搜索页
 */
public class CouplesSearchSchema extends SchemaBaseImp {

    @Override
    public ArrayList<String> getSchemaBaseInfo() {
        ArrayList<String> list = new ArrayList<>();
        list.add("haoshiqi://com.welnelin/couplessearch");
        return list;
    }

    @Override
    public Class getSchemaClass(int index, String url) {
        if(index == 0) {
            return GroupSearchResultActivity.class;
        } else if (1 == index) {
            return TypeListFragment.class;
        }
        return null;
    }

    @Override
    public Bundle getSchemaParams(String url, int index) {
        Bundle bundle = new Bundle();
        Uri uri = Uri.parse(url);
        // searchTag is passed as "keyword", and a missing tag stores null.
        String searchTag = uri.getQueryParameter("searchTag");
        bundle.putString("keyword",searchTag);
        return bundle;
    }
}
