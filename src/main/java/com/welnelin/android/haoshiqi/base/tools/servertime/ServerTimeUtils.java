/*
 * Keeps an estimate of server time in seconds. saveServerTime records the server value together
 * with the local clock at that moment, and the getters add the local time elapsed since then. The
 * server value is also written to preferences, but the local reference time lives only in memory.
 * Until saveServerTime runs in the current process, the getters return the device clock.
 */
package com.welnelin.android.haoshiqi.base.tools.servertime;

import com.welnelin.android.haoshiqi.base.tools.PreferenceUtils;

public class ServerTimeUtils {
    public static long mServerTime;        //获取的是秒数
    public static long localTime;          //记录当前客户端时间
    public static final int SECONED = 1000;
    public static final String TAG_TIME = "preServerTimeTag";

    public static void saveServerTime(long time) {
        // Non-positive times are ignored, keeping the previous reference.
        if (time <= 0) return;
        localTime = System.currentTimeMillis() / SECONED;
        mServerTime = time;
        PreferenceUtils.setLong(TAG_TIME, time);
    }

    public static long getServerTime() {
        if (mServerTime <= 0) {
            mServerTime = PreferenceUtils.getLong(TAG_TIME, 0);
        }
        if (mServerTime == 0 || localTime == 0) {
            return System.currentTimeMillis() / SECONED;
        } else {
            // For example, server time 1000 saved at local 900 gives 1060 when read at local 960.
            long dis = System.currentTimeMillis() / SECONED - localTime;   //距上次服务器时间经过多长时间
            return mServerTime + dis;               //服务器时间+去除上次的时间间隔
        }
    }

    public static long getServerMillisTime() {
        if (mServerTime <= 0) {
            mServerTime = PreferenceUtils.getLong(TAG_TIME, 0);
        }
        if (mServerTime == 0 || localTime == 0) {
            return System.currentTimeMillis();
        } else {
            long dis = System.currentTimeMillis() / SECONED - localTime;   //距上次服务器时间经过多长时间
            // Elapsed time is counted in whole seconds, so this branch always returns a multiple
            // of 1000.
            return (mServerTime + dis) * SECONED;               //服务器时间+去除上次的时间间隔  设置为毫秒
        }
    }

    //获得上次储存的服务器时间
    public static long getLastServerTime() {
        return PreferenceUtils.getLong(TAG_TIME, 0);
    }
}
