/*
 * Builds string keys for SKU attribute combinations: addCombinations maps attribute-name subsets
 * to one SKU id, and joinSorted turns a selection into a key of the same ",,"-joined form.
 */
package com.welnelin.android.sku.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class SkuSearchUtils {
    /**
     * Puts each non-empty subset of attrNames[startIndex..len), kept in index order and appended
     * to head, as a key for skuId; e.g. names [a,b] with empty head give keys a, a,,b and b. A key
     * already in the map gets the newer skuId.
     */
    public static void addCombinations(String head,
                                       int startIndex, int len,
                                       String[] attrNames, String skuId,
                                       HashMap<String,String> comboMap) {
        if (startIndex == len)return;
        for (int i = startIndex; i < len; i++) {
            // An empty head stays empty, so top-level keys have no leading separator; a non-empty
            // head gets ",," once and keeps it for later loop turns.
            if(!TextUtils.isEmpty(head) && !head.endsWith(",,")) head = head + ",,";
            String key = head + attrNames[i];
            comboMap.put(key, skuId);
            addCombinations(key, i + 1, len, attrNames, skuId, comboMap);
        }
    }

    /**
     * Sorts a copied array, not the list, so the result matches addCombinations keys only when
     * those names were passed in sorted order; an empty list gives "".
     */
    public static String joinSorted(ArrayList<String> attrNames) {
        String[] arr = attrNames.toArray(new String[attrNames.size()]);
        Arrays.sort(arr);
        StringBuilder builder = new StringBuilder();
        for (String name : arr) {
            builder.append(name).append(",,");
        }
        if(builder.length() > 2)
            builder.setLength(builder.length() - 2); // remove trailing separator
        return builder.toString();
    }
}
