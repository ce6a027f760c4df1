/*
 * Mutable pair of pixel bounds with no checks between them, so stop - start gives the range's
 * length.
 */
package com.welnelin.android.haoshiqi.dialog.ninepatch;

/**
 * A stretchable range of a nine-patch, from start (inclusive) to stop (exclusive), in pixels.
 */
public class Div {

    public int start;
    public int stop;

    public Div(int start, int stop) {
        this.start = start;
        this.stop = stop;
    }
}
