// Stand-in for Tencent VasSonic's SonicCacheInterceptor (com.tencent.sonic.sdk), because no registry serves VasSonic.
package com.tencent.sonic.sdk;

public abstract class SonicCacheInterceptor {
    private final SonicCacheInterceptor next;

    public SonicCacheInterceptor(SonicCacheInterceptor next) {
        this.next = next;
    }

    public SonicCacheInterceptor next() {
        return next;
    }

    public abstract String getCacheData(SonicSession session);
}
