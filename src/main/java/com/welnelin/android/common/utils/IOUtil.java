/*
 * Copies streams in 8 KB chunks, and readToString relies on that copy. Every method closes the
 * streams it is given, so callers must not use them afterwards.
 */
package com.welnelin.android.common.utils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * description 流读写工具类
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class IOUtil {
    private static final int BUFFER_SIZE = 8192;

    /**
     * 读出输入流的全部内容, 按 encoding 解码; 输入流读完后关闭
     */
    public static String readToString(InputStream inputStream, String encoding) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // The copy closes both streams. Closing a ByteArrayOutputStream has no effect, so its
        // bytes can still be read on the next line.
        copyStreamDefault(inputStream, output);
        return output.toString(encoding);
    }

    /**
     * 复制输入流到输出流, 完成或出错时两者都关闭; 返回复制的字节数
     */
    public static long copyStreamDefault(InputStream input, OutputStream output) throws IOException {
        long count = 0;
        try {
            byte[] buffer = new byte[BUFFER_SIZE];
            int read;
            // read returns -1 only at the end, so a short read keeps the loop going.
            while ((read = input.read(buffer)) >= 0) {
                output.write(buffer, 0, read);
                count += read;
            }
            output.flush();
        } finally {
            // Close errors are swallowed, so an exception from read or write is the one that
            // reaches the caller.
            closeQuietly(input);
            closeQuietly(output);
        }
        return count;
    }

    /**
     * 写入全部字节后关闭输出流
     */
    public static void writeBytes(byte[] data, OutputStream output) throws IOException {
        try {
            output.write(data);
            output.flush();
        } finally {
            closeQuietly(output);
        }
    }

    /**
     * 关闭, 忽略 null 与关闭时的异常
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                // ignored
            }
        }
    }
}
