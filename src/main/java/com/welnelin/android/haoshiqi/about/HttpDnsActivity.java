/*
 * Resolves a host through the HttpDns SDK and fetches it over HTTPS by IP. onCreate creates the
 * shared service and makes the ip view trigger httpsRequest. The request runs on a static
 * single-thread executor, so repeated taps queue and run one at a time. The response is only
 * logged; nothing is written back to the screen.
 */
package com.welnelin.android.haoshiqi.about;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.HttpDnsService;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.ui.activity.BaseTitleActivity;

import java.io.DataInputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class HttpDnsActivity extends BaseTitleActivity {

    public static final String accountId = "YOUR_HTTPDNS_ACCOUNT_ID";
    public static final String TAG = "httpdns_android_demo";
    /**
     * Static and reassigned by every onCreate, so a queued request uses whichever service the
     * latest instance created.
     */
    public static HttpDnsService httpDns;
    public static final String HTTPS_SCHEMA = "https://";
    public static final String HAOSHIQI_URL = "m.api.shop.example";
    public TextView ip;

    public static ExecutorService pool = Executors.newSingleThreadExecutor();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_httpdns);
        ip = findViewById(R.id.ip);
        httpDns = HttpDns.getService(getApplicationContext(), accountId);
        httpDns.setExpiredIPEnabled(true);
        ip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                httpsRequest();
            }
        });
    }




    private void httpsRequest() {
        pool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(HTTPS_SCHEMA + HAOSHIQI_URL);
                    HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
                    // This local ip is the resolved address string and shadows the TextView field.
                    // A null result keeps the connection opened above, which uses normal DNS.
                    String ip = httpDns.getIpByHostAsync(url.getHost());
                    Log.d(TAG, "httpshost: " + url.getHost() + "IP:" + ip);

                    if (ip != null) {
                        Log.d(TAG, "Get IP: " + ip + " for host: " + url.getHost() + " from HTTPDNS successfully!");
                        String newUrl = HTTPS_SCHEMA + HAOSHIQI_URL;
                        newUrl = newUrl.replaceFirst(url.getHost(), ip);
                        conn = (HttpsURLConnection)new URL(newUrl).openConnection();
                        conn.setRequestProperty("Host", url.getHost());
                    }
                    // conn may be reassigned above, so a final copy is needed for the anonymous
                    // verifier to capture.
                    final HttpsURLConnection finalConn = conn;
                    // Verify the certificate against the original host name rather than the resolved IP
                    conn.setHostnameVerifier(new HostnameVerifier() {
                        @Override
                        public boolean verify(String s, SSLSession sslSession) {
                            String host = finalConn.getRequestProperty("Host");
                            // The Host property is set only on the IP path; otherwise the URL host
                            // is already the original name.
                            if (null == host) {
                                host = finalConn.getURL().getHost();
                            }
                            return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, sslSession);
                        }
                    });

                    // The body is read in 4096-byte chunks until read returns -1, and each chunk
                    // is decoded with the platform default charset.
                    DataInputStream input = new DataInputStream(conn.getInputStream());
                    byte[] buffer = new byte[4096];
                    StringBuilder builder = new StringBuilder();
                    int ch;
                    while (true) {
                        ch = input.read(buffer);
                        if (ch == -1) break;
                        builder.append(new String(buffer, 0, ch));
                    }
                    Log.d(TAG, "Response: " + builder.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
