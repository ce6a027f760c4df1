/*
 * Port 0 lets the system pick the port; the returned closeable stops the server, so a test can
 * wrap its run in try-with-resources.
 */
package com.welnelin.android.haoshiqi;

import shopserver.ShopServer;

/**
 * Starts the stub shop server (stubs/server) on a free loopback port and points the app's api root, and the upload
 * client's host, at it.
 */
public final class TestServer {

    private TestServer() {
    }

    public static AutoCloseable start() throws Exception {
        final ShopServer server = ShopServer.start(0);
        System.setProperty("api.root", server.getRoot());
        com.qiniu.android.storage.UploadManager.uploadHost = server.getRoot() + "qiniu/upload";
        return server::stop;
    }
}
