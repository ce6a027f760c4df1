/*
 * Immutable snapshot that Ping builds from its running counters after each ping and again at the
 * end. The constructor derives the average over answered pings, and reachability, from the counts.
 */
package com.welnelin.android.haoshiqi.laboratory.ping;

import java.net.InetAddress;

/**
 * Running totals of a ping series: pings sent, packets lost and the times of the answered ones.
 */
public class PingStats {
    public final InetAddress address;
    public final long noPings;
    public final long packetsLost;
    public final float averageTimeTaken;
    /**
     * Ping passes 0 here, and for max, while no ping has answered yet.
     */
    public final float minTimeTaken;
    public final float maxTimeTaken;
    public final boolean isReachable;

    public PingStats(InetAddress address, long noPings, long packetsLost, float totalTimeTaken, float minTimeTaken, float maxTimeTaken) {
        this.address = address;
        this.noPings = noPings;
        this.packetsLost = packetsLost;
        // Answered pings are all pings minus lost ones: 5 sent, 2 lost and 90 ms in total give 3
        // answered and an average of 30 ms.
        long answered = noPings - packetsLost;
        // With none answered the average is 0 instead of a division by zero.
        this.averageTimeTaken = answered > 0 ? totalTimeTaken / answered : 0;
        this.minTimeTaken = minTimeTaken;
        this.maxTimeTaken = maxTimeTaken;
        // True as soon as at least one ping in the series has answered.
        this.isReachable = answered > 0;
    }

    public InetAddress getAddress() {
        return address;
    }

    public long getNoPings() {
        return noPings;
    }

    public long getPacketsLost() {
        return packetsLost;
    }

    public float getAverageTimeTaken() {
        return averageTimeTaken;
    }

    public float getMinTimeTaken() {
        return minTimeTaken;
    }

    public float getMaxTimeTaken() {
        return maxTimeTaken;
    }

    public boolean isReachable() {
        return isReachable;
    }
}
