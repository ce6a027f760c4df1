// Stand-in for the Shumei anti-fraud SDK's SmAntiFraud (com.ishumei.smantifraud), because no
// registry serves it. No device fingerprint is collected or sent: create() makes a random device
// id for this process and hands it to the registered callback.
package com.ishumei.smantifraud;

import android.content.Context;

import java.util.Set;
import java.util.UUID;

public class SmAntiFraud {
    private static IServerSmidCallback serverIdCallback;
    private static String deviceId = "";

    public interface IServerSmidCallback {
        void onSuccess(String deviceId);

        void onError(int code);
    }

    public static class SmOption {
        public Set<String> notCollect;
        public String organization;
        public String appId;
        public String publicKey;

        public void setNotCollect(Set<String> notCollect) {
            this.notCollect = notCollect;
        }

        public void setOrganization(String organization) {
            this.organization = organization;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setPublicKey(String publicKey) {
            this.publicKey = publicKey;
        }
    }

    public static void registerServerIdCallback(IServerSmidCallback callback) {
        serverIdCallback = callback;
    }

    /**
     * The id is made once per process; onSuccess runs on the caller's thread before create
     * returns, and onError never runs, whereas the SDK answers later from its server.
     */
    public static synchronized boolean create(Context context, SmOption option) {
        if (deviceId.isEmpty()) {
            deviceId = "SM" + UUID.randomUUID().toString().replace("-", "");
        }
        if (serverIdCallback != null) {
            serverIdCallback.onSuccess(deviceId);
        }
        return true;
    }

    public static synchronized String getDeviceId() {
        return deviceId;
    }
}
