// Stand-in for the Alibaba HTTPDNS SDK's HttpDnsService (com.alibaba.sdk.android), because no
// registry serves it. No HTTPDNS server is reached, so no host has a resolved address:
// getIpByHostAsync answers null, which tells callers to use the host name as it is.
package com.alibaba.sdk.android.httpdns;

public class HttpDnsService {
    public final String accountId;
    public boolean expiredIPEnabled;

    HttpDnsService(String accountId) {
        this.accountId = accountId;
    }

    public void setExpiredIPEnabled(boolean enabled) {
        this.expiredIPEnabled = enabled;
    }

    public String getIpByHostAsync(String host) {
        return null;
    }
}
