/*
 * Holds the home tab list as read from a reply, in the order given.
 */
package com.welnelin.android.haoshiqi.model;

import java.util.List;

/**
 * The tabs across the top of the home page.
 */
public class NewHomeModel {

    public List<HomeTitleModel> topNavigateList;

    public List<HomeTitleModel> getTopNavigateList() {
        return topNavigateList;
    }
}
