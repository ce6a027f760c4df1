/*
 * Decodes Base64 text and decrypts it with AES in CBC mode with PKCS5 padding, returning the
 * result as a UTF-8 string. The key's UTF-8 bytes must be 16, 24 or 32 long, or init throws. Every
 * failure propagates to the caller.
 */
package com.welnelin.android.haoshiqi.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {

    public static String decrypt(String data, String key, String iv) throws Exception {

        // The IV is cut to 16 characters, the AES block size. If its UTF-8 bytes do not come to
        // exactly 16, init throws.
        if (iv.length() > 16) {
            iv = iv.substring(0, 16);
        }

        byte[] keyData = key.getBytes(StandardCharsets.UTF_8);
        byte[] ivData = iv.getBytes(StandardCharsets.UTF_8);


        byte[] encryptData = Base64.decode(data, Base64.DEFAULT);


        SecretKeySpec mySecretKeySpec = new SecretKeySpec(keyData, "AES");
        IvParameterSpec myIvParameterSpec = new IvParameterSpec(ivData);

        // 创建密码器
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

        // 初始化
        cipher.init(Cipher.DECRYPT_MODE, mySecretKeySpec, myIvParameterSpec);
        byte[] decryptbyte = cipher.doFinal(encryptData);

        return new String(decryptbyte, StandardCharsets.UTF_8);

    }
}
