// Stand-in for Tencent VasSonic's SonicSession (com.tencent.sonic.sdk), because no registry serves VasSonic: one page
// load, bound to the client that shows it.
package com.tencent.sonic.sdk;

public class SonicSession {
    public final String srcUrl;
    public final SonicSessionConfig config;
    private SonicSessionClient sessionClient;
    private boolean destroyed;

    SonicSession(String srcUrl, SonicSessionConfig config) {
        this.srcUrl = srcUrl;
        this.config = config;
    }

    public boolean bindClient(SonicSessionClient client) {
        if (destroyed || sessionClient != null) {
            return false;
        }
        sessionClient = client;
        client.bindSession(this);
        return true;
    }

    public SonicSessionClient getSessionClient() {
        return sessionClient;
    }

    public void destroy() {
        destroyed = true;
        if (sessionClient != null) {
            sessionClient.bindSession(null);
        }
    }
}
