/*
 * Plain holder for one report log row. The one-argument constructor starts a new entry in the
 * waiting state, and the empty constructor leaves every field at its default.
 */
package com.welnelin.android.haoshiqi.common.report;

/**
 * One stored report log line: its JSON content, and tag 1 while it is being uploaded (0
 * waiting).
 */
public class LogEntity {

    public long id;
    public String content;
    public int tag;

    public LogEntity() {
    }

    public LogEntity(String content) {
        this.content = content;
        this.tag = 0;
    }
}
