/*
 * Tracks page event subscriptions by mapping an event name to the callback id of the message that
 * subscribed, so later notifications can find which callback to answer.
 */
package com.welnelin.android.browser.helper;

import com.welnelin.android.browser.bridge.Message;

import java.util.HashMap;

import timber.log.Timber;

public class EventHelper {
    public HashMap<String, String> /*event, id*/ events = new HashMap<>();

    public void handleEvent(final String event, final Message message) {
        Timber.d("handle event: %s", event);

        // The prefix decides the action: "on_click" stores message.callbackId under "click" and
        // replaces any earlier id; "off_click" removes "click"; other names are ignored.
        if (event.startsWith("on_")) {
            events.put(event.substring(3, event.length()), message.callbackId);
        } else if (event.startsWith("off_")) {
            final String s = event.substring(4, event.length());
            Timber.d(s);
            events.remove(event.substring(4, event.length()));
        }
    }

    /**
     * Returns null when no subscription exists for the name.
     */
    public String getEvent(final String event) {
        return events.get(event);
    }
}
