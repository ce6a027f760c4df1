// Stand-in for the Getui analytics SDK's GsManager (com.getui.gs), because no registry serves it:
// nothing is collected or sent.
package com.getui.gs.sdk;

import android.content.Context;

public class GsManager {
    private static final GsManager INSTANCE = new GsManager();

    public static GsManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }
}
