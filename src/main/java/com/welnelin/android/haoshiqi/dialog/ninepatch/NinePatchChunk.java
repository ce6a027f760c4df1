/*
 * Serializes padding, stretch divisions and colors into one byte array in native byte order
 * through toBytes. The xDivs, yDivs and colors fields must be set before that call, since only
 * padding has a default.
 */
package com.welnelin.android.haoshiqi.dialog.ninepatch;

import android.graphics.Rect;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

public class NinePatchChunk {

    public Rect padding = new Rect();

    public ArrayList<Div> xDivs;
    public ArrayList<Div> yDivs;
    public int[] colors;

    public byte[] toBytes() {
        // Size is a 32-byte header (four count bytes, then seven ints) plus eight bytes per Div
        // and four per color; e.g. 2 xDivs, 1 yDiv and 3 colors give 32 + 16 + 8 + 12 = 68 bytes.
        ByteBuffer buffer = ByteBuffer.allocate(32 + xDivs.size() * 2 * 4 + yDivs.size() * 2 * 4 + colors.length * 4).order(ByteOrder.nativeOrder());
        buffer.put(Integer.valueOf(1).byteValue());
        // Each Div counts twice because it writes both a start and a stop; byteValue keeps only
        // the low 8 bits of each count.
        buffer.put(Integer.valueOf(xDivs.size() * 2).byteValue());
        buffer.put(Integer.valueOf(yDivs.size() * 2).byteValue());
        buffer.put(Integer.valueOf(colors.length).byteValue());
        buffer.putInt(0);
        buffer.putInt(0);
        // A null padding is replaced by an empty Rect, so four zero ints are written.
        if(padding == null) {
            padding = new Rect();
        }
        buffer.putInt(padding.left);
        buffer.putInt(padding.right);
        buffer.putInt(padding.top);
        buffer.putInt(padding.bottom);
        buffer.putInt(0);
        for (Div div : xDivs) {
            buffer.putInt(div.start);
            buffer.putInt(div.stop);
        }
        for (Div div : yDivs) {
            buffer.putInt(div.start);
            buffer.putInt(div.stop);
        }
        for (int color : colors) {
            buffer.putInt(color);
        }
        return buffer.array();
    }

}
