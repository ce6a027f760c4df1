/*
 * Resolves a host through the HttpDNS service held by HttpDnsUtils, via one shared instance, and
 * reports every failure as null. HttpDNSLog gates its debug logging.
 */
package com.welnelin.android.haoshiqi.newversion.utils;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.httpdns.HttpDnsService;
import com.welnelin.android.haoshiqi.common.HttpDnsUtils;

/**
 * 功能描述：通过HttpDNS服务解析域名；服务未初始化或解析失败时返回null，由调用方降级到Local DNS
 */
public class HttpDNS {
    private static final String TAG = "HttpDNS";
    private static final HttpDNS sInstance = new HttpDNS();

    public static HttpDNS getInstance() {
        return sInstance;
    }

    public String getIpByHost(String host) {
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        HttpDnsService service = HttpDnsUtils.getHttpDns();
        if (service == null) {
            HttpDNSLog.log("service not initialized, host: " + host);
            return null;
        }
        // The result can be empty, and it is turned into null, so callers test only for null.
        String ip = service.getIpByHostAsync(host);
        HttpDNSLog.log("resolve " + host + ": " + ip);
        return TextUtils.isEmpty(ip) ? null : ip;
    }

    /**
     * HttpDNS日志开关
     */
    public static class HttpDNSLog {
        /**
         * Static, so one switch governs logging for every call; it stays off until enableLog(true)
         * is called.
         */
        private static boolean enabled = false;

        public static void enableLog(boolean enable) {
            enabled = enable;
        }

        static void log(String message) {
            if (enabled) {
                Log.d(TAG, message);
            }
        }
    }
}
