/*
 * Flags open space while riding by looking for four stored fixes in a row that keep moving away
 * from where they started. On its first update it reads the list size and minimum spacing from
 * cloud configuration. Each update stores the fix only if it is far enough from the last stored
 * one, then rescans the whole list and replaces mOpenSpace with the new result.
 */
package com.amap.location.support.openspace;

import com.amap.location.support.AmapContext;
import com.amap.location.support.bean.location.AmapLocation;
import com.amap.location.support.cloud.AmapCloudManager;
import com.amap.location.support.log.ALLog;

import java.util.LinkedList;

public class OpenSpaceDetectorForRide implements IOpenSpaceDetector {

    public boolean mFirstStart;
    public boolean mOpenSpace;
    public StringBuffer mLogger;

    public final LinkedList<AmapLocation> mLocations = new LinkedList<>();
    public int mSize = 10;
    public int mMinDistance = 76;

    @Override
    public boolean isOpenSpace() {
        return mOpenSpace;
    }

    @Override
    public synchronized void reset() {
        mOpenSpace = false;
        mLocations.clear();
    }

    @Override
    public void setDebugLogger(StringBuffer debugLogger) {
        mLogger = debugLogger;
    }

    @Override
    public synchronized void updateStatus(AmapLocation amapLocation) {
        if (!mFirstStart) {
            mSize = AmapCloudManager.getInstance().getCloud("osdsize", mSize);
            mMinDistance = AmapCloudManager.getInstance().getCloud("osdmindis", mMinDistance);
            mFirstStart = true;
        }
        // The oldest fix is removed before a new one is added, so the list can hold mSize + 1
        // fixes, which is 11 with the default.
        if (mLocations.size() > mSize) {
            mLocations.poll();
        }
        AmapLocation last = mLocations.peekLast();
        // Fixes within mMinDistance of the last stored fix are dropped, so stored neighbours are
        // always more than that far apart.
        if (last == null || amapLocation.distanceTo(last) > mMinDistance) {
            mLocations.add(amapLocation);
        }
        // Cutoff 10 minutes before the platform's current time; only groups whose first fix is at
        // or after it are checked.
        long now = AmapContext.getPlatformStatus().getCurrentTimeMillis() - 10 * 60 * 1000;
        boolean openSpace = false;
        if (mLocations.size() > 3) {
            for (int i = 0; i < mLocations.size() - 3; ++i) {
                if (mLocations.get(i).getLocationUtcTime() >= now) {
                    double dis_34 = mLocations.get(i + 3).distanceTo(mLocations.get(i + 2));
                    double dis_31 = mLocations.get(i + 3).distanceTo(mLocations.get(i));
                    double dis_23 = mLocations.get(i + 2).distanceTo(mLocations.get(i + 1));
                    double dis_21 = mLocations.get(i + 1).distanceTo(mLocations.get(i));
                    double dis_20 = mLocations.get(i + 2).distanceTo(mLocations.get(i));
                    // For fixes p0 to p3: p0–p2 must exceed both single steps before it, and p0–p3
                    // must exceed p0–p2 and the last step. For example, a straight line with 100 m
                    // steps gives 200 > 100 and 300 > 200, which is open space.
                    if (dis_20 > dis_21 && dis_20 > dis_23 && dis_31 > dis_20 && dis_31 > dis_34) {
                        openSpace = true;
                        break;
                    }
                }
            }
        }
        mOpenSpace = openSpace;
        if (AmapContext.DEBUG) {
            ALLog.d("osdForRide", "res:" + mOpenSpace);
        }
    }
}
