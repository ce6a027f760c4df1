/*
 * Read-only through getters, though every field is public. endTime is a long, so second counts
 * beyond int range fit.
 */
package com.welnelin.android.haoshiqi.model;

import java.io.Serializable;

/**
 * A notice the server shows at one place of the app (position) until endTime (server seconds).
 */
public class Bulletin implements Serializable {

    public String title;
    public String content;
    /**
     * Compared by the reader against its own place codes; this class gives the int no meaning.
     */
    public int position;
    public long endTime;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getPosition() {
        return position;
    }

    public long getEndTime() {
        return endTime;
    }
}
