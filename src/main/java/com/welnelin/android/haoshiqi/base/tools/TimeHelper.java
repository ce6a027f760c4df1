/*
 * Formats timestamps with a given pattern and renders the time left until an end time, measured
 * against ServerTimeUtils, as an HH:mm:ss countdown.
 */
package com.welnelin.android.haoshiqi.base.tools;

import com.welnelin.android.haoshiqi.base.tools.servertime.ServerTimeUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeHelper
{
    public static final String YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss";
    public static final String DD = "dd"; 
	public static final long DAY_TIME = 1000 * 60 * 60 * 24;
	public static final int HOUR_TIME = 60 * 60 * 1000;
	public static final int MINUTE_TIME = 60 * 1000;
	public static final int SECOND_TIME = 1000;
    public static final String HH_MM = "HH:mm";

	public static String getFormatString(long timestamp, String formatString)
	{
		// A new SimpleDateFormat is made per call, using the default locale and time zone, so no
		// formatter is shared between threads.
		SimpleDateFormat sdf = new SimpleDateFormat(formatString);
		Date date = new Date(timestamp);
		String formatDate = sdf.format(date);
		formatDate = sdf.format(date);
		return formatDate;
	}

	/**
	 * 返回距结束时间的剩余时长，格式：00:00:00（时:分:秒）
	 * 
	 * @param mEndTime 结束时间，单位：秒
	 * @return
	 */
	public static String getFormatLastTime(long mEndTime)
	{
        // The difference is taken as seconds and turned into milliseconds so the millisecond
        // constants below apply; an end time that is now or past gives "00:00:00".
        long delay = mEndTime-ServerTimeUtils.getServerTime();
        if(delay<=0)
        {
            return  "00:00:00";
        }
        else
        {
            delay = delay * 1000;
        }
        // Hours are counted within one day, so whole days are not shown: 3725 s gives "01:02:05",
        // and 90000 s, one day and one hour, gives "01:00:00".
        long hour = (delay % DAY_TIME) / HOUR_TIME;//时
        long minute = (delay % HOUR_TIME) / MINUTE_TIME;//分
        long second = (delay % MINUTE_TIME) / SECOND_TIME;//秒
        StringBuilder builder = new StringBuilder();
        // Each part gets a leading zero below 10 so every field has two digits.
        if(hour<10){
            builder.append("0");
        }
        builder.append(hour);
        builder.append(":");
        if(minute<10){
            builder.append("0");
        }
        builder.append(minute);
        builder.append(":");
        if(second<10){
            builder.append("0");
        }
        builder.append(second);
		return builder.toString();
	}
}
