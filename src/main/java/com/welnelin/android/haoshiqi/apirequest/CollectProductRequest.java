/*
 * Fetches a paged list of products from the like-list endpoint. It sends a GET with the paging
 * parameters built by ListPagerRequest plus a type code, and Gson parses the JSON reply into an
 * Envelope wrapping a ListPager of Product.
 */
package com.welnelin.android.haoshiqi.apirequest;

import com.welnelin.android.haoshiqi.base.network.ApiClient;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.model.ListPager;
import com.welnelin.android.haoshiqi.model.Product;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

public class CollectProductRequest extends ListPagerRequest<Product> {

    /**
     * Sent as the type parameter. CollectMerchantRequest uses the same URL with 2, so this value
     * alone makes the list hold products.
     */
    public static final int SKU = 1;

    public CollectProductRequest(DataCallback<Envelope<ListPager<Product>>> callback) {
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
        // Extends the base parameters so the paging fields stay in the request.
        params.put("type", SKU);
        return params;
    }

    @Override
    public Envelope<ListPager<Product>> parseResult(String result) {
        return new Gson().fromJson(result, new TypeToken<Envelope<ListPager<Product>>>() {
        }.getType());
    }
}
