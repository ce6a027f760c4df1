/*
 * Carries an integer event code, with constants for account and member actions.
 */
package com.welnelin.android.haoshiqi.profile.event;

public class ActionEvent {
    public static final int EVENT_ACCOUNT = -1;
    public static final int EVENT_MEMBER = 1;
    public int event;

    public ActionEvent(int event) {
        this.event = event;
    }
}
