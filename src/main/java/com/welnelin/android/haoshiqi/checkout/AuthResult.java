/*
 * Parses the map an Alipay authorization call returns into plain fields. The constructor copies
 * the three top-level entries, then splits "result" on '&' into key=value pairs and keeps the
 * alipay_open_id, auth_code and result_code values. Every field stays null when the map, or its
 * result, lacks the entry. The getters only read what the constructor stored.
 */
package com.welnelin.android.haoshiqi.checkout;

import android.text.TextUtils;

import java.util.Map;

/**
 * Result of an Alipay authorization, read from the map the SDK returns: "resultStatus", "memo"
 * and "result", where result holds "key=value" pairs joined by '&' (auth_code, result_code, ...).
 */
public class AuthResult {

    private String resultStatus;
    private String result;
    private String memo;
    private String resultCode;
    private String authCode;
    private String alipayOpenId;

    /**
     * removeBrackets strips the quotes (or braces) the SDK may put around the values.
     */
    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            // A null map leaves every field null rather than throwing.
            return;
        }
        for (Map.Entry<String, String> entry : rawResult.entrySet()) {
            String key = entry.getKey();
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = entry.getValue();
            } else if (TextUtils.equals(key, "result")) {
                result = entry.getValue();
            } else if (TextUtils.equals(key, "memo")) {
                memo = entry.getValue();
            }
        }
        if (TextUtils.isEmpty(result)) {
            return;
        }
        // Only the first '=' splits a pair, so a value may itself contain '='. For example,
        // auth_code="x=y" yields "x=y", or x=y once quotes are stripped.
        for (String pair : result.split("&")) {
            int index = pair.indexOf('=');
            // Skips pairs with no '=' (-1) or an empty key (0).
            if (index <= 0) {
                continue;
            }
            String key = pair.substring(0, index);
            String value = pair.substring(index + 1);
            if (removeBrackets) {
                value = removeBrackets(value);
            }
            // startsWith rather than equals, so a key with a suffix after these names is still
            // taken.
            if (key.startsWith("alipay_open_id")) {
                alipayOpenId = value;
            } else if (key.startsWith("auth_code")) {
                authCode = value;
            } else if (key.startsWith("result_code")) {
                resultCode = value;
            }
        }
    }

    private static String removeBrackets(String value) {
        // The length check keeps a lone quote character, which both starts and ends with a quote,
        // from reaching substring(1, 0).
        if (value.length() >= 2 && ((value.startsWith("\"") && value.endsWith("\""))
                || (value.startsWith("{") && value.endsWith("}")))) {
            return value.substring(1, value.length() - 1);
        }
        return value;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    public String getResult() {
        return result;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getAlipayOpenId() {
        return alipayOpenId;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
