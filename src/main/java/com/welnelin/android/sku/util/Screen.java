/*
 * Converts dp to pixels, rounding to the nearest pixel; the three methods are the same conversion
 * under different names.
 */
package com.welnelin.android.sku.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * dp to px conversion for the sku widgets.
 */
public class Screen {

    public static int dpToPx(Context context, float dp) {
        // With a null context it falls back to the system display metrics.
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        // 10 dp at density 3 gives 30.5, which truncates to 30.
        return (int) (dp * res.getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }
}
