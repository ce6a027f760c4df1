/*
 * Banner list parsed from JSON: each entry has an image URL, a target url and a sub_data object
 * with integer width and height. Every nested type implements Serializable, because Java
 * serialization of the outer object requires it.
 */
package com.welnelin.android.haoshiqi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class BannerModel implements Serializable {
    public ArrayList<BannerListModel> list;

    public static class BannerListModel implements Serializable {
        public String image;
        /**
         * Maps the snake_case sub_data key; the field stays null when the key is missing.
         */
        @SerializedName("sub_data")
        public SubData subData;
        public String url;

        public String getImage() {
            return image;
        }

        public SubData getSubData() {
            return subData;
        }

        public String getUrl() {
            return url;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setSubData(SubData sub_data) {
            this.subData = sub_data;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    public static class SubData implements Serializable {
        /**
         * Both stay 0 when sub_data omits them.
         */
        public int h;
        public int w;

        public int getH() {
            return h;
        }

        public int getW() {
            return w;
        }

        public void setH(int h) {
            this.h = h;
        }

        public void setW(int w) {
            this.w = w;
        }
    }

    public ArrayList<BannerListModel> getList() {
        return list;
    }

    public void setList(ArrayList<BannerListModel> list) {
        this.list = list;
    }
}
