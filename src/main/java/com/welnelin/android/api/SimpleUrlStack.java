/*
 * Sends one blocking HTTP request over HttpURLConnection and returns the status, reason phrase,
 * body text and headers as a NetResponse. Every failure leaves as ApiException: -101 when the
 * connection is refused, -102 on a timeout, and -100 for anything else. ApiResult.isNetworkError
 * uses these codes to tell network trouble apart.
 */
package com.welnelin.android.api;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SimpleUrlStack implements IUrlStack {

    /**
     * Sets fixed connect and read timeouts. Caches are off so every call reaches the server, and
     * doInput lets the response be read.
     */
    public final HttpURLConnection openConnection(URL url) throws IOException {
        HttpURLConnection mConnection = (HttpURLConnection) url.openConnection();
        // 设置连接超时为8秒
        mConnection.setConnectTimeout(8000);
        // 设置读取超时为8秒
        mConnection.setReadTimeout(8000);
        mConnection.setUseCaches(false);
        mConnection.setDoInput(true);
        return mConnection;
    }

    @Override
    public NetResponse perform(String url, byte[] body, ApiTask.Method method, HashMap<String, String> headers, int timeout) throws ApiException {
        try {
            HttpURLConnection connection = openConnection(new URL(url));
            if (headers != null && !headers.isEmpty()) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    // Entries with an empty key or empty value are skipped, so null values from
                    // ApiTask.addHeader are never sent.
                    if (!(TextUtils.isEmpty(header.getKey()) || TextUtils.isEmpty(header.getValue()))) {
                        System.out.println("requestHeader: " + header.getKey());
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                }
            }
            // Only GET and POST are handled. doOutput must be true before getOutputStream can be
            // opened, and a null body sends a POST with nothing written.
            if (ApiTask.Method.GET == method) {
                connection.setRequestMethod("GET");
                connection.setDoOutput(false);
            } else if (ApiTask.Method.POST == method) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                if (body != null) {
                    DataOutputStream writer = new DataOutputStream(connection.getOutputStream());
                    writer.write(body);
                    writer.flush();
                    writer.close();
                }
            }

            // This call sends the request if it has not gone out yet.
            final int responseCode = connection.getResponseCode();
            if (responseCode == -1) {
                // Status line can't be parsed
                throw new IOException("Could not retrieve response code from HttpUrlConnection.");
            }
            final String message = connection.getResponseMessage();

            HashMap<String, String> responseHeaders = new HashMap<>();
            Map<String, List<String>> mConnectionHeaders = connection.getHeaderFields();
            for (Map.Entry<String, List<String>> header : mConnectionHeaders.entrySet()) {
                // HttpURLConnection lists the status line under a null key, and the empty-key
                // check drops it.
                if (!TextUtils.isEmpty(header.getKey())) {
                    String itemValue = joinHeaderValues(header.getValue());
                    System.out.println("responseHeader: " + header.getKey());
                    responseHeaders.put(header.getKey(), itemValue);
                }
            }

            InputStream inputStream;
            try {
                // getInputStream throws for error statuses such as 404, so the error stream is
                // read instead. That stream can be null, which leaves the body empty.
                inputStream = connection.getInputStream();
            } catch (Throwable e) {
                inputStream = connection.getErrorStream();
            }

            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (inputStream != null) {
                byte[] buffer = new byte[8192];
                int n;
                // read returns -1 at the end of the stream, which ends the loop.
                while ((n = inputStream.read(buffer)) > 0) {
                    bytes.write(buffer, 0, n);
                }
            }
            // The body bytes are decoded with the platform default charset.
            return new NetResponse(responseCode, message, bytes.toString(), responseHeaders);
        } catch (ConnectException connectException) {
            throw new ApiException(-101, connectException);
        } catch (SocketTimeoutException socketTimeoutException) {
            throw new ApiException(-102, socketTimeoutException);
        } catch (MalformedURLException e) {
            throw new ApiException(-100, e);
        } catch (ProtocolException e) {
            throw new ApiException(-100, e);
        } catch (IOException e) {
            throw new ApiException(-100, e);
        } catch (Throwable e) {
            throw new ApiException(-100, e);
        }
    }

    /**
     * Keeps only the first value, e.g. ["a", "b"] gives "a"; a null or empty list gives an empty
     * string.
     */
    public final String joinHeaderValues(List<String> values) {
        StringBuffer sb = new StringBuffer();
        if (values != null && !values.isEmpty()) {
            sb.append(values.get(0));
        }
        return sb.toString();
    }
}
