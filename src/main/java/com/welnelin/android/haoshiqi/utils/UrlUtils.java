/*
 * Appends one query parameter to a URL, with "&" when the base already contains "?" and "?"
 * otherwise; a null or empty value yields "key=".
 */
package com.welnelin.android.haoshiqi.utils;

import android.text.TextUtils;

public class UrlUtils {
    /**
     * 网址添加参数
     * @param base  原网址
     * @param key   参数名
     * @param value 参数值
     * @return 带参数的网址
     */
    public StringBuilder addPramas(String base, String key, String value) {
        StringBuilder H5Url = new StringBuilder(base);
        if (base.contains("?")) {
            H5Url = H5Url.append(String.format("&%s=", key));
            H5Url = H5Url.append(TextUtils.isEmpty(value) ? "" : value);
        } else {
            H5Url = H5Url.append(String.format("?%s=", key));
            H5Url = H5Url.append(TextUtils.isEmpty(value) ? "" : value);
        }
        return H5Url;
    }
}
