/*
 * Serializable report record; timestamp is taken when the object is constructed, and note holds
 * free-form key-value details.
 */
package com.welnelin.android.haoshiqi.common.report;

import java.io.Serializable;
import java.util.Map;

public class ReportNote implements Serializable {
    public String uid;
    public int type;
    public String carrier;
    public String network;
    public long timestamp = System.currentTimeMillis();
    public String actionId;
    public String actionExt;
    public Map<String, Object> note = null;
}
