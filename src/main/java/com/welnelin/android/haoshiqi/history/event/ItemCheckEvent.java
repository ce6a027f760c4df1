/*
 * Pairs an item id with one of four codes for selecting or unselecting a single item or every
 * item.
 */
package com.welnelin.android.haoshiqi.history.event;

public class ItemCheckEvent {
    public final static int EVENT_SELECTED = 0;
    public final static int EVENT_UNSELECTED = 1;
    public final static int EVENT_SELECTED_ALL = 2;
    public final static int EVENT_UNSELECTED_ALL = 3;

    public String id;

    public int event;

    public ItemCheckEvent(String id, int event) {
        this.id = id;
        this.event = event;
    }
}
