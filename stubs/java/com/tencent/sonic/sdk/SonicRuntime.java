// Stand-in for Tencent VasSonic's SonicRuntime (com.tencent.sonic.sdk), because no registry serves VasSonic: what the
// engine would ask of the app (the app's subclass supplies it).
package com.tencent.sonic.sdk;

import android.content.Context;

public abstract class SonicRuntime {
    protected final Context context;

    public SonicRuntime(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
