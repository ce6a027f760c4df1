/*
 * View helpers: a click debounce that remembers each view's last accepted click time in a view
 * tag, and a background setter that picks the API available on the running Android version.
 */
package com.welnelin.android.haoshiqi.base.tools;

import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;

import java.util.Calendar;

public class ViewUtils {
    public static final int CHECK_DISTANCE = 500;

    /**
     * Returns true when called again within CHECK_DISTANCE ms of the last accepted click. A
     * rejected click does not refresh the stored time, so clicks at 0, 300 and 600 ms give false,
     * true, false.
     */
    public static boolean isQuickClick(View v) {
        if(v != null) {
            Calendar calendar = Calendar.getInstance();
            long newTime = calendar.getTimeInMillis();

            // The tag key is the view's own id; View.setTag with a key requires an application
            // resource id, so the view needs a suitable id.
            Object oldTimeObj = v.getTag(v.getId());
            if(oldTimeObj == null) {
                v.setTag(v.getId(), newTime);
                return false;
            } else {
                long oldTime = (long)oldTimeObj;
                if(newTime - oldTime > CHECK_DISTANCE) {
                    v.setTag(v.getId(), newTime);
                    return false;
                } else {
                    return true;
                }
            }
        } else {
            // A null view raises IllegalStateException rather than counting as a normal click.
            throw new IllegalStateException();
        }
    }

    @SuppressWarnings("deprecation")
    public static void forceSetBackgroundColor(View view, int color) {
        // setBackground exists from API 16; older versions use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(new ColorDrawable(ResourceUtils.getColor(color)));
        } else {
            view.setBackgroundDrawable(new ColorDrawable(ResourceUtils.getColor(color)));
        }
    }
}
