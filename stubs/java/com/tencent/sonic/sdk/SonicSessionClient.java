// Stand-in for Tencent VasSonic's SonicSessionClient (com.tencent.sonic.sdk), because no registry serves VasSonic. This
// stand-in keeps no page cache: when the web view is ready the session's page is loaded straight
// from its url, and every sub-resource is left to the web view (requestResource answers null).
package com.tencent.sonic.sdk;

import android.os.Bundle;

public abstract class SonicSessionClient {
    private SonicSession session;

    void bindSession(SonicSession session) {
        this.session = session;
    }

    public void clientReady() {
        if (session != null) {
            loadUrl(session.srcUrl, null);
        }
    }

    public void pageFinish(String url) {
    }

    public Object requestResource(String url) {
        return null;
    }

    public abstract void loadUrl(String url, Bundle extraData);
}
