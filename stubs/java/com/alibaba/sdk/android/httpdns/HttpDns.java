// Stand-in for the Alibaba HTTPDNS SDK's HttpDns (com.alibaba.sdk.android), because no registry
// serves it: one service per account id.
package com.alibaba.sdk.android.httpdns;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class HttpDns {
    private static final Map<String, HttpDnsService> services = new HashMap<>();

    public static synchronized HttpDnsService getService(Context context, String accountId) {
        HttpDnsService service = services.get(accountId);
        if (service == null) {
            service = new HttpDnsService(accountId);
            services.put(accountId, service);
        }
        return service;
    }
}
