package com.welnelin.android.haoshiqi.utils;

/**
 * Immutable closed float interval. contains includes both ends, so new FloatRange(0,
 * 1).contains(1) is true.
 */
public final class FloatRange {
    public final float _lower;
    public final float _upper;

    public FloatRange(float lower, float upper) {
        _lower = lower;
        _upper = upper;
    }

    public boolean contains(float x) {
        return (x >= _lower) && (x <= _upper);
    }
}
