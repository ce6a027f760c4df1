/*
 * Holds one hot search entry. The empty constructor leaves both fields null, and the other sets
 * both at once.
 */
package com.welnelin.android.haoshiqi.model;

import java.io.Serializable;

/**
 * A hot search word; url, when set, is opened instead of searching the word.
 */
public class HotSearch implements Serializable {

    public String value;
    public String url;

    public HotSearch() {
    }

    public HotSearch(String value, String url) {
        this.value = value;
        this.url = url;
    }

    public String getValue() {
        return value;
    }

    public String getUrl() {
        return url;
    }
}
