/*
 * Turns text into its MD5 hex digest through MessageDigest, with a fixed 32-character lower-case
 * form that callers can use as a key.
 */
package com.welnelin.android.webview.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public class MD5Util {
    /** The MD5 of the text's UTF-8 bytes as 32 lower-case hex digits ("" for null). */
    public static String md5(String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder builder = new StringBuilder(32);
            for (byte b : digest) {
                // Each byte becomes two nibbles, and the mask removes sign extension. For example,
                // byte 0xAB (-85) shifted right by 4 gives -6, masked gives 10 ('a'), and the low
                // nibble is 11 ('b'). Leading zeros are kept, so the output is always 32
                // characters.
                builder.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return builder.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
