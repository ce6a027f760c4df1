/*
 * Carries a category button tap: its adapter position, the owning view id, a kind flag and the
 * chosen value, or null to clear.
 */
package com.welnelin.android.haoshiqi.groupbuy.search.event;

public class ReloadEvent {

    public static final int FLAG_CATEGORY = 1;

    public int position;
    public String viewId;
    public int flag = FLAG_CATEGORY;
    public String value;

    public ReloadEvent(int position, String viewId, int flag, String value) {
        this.position = position;
        this.viewId = viewId;
        this.flag = flag;
        this.value = value;
    }
}
