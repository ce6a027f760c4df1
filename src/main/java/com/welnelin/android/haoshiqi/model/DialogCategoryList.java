/*
 * Pairs the category list, read from the JSON key list, with a Protocol object; the getters and
 * setters only read and assign these two fields.
 */
package com.welnelin.android.haoshiqi.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DialogCategoryList {
    @SerializedName("list")
    public ArrayList<DialogCategory> categoryList;//模块信息
    public Protocol protocol;//协议

    public ArrayList<DialogCategory> getCategoryList() {
        return categoryList;
    }

    public Protocol getProtocol() {
        return protocol;
    }

    public void setCategoryList(ArrayList<DialogCategory> categoryList) {
        this.categoryList = categoryList;
    }

    public void setProtocol(Protocol protocol) {
        this.protocol = protocol;
    }


}
