/*
 * Encrypts and decrypts byte arrays with Triple-DES in the transformation below. The key is
 * rebuilt from the public static KEY on every call, so a new KEY value applies to the next encrypt
 * or decrypt without any reset.
 */
package com.telbero.android.internal.tools.encode;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * Triple-DES (DESede/ECB/PKCS5Padding) for the log reports, with the 24-byte key the report
 * server shares; set KEY before the first upload.
 */
public class DES3Utils {
    public static byte[] KEY = "monitor-report-key-24byt".getBytes(Charset.forName("UTF-8"));
    private static final String ALGORITHM = "DESede";
    private static final String TRANSFORMATION = "DESede/ECB/PKCS5Padding";

    /**
     * DESedeKeySpec uses the first 24 bytes of KEY and throws when KEY is shorter, so a short key
     * fails from encrypt or decrypt rather than here.
     */
    private static SecretKey key() throws Exception {
        return SecretKeyFactory.getInstance(ALGORITHM).generateSecret(new DESedeKeySpec(KEY));
    }

    public static byte[] encrypt(byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key());
        return cipher.doFinal(data);
    }

    public static byte[] decrypt(byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, key());
        return cipher.doFinal(data);
    }
}
