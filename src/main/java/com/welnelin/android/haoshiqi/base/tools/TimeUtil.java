/*
 * Splits a remaining duration, given in seconds or in milliseconds, into days, hours, minutes,
 * seconds and tenths of a second in a TimeResult, and pads or trims digits for display.
 */
package com.welnelin.android.haoshiqi.base.tools;

public class TimeUtil {
    public static final int MINUTE = 60;
    public static final int HOUR = 60 * MINUTE;
    public static final int DAY = 24 * HOUR;


    /**
     * 输出剩余的结果集，秒为单位。
     *
     * @param deadline 最终秒
     * @return 返回剩余的数据结果集
     */
    public static TimeResult getTime(long deadline) {
        // Zero or negative input returns the shared EMPTY instance, so callers must not change the
        // fields of a result they receive.
        if (deadline <= 0) {
            return TimeResult.EMPTY;
        }
        long totalSec = deadline;
        TimeResult result = new TimeResult();
        // Example: 90061 s gives day 1, hour 1, minute 1, second 1, since 90061 = 86400 + 3600 +
        // 60 + 1; each guard leaves a part at 0 when the total is too small for it.
        if (totalSec >= DAY) result.day = (int) (totalSec / DAY);
        if (totalSec >= HOUR) result.hour = (int) (totalSec % DAY / HOUR);
        if (totalSec >= MINUTE) result.minute = (int) (totalSec % DAY % HOUR / MINUTE);
        if (totalSec > 0) result.second = (int) (totalSec % DAY % HOUR % MINUTE);
        return result;
    }
/**
    * 输出剩余的结果集，毫秒为单位。
    *
    * @param deadline 最终毫秒
    * @return 返回剩余的数据结果集
    */
   public static TimeResult getTimeMillis(long deadline) {
       if (deadline <= 0) {
           return TimeResult.EMPTY;
       }
       long totalMillis = deadline;
       TimeResult result = new TimeResult();
       // Same split as getTime after dividing by 1000; DAY * 1000L keeps the threshold in long
       // arithmetic.
       if (totalMillis >= DAY * 1000L) result.day = (int) (totalMillis / 1000 / DAY);
       if (totalMillis >= HOUR * 1000L) result.hour = (int) (totalMillis / 1000 % DAY / HOUR);
       if (totalMillis >= MINUTE * 1000L) result.minute = (int) (totalMillis / 1000 % DAY % HOUR / MINUTE);
       if (totalMillis >= 1000L) result.second = (int) (totalMillis / 1000 % DAY % HOUR % MINUTE);
       // millisecond holds tenths of a second, not milliseconds: 90061500 ms gives second 1 and
       // millisecond 5.
       result.millisecond = (int) (totalMillis % 1000 / 100);
       return result;
   }

    /**
     * 小于10的数字补前导"0"。
     *
     * @param numb 数字
     */
    public static String format(int numb) {
        // Example: 7 gives "07" and 12 gives "12".
        return numb < 10 ? "0" + numb : numb + "";
    }

    public static String getDateFormat(String input) {
        // Drops one leading '0': "05" gives "5" and "00" gives "0"; input must be non-empty or
        // charAt throws.
        boolean b = String.valueOf(input.charAt(0)).equals("0");
        return b ? input.substring(1,input.length()):input;
    }

    /**
     * describe: 用于记录时间实体<br>
     */
    public static class TimeResult {
        /**
         * Shared result returned for a non-positive deadline; all fields stay 0 unless a caller
         * writes to it.
         */
        public static TimeResult EMPTY = new TimeResult();
        public int day;
        public int hour;
        public int minute;
        public int second;
        public int millisecond;

        /**
         * @return 返回是否为空
         */
        public boolean isEmpty() {
            // True when no field is positive.
            return day <= 0 && hour <= 0 && minute <= 0 && second <= 0 && millisecond <= 0 * 100;
        }
    }

}
