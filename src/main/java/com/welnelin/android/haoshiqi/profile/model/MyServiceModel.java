/*
 * Serializable holder for one group of navigation entries: a type, a title and its NavItem list.
 * The getters and setters read and write the same public fields, and list stays null until it is
 * set or deserialized.
 */
package com.welnelin.android.haoshiqi.profile.model;

import java.io.Serializable;
import java.util.ArrayList;

public class MyServiceModel implements Serializable {
    public String type;
    public String title;
    public ArrayList<NavItem> list;

    public ArrayList<NavItem> getList() {
        return list;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public void setList(ArrayList<NavItem> list) {
        this.list = list;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }
}
