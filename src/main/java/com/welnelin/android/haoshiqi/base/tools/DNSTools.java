package com.welnelin.android.haoshiqi.base.tools;

import java.net.InetAddress;

public class DNSTools {

    /**
     * The address the system resolves host to, or "" when it can't be resolved. Blocks: call it
     * off the main thread.
     */
    public static String GetInetAddress(String host) {
        try {
            InetAddress address = InetAddress.getByName(host);
            return address.getHostAddress();
        } catch (Exception e) {
            return "";
        }
    }
}
