/*
 * Holds an upload token response with a plain token, a rand value, an image domain and an
 * encrypted token. getDecryptToke passes rand as both the second and third argument of
 * CryptoUtils.decrypt. Any exception is printed and an empty string is returned, so callers cannot
 * tell a failure from an empty result.
 */
package com.welnelin.android.haoshiqi.model;

import com.welnelin.android.haoshiqi.utils.CryptoUtils;

public class QiNiuTokenModel {
    public String token;
    public String rand;
    public String imgDomain;
    public String enToken;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRand() {
        return rand;
    }

    public String getImgDomain() {
        return imgDomain;
    }

    /**
     * Uses enToken and rand only; the plain token field plays no part here.
     */
    public String getDecryptToke() {
        try {
            return CryptoUtils.decrypt(enToken, rand, rand);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static void main(String[] args) {

    }
}
