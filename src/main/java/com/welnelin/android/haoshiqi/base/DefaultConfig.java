/*
 * Shared constants for time units, input length limits, and int codes for booleans and a missing
 * value.
 */
package com.welnelin.android.haoshiqi.base;

public class DefaultConfig {
    /**
     * 24*3600*1000 is 86,400,000 milliseconds.
     */
    public static final long DAY_MILLILLIS = 24*3600*1000l;
    public static final int SECOND = 1000;
    public static final int MOBILE_LENGTH = 11;
    public static final int PWD_MIN_LENGTH = 6;
    public static final int PWD_MIN_LENGTH_8 = 8;
    public static final int NO_VALUE = -1;
    public static final int BOOLEAN_TRUE = 1;
    public static final int BOOLEAN_FALSE = 0;
}
