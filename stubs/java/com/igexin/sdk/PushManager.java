// Stand-in for the Getui push SDK's PushManager (com.igexin.sdk), because no registry serves it.
// No push server is reached: it keeps what the app set (services, alias, tags) and delivers
// nothing.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    /**
     * These public fields exist only in this stub: they keep the last values passed in, unchecked,
     * and nothing is sent.
     */
    public Class<?> pushService;
    public Class<?> intentService;
    public String alias;
    public Tag[] tags;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
    }

    public void initialize(Context context, Class<?> userPushService) {
        this.pushService = userPushService;
    }

    public void registerPushIntentService(Context context, Class<?> userIntentService) {
        this.intentService = userIntentService;
    }

    public boolean bindAlias(Context context, String alias) {
        this.alias = alias;
        return true;
    }

    /** Returns 0, the SDK's "tags set" code. */
    public int setTag(Context context, Tag[] tags, String sn) {
        this.tags = tags;
        return 0;
    }
}
