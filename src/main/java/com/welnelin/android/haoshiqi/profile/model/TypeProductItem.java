/*
 * Base for items that carry a string tag telling mixed list entries apart; the three constants are
 * the known tags. The static helpers stamp a tag onto a new item, an existing item or every
 * element of a list.
 */
package com.welnelin.android.haoshiqi.profile.model;

import java.io.Serializable;
import java.util.ArrayList;

public class TypeProductItem implements Serializable {
    public static final String TYPE_RECOMMEND_BANNER = "recommend_banner";
    public static final String TYPE_RECOMMEND_TITLE_BAR = "recommend_title_bar";
    public static final String TYPE_RECOMMEND_PRODUCT = "recommend_product";
    public String commendtype;

    public String getCommendType() {
        return commendtype;
    }

    public void setCommendtype(String commendtype) {
        this.commendtype = commendtype;
    }

    /**
     * Mutates and returns the same item; a null item throws NullPointerException.
     */
    public static TypeProductItem fromTypeItem(String type, TypeProductItem item) {
        item.commendtype = type;
        return item;
    }

    public static TypeProductItem newType(String type) {
        TypeProductItem item = new TypeProductItem();
        item.commendtype = type;
        return item;
    }

    /**
     * Rewrites the tag in place and returns the same list, so callers keep their element subtype;
     * a null list throws.
     */
    public static ArrayList<? extends TypeProductItem> fromTypeList(String type, ArrayList<? extends TypeProductItem> list) {
        for (TypeProductItem item : list) {
            item.commendtype = type;
        }
        return list;
    }
}
