/*
 * Hashes a string's UTF-8 bytes with MD5 and writes each byte as two lower-case hex digits. Null
 * input or a missing algorithm gives null.
 */
package com.welnelin.android.common.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * description 摘要工具类
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class DigestUtil {
    /**
     * 字符串 (UTF-8) 的 MD5, 32 位小写十六进制
     */
    public static String md5(String data) {
        if (data == null) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(data.getBytes(Charset.forName("UTF-8")));
            StringBuilder builder = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // Masking with 0xF drops the sign a Java byte carries, so byte -1 becomes "ff" and
                // not a negative digit.
                builder.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
