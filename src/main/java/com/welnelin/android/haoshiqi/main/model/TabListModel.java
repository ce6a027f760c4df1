/*
 * Gson reads the top tab list into Tab objects. Each tab has an id, a label, an optional icon with
 * its size, and a jump type and url. MainFragment passes the jump type and url to SchemaKeyMap to
 * build that tab's page, and drops the whole list in favour of a lone home page when it is null.
 */
package com.welnelin.android.haoshiqi.main.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 首页顶部标签列表 (/common/topnavigatelist). 每个标签按 jump_type / jump_url 解析出页面:
 * 2 为网页, 3 为 schema 对应的 Fragment.
 */
public class TabListModel implements Serializable {

    @SerializedName("list")
    public ArrayList<Tab> list;

    public ArrayList<Tab> getList() {
        return list;
    }

    public static class Tab implements Serializable {

        /**
         * MainFragment copies the selected tab's id into its static currTabId.
         */
        @SerializedName("id")
        public int id;

        @SerializedName("label")
        public String label;

        /**
         * When this is null or empty, MainFragment's adapter returns null as the tab's icon.
         */
        @SerializedName("icon")
        public String icon;

        /**
         * Width and height are passed on unchanged as the icon's size; both are 0 when absent.
         */
        @SerializedName("width")
        public int width;

        @SerializedName("height")
        public int height;

        /**
         * Read together with jumpUrl by SchemaKeyMap.getFragment; the int itself is not checked
         * here.
         */
        @SerializedName("jump_type")
        public int jumpType;

        @SerializedName("jump_url")
        public String jumpUrl;

        public int getId() {
            return id;
        }

        public String getLabel() {
            return label;
        }

        public String getIcon() {
            return icon;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public int getJumpType() {
            return jumpType;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }
    }
}
