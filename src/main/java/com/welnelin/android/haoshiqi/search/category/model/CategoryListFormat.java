/*
 * Gson payload of the category list request; the JSON key "list" fills categoryList.
 */
package com.welnelin.android.haoshiqi.search.category.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CategoryListFormat {

    @SerializedName("list")
    public ArrayList<Category> categoryList;

}
