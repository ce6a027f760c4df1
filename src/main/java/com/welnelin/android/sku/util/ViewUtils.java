/*
 * On API 17 and above it defers to View.generateViewId. Below that it hands out ids from a shared
 * atomic counter that wraps from 0x00FFFFFF back to 1.
 */
package com.welnelin.android.sku.util;

import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;

public class ViewUtils {
    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

    /**
     * A view id unused by aapt (below 0x00FFFFFF), as View.generateViewId gives.
     */
    public static int generateViewId() {
        if (android.os.Build.VERSION.SDK_INT >= 17) {
            return View.generateViewId();
        }
        // Compare-and-set retry: if another thread took the value between get and set, the loop
        // reads again, so no two callers get the same id before the counter wraps.
        for (;;) {
            final int result = sNextGeneratedId.get();
            int newValue = result + 1;
            // Wraps before reaching 0x01000000 and above.
            if (newValue > 0x00FFFFFF) newValue = 1;
            if (sNextGeneratedId.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }
}
