/*
 * Resolves a host name with the system resolver and returns its textual IP address, or null when
 * resolution fails.
 */
package com.welnelin.android.haoshiqi.common;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class DNSUtils {

    public static String getHostAddress(String host) {
        try {
            InetAddress address = InetAddress.getByName(host);
            return address.getHostAddress();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        return null;
    }
}
