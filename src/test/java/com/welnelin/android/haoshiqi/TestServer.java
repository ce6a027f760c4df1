package com.welnelin.android.haoshiqi;

import java.lang.reflect.Method;

/** Starts the stub shop server (stubs/server) on a free loopback port and points the app's api root at it. */
final class TestServer {

    private TestServer() {
    }

    static AutoCloseable start() throws Exception {
        Class<?> type = Class.forName("shopserver.ShopServer");
        final Object server = type.getMethod("start", int.class).invoke(null, 0);
        System.setProperty("api.root", (String) type.getMethod("getRoot").invoke(server));
        final Method stop = type.getMethod("stop");
        return () -> stop.invoke(server);
    }
}
