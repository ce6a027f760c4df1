/*
 * Done and fail callbacks have the same shape: done gets the last result, fail gets the throwable,
 * and whatever a callback returns is ignored.
 */
package com.welnelin.android.promise;

import android.util.SparseArray;

/**
 * One step of a Promise: takes the result of the step before (null for the first) and gives its own.
 * memory is shared by every step of the same promise.
 */
public interface Func<I, O> {
    O run(I input, SparseArray<Object> memory);
}
