/*
 * Pings one address repeatedly on a background thread and reports progress through PingListener.
 * The builder setters store settings, while the timeout and ttl go into a PingOptions shared by
 * every ping. doPing(listener) then runs a loop that keeps running totals, hands a fresh PingStats
 * to onResult after each ping, and to onFinished at the end. The volatile cancelled flag is the
 * only state shared with the caller's thread, and both doPing variants reset it when they start.
 */
package com.welnelin.android.haoshiqi.laboratory.ping;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Pings one host a number of times, one after another on a worker thread, and reports each result
 * and the final totals to a {@link PingListener}.
 */
public class Ping {

    public interface PingListener {
        void onResult(PingResult pingResult, PingStats pingStats);

        void onFinished(PingStats pingStats);

        void onError(Exception e);
    }

    private final InetAddress address;
    private final PingOptions pingOptions = new PingOptions();
    /**
     * 1 by default; 0 makes the loop run until cancel is called.
     */
    private int times = 1;
    private int delayBetweenScansMillis = 0;
    /**
     * Volatile so a cancel from another thread is seen by the ping loop at its next check.
     */
    private volatile boolean cancelled = false;

    private Ping(InetAddress address) {
        this.address = address;
    }

    /**
     * Resolves the host name (or literal ip address) at once.
     */
    public static Ping onAddress(String address) throws UnknownHostException {
        // The lookup happens here and may block; an unknown host throws UnknownHostException
        // before any Ping exists.
        return new Ping(InetAddress.getByName(address));
    }

    public static Ping onAddress(InetAddress address) {
        return new Ping(address);
    }

    /**
     * A negative value throws; otherwise it applies to every later ping from this object.
     */
    public Ping setTimeOutMillis(int timeOutMillis) {
        if (timeOutMillis < 0) {
            throw new IllegalArgumentException("Times cannot be less than 0");
        }
        pingOptions.setTimeoutMillis(timeOutMillis);
        return this;
    }

    public Ping setDelayMillis(int delayBetweenScansMillis) {
        if (delayBetweenScansMillis < 0) {
            throw new IllegalArgumentException("Delay cannot be less than 0");
        }
        this.delayBetweenScansMillis = delayBetweenScansMillis;
        return this;
    }

    public Ping setTimeToLive(int timeToLive) {
        pingOptions.setTimeToLive(timeToLive);
        return this;
    }

    /**
     * @param noTimes number of pings, 0 for no end (until {@link #cancel()})
     */
    public Ping setTimes(int noTimes) {
        if (noTimes < 0) {
            throw new IllegalArgumentException("Times cannot be less than 0");
        }
        this.times = noTimes;
        return this;
    }

    /**
     * Only sets the flag: the loop sees it after the current ping and its onResult, then ends with
     * onFinished.
     */
    public void cancel() {
        this.cancelled = true;
    }

    /**
     * One ping on the calling thread.
     */
    public PingResult doPing() {
        // Clears a leftover cancel so this single ping is not affected by an earlier series.
        cancelled = false;
        return ping(address, pingOptions);
    }

    /**
     * Pings on a new thread and returns at once; the listener is called on that thread.
     */
    public Ping doPing(final PingListener pingListener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Running totals for this series; -1 in min and max means no answered ping yet.
                long pingsCompleted = 0;
                long noLostPackets = 0;
                float totalPingTime = 0;
                float minPingTime = -1;
                float maxPingTime = -1;
                // Reset here so a cancel made before this series started does not stop it at once.
                cancelled = false;
                int noPings = times;
                // Runs noPings times, or without end when times is 0. For times 3 this gives 3
                // pings and 2 sleeps.
                while (noPings > 0 || times == 0) {
                    PingResult pingResult = ping(address, pingOptions);
                    pingsCompleted++;
                    // An error or an unreachable answer counts as lost, and its time is left out
                    // of the total, min and max.
                    if (pingResult.hasError() || !pingResult.isReachable()) {
                        noLostPackets++;
                    } else {
                        float timeTaken = pingResult.getTimeTaken();
                        totalPingTime += timeTaken;
                        if (maxPingTime == -1 || timeTaken > maxPingTime) {
                            maxPingTime = timeTaken;
                        }
                        if (minPingTime == -1 || timeTaken < minPingTime) {
                            minPingTime = timeTaken;
                        }
                    }
                    if (pingListener != null) {
                        // Math.max turns the -1 sentinel into 0, so callers see 0 ms while nothing
                        // has answered.
                        pingListener.onResult(pingResult, new PingStats(address, pingsCompleted, noLostPackets,
                                totalPingTime, Math.max(minPingTime, 0), Math.max(maxPingTime, 0)));
                    }
                    noPings--;
                    // Checked after reporting, so a cancelled series still delivers the result of
                    // the ping in progress.
                    if (cancelled) {
                        break;
                    }
                    // Sleeps only when another ping follows, so the last ping goes straight to
                    // onFinished.
                    if (noPings > 0 || times == 0) {
                        try {
                            Thread.sleep(delayBetweenScansMillis);
                        } catch (InterruptedException e) {
                            if (pingListener != null) {
                                pingListener.onError(e);
                            }
                            // An interrupt ends the series through onError alone; onFinished is
                            // not called.
                            return;
                        }
                    }
                }
                // Also reached after a cancel, with the totals gathered so far.
                if (pingListener != null) {
                    pingListener.onFinished(new PingStats(address, pingsCompleted, noLostPackets,
                            totalPingTime, Math.max(minPingTime, 0), Math.max(maxPingTime, 0)));
                }
            }
        }).start();
        return this;
    }

    /**
     * Times one probe and never throws: a failing isReachable is caught and turned into an
     * unreachable result with an error text.
     */
    private static PingResult ping(InetAddress address, PingOptions options) {
        PingResult result = new PingResult(address);
        long start = System.nanoTime();
        try {
            // A null interface lets isReachable pick the route, limited by the ttl and timeout in
            // options.
            result.isReachable = address.isReachable(null, options.getTimeToLive(), options.getTimeoutMillis());
        } catch (Exception e) {
            result.isReachable = false;
            // String.valueOf turns a null message into "null", so hasError still reports the
            // failure.
            result.error = String.valueOf(e.getMessage());
        }
        // Nanoseconds to milliseconds, measured even for failures: 2,500,000 ns gives 2.5 ms.
        result.timeTaken = (System.nanoTime() - start) / 1000000f;
        return result;
    }
}
