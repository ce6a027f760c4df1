/*
 * Acts as the shared HTTP executor. getInstance lazily creates one manager whose OkHttpClient
 * keeps cookies in its own OkCookieManager, and perform turns a URL, body, method and header map
 * into a blocking call that returns a NetResponse. Non-200 statuses and thrown exceptions are
 * folded into NetResponse codes instead of being rethrown. SSL failures on https URLs are retried
 * recursively until retryCount runs out. On an unknown host, a probe fetch through
 * HttpDNS-resolved addresses and a ping run before the failure is returned, and mAtomicInteger
 * counts every attempt that passes the offline check, SSL retries included.
 */
package com.welnelin.android.haoshiqi.newversion.utils;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.WorkerThread;

import com.welnelin.android.api.ApiException;
import com.welnelin.android.api.ApiTask;
import com.welnelin.android.api.IUrlStack;
import com.welnelin.android.api.NetResponse;
import com.welnelin.android.haoshiqi.base.tools.LogUtils;
import com.welnelin.android.haoshiqi.base.tools.NetworkPingUtils;
import com.welnelin.android.haoshiqi.base.tools.PhoneUtils;
import com.welnelin.android.haoshiqi.common.ApiManager;
import com.welnelin.android.haoshiqi.newversion.manager.OkCookieManager;
import com.welnelin.haoshiqi.common.api.OpenAPI;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.SSLException;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpManager implements IUrlStack {

    public static OkHttpManager instance;
    public OkCookieManager cookieManager;
    public AtomicInteger mAtomicInteger = new AtomicInteger();
    public static final Object lock = new Object();
    public static final String CONTENT_TYPE = "application/x-www-form-urlencoded; charset=UTF-8";
    public OkHttpClient client;
    public static final String HAOSHIQI_URL = "m.api.mall.example";
    public static final String HTTPS_SCHEMA = "https://";
    /**
     * Fetched once when the class loads and used only by getHttpURLConnection.
     */
    public static HttpDNS httpdnsService = HttpDNS.getInstance();


    //HttpDNS Demo 测试
    public static HttpURLConnection getHttpURLConnection(String urlString) throws IOException {
        URL url = new URL(urlString);

        /**
         * 通过HttpDNS获取IP
         */
        HttpURLConnection conn = null;
        //原HOST
        String host = url.getHost();
        String ip = null;
        // A null result selects the system-DNS branch below.
        ip = httpdnsService.getIpByHost(url.getHost());
        if (ip != null) {
            Log.d("HttpDNS Demo", "Get IP from HttpDNS, " + url.getHost() + ": " + ip);
            //通过HttpDNS获取IP成功，进行URL替换和HOST头设置
            String newUrl = urlString.replaceFirst(url.getHost(), ip);
            conn = (HttpURLConnection) new URL(newUrl).openConnection();
            // Host keeps the original name, so the server still sees the name and not the IP.
            conn.setRequestProperty("Host", host);
        } else {
            Log.d("HttpDNS Demo", "Degrade to local DNS.");
            //HttpDNS解析失败，降级到Local DNS
            conn = (HttpURLConnection) url.openConnection();
        }
        return conn;
    }

    /**
     * The client uses this manager's own store as its cookie jar, and clearCookie acts on that
     * same store.
     */
    public OkHttpManager() {
        this.cookieManager = new OkCookieManager();
        client = new OkHttpClient.Builder().cookieJar(cookieManager).build();
    }

    public OkCookieManager getCookieManager() {
        return cookieManager;
    }

    public void clearCookie() {
        if (cookieManager != null) {
            cookieManager.clear();
        }
    }


    /**
     * The outer check skips locking once instance exists; the inner check stops two threads that
     * both saw null from each building a manager.
     */
    public static OkHttpManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new OkHttpManager();
                }
            }
        }
        return instance;
    }

    private String parseName(String name) {
        StringBuilder builder = new StringBuilder();
        int size = name.length();
        for (int i = 0; i < size; i++) {
            char ch = name.charAt(i);
            if (ch <= 32 || ch >= 127) {
                builder.append(String.format("\\u%04x", (int) ch));
            } else {
                builder.append(ch);
            }
        }
        return builder.toString();
    }

    private String parseValue(String value) {
        StringBuilder builder = new StringBuilder();
        int size = value.length();
        for (int i = 0; i < size; i++) {
            char ch = value.charAt(i);
            if ((ch <= 31 && ch != '\t') || ch >= 127) {
                char hex = ch;
                builder.append(String.format("\\u%04x", (int) hex));
            } else {
                builder.append(ch);
            }
        }
        return builder.toString();
    }

    @WorkerThread
    @Override
    public NetResponse perform(String url, byte[] postParams, ApiTask.Method method, HashMap<String, String> requestHeaders, int retryCount) throws ApiException {
        try {
            //无网络
            if ("none".equals(PhoneUtils.getNetworkType()) || "unknown".equals(PhoneUtils.getNetworkType())) {
                // Returns -101 only when the network type reads none or unknown and isConnected
                // also reports false; any other type skips this check.
                if (!PhoneUtils.isConnected()) {
                    return new NetResponse(-101, "网络不给力，请检查你的网络设置~", null, null);
                }
            }
            // Incremented only after the offline check, so offline early returns are not counted.
            mAtomicInteger.incrementAndGet();

            //定义连接器
            Request.Builder builder = new Request.Builder()
                    .url(url)
                    .removeHeader("User-Agent") //移除旧的
                    .addHeader("User-Agent", OpenAPI.getUserAgent());//重新添加新的;

            //判断是否是Get方法
            if (ApiTask.Method.GET == method) {
                builder.get();
            } else if (ApiTask.Method.POST == method && postParams != null) {
                // Reached only for POST with a non-null body; POST with null params, like any
                // other method, leaves the builder on OkHttp's default GET.
                String contentType = null;
                if (requestHeaders != null) {
                    // A missing or empty Content-Type falls back to form-urlencoded UTF-8.
                    contentType = requestHeaders.get("Content-Type");
                }
                //需要获取 Content-Type 字段值
                builder.post(RequestBody.create(MediaType.parse(
                        TextUtils.isEmpty(contentType) ? CONTENT_TYPE : contentType
                ), postParams));
            }
            //判断是否有请求头参数 有则添加
            if (requestHeaders != null && !requestHeaders.isEmpty()) {
                // Runs after the body is set; header() replaces any earlier value for the same
                // name, so a User-Agent given here overrides the one set above, and entries with
                // an empty name or value are skipped.
                Iterator<String> headerIterator = requestHeaders.keySet().iterator();
                while (true) {
                    if (!headerIterator.hasNext()) {
                        break;
                    }
                    String str = headerIterator.next();
                    String val = requestHeaders.get(str);
                    if (TextUtils.isEmpty(str) || TextUtils.isEmpty(val)) {
                        continue;
                    }
                    // OkHttp throws on names or values with illegal characters; the catch drops
                    // only that header and keeps the rest.
                    try {
                        builder.header(str, val);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            //发起网络请求
            Request request = builder.build();
            // execute blocks the calling thread until the response arrives, so this must run off
            // the main thread.
            Response response = client.newCall(request).execute();
            // Only exactly 200 counts as success; other 2xx codes such as 204 take the error
            // branch with the network message.
            if (response.code() == 200) {
                Headers headers = response.headers();
                //定义Headers Map存放返回的Headers 参数
                //获取Name字段
                Iterator<String> iterator = headers.names().iterator();
                HashMap<String, String> resHeaders = new HashMap<>();
                String headerName;
                while (iterator.hasNext()) {
                    headerName = iterator.next();
                    if (!TextUtils.isEmpty(headerName)) {
                        // Headers.get returns the last value for a name, so a repeated header
                        // keeps one entry.
                        resHeaders.put(headerName, headers.get(headerName));
                    }
                }
                //获取BODY数据 进行String转换
                headerName = null;
                // headerName is reused to hold the body text; response is non-null here, so only a
                // null body leaves it null.
                if (response != null && response.body() != null) {
                    // string() reads the whole body into memory and closes it.
                    headerName = response.body().string();
                }
                return new NetResponse(response.code(), response.message(), headerName, resHeaders);

                /**
                 * 处理网络成功了后 返回的code其他code
                 */
            } else {
                response.close();
                // Statuses of 500 and above get the busy message; anything else, e.g. 404, gets
                // the network message.
                if (response.code() >= 500) {
                    return new NetResponse(response.code(), "抢购火爆，稍候片刻！", null, null);
                }
                return new NetResponse(response.code(), "网络不给力，请检查你的网络设置~", null, null);
            }
        } catch (ConnectException e) {
            // Connect failures and timeouts map to -101 with no probe or report.
            return new NetResponse(-101, "网络不给力，请检查你的网络设置~", null, null);
        } catch (SocketTimeoutException e) {
            return new NetResponse(-101, "网络不给力，请检查你的网络设置~", null, null);
        } catch (UnknownHostException e) {
            // The probe runs synchronously, including its 3-second sleep, before -101 is returned.
            httpsApiRequest();
            networkStatusReport(e);
            return new NetResponse(-101, "网络不给力，请检查你的网络设置~", null, null);
        } catch (SSLException e) {
            // retryCount is the number of retries left: with 2, SSL failures retry with 1 and then
            // 0, and the third failure makes number -1, reports, and returns -105.
            int number = retryCount - 1;
            if (number < 0) {
                /**
                 * SSL异常的运营上报
                 */
                networkStatusReport(e);
                return new NetResponse(-105, "抢购火爆，稍候片刻！", null, null);
            } else {
                // 重试
                if (url.startsWith(HTTPS_SCHEMA)) {
                    // Same arguments with one fewer retry; the recursive result is returned
                    // unchanged.
                    return perform(url, postParams, method, requestHeaders, number);
                }
                // Non-https URLs fail with -105 on the first SSL error, without retry or report.
                return new NetResponse(-105, "抢购火爆，稍候片刻！", null, null);
            }
        } catch (Throwable throwable) {
            // Any other failure, including one thrown while building headers or reading the body,
            // becomes -100 after a ping report.
            networkStatusReport(throwable);
            LogUtils.e("未知错误", throwable);
            return new NetResponse(-100, "抢购火爆，稍候片刻！", null, null);
        }
    }

    /**
     * Fetches the root of HAOSHIQI_URL over https through getHttpURLConnection, logs the status
     * and, on 200, the body, then disconnects and sleeps 3 seconds. Every exception, interruption
     * included, is printed and swallowed, so it never changes what perform returns.
     */
    private void httpsApiRequest() {
        try {
            // 开启HttpDNS日志
            HttpDNS.HttpDNSLog.enableLog(true);
            HttpURLConnection conn;
            DataInputStream in;
            InputStream inStream;
            StringBuilder sb;
            int len;
            byte[] buf = new byte[4096];
            // 1.获取IP后进行测试
            conn = getHttpURLConnection("https://" + HAOSHIQI_URL);
            int respCode = conn.getResponseCode();
            Log.d("HttpDNS Demo", "Response code: " + respCode);
            if (respCode == 200) {
                inStream = conn.getInputStream();
                in = new DataInputStream(inStream);
                sb = new StringBuilder();
                while (true) {
                    len = in.read(buf);
                    if (len != -1) {
                        // Chunks of up to 4096 bytes are decoded with the platform default charset
                        // and appended.
                        String str = new String(buf, 0, len);
                        sb.append(str);
                    } else {
                        break;
                    }
                }
                String result = sb.toString();
                Log.d("HttpDNS Demo", "Get result: " + result);
            }
            conn.disconnect();
            // Blocks the calling thread, so a perform call that reaches this probe returns at
            // least 3 seconds later.
            Thread.sleep(3000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 网络异常时进行 ping 检测
     */
    private void networkStatusReport(Throwable e) {
        // A new NetworkPingUtils is created for each report.
        new NetworkPingUtils().ping(new NetworkPingUtils.OnPingListener() {
            @Override
            public void onResult(boolean isSuccess, String ip) {
            }
        });
    }
}
