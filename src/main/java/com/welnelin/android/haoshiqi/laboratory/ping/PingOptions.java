package com.welnelin.android.haoshiqi.laboratory.ping;

public class PingOptions {

    /**
     * Direct writes to these public fields skip the floors that the setters apply.
     */
    public int timeToLive = 128;
    public int timeoutMillis = 1000;

    /**
     * Returns the Time to Live option. Default is {@code 128}.
     *
     * @return the Time to Live
     */
    public int getTimeToLive() {
        return this.timeToLive;
    }

    /**
     * Returns the timeout option in milliseconds. Default is {@code 1000} milliseconds.
     *
     * @return the timeout in milliseconds
     */
    public int getTimeoutMillis() {
        return this.timeoutMillis;
    }

    /**
     * Set Time to Live option.
     *
     * @param ttl the ttl value
     */
    public void setTimeToLive(int ttl) {
        // Floors the value at 1, so 0 or a negative value is stored as 1.
        this.timeToLive = Math.max(ttl, 1);
    }

    /**
     * Set timeout option in milliseconds.
     *
     * @param timeout the timeout value in milliseconds
     */
    public void setTimeoutMillis(int timeout) {
        // Floors the value at 1000 ms, so 500 becomes 1000 and the default is also the minimum.
        this.timeoutMillis = Math.max(timeout, 1000);
    }
}
