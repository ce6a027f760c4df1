/*
 * Compares dot-separated version strings segment by segment as integers.
 */
package com.welnelin.android.component.utils;

import android.text.TextUtils;

public class VersionUtil {
    /**
     * A positive result means v2 is newer. An empty v1 counts as older than a non-empty v2, and
     * non-numeric segments count as 0.
     */
    public static int compareVersions(String v1, String v2) {
        if (TextUtils.isEmpty(v1) && TextUtils.isEmpty(v2)) {
            return 0;
        }
        if (TextUtils.isEmpty(v1) && !TextUtils.isEmpty(v2)) {
            return 1;
        }
        if (!TextUtils.isEmpty(v1) && TextUtils.isEmpty(v2)) {
            return -1;
        }
        String[] arr1 = v1.split("\\.");
        String[] arr2 = v2.split("\\.");
        for (int i = 0; i < Math.min(arr1.length, arr2.length); i++) {
            int a1 = 0, a2 = 0;
            try {
                a1 = Integer.parseInt(arr1[i]);
            } catch (Throwable t) {

            }
            try {
                a2 = Integer.parseInt(arr2[i]);
            } catch (Throwable t) {

            }
            if(a1 != a2){
                // For "1.2" vs "1.10", this returns 10 - 2 = 8.
                return a2 - a1;
            }
        }
        // All shared segments are equal, so the longer one wins; "1.2" vs "1.2.0" gives 1.
        return arr2.length - arr1.length;
    }
}
