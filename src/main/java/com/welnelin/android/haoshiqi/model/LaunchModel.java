/*
 * Carries a launch picture's fields unchanged. It checks nothing, so an empty img or link reaches
 * the caller as is.
 */
package com.welnelin.android.haoshiqi.model;

import java.io.Serializable;

/**
 * A launch (ad) picture: its image, the link it opens, and its size in KB (big ones are shown
 * only on Wi-Fi, see LaunchPicInfo).
 */
public class LaunchModel implements Serializable {

    public String img;
    public String link;
    public int size;

    public String getImg() {
        return img;
    }

    public String getLink() {
        return link;
    }

    public int getSize() {
        return size;
    }
}
