/*
 * Decides whether a car is in open space from a rolling history of its fixes. updateStatus keeps
 * up to 30 fixes, drops the whole history after a gap longer than mValidTimeInterval, and
 * re-evaluates at most once per mSampleTimeInterval, and only when more than ten fixes span over a
 * minute. Each evaluation picks a small window of spaced fixes of the dominant subtype and sets
 * mOpenSpace from the jumps between them. isOpenSpace returns the last result, and reset clears
 * the history, the throttle time and the flag.
 */
package com.amap.location.support.openspace;

import com.amap.location.support.AmapContext;
import com.amap.location.support.bean.location.AmapLocation;
import com.amap.location.support.log.ALLog;

import java.util.ArrayList;
import java.util.LinkedList;

public class OpenSpaceDetectorForCar implements IOpenSpaceDetector {

    public boolean mOpenSpace;
    public StringBuffer mLogger;

    /**
     * Times are in milliseconds, matching the location UTC time differences: a gap over 2 minutes
     * invalidates history, and evaluations are at least 20 seconds apart.
     */
    public int mValidTimeInterval = 120000;
    public int mSampleTimeInterval = 20000;
    public int mWindowSize = 4;

    /**
     * Ordered oldest first, newest last.
     */
    public final LinkedList<AmapLocation> mLocations = new LinkedList<>();
    public long mLastUpdateTime = 0;

    @Override
    public boolean isOpenSpace() {
        return mOpenSpace;
    }

    @Override
    public synchronized void reset() {
        mLocations.clear();
        mLastUpdateTime = 0;
        mOpenSpace = false;
    }

    @Override
    public void setDebugLogger(StringBuffer debugLogger) {
        mLogger = debugLogger;
    }

    @Override
    public synchronized void updateStatus(AmapLocation src) {
        if (mLocations.size() > 0) {
            AmapLocation last = mLocations.peekLast();
            // A gap over mValidTimeInterval means the stored track no longer joins up with the new
            // fix, so collection restarts from this fix.
            if (src.getLocationUtcTime() - last.getLocationUtcTime() > mValidTimeInterval) {
                mLocations.clear();
            }
        }
        // Removing the oldest fix before adding keeps at most 30 entries.
        if (mLocations.size() >= 30) {
            mLocations.poll();
        }
        mLocations.add(src);
        // mLastUpdateTime only advances when an evaluation finishes with a full window, so a
        // failed attempt is retried on the next fix.
        if (src.getLocationUtcTime() - mLastUpdateTime > mSampleTimeInterval && mLocations.size() > 10) {
            if (mLocations.peekLast().getLocationUtcTime() - mLocations.peekFirst().getLocationUtcTime() > 60 * 1000) {
                boolean curGps = false;
                int gpsCount = 0;
                for (AmapLocation l : mLocations) {
                    if (l.getSubType() == 3) {
                        gpsCount++;
                    }
                }
                // The dominant kind is chosen by share: for example 13 of 20 fixes with subtype 3
                // gives 0.65, so only subtype-3 fixes are used; 12 of 20 gives exactly 0.6, so
                // only other fixes are used.
                if ((float) gpsCount / mLocations.size() > 0.6) {
                    curGps = true;
                }
                ArrayList<AmapLocation> window = new ArrayList<>();
                // Walks from newest to oldest and never reaches the two oldest fixes. It skips
                // fixes less than mSampleTimeInterval older than the last one taken and stops once
                // mWindowSize fixes are held.
                for (int i = mLocations.size() - 1; i > 1; --i) {
                    if (window.size() > 0 && window.get(window.size() - 1).getLocationUtcTime() -
                            mLocations.get(i).getLocationUtcTime() < mSampleTimeInterval) {
                        continue;
                    }
                    if ((mLocations.get(i).getSubType() == 3) == curGps) {
                        window.add(mLocations.get(i));
                    }
                    if (window.size() >= mWindowSize) {
                        break;
                    }
                }
                // At least four fixes are needed, so with the default window size the window must
                // be full.
                if (window.size() > 3) {
                    int isOpen = 0;
                    for (int i = 1; i < window.size(); ++i) {
                        double distance = window.get(i).distanceTo(window.get(i - 1));
                        // Jumps over 200 m count toward open space; in GPS mode a single jump
                        // under 30 m cancels the count entirely.
                        if (distance > 200) {
                            ++isOpen;
                        } else if (window.size() > 3 && curGps && distance < 30) {
                            isOpen = 0;
                            break;
                        }
                    }
                    // Integer division sets the threshold: with 4 fixes there are 3 jumps and at
                    // least 2 of them must exceed 200 m.
                    if (isOpen >= 1 * window.size() / 2) {
                        mOpenSpace = true;
                    } else {
                        // Fallback test: the window is treated as open space only if every jump is
                        // at least 50 m, distance from the newest window fix never shrinks along
                        // the window, and each such distance is at least the latest single jump.
                        boolean isWalk = true;
                        if (window.size() >= 3) {
                            for (int i = 1; i < window.size(); ++i) {
                                if (window.get(i).distanceTo(window.get(i - 1)) < 50) {
                                    isWalk = false;
                                    break;
                                }
                            }
                            if (isWalk) {
                                double[] distanceStart = new double[window.size() - 1];
                                for (int i = 0; i < distanceStart.length; ++i) {
                                    distanceStart[i] = window.get(i + 1).distanceTo(window.get(0));
                                }
                                double[] distanceEnd = new double[window.size() - 1];
                                for (int i = 1; i < distanceEnd.length; ++i) {
                                    distanceEnd[i] = window.get(i + 1).distanceTo(window.get(i));
                                }
                                for (int i = 1; i < distanceStart.length; ++i) {
                                    if (distanceStart[i] < distanceStart[i - 1] ||
                                            distanceStart[i] < distanceEnd[i]) {
                                        isWalk = false;
                                        break;
                                    }
                                }
                            }
                        }
                        mOpenSpace = isWalk;
                    }
                    if (AmapContext.DEBUG) {
                        ALLog.d("osdForCar", "res:" + mOpenSpace);
                    }
                    // Starts the sample interval from this fix's time, so the next evaluation
                    // waits at least mSampleTimeInterval.
                    mLastUpdateTime = src.getLocationUtcTime();
                }
            }
        }
    }
}
