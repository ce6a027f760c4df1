/*
 * Carries the post-login action unchanged. It does not check type, so any value other than the two
 * named ones is left for the caller to handle or ignore.
 */
package com.welnelin.android.haoshiqi.model;

import java.io.Serializable;

/**
 * What the app does after a new user's first login: type "toast" shows text, "redirect" opens
 * link.
 */
public class LoginBehavior implements Serializable {

    public String type;
    public String text;
    public String link;

    public String getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public String getLink() {
        return link;
    }
}
