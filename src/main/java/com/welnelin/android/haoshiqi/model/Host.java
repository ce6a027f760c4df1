/*
 * Pairs a host name with its address list.
 */
package com.welnelin.android.haoshiqi.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A host of the app and the addresses it should resolve to.
 */
public class Host implements Serializable {

    public String host;
    public ArrayList<String> ip;

    public String getHost() {
        return host;
    }

    public ArrayList<String> getIp() {
        // Never returns null. When ip is unset, a new empty list is returned but not stored, so
        // adding to it changes nothing here.
        return ip == null ? new ArrayList<String>() : ip;
    }
}
