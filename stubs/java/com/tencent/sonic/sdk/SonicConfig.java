// Stand-in for Tencent VasSonic's SonicConfig (com.tencent.sonic.sdk), because no registry serves VasSonic.
package com.tencent.sonic.sdk;

public class SonicConfig {
    private SonicConfig() {
    }

    public static class Builder {
        public SonicConfig build() {
            return new SonicConfig();
        }
    }
}
