/*
 * Supplies a Sonic session's page. internalConnect opens either a local file or an HTTP connection
 * for the session's srcUrl, fills responseCode and headers, and exposes the body through
 * internalGetResponseStream until disconnect closes it. Local files get made-up Content-Type and
 * Content-Length headers, while network responses copy the server's headers.
 */
package com.welnelin.android.webview.sonic;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.tencent.sonic.sdk.SonicSession;
import com.tencent.sonic.sdk.SonicSessionConnection;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A Sonic connection for offline packages: a file:// page is read from the package on disk, any other
 * page is fetched over the network.
 */
public class OfflineSessionConnection extends SonicSessionConnection {
    private final Context context;
    private final String url;
    private HttpURLConnection connection;
    private BufferedInputStream stream;
    private int responseCode = -1;
    private final Map<String, List<String>> headers = new HashMap<>();

    public OfflineSessionConnection(Context context, SonicSession session, Intent intent) {
        super(session, intent);
        this.context = context;
        // A null session leaves url null, and internalConnect then fails at once with -1.
        this.url = session == null ? null : session.srcUrl;
    }

    /**
     * 0 means a stream is ready and -1 means a failure; any IOException, such as a missing file or
     * a refused connection, sets responseCode back to -1.
     */
    protected int internalConnect() {
        if (url == null) {
            responseCode = -1;
            return -1;
        }
        try {
            Uri uri = Uri.parse(url);
            if ("file".equals(uri.getScheme())) {
                File file = new File(uri.getPath());
                stream = new BufferedInputStream(new FileInputStream(file));
                responseCode = 200;
                // Chosen by case-sensitive name suffix: "index.html" gives text/html, while
                // "index.HTML" or "app.js" gives application/octet-stream.
                headers.put("Content-Type", Collections.singletonList(file.getName().endsWith(".html") || file.getName().endsWith(".htm") ? "text/html" : "application/octet-stream"));
                headers.put("Content-Length", Collections.singletonList(String.valueOf(file.length())));
            } else {
                connection = (HttpURLConnection) new java.net.URL(url).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(15000);
                // A non-200 code is kept as is; getInputStream below then throws for 4xx and 5xx
                // codes, turning them into -1.
                responseCode = connection.getResponseCode();
                Map<String, List<String>> fields = connection.getHeaderFields();
                if (fields != null) {
                    for (Map.Entry<String, List<String>> entry : fields.entrySet()) {
                        // HttpURLConnection reports the status line under a null key; it is
                        // skipped, and each value list is copied.
                        if (entry.getKey() != null) {
                            headers.put(entry.getKey(), new ArrayList<>(entry.getValue()));
                        }
                    }
                }
                stream = new BufferedInputStream(connection.getInputStream());
            }
            return 0;
        } catch (IOException e) {
            responseCode = -1;
            return -1;
        }
    }

    protected BufferedInputStream internalGetResponseStream() {
        return stream;
    }

    protected String internalGetCustomHeadFieldEtag() {
        return "eTag";
    }

    /**
     * Closes whichever of stream and connection were opened; either may still be null when
     * connecting failed early.
     */
    public void disconnect() {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException ignore) {
            }
        }
        if (connection != null) {
            connection.disconnect();
        }
    }

    public int getResponseCode() {
        return responseCode;
    }

    public Map<String, List<String>> getResponseHeaderFields() {
        return headers;
    }

    public String getResponseHeaderField(String key) {
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            // Keys are compared ignoring case, and the first value of the first match with a
            // non-empty list is returned; null when there is none.
            if (entry.getKey().equalsIgnoreCase(key) && !entry.getValue().isEmpty()) {
                return entry.getValue().get(0);
            }
        }
        return null;
    }
}
