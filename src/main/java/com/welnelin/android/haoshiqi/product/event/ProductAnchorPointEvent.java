/*
 * Carries a type string and a list of typed index items in final fields; TYPE_ANCHOR_POINT_LIST is
 * the one type value declared here.
 */
package com.welnelin.android.haoshiqi.product.event;

import com.welnelin.android.haoshiqi.product.model.TypedIndexItem;

import java.util.ArrayList;

public class ProductAnchorPointEvent {
    public static final String TYPE_ANCHOR_POINT_LIST = "anchor.point.list";
    public final ArrayList<TypedIndexItem> typedList;
    public final String type;
    public ProductAnchorPointEvent(String type, ArrayList<TypedIndexItem> typedList) {
        this.type = type;
        this.typedList=typedList;
    }

}
