/*
 * Builds the avatar upload directory from the server time, formatted as one folder per day.
 */
package com.welnelin.android.haoshiqi.user.utils;

import com.welnelin.android.haoshiqi.base.tools.servertime.ServerTimeUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class UploadUtils {
    public static final String NAME_SAPACE = "hsq-img";
    public static final String TAG_AVA = "/avatar";
    public static final String TIME_FORMAT = "yyyyMMdd";

    public static String getDir() {
        long time = ServerTimeUtils.getServerTime();
        SimpleDateFormat sdf = new SimpleDateFormat(TIME_FORMAT);
        Calendar dateTime = Calendar.getInstance();
        // Server time is treated as seconds and scaled to milliseconds. Formatting uses the
        // device's default time zone, giving "/avatar/" followed by eight digits for year, month
        // and day.
        dateTime.setTimeInMillis(time * 1000);
        return TAG_AVA + "/" + sdf.format(dateTime.getTime());
    }
}
