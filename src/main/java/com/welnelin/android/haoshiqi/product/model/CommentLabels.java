/*
 * Models comment tags as a wrapper around a list of CommentLabel. Each label has a title and a
 * nested where object whose tag_type holds the numeric tag kind. SkuDetailModel reads the same
 * CommentLabel type straight from ugc_tag_list, without this wrapper.
 */
package com.welnelin.android.haoshiqi.product.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class CommentLabels implements Serializable{

    public ArrayList<CommentLabel> list;

    public ArrayList<CommentLabel> getList() {
        return list;
    }

    public void setList(ArrayList<CommentLabel> list) {
        this.list = list;
    }

    public static class CommentLabel implements Serializable {
        public String title;

        /**
         * The JSON key is where, and its value is an object rather than a number, so the tag kind
         * is read as where.tagType.
         */
        public Type where;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public Type getWhere() {
            return where;
        }

        public void setWhere(Type where) {
            this.where = where;
        }

        public static class Type implements Serializable {
            @SerializedName("tag_type")
            public int tagType;

            public int getTagType() {
                return tagType;
            }

            public void setTagType(int tagType) {
                this.tagType = tagType;
            }
        }
    }
}
