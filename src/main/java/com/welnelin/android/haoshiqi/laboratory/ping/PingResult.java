/*
 * Records one ping's outcome. Ping.ping creates it with the address, then writes isReachable,
 * error and timeTaken straight into the public fields; the getters only read them.
 */
package com.welnelin.android.haoshiqi.laboratory.ping;

import java.net.InetAddress;

/**
 * The outcome of one ping: the address, whether it answered and how long it took.
 */
public class PingResult {
    public final InetAddress address;
    public boolean isReachable;
    /**
     * Null unless the probe threw, which is exactly what hasError tests.
     */
    public String error;
    /**
     * Set for every ping, including failed ones, as elapsed time up to the timeout.
     */
    public float timeTaken;

    public PingResult(InetAddress address) {
        this.address = address;
    }

    public InetAddress getAddress() {
        return address;
    }

    public boolean isReachable() {
        return isReachable;
    }

    public boolean hasError() {
        return error != null;
    }

    public String getError() {
        return error;
    }

    /**
     * @return the round trip in milliseconds
     */
    public float getTimeTaken() {
        return timeTaken;
    }
}
