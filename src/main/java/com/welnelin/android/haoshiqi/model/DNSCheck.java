/*
 * Holds the report flag and the host list; hosts stays null when absent, so check it before
 * iterating.
 */
package com.welnelin.android.haoshiqi.model;

import java.io.Serializable;
import java.util.List;

/**
 * Config: hosts whose resolved address is checked at start, reported when it differs.
 */
public class DNSCheck implements Serializable {

    public boolean report;
    public List<Host> hosts;

    public boolean isReport() {
        return report;
    }

    public List<Host> getHosts() {
        return hosts;
    }
}
