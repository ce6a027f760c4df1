/*
 * Builds a signed GET request for /common/getqiniutoken and parses the reply into an Envelope of
 * QiNiuTokenModel. getRequestParams draws a 32-character nonce and a timestamp in seconds. It
 * hashes them, together with the logged-in user's id and token, through MD5Util. The digest is
 * sent as sign, alongside the same timestamp and nonce.
 */
package com.welnelin.android.haoshiqi.apirequest;

import com.welnelin.android.haoshiqi.base.network.ApiClient;
import com.welnelin.android.haoshiqi.base.network.BaseRequest;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.model.QiNiuTokenModel;
import com.welnelin.android.haoshiqi.model.User;
import com.welnelin.android.haoshiqi.utils.RandomStringGenerator;
import com.welnelin.android.webview.utils.MD5Util;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

public class QiniuTokenRequest extends BaseRequest<Envelope<QiNiuTokenModel>> {


    public QiniuTokenRequest(DataCallback<Envelope<QiNiuTokenModel>> dataCallback) {
        super(dataCallback);
    }

    @Override
    public ApiClient.Method getRequestMethod() {
        return ApiClient.Method.GET;
    }

    @Override
    public RequestParams getRequestParams() {
        String nonce = RandomStringGenerator.generateRandomString(32);
        // Seconds, not milliseconds: integer division turns 12345678 ms into "12345". The same
        // string goes into both the signed text and the timestamp parameter.
        String timestamp = Long.toString(System.currentTimeMillis()/1000);
        StringBuilder builder = new StringBuilder();
        User user = User.getLoginUser();
        // The signed text is id-token-timestamp-nonce-id, with the id at both ends. With no user
        // or no token the builder stays empty and the digest is taken over empty input, while
        // timestamp and rand are still sent.
        if (user != null && user.token != null) {
            builder.append(String.valueOf(user.id));
            builder.append("-");
            builder.append(user.token);
            builder.append("-");
            builder.append(timestamp);
            builder.append("-");
            builder.append(nonce);
            builder.append("-");
            builder.append(String.valueOf(user.id));
        }
        String sign = MD5Util.md5(builder.toString());
        RequestParams params = new RequestParams();
        params.put("sign", sign);
        params.put("timestamp", timestamp);
        params.put("rand", nonce);
        return params;
    }

    @Override
    public Envelope<QiNiuTokenModel> parseResult(String content) {
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic Envelope<QiNiuTokenModel> type at
        // runtime, so Gson fills the nested model.
        return gson.fromJson(content, new TypeToken<Envelope<QiNiuTokenModel>>(){}.getType());
    }

    @Override
    public String getRequestUrl() {
        return "/common/getqiniutoken";
    }
}
