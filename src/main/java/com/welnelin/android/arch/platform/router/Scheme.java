/*
 * Wraps an android Uri, with null read as Uri.EMPTY, and reads the link's parts and query values.
 * The typed getters return a default rather than throwing: a missing parameter, an empty value, an
 * unparsable value or an opaque (non-hierarchical) link all give the default.
 */
package com.welnelin.android.arch.platform.router;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;

/**
 * A route link (haoshiqi://host/path?k=v, or an http link): its parts and typed query values.
 */
public class Scheme {
    private final Uri uri;

    private Scheme(Uri uri) {
        this.uri = uri == null ? Uri.EMPTY : uri;
    }

    public static Scheme from(Uri uri) {
        return new Scheme(uri);
    }

    public Uri getUri() {
        return uri;
    }

    public String getScheme() {
        return uri.getScheme();
    }

    public String getHost() {
        return uri.getHost();
    }

    /** The path, "" when the link has none. */
    public String getPath() {
        String path = uri.getPath();
        return path == null ? "" : path;
    }

    /**
     * getQueryParameter throws on opaque URIs, hence the isHierarchical check; the catch turns any
     * other failure into a missing value.
     */
    private String query(String key) {
        try {
            return uri.isHierarchical() ? uri.getQueryParameter(key) : null;
        } catch (Exception e) {
            return null;
        }
    }

    public String getString(String key) {
        return query(key);
    }

    public String getString(String key, String defaultValue) {
        String value = query(key);
        return value == null ? defaultValue : value;
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int defaultValue) {
        String value = query(key);
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            // The value is trimmed first, so " 12 " reads as 12.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            try {
                // A decimal is truncated toward zero: "3.9" gives 3 and "-2.5" gives -2. A value
                // beyond int range is clamped by the cast, so "1e10" gives Integer.MAX_VALUE.
                return (int) Double.parseDouble(value.trim());
            } catch (NumberFormatException e2) {
                return defaultValue;
            }
        }
    }

    public long getLong(String key) {
        return getLong(key, 0L);
    }

    public long getLong(String key, long defaultValue) {
        String value = query(key);
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            // There is no decimal fallback here, unlike getInt: "3.9" yields the default.
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** Every query parameter, name to (first) value. */
    public HashMap<String, Object> getExtras() {
        HashMap<String, Object> extras = new HashMap<>();
        if (uri.isHierarchical()) {
            // For a repeated name, getQueryParameter gives the first value, already decoded.
            for (String name : uri.getQueryParameterNames()) {
                extras.put(name, uri.getQueryParameter(name));
            }
        }
        return extras;
    }

    @Override
    public String toString() {
        return uri.toString();
    }
}
