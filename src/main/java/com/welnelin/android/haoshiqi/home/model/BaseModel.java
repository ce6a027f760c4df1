/*
 * Common part of home page modules. Gson fills the shared keys by their JSON names, and each
 * subclass adds its own keys and fixes the entry type T of list. position is not mapped from JSON
 * and is set by the caller through setPosition. Absent strings and lists stay null, numbers stay 0
 * and needPhone stays false.
 */
package com.welnelin.android.haoshiqi.home.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 首页模块的公共部分: 模块 id、类型、备注名、尺寸与边距 (dp), 以及条目列表
 */
public class BaseModel<T> implements Serializable {

    @SerializedName("id")
    public String id;

    @SerializedName("type")
    public String type;

    /**
     * 模块名 (埋点 module_name)
     */
    @SerializedName("comment")
    public String comment;

    @SerializedName("title")
    public String title;

    @SerializedName("sub_title")
    public String subTitle;

    @SerializedName("link")
    public String link;

    @SerializedName("price_lable")
    public String priceLable;

    @SerializedName("width")
    public int width;

    @SerializedName("height")
    public int height;

    @SerializedName("margin_top")
    public int marginTop;

    @SerializedName("margin_bottom")
    public int marginBottom;

    @SerializedName("margin_left_right")
    public int marginLeftRight;

    /**
     * 点击前需要用户已绑定手机号
     */
    @SerializedName("need_phone")
    public boolean needPhone;

    /**
     * Null when the key is absent, so callers must check it before iterating.
     */
    @SerializedName("flow_code")
    public ArrayList<String> flowCode;

    @SerializedName("list")
    public ArrayList<T> list;

    /**
     * 本地: 模块在首页中的位置
     */
    public int position;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getComment() {
        return comment;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getLink() {
        return link;
    }

    public String getPriceLable() {
        return priceLable;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public int getMarginBottom() {
        return marginBottom;
    }

    public int getMarginLeftRight() {
        return marginLeftRight;
    }

    public boolean isNeedPhone() {
        return needPhone;
    }

    public ArrayList<String> getFlowCode() {
        return flowCode;
    }

    public ArrayList<T> getList() {
        return list;
    }

    /**
     * Stores the given reference itself, so later changes to the caller's list show up here.
     */
    public void setList(ArrayList<T> list) {
        this.list = list;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public String toString() {
        // Prints only id, type, comment, size and list; the list prints through each entry's own
        // toString.
        return "BaseModel{"
                + "id='" + id + '\''
                + ", type='" + type + '\''
                + ", comment='" + comment + '\''
                + ", width=" + width
                + ", height=" + height
                + ", list=" + list
                + '}';
    }
}
