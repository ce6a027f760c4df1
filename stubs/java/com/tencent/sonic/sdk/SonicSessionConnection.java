// Stand-in for Tencent VasSonic's SonicSessionConnection (com.tencent.sonic.sdk), because no registry serves VasSonic:
// the base of a connection that fetches a session's page (the app's subclass does the fetching).
package com.tencent.sonic.sdk;

import android.content.Intent;

public abstract class SonicSessionConnection {
    protected final SonicSession session;
    protected final Intent intent;

    public SonicSessionConnection(SonicSession session, Intent intent) {
        this.session = session;
        this.intent = intent;
    }
}
