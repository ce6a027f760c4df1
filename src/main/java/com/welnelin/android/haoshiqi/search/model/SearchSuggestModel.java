/*
 * Gson model of the search suggestion reply: the list key holds entries, each a suggested keyword,
 * how many items it matches and an optional direct link.
 */
package com.welnelin.android.haoshiqi.search.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 搜索联想词: 每条为关键词及其结果数
 */
public class SearchSuggestModel implements Serializable {

    @SerializedName("list")
    public ArrayList<SearchSuggestlist> searchSuggestlists;

    public ArrayList<SearchSuggestlist> getSearchSuggestlists() {
        return searchSuggestlists;
    }

    public static class SearchSuggestlist implements Serializable {

        @SerializedName("keywords")
        public String keywords;

        /**
         * Stays 0 when the JSON omits itemNum, because Gson leaves missing int fields at their
         * default.
         */
        @SerializedName("itemNum")
        public int itemNum;

        /**
         * 直达链接; 空字符串表示按关键词搜索
         */
        @SerializedName("link")
        public String link;

        public String getKeywords() {
            return keywords;
        }

        public int getItemNum() {
            return itemNum;
        }
    }
}
