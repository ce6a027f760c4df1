// Stand-in for Tencent VasSonic's SonicEngine (com.tencent.sonic.sdk), because no registry serves VasSonic: the one engine
// that makes sessions (see SonicSessionClient for what a session does here).
package com.tencent.sonic.sdk;

public class SonicEngine {
    private static SonicEngine instance;

    public final SonicRuntime runtime;
    public final SonicConfig config;

    private SonicEngine(SonicRuntime runtime, SonicConfig config) {
        this.runtime = runtime;
        this.config = config;
    }

    public static synchronized boolean isInstanceCreated() {
        return instance != null;
    }

    public static synchronized SonicEngine createInstance(SonicRuntime runtime, SonicConfig config) {
        if (instance == null) {
            instance = new SonicEngine(runtime, config);
        }
        return instance;
    }

    public static synchronized SonicEngine getInstance() {
        if (instance == null) {
            throw new IllegalStateException("SonicEngine::createInstance() needs to be called before SonicEngine::getInstance()!");
        }
        return instance;
    }

    public SonicSession createSession(String url, SonicSessionConfig config) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        return new SonicSession(url, config);
    }
}
