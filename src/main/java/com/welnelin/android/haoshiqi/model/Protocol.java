/*
 * Holds the agreement text with its version, as two strings read straight from the reply.
 */
package com.welnelin.android.haoshiqi.model;

/**
 * The user agreement the user is asked to accept, and its version.
 */
public class Protocol {

    public String content;
    public String version;

    public String getContent() {
        return content;
    }

    public String getVersion() {
        return version;
    }
}
