/*
 * Watches the stream of fused locations for position jumps and counts them by provider type
 * through UpTunnel. processLocation keeps a confirmed lastLocation and, after a speed jump, holds
 * the jumping fix in pendingLocation. The next differing fix then decides whether the pending one
 * was a zigzag spike (out and straight back) or a real move. recordJump counts each jump by
 * provider pair and distance band, and FrequencyTracker counts bursts of jumps.
 */
package com.amap.location.fusion.detect;

import com.amap.location.support.AmapContext;
import com.amap.location.support.bean.location.AmapLocation;
import com.amap.location.support.bean.location.AmapLocationNetwork;
import com.amap.location.support.log.ALLog;
import com.amap.location.support.uptunnel.UpTunnel;

import java.util.LinkedList;

public class JumpDetector {

    public static volatile JumpDetector instance;

    public static JumpDetector getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new JumpDetector();
                }
            }
        }
        return instance;
    }

    public AmapLocation lastLocation;
    public AmapLocation pendingLocation;

    public static Object lock = new Object();

    public FrequencyTracker frequencyTracker = new FrequencyTracker();

    /**
     * Types 1–6 map to consecutive codes 100200–100205. Type 0 (null or unknown provider) returns
     * without counting anything.
     */
    private void countJump(int providerType) {

        // providerType 参考方法 getProviderType(AmapLocation location)
        int code = 0;

        switch (providerType) {

            case 1:
                code = 100200;
                break;

            case 2:
                code = 100201;
                break;

            case 3:
                code = 100202;
                break;

            case 4:
                code = 100203;
                break;

            case 5:
                code = 100204;
                break;

            case 6:
                code = 100205;
                break;

            default:
                return;
        }

        UpTunnel.addCount(code);
    }

    private boolean isSpeedJump(AmapLocation pre, AmapLocation dst) {
        long preJumpTimestamp = pre.getOptAttrLong("jumpTime", -1);
        long dstJumpTimestamp = dst.getOptAttrLong("jumpTime", -1);
        // Integer division truncates, so timestamps less than 1000 apart give 0 and are rejected.
        // When both jumpTime values are missing, the difference is 0 as well.
        long timeDiff = (dstJumpTimestamp - preJumpTimestamp) / 1000;

        if (timeDiff > 15 || timeDiff <= 0) {
            return false;
        }

        double distDiff = DistanceUtil.distance(pre.getLongitude(), pre.getLatitude(), dst.getLongitude(),
                dst.getLatitude());

        // Example: a distance of 5000 with a timeDiff of 10 gives 5000 × 3.6 / 10 = 1800, which
        // reaches 1200 and counts as a jump.
        double speedDiff = (distDiff * 3.6) / timeDiff;

        if (speedDiff < 1200) {
            return false;
        }

        return true;
    }

    /**
     * Both legs must be at least 1000, and the angle AngleUtil computes for the three points must
     * be at most 10. Together these mean the middle fix went far out and came nearly straight
     * back.
     */
    private boolean isZigzag(AmapLocation preLocation, AmapLocation midLocation,
            AmapLocation dstLocation) {

        // 要距离超过1000米
        double dis1 = DistanceUtil.distance(preLocation.getLongitude(), preLocation.getLatitude(),
                midLocation.getLongitude(), midLocation.getLatitude());

        if (dis1 < 1000) {
            return false;
        }

        double dis2 = DistanceUtil.distance(midLocation.getLongitude(), midLocation.getLatitude(),
                dstLocation.getLongitude(), dstLocation.getLatitude());

        if (dis2 < 1000) {
            return false;
        }

        // 三点夹角不超过阈值视为锯齿跳点
        double threshold = 10;
        double angle = AngleUtil.angle(preLocation, midLocation, dstLocation);
        if (angle > threshold) {
            return false;
        }

        return true;
    }

    /**
     * Returns 6 for indoor and 5 for gps. For network it returns 1, 3 or 4 by cache type. Null,
     * any other provider and any other cache type give 0, which callers treat as "do not count".
     */
    private int getProviderType(AmapLocation location) {
        if (location == null) {
            return 0;
        }

        int returnKey = 0;

        String locationType = location.getProvider();
        if ("indoor".equals(locationType)) {
            returnKey = 6;
        } else if ("gps".equals(locationType)) {
            returnKey = 5;
        } else if ("network".equals(locationType)) {
            // Assumes every location with provider "network" is an AmapLocationNetwork; anything
            // else throws, and processLocation catches the exception.
            String cacheType = ((AmapLocationNetwork) location).getCacheType();
            if ("new".equals(cacheType)) {
                returnKey = 1;
            } else if ("mem".equals(cacheType)) {
                returnKey = 3;
            } else if ("file".equals(cacheType) || "wifioff".equals(cacheType)) {
                returnKey = 4;
            }
        } else {
            ALLog.w("locJumpStatisticsUtil", "unknow type " + locationType);
        }

        return returnKey;
    }

    private void recordJump(AmapLocation pre, AmapLocation cur) {
        int preTypeId = getProviderType(pre);
        int curTypeId = getProviderType(cur);

        if (preTypeId != 0 && curTypeId != 0) {
            // Encodes the pair in a 6×6 grid: for example, pre 5 (gps) and cur 1 (network "new")
            // gives 100120 + 24 + 0 = 100144. Types 1–6 span codes 100120–100155.
            int code = 100120 + (preTypeId - 1) * 6 + (curTypeId - 1);
            UpTunnel.addCount(code);

            double distance = DistanceUtil
                    .distance(pre.getLongitude(), pre.getLatitude(), cur.getLongitude(), cur.getLatitude());
            // Distances above 50000 also request a log upload. Distances between 5000 and 50000
            // only add a count.
            if (distance > 50000) {
                UpTunnel.addCount(100701);
                UpTunnel.uploadLogCmd();
            } else if (distance > 5000) {
                UpTunnel.addCount(100700);
            }

            // Only jumps whose two provider types are both known reach the frequency check.
            frequencyTracker.checkFrequency();
        }
    }

    private boolean isSameLocation(AmapLocation preLocation, AmapLocation curLocation) {
        if (preLocation == null || curLocation == null) {
            return false;
        }
        // Truncating to 1e-7 degree units means fixes that differ only below that precision count
        // as identical. The scaled values stay within int range because a coordinate of 180 scales
        // to 1.8e9.
        int preY = (int) (preLocation.getLatitude() * 1e7);
        int preX = (int) (preLocation.getLongitude() * 1e7);
        int curY = (int) (curLocation.getLatitude() * 1e7);
        int curX = (int) (curLocation.getLongitude() * 1e7);

        return (preY == curY) && (preX == curX);
    }

    /**
     * Synchronized, so lastLocation, pendingLocation and the tracker's list are only touched by
     * one caller at a time.
     */
    public synchronized void processLocation(AmapLocation location) {
        try {
            if (location != null) {
                location.putOptAttr("jumpTime", location.getLocationUtcTime());
            }

            if (lastLocation == null) {
                lastLocation = location;
                return;
            }

            AmapLocation base = lastLocation;
            if (pendingLocation != null) {
                base = pendingLocation;
            }

            // 如果当前定位和基准定位相同则忽略
            if (isSameLocation(base, location)) {
                // A repeated position refreshes the base's jumpTime, so the next speed check
                // measures time from the latest repeat rather than the first.
                base.putOptAttr("jumpTime", location.getLocationUtcTime());
                return;
            }

            // 进入新流程前，先处理留下的记录
            if (pendingLocation != null) {
                // 检查是否有锯齿形点
                if (isZigzag(lastLocation, pendingLocation, location)) {
                    //针对锯齿点，需要记录一些信息
                    countJump(getProviderType(pendingLocation));
                    // The pending spike is discarded rather than becoming the base, and the fix
                    // after it becomes lastLocation.
                    recordJump(pendingLocation, location);

                    lastLocation = location;
                    pendingLocation = null;
                    return;
                }
                // No zigzag, so the pending fix is accepted as a real position before the current
                // fix is tested against it.
                lastLocation = pendingLocation;
                pendingLocation = null;
            }

            if (isSpeedJump(lastLocation, location)) {
                // The jumping fix is held back instead of becoming the base, so the next fix can
                // show whether it was a one-point spike.
                pendingLocation = location;
                //针对跳点，需要记录一些信息
                recordJump(lastLocation, location);
            } else {
                lastLocation = location;
            }
        } catch (Exception e) {
            ALLog.d(e);
        }
    }

    /**
     * Keeps the elapsed-realtime stamps of at most the 10 most recent recorded jumps.
     */
    public class FrequencyTracker {

        public LinkedList<Long> timestamps = new LinkedList<Long>();

        public void checkFrequency() {

            if (timestamps.size() == 10) {
                timestamps.removeFirst();
            }

            long nowTime = AmapContext.getPlatformStatus().getElapsedRealtime();

            timestamps.add(nowTime);

            // Counts once for each jump that is the tenth within 60000 of the oldest kept stamp,
            // so a sustained burst keeps adding counts.
            if ((timestamps.size() == 10) && (nowTime - timestamps.get(0) < 60 * 1000)) {
                ALLog.i("locJumpStatisticsUtil", "jump frequently");
                UpTunnel.addCount(100702);
            }
        }
    }
}
