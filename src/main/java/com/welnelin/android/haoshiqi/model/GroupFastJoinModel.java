/*
 * Describes one joinable team and computes its countdown text from endTime against the server
 * clock, so the text changes each time it is read.
 */
package com.welnelin.android.haoshiqi.model;

import com.welnelin.android.haoshiqi.base.tools.servertime.ServerTimeUtils;

import java.io.Serializable;
import java.util.Locale;

/**
 * One open group-buy team: its leader, how many have joined of how many, and when it closes.
 */
public class GroupFastJoinModel implements Serializable {

    public int id;
    public String avatar;
    public String username;
    public int countLimit;
    public int joinCount;
    /**
     * Seconds (server time) when the team closes.
     */
    public long endTime;
    /**
     * The team's invite page.
     */
    public String link;

    public int getId() {
        return id;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getUsername() {
        return username;
    }

    public int getCountLimit() {
        return countLimit;
    }

    public int getJoinCount() {
        return joinCount;
    }

    public String getLink() {
        return link;
    }

    /**
     * Time left until the team closes, "HH:mm:ss" ("00:00:00" once closed).
     */
    public String getFormatLastTime() {
        // Uses server time rather than the device clock. For example, 3725 seconds left gives 1 h,
        // 2 min and 5 s, which is "01:02:05". Hours do not wrap at 24: 90000 seconds left gives
        // "25:00:00".
        long left = endTime - ServerTimeUtils.getServerTime();
        if (left <= 0) {
            return "00:00:00";
        }
        long hours = left / 3600;
        long minutes = left % 3600 / 60;
        long seconds = left % 60;
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);
    }
}
