/*
 * Stream helpers that read to a string, copy and write. copyStream closes both streams it is
 * given, so every caller hands over ownership. closeQuietly swallows close errors.
 */
package com.welnelin.android.component.utils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IOUtil {
    public static String readToString(InputStream inputStream, String encoding) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            // The buffer is only scratch space for copying; the byte array stream grows as needed.
            byte[] buffer = new byte[8196];
            copyStream(inputStream, byteArrayOutputStream, buffer);
            return byteArrayOutputStream.toString(encoding);
        } finally {
            closeQuietly(byteArrayOutputStream);
        }
    }

    /**
     * Loops until read returns -1 and returns the total bytes copied. For example, 10000 bytes
     * with an 8196-byte buffer arrive as 8196 plus 1804.
     */
    public static long copyStream(InputStream fromStream, OutputStream toStream, byte buffer[]) throws IOException {
        long copyed = 0;
        try {
            int numRead;
            while ((numRead = fromStream.read(buffer)) >= 0) {
                toStream.write(buffer, 0, numRead);
                copyed += numRead;
            }
            // a failure to close the input is reported to the caller
            fromStream.close();
        } catch (Throwable e) {
            // Closes both streams on any failure, then rethrows the original error.
            closeQuietly(fromStream, toStream);
            throw e;
        }
        // A failure to close the output is ignored.
        closeQuietly(toStream);
        return copyed;
    }

    public static long copyStreamDefault(InputStream fromStream, OutputStream toStream) throws IOException {
        byte[] buffer = new byte[8196];
        return copyStream(fromStream, toStream, buffer);
    }

    public static void writeBytes(byte[] data, OutputStream output) throws IOException {
        try {
            output.write(data);
            output.flush();
        } finally {
            closeQuietly(output);
        }

    }

    /**
     * An empty or null array does nothing; each non-null item is closed in order.
     */
    public static synchronized void closeQuietly(Closeable... closeables) {
        if (closeables == null || closeables.length <= 0) {
            return;
        }
        for (Closeable c : closeables) {
            if (c != null) {
                try {
                    c.close();
                } catch (Exception e) {
                    // Ignored
                }
            }
        }
    }
}
