/*
 * Serializable holder for the list of CategoryAd entries that CategoryRepository receives as the
 * payload of the category ad request.
 */
package com.welnelin.android.haoshiqi.search.category.model;

import java.io.Serializable;
import java.util.ArrayList;

public class CategoryAdModel implements Serializable {

    /**
     * Stays null until setList is called or the payload is filled in.
     */
    public ArrayList<CategoryAd> list;

    public ArrayList<CategoryAd> getList() {
        return list;
    }

    public void setList(ArrayList<CategoryAd> list) {
        this.list = list;
    }
}
