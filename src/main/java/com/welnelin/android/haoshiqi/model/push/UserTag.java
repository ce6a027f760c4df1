/*
 * Holds a client id, an alias and tag names, and converts the names to the push SDK's Tag type.
 */
package com.welnelin.android.haoshiqi.model.push;

import com.igexin.sdk.Tag;

public class UserTag {
    public String clientId;
    public String alias;
    public String[] tags;

    /**
     * Returns null when tags is null; otherwise returns one Tag per name, in the same order.
     */
    public Tag[] getTags() {
        if (tags == null) {
            return null;
        }

        Tag[] tagArr = new Tag[tags.length];
        for (int i = 0; i < tags.length; i++) {
            Tag tt = new Tag();
            tt.setName(tags[i]);
            tagArr[i] = tt;
        }

        return tagArr;
    }
}
