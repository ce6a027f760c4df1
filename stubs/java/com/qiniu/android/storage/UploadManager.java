// Stand-in for the Qiniu upload SDK's UploadManager (com.qiniu.android). The SDK is served
// (com.qiniu:qiniu-android-sdk 7.3.15), but its uploads go to Qiniu's own hosts, which can't be had
// here. A small working form upload: the file is POSTed as multipart/form-data (fields "token",
// "key", any extra params, then "file") to uploadHost, on a background thread; the handler is
// called on the main thread with the key, the outcome and the JSON the server answered.
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

public final class UploadManager {
    /** Where files are uploaded; tests may point it at a local server. */
    public static volatile String uploadHost = "https://upload.qiniup.com";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Always one form POST of the whole file, whatever its size, with no retry; the SDK switches
     * to chunked, resumable upload for large files and retries failed requests. uploadHost is a
     * setting of this stub only, where the SDK takes its hosts from its own configuration.
     */
    public void put(final File file, final String key, final String token,
                    final UpCompletionHandler handler, final UploadOptions options) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ResponseInfo info;
                JSONObject response = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(uploadHost).openConnection();
                    String boundary = "----qiniu" + UUID.randomUUID().toString().replace("-", "");
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(30000);
                    connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                    DataOutputStream out = new DataOutputStream(connection.getOutputStream());
                    writeField(out, boundary, "token", token);
                    if (key != null) {
                        writeField(out, boundary, "key", key);
                    }
                    if (options != null && options.params != null) {
                        for (Map.Entry<String, String> entry : options.params.entrySet()) {
                            writeField(out, boundary, entry.getKey(), entry.getValue());
                        }
                    }
                    String mimeType = options != null && options.mimeType != null ? options.mimeType : "application/octet-stream";
                    out.writeBytes("--" + boundary + "\r\n");
                    out.write(("Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n").getBytes("UTF-8"));
                    out.writeBytes("Content-Type: " + mimeType + "\r\n\r\n");
                    copy(new FileInputStream(file), out);
                    out.writeBytes("\r\n--" + boundary + "--\r\n");
                    out.flush();
                    out.close();

                    int status = connection.getResponseCode();
                    InputStream body = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
                    String text = body == null ? "" : read(body);
                    connection.disconnect();
                    try {
                        response = text.isEmpty() ? null : new JSONObject(text);
                    } catch (JSONException e) {
                        response = null;
                    }
                    String error = null;
                    if (status != 200) {
                        error = response != null && response.has("error") ? response.optString("error") : "upload failed (" + status + ")";
                    }
                    info = new ResponseInfo(status, error);
                } catch (IOException e) {
                    info = new ResponseInfo(-1, e.getMessage() == null ? e.toString() : e.getMessage());
                }
                final ResponseInfo result = info;
                final JSONObject json = response;
                final String answeredKey = json != null && json.has("key") ? json.optString("key") : key;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.complete(answeredKey, result, json);
                    }
                });
            }
        }, "qiniu-upload").start();
    }

    private static void writeField(DataOutputStream out, String boundary, String name, String value) throws IOException {
        out.writeBytes("--" + boundary + "\r\n");
        out.write(("Content-Disposition: form-data; name=\"" + name + "\"\r\n\r\n").getBytes("UTF-8"));
        out.write((value == null ? "" : value).getBytes("UTF-8"));
        out.writeBytes("\r\n");
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        copy(in, bytes);
        return bytes.toString("UTF-8");
    }
}
