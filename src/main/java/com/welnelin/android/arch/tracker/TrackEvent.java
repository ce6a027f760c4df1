/*
 * Collects tracking properties in a Builder and freezes them into an event. build copies the map,
 * so later puts on the same Builder don't change an event already built. getProperties hands out a
 * read-only view.
 */
package com.welnelin.android.arch.tracker;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The properties of one tracked action, made with TrackEvent.track() or TrackEvent.put(k, v).
 */
public class TrackEvent {
    private final HashMap<String, Object> properties;

    private TrackEvent(HashMap<String, Object> properties) {
        this.properties = properties;
    }

    public Map<String, Object> getProperties() {
        return Collections.unmodifiableMap(properties);
    }

    @Override
    public String toString() {
        return properties.toString();
    }

    public static Builder track() {
        return new Builder();
    }

    /**
     * Shortcut that starts a new Builder holding one entry; the result still needs build().
     */
    public static Builder put(String key, Object value) {
        return new Builder().put(key, value);
    }

    public static class Builder {
        private final HashMap<String, Object> properties = new HashMap<>();

        public Builder put(String key, Object value) {
            properties.put(key, value);
            return this;
        }

        /** All entries of the map. */
        public Builder value(Map<String, ?> values) {
            // A null map is ignored; keys already present are overwritten by the map's values.
            if (values != null) {
                properties.putAll(values);
            }
            return this;
        }

        /** The position of the tapped item. */
        public Builder index(Object index) {
            // Stored under the key "index", replacing any earlier value for it.
            return put("index", index);
        }

        public TrackEvent build() {
            return new TrackEvent(new HashMap<>(properties));
        }
    }
}
