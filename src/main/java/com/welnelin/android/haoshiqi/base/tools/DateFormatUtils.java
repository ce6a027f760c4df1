package com.welnelin.android.haoshiqi.base.tools;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates for display. Server times are unix seconds.
 */
public class DateFormatUtils {

    private static String format(String pattern, long seconds) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(seconds * 1000));
    }

    /**
     * 2019.03.08
     */
    public static String getFormatPointDate(long seconds) {
        return format("yyyy.MM.dd", seconds);
    }

    /**
     * 2019-03-08 14:05:09
     */
    public static String getOrderFormatTime(long seconds) {
        return format("yyyy-MM-dd HH:mm:ss", seconds);
    }

    /**
     * A refund step's time: seconds become "2019-03-08 14:05"; text is shown as it is.
     */
    public static String getFormatRefoundTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        if (TextUtils.isDigitsOnly(time)) {
            try {
                return format("yyyy-MM-dd HH:mm", Long.parseLong(time));
            } catch (NumberFormatException e) {
                return time;
            }
        }
        return time;
    }

    /**
     * A batch's production date: "20190308" (or seconds) becomes "2019-03-08"; other text is
     * shown as it is.
     */
    public static String getFormatDate(String date) {
        if (TextUtils.isEmpty(date)) {
            return "";
        }
        if (TextUtils.isDigitsOnly(date)) {
            try {
                if (date.length() == 8) {
                    Date parsed = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).parse(date);
                    return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(parsed);
                }
                return format("yyyy-MM-dd", Long.parseLong(date));
            } catch (ParseException | NumberFormatException e) {
                return date;
            }
        }
        return date;
    }
}
