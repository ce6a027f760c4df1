/*
 * Gson wrapper that reads a response's "list" array into Category objects.
 */
package com.welnelin.android.haoshiqi.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CategoryListFormat {

    @SerializedName("list")
    public ArrayList<Category> categoryList;

}
