/*
 * Hashes a string with MD5 and returns the digest as lowercase hex, encoding the text as UTF-8
 * unless a charset name is given.
 */
package com.welnelin.android.haoshiqi.base.tools;

import java.security.MessageDigest;

public class MD5Util {

    public static String encode(String text) {
        return encode(text, "UTF-8");
    }

    public static String encode(String text, String charSet) {
        String ret = "";
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] textBytes = text.getBytes(charSet);
            md5.update(textBytes);
            byte[] sig = md5.digest();
            StringBuffer sb = new StringBuffer();
            for (byte b : sig) {
                // Pads single-digit bytes, so 0x0a becomes 0a and a successful result is always 32
                // characters.
                if (Integer.toHexString(0xFF & b).length() == 1) {
                    sb.append("0").append(Integer.toHexString(0xFF & b));
                } else {
                    sb.append(Integer.toHexString(0xFF & b));
                }
            }
            ret = sb.toString();
        } catch (Throwable t) {
        }

        // Any failure, such as null text or an unknown charset name, returns the empty string.
        return ret;
    }
}
