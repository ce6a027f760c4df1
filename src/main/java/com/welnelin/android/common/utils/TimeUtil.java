/*
 * Splits a count of seconds into day, hour, minute and second fields.
 */
package com.welnelin.android.common.utils;

public class TimeUtil {
    public static class TimeResult {
        public static TimeResult EMPTY = new TimeResult();
        /**
         * 天
         */
        public int days;
        /**
         * 小时
         */
        public int hours;
        /**
         * 分
         */
        public int minutes;
        /**
         * 秒
         */
        public int seconds;
    }

    public static TimeResult splitDuration(long deltaSeconds) {
        // Zero or negative input returns the single shared EMPTY instance with all fields 0, so a
        // write to it changes every later empty result.
        if (deltaSeconds <= 0) {
            return TimeResult.EMPTY;
        }
        TimeResult result = new TimeResult();
        //day
        final long SECONDS_PER_DAY = 60 * 60 * 24;
        //hour
        final long SECONDS_PER_HOUR = 60 * 60;
        //minute
        final long SECONDS_PER_MINUTE = 60;
        // Each field is the remainder left after the larger units: 90061 s gives 1 day, 1 hour, 1
        // minute and 1 second. The guards only skip work, since each remainder would be 0 anyway.
        if (deltaSeconds >= SECONDS_PER_DAY) {
            result.days = (int) (deltaSeconds / SECONDS_PER_DAY);
        }
        if (deltaSeconds >= SECONDS_PER_HOUR) {
            result.hours = (int) (deltaSeconds % SECONDS_PER_DAY / SECONDS_PER_HOUR);
        }
        if (deltaSeconds >= SECONDS_PER_MINUTE) {
            result.minutes = (int) (deltaSeconds % SECONDS_PER_DAY % SECONDS_PER_HOUR) / (int) SECONDS_PER_MINUTE;
        }
        if (deltaSeconds > 0) {
            result.seconds = (int) (deltaSeconds % SECONDS_PER_DAY % SECONDS_PER_HOUR % SECONDS_PER_MINUTE);
        }
        return result;
    }
}
