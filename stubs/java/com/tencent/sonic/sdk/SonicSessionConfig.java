// Stand-in for Tencent VasSonic's SonicSessionConfig (com.tencent.sonic.sdk), because no registry serves VasSonic.
package com.tencent.sonic.sdk;

/**
 * Keeps only the two interceptors, while VasSonic's own class also carries timeouts and other
 * session settings.
 */
public class SonicSessionConfig {
    public final SonicCacheInterceptor cacheInterceptor;
    public final SonicSessionConnectionInterceptor connectionInterceptor;

    private SonicSessionConfig(Builder builder) {
        this.cacheInterceptor = builder.cacheInterceptor;
        this.connectionInterceptor = builder.connectionInterceptor;
    }

    public static class Builder {
        private SonicCacheInterceptor cacheInterceptor;
        private SonicSessionConnectionInterceptor connectionInterceptor;

        public Builder setCacheInterceptor(SonicCacheInterceptor interceptor) {
            this.cacheInterceptor = interceptor;
            return this;
        }

        public Builder setConnectionInterceptor(SonicSessionConnectionInterceptor interceptor) {
            this.connectionInterceptor = interceptor;
            return this;
        }

        public SonicSessionConfig build() {
            return new SonicSessionConfig(this);
        }
    }
}
