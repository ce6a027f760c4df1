/*
 * Carries a numeric event id with a one-entry payload map, whose values are read back as strings
 * through getString with a fallback default.
 */
package com.welnelin.android.browser.helper;

import java.util.HashMap;

public class BrowserNotifyEvent {
    public int eventId;
    public HashMap<String, Object> data;

    public BrowserNotifyEvent(
            final int eventId,
            final String key,
            final Object value) {
        final HashMap<String, Object> map = new HashMap<>();
        map.put(key, value);
        this.eventId = eventId;
        this.data = map;
    }

    public int getEventId() {
        return eventId;
    }

    @Override
    public String toString() {
        // Only the id is printed; the payload is left out.
        return String.valueOf(eventId);
    }

    /**
     * Returns defaultValue when the map is null or the key maps to null; any other value goes
     * through toString, so a stored Integer 5 yields "5".
     */
    public String getString(String key, String defaultValue) {
        if (data == null) {
            return defaultValue;
        }

        final Object o = data.get(key);

        return o != null ? o.toString() : defaultValue;
    }
}
