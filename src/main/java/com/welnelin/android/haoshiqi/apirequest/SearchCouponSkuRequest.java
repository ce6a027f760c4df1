/*
 * Searches products for a coupon at /product/searchcouponsku with GET and returns one page as an
 * Envelope of ListPager of Product. It builds on ListPagerRequest: getRequestParams takes the
 * parameters that class produces and adds the keyword as q, plus the couponId.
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

public class SearchCouponSkuRequest extends ListPagerRequest<Product> {

    public String keyword;
    /**
     * An int, so an unset coupon id goes out as 0.
     */
    public int couponId;

    public SearchCouponSkuRequest(DataCallback<Envelope<ListPager<Product>>> dataCallback) {
        super(dataCallback);
    }

    @Override
    public ApiClient.Method getRequestMethod() {
        return ApiClient.Method.GET;
    }

    @Override
    public RequestParams getRequestParams() {
        // Starting from the superclass parameters rather than a new RequestParams keeps whatever
        // ListPagerRequest adds; replacing this call would drop them.
        RequestParams params = super.getRequestParams();
        params.put("q", keyword);
        params.put("couponId", couponId);
        return params;
    }

    @Override
    public Envelope<ListPager<Product>> parseResult(String content) {
        Gson gson = new Gson();
        return gson.fromJson(content, new TypeToken<Envelope<ListPager<Product>>>() {}.getType());
    }

    @Override
    public String getRequestUrl() {
        return "/product/searchcouponsku";
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setCouponId(int couponId) {
        this.couponId = couponId;
    }
}
