/*
 * Fetches a paged list of merchants from the like-list endpoint. It sends a GET with the paging
 * parameters built by ListPagerRequest plus a type code, and Gson parses the JSON reply into an
 * Envelope wrapping a ListPager of Merchant.
 */
package com.welnelin.android.haoshiqi.apirequest;

import com.welnelin.android.haoshiqi.base.network.ApiClient;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.model.ListPager;
import com.welnelin.android.haoshiqi.model.Merchant;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

public class CollectMerchantRequest extends ListPagerRequest<Merchant> {

    /**
     * Sent as the type parameter. CollectProductRequest calls the same URL with 1, so this value
     * alone selects merchants over products.
     */
    public static final int MERCHANT = 2;

    public CollectMerchantRequest(DataCallback<Envelope<ListPager<Merchant>>> callback) {
        super(callback);
    }

    @Override
    public ApiClient.Method getRequestMethod() {
        return ApiClient.Method.GET;
    }

    @Override
    public String getRequestUrl() {
        return "/user/likeproductlist";
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams params = super.getRequestParams();
        // Adds to the base parameters rather than starting a new RequestParams, so the paging
        // fields from ListPagerRequest are kept.
        params.put("type", MERCHANT);
        return params;
    }

    @Override
    public Envelope<ListPager<Merchant>> parseResult(String result) {
        return new Gson().fromJson(result, new TypeToken<Envelope<ListPager<Merchant>>>() {
        }.getType());
    }
}
