package com.welnelin.android.haoshiqi.model;

/**
 * Verification result; when needVerify is set, verifySid and verifyUrl drive the extra check.
 */
public class AuthCode {
    public boolean res;//验证状态
    public int expired;//过期的时间
    public int accountBehaviour;//账号行为 0:不触发 1:触发行为
    public String verifySid;
    public String verifyUrl;
    public boolean needVerify;
}
