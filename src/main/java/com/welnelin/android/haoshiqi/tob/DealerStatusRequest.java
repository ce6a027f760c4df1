/*
 * Describes the GET request for the current user's dealer status. It uses a fixed path and sends
 * no parameters. The response text is parsed into an Envelope wrapping a DealerStatus, which goes
 * to the callback given to the constructor.
 */
package com.welnelin.android.haoshiqi.tob;

import com.welnelin.android.haoshiqi.base.network.ApiClient;
import com.welnelin.android.haoshiqi.base.network.BaseRequest;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

public class DealerStatusRequest extends BaseRequest<Envelope<DealerStatus>> {

    public DealerStatusRequest(DataCallback<Envelope<DealerStatus>> callback) {
        super(callback, true);
    }

    @Override
    protected Envelope<DealerStatus> parseResult(String result) {
        // The anonymous TypeToken subclass keeps the full generic type Envelope<DealerStatus>, so
        // Gson builds the wrapped data as a DealerStatus object instead of a generic map.
        return new Gson().fromJson(result, new TypeToken<Envelope<DealerStatus>>(){}.getType());
    }

    @Override
    protected ApiClient.Method getRequestMethod() {
        return ApiClient.Method.GET;
    }

    @Override
    protected String getRequestUrl() {
        return "/user/dealerstatus";
    }

    @Override
    protected RequestParams getRequestParams() {
        // No query parameters are sent with this request.
        return null;
    }

}
