/*
 * Fetches one level of the region hierarchy: the provinces, the cities of a province, or the
 * districts of a city. The type field picks both the URL and the query key, and id is the parent's
 * id. Replies are parsed with Gson into an Envelope of AddressFormat.
 */
package com.welnelin.android.haoshiqi.apirequest;

import com.welnelin.android.haoshiqi.base.network.ApiClient;
import com.welnelin.android.haoshiqi.base.network.BaseRequest;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.model.Address;
import com.welnelin.android.haoshiqi.model.AddressFormat;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

public class AddressListRequest extends BaseRequest<Envelope<AddressFormat>> {

    /**
     * Which level to fetch; it is read by both getRequestParams and getRequestUrl, so it must be
     * set before either runs.
     */
    public Address.Type type;
    public int id;

    public AddressListRequest(DataCallback<Envelope<AddressFormat>> callback) {
        super(callback, true);
    }

    @Override
    public ApiClient.Method getRequestMethod() {
        return ApiClient.Method.GET;
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams requestParams = new RequestParams();
        // For PROVINCE no parameter is added and id is ignored. For CITY, id is sent as
        // provinceId, and for DISTRICT as cityId. For example, type CITY with id 12 sends
        // provinceId=12 to /nation/citylist.
        switch (type) {
            case PROVINCE:
                break;
            case CITY:
                requestParams.put("provinceId", id);
                break;
            case DISTRICT:
                requestParams.put("cityId", id);
                break;
        }
        return requestParams;
    }

    @Override
    public String getRequestUrl() {
        // This must stay in step with the switch in getRequestParams, so each level's key reaches
        // the matching endpoint.
        String url = null;
        switch (type) {
            case PROVINCE:
                url = "/nation/provincelist";
                break;
            case CITY:
                url = "/nation/citylist";
                break;
            case DISTRICT:
                url = "/nation/districtlist";
                break;
        }
        return url;
    }

    @Override
    public Envelope<AddressFormat> parseResult(String result) {
        Gson gson = new Gson();
        Envelope<AddressFormat> model = gson.fromJson(result, new TypeToken<Envelope<AddressFormat>>(){}.getType());
        return model;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setType(Address.Type type) {
        this.type = type;
    }
}
