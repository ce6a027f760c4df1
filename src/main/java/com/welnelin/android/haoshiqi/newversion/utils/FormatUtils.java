/*
 * Formats Unix timestamps given in seconds into date strings, using the long date-time pattern by
 * default or the month-day-hour-minute pattern when isShort is true.
 */
package com.welnelin.android.haoshiqi.newversion.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FormatUtils {

    public static final String YYYY_MM_DD_HH_MM = "yyyy-MM-dd HH:mm:ss";
    public static final String MM_DD_HH_MM = "MM-dd HH:mm";

    public static String format(long timestamp, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // Seconds are scaled to milliseconds, e.g. 1 becomes 1000; SimpleDateFormat applies the
        // default time zone and locale.
        return sdf.format(new Date(timestamp * 1000L));
    }

    public static String format(long timestamp) {
        return format(timestamp, YYYY_MM_DD_HH_MM);
    }

    public static String format(long timestamp, boolean isShort) {
        if (isShort) {
            return format(timestamp, MM_DD_HH_MM);
        } else {
            return format(timestamp, YYYY_MM_DD_HH_MM);
        }
    }

}
