// Stand-in for Tencent VasSonic's SonicSessionConnectionInterceptor (com.tencent.sonic.sdk), because no registry serves
// VasSonic.
package com.tencent.sonic.sdk;

import android.content.Intent;

public abstract class SonicSessionConnectionInterceptor {
    public abstract SonicSessionConnection getConnection(SonicSession session, Intent intent);
}
