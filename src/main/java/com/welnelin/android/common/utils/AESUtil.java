/*
 * Encrypts and decrypts strings with AES and PKCS5 padding, converting between UTF-8 text and
 * Base64 ciphertext. Both directions derive the 16-byte key the same way through keyBytes. Both
 * catch every exception and return an empty string, so an empty result means either empty input or
 * a failure.
 */
package com.welnelin.android.common.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加解密工具
 */
public class AESUtil {

    public static String decrypt(String value, String key) {
        // Null or empty input returns "" without creating a cipher.
        if (value == null || "".equals(value)) {
            return "";
        }
        try {
            SecretKeySpec skc = new SecretKeySpec(keyBytes(key), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skc);
            // The input is decoded with the same Base64.DEFAULT flag that encrypt uses to produce
            // it, so line-wrapped output from encrypt round-trips.
            byte[] decode = cipher.doFinal(Base64.decode(value.getBytes("UTF-8"), Base64.DEFAULT));
            return new String(decode, "UTF-8");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String encrypt(String value, String key) {
        String result = "";
        if (value != null && !"".equals(value)) {
            try {
                SecretKeySpec skeySpec = new SecretKeySpec(keyBytes(key), "AES");
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
                byte[] encrypted = cipher.doFinal(value.getBytes("UTF-8"));
                return Base64.encodeToString(encrypted, Base64.DEFAULT);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    // 密钥补齐或截断为16字节
    private static byte[] keyBytes(String keyNoChange) {
        // Worked example: a 5-byte key fills bytes 0 to 4 and leaves the other 11 as 0, while a
        // 20-byte key keeps only bytes 0 to 15. The result is always 16 bytes, an AES-128 key.
        byte[] keyBytes = new byte[16];
        byte[] temp;
        try {
            temp = keyNoChange.getBytes("utf-8");
            int la = temp.length <= keyBytes.length ? temp.length : keyBytes.length;
            System.arraycopy(temp, 0, keyBytes, 0, la);
            return keyBytes;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }
}
