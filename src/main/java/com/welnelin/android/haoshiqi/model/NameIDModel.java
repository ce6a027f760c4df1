package com.welnelin.android.haoshiqi.model;

/**
 * An id and its name (a refund reason, a refund method).
 */
public class NameIDModel {

    public int id;
    public String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
