/*
 * Serializable wrapper around the list of event notices; the list stays null when the JSON has no
 * list key.
 */
package com.welnelin.android.haoshiqi.home.model;

import java.io.Serializable;
import java.util.ArrayList;

public class EventNotifyModel implements Serializable {
    public ArrayList<EventNotify> list;

    public ArrayList<EventNotify> getList() {
        return list;
    }

    public void setList(ArrayList<EventNotify> list) {
        this.list = list;
    }
}
