/*
 * Joins a list of integers into one comma-separated string, with no leading or trailing comma.
 */
package com.welnelin.android.haoshiqi.base.tools;

import java.util.List;

public class StringUtils {

    /**
     * [12, 34] becomes "12,34"; null or empty gives "".
     */
    public static String joinIntegersWithComma(List<Integer> values) {
        StringBuilder builder = new StringBuilder();
        if (values != null) {
            for (Integer value : values) {
                // A comma goes before every element except the first; null entries append as
                // "null", so [1, null] gives "1,null".
                if (builder.length() > 0) {
                    builder.append(',');
                }
                builder.append(value);
            }
        }
        return builder.toString();
    }
}
