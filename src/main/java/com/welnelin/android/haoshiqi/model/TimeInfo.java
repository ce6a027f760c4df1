/*
 * Splits the time left until a moment given in epoch seconds into days, hours, minutes and
 * seconds, measured against the device clock.
 */
package com.welnelin.android.haoshiqi.model;

public class TimeInfo {
    public static final int SECOND = 1000;
    public static final int MINUTE = 60 * SECOND;
    public static final int HOUR = 60 * MINUTE;
    public static final int DAY = 24 * HOUR;

    public TimeInfo(long seconds) {
        init(seconds);
    }

    public long day;
    public long hour;
    public long minute;
    public long second;

    /**
     * For example, a moment 90061 seconds ahead gives 1 day, 1 hour, 1 minute and 1 second. A past
     * moment gives negative parts, because Java division truncates toward zero.
     */
    public void init(long seconds) {
        long ms = seconds*1000 - System.currentTimeMillis();

        this.day = ms / DAY;
        ms = ms % DAY;
        this.hour = ms / HOUR;
        ms = ms % HOUR;
        this.minute = ms / MINUTE;
        ms = ms % MINUTE;
        this.second = ms / SECOND;
    }

}
