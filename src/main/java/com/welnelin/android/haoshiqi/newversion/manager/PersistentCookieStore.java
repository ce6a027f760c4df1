/*
 * Keeps OkHttp cookies in memory, grouped by request host, and mirrors them to SharedPreferences.
 * Each host's preference holds its cookie tokens joined by commas, and each token's preference,
 * "cookie_" plus the token, holds the serialized cookie as hex. The constructor rebuilds the map
 * from these, add updates map and preferences together, and get filters the map by expiry and URL.
 */
package com.welnelin.android.haoshiqi.newversion.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * OkHttp的cookie持久化：按host保存在SharedPreferences中，每个cookie以SerializableOkHttpCookies序列化后的十六进制串存放
 */
public class PersistentCookieStore {
    private static final String COOKIE_PREFS = "okhttp_cookie_prefs";
    private static final String COOKIE_NAME_PREFIX = "cookie_";

    /**
     * Maps host name to (token to cookie). A token is name@domain, so same-named cookies from
     * different domains under one host are kept apart.
     */
    private final Map<String, ConcurrentHashMap<String, Cookie>> cookies;
    private final SharedPreferences cookiePrefs;

    public PersistentCookieStore(Context context) {
        cookiePrefs = context.getSharedPreferences(COOKIE_PREFS, Context.MODE_PRIVATE);
        cookies = new HashMap<>();

        // 读取持久化的cookie
        Map<String, ?> prefsMap = cookiePrefs.getAll();
        for (Map.Entry<String, ?> entry : prefsMap.entrySet()) {
            // Skips the per-cookie entries and any non-string value, leaving only host entries
            // whose values are token lists.
            if (entry.getKey().startsWith(COOKIE_NAME_PREFIX) || !(entry.getValue() instanceof String)) {
                continue;
            }
            String[] cookieNames = TextUtils.split((String) entry.getValue(), ",");
            for (String name : cookieNames) {
                // A token listed for a host but missing its stored cookie is skipped, and a cookie
                // that fails to decode is dropped.
                String encodedCookie = cookiePrefs.getString(COOKIE_NAME_PREFIX + name, null);
                if (encodedCookie == null) {
                    continue;
                }
                Cookie decodedCookie = decodeCookie(encodedCookie);
                if (decodedCookie != null) {
                    if (!cookies.containsKey(entry.getKey())) {
                        cookies.put(entry.getKey(), new ConcurrentHashMap<String, Cookie>());
                    }
                    cookies.get(entry.getKey()).put(name, decodedCookie);
                }
            }
        }
    }

    private String getCookieToken(Cookie cookie) {
        return cookie.name() + "@" + cookie.domain();
    }

    public void add(HttpUrl url, Cookie cookie) {
        String name = getCookieToken(cookie);
        String host = url.host();

        if (!cookies.containsKey(host)) {
            cookies.put(host, new ConcurrentHashMap<String, Cookie>());
        }
        // 过期的cookie直接移除
        if (cookie.expiresAt() < System.currentTimeMillis()) {
            // An already expired cookie, such as one a server sends to delete it, removes any
            // stored cookie with the same token instead of being stored.
            cookies.get(host).remove(name);
        } else {
            cookies.get(host).put(name, cookie);
        }

        SharedPreferences.Editor prefsWriter = cookiePrefs.edit();
        // Rewrites the host's whole token list, even when empty, in the same editor as the cookie,
        // so both are applied together.
        prefsWriter.putString(host, TextUtils.join(",", cookies.get(host).keySet()));
        if (cookies.get(host).containsKey(name)) {
            // Stores the cookie only if it is still in the map. Otherwise it deletes the cookie's
            // preference, so a restart does not bring it back.
            prefsWriter.putString(COOKIE_NAME_PREFIX + name, encodeCookie(new SerializableOkHttpCookies(cookie)));
        } else {
            prefsWriter.remove(COOKIE_NAME_PREFIX + name);
        }
        prefsWriter.apply();
    }

    public List<Cookie> get(HttpUrl url) {
        ArrayList<Cookie> ret = new ArrayList<>();
        for (Map.Entry<String, ConcurrentHashMap<String, Cookie>> entry : cookies.entrySet()) {
            for (Cookie cookie : entry.getValue().values()) {
                // Scans every host, not just url.host(), because Cookie.matches checks domain,
                // path and the secure flag itself. Expired cookies are skipped here but left in
                // storage.
                if (cookie.expiresAt() >= System.currentTimeMillis() && cookie.matches(url)) {
                    ret.add(cookie);
                }
            }
        }
        return ret;
    }

    public boolean removeAll() {
        SharedPreferences.Editor prefsWriter = cookiePrefs.edit();
        // Clears every preference in this file, host lists and cookies alike, then empties the
        // map.
        prefsWriter.clear();
        prefsWriter.apply();
        cookies.clear();
        return true;
    }

    public List<Cookie> getCookies() {
        ArrayList<Cookie> ret = new ArrayList<>();
        for (String key : cookies.keySet()) {
            // Returns all stored cookies, including expired ones, unlike get.
            ret.addAll(cookies.get(key).values());
        }
        return ret;
    }

    protected String encodeCookie(SerializableOkHttpCookies cookie) {
        if (cookie == null) {
            return null;
        }
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            ObjectOutputStream outputStream = new ObjectOutputStream(os);
            outputStream.writeObject(cookie);
        } catch (IOException e) {
            return null;
        }
        return byteArrayToHexString(os.toByteArray());
    }

    protected Cookie decodeCookie(String cookieString) {
        byte[] bytes = hexStringToByteArray(cookieString);
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
        try {
            ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
            // Returns null when the bytes are not a readable serialized object, and the
            // constructor then drops that cookie.
            return ((SerializableOkHttpCookies) objectInputStream.readObject()).getCookies();
        } catch (IOException | ClassNotFoundException e) {
            return null;
        }
    }

    protected String byteArrayToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte element : bytes) {
            // Masking turns the signed byte into 0..255. Values under 16 get a leading zero, so
            // every byte takes two characters; for example, 10 becomes "0A" and -1 becomes "FF".
            int v = element & 0xff;
            if (v < 16) {
                sb.append('0');
            }
            sb.append(Integer.toHexString(v));
        }
        return sb.toString().toUpperCase(Locale.US);
    }

    protected byte[] hexStringToByteArray(String hexString) {
        int len = hexString.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            // Expects an even-length hex string, as byteArrayToHexString makes. Character.digit
            // reads either case, so "0a" and "0A" both give (0 << 4) + 10 = 10.
            data[i / 2] = (byte) ((Character.digit(hexString.charAt(i), 16) << 4) + Character.digit(hexString.charAt(i + 1), 16));
        }
        return data;
    }
}
