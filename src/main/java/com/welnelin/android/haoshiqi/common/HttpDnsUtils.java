/*
 * Holds one HttpDnsService built from the application context and a fixed account id; getHttpDns
 * returns null until initial has run.
 */
package com.welnelin.android.haoshiqi.common;

import android.content.Context;

import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.HttpDnsService;

/**
 * HttpDNS 服务
 */
public class HttpDnsUtils {

    public static final String accountID = "YOUR_HTTPDNS_ACCOUNT_ID";

    public static HttpDnsService httpDns = null;

    /**
     * 初始化
     */
    public static void initial(Context context){
        httpDns = HttpDns.getService(context.getApplicationContext(), accountID);
    }

    /**
     * 返回对象
     */
    public static HttpDnsService getHttpDns(){
        return httpDns;
    }
}
