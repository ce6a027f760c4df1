/*
 * Maps category links to a target screen and its arguments. Mode 0 opens SearchResultActivity with
 * the numeric category id, and mode 1 opens TypeFragment with the category name only.
 */
package com.welnelin.android.haoshiqi.schema;

import android.net.Uri;
import android.os.Bundle;

import com.welnelin.android.haoshiqi.home.newhome.TypeFragment;
import com.welnelin.android.haoshiqi.schema.utils.SchemaBaseImp;
import com.welnelin.android.haoshiqi.search.SearchResultActivity;

import java.util.ArrayList;

/**
 * Description:分类
 */

public class CatogorySchema extends SchemaBaseImp {

    private static final String TAG_CATEGORY_ID = "categoryId";
    private static final String TAG_CATEGORY_NAME = "categoryName";

    @Override
    public ArrayList<String> getSchemaBaseInfo() {
        ArrayList<String> list = new ArrayList<>();
        list.add("haoshiqi://com.welnelin/category");
        return list;
    }

    @Override
    public Class getSchemaClass(int mode, String url) {

        Class clazz = null;
        // Any other mode yields a null class.
        if (mode == 0) {
            clazz = SearchResultActivity.class;
        }else if (mode == 1) {
            clazz = TypeFragment.class;
        }
        return clazz;
    }

    @Override
    public Bundle getSchemaParams(String url, int mode) {
        Uri uri = Uri.parse(url);
        String categoryId = uri.getQueryParameter(TAG_CATEGORY_ID);
        String categoryName = uri.getQueryParameter(TAG_CATEGORY_NAME);
        Bundle bundle = new Bundle();
        if (mode == 1) {
            bundle.putString(TAG_CATEGORY_NAME, categoryName);
        }else if (mode == 0) {
            // categoryId must be a decimal integer, since a missing or non-numeric value makes
            // parseInt throw. For example, the query categoryId=12&categoryName=Snacks gives
            // tagCategoryId 12 and tagSubCategoryName Snacks; other modes return an empty bundle.
            bundle.putInt("tagCategoryId", Integer.parseInt(categoryId));
            bundle.putString("tagSubCategoryName",categoryName);
        }

        return bundle;
    }

}
