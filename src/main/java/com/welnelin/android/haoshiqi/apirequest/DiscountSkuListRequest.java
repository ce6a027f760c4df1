/*
 * Loads one page of the SKUs a given coupon applies to, with a GET. The caller sets couponID and
 * pageIndex. These are sent with a fixed page size of 20, and Gson parses the reply into an
 * Envelope of DiscountSkuListModel.
 */
package com.welnelin.android.haoshiqi.apirequest;

import com.welnelin.android.haoshiqi.base.network.ApiClient;
import com.welnelin.android.haoshiqi.base.network.BaseRequest;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.model.DiscountSkuListModel;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

public class DiscountSkuListRequest extends BaseRequest<Envelope<DiscountSkuListModel>> {

    public int couponID;
    public int pageIndex;

    public DiscountSkuListRequest(DataCallback<Envelope<DiscountSkuListModel>> callback) {
        super(callback);
    }

    @Override
    public ApiClient.Method getRequestMethod() {
        return ApiClient.Method.GET;
    }

    @Override
    public String getRequestUrl() {
        return "/coupon/couponskulist";
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams requestParams = new RequestParams();
        // The pagination flag is sent as the number 1 here, where the other list requests send
        // true.
        requestParams.put("needPagination", 1);
        requestParams.put("couponId", couponID);
        // pageIndex is passed straight through as pageNum with no offset, so the caller's
        // numbering must match the server's.
        requestParams.put("pageNum", pageIndex);
        requestParams.put("pageLimit", String.valueOf(20));
        return requestParams;
    }

    @Override
    public Envelope<DiscountSkuListModel> parseResult(String result) {
        return new Gson().fromJson(result, new TypeToken<Envelope<DiscountSkuListModel>>() {
        }.getType());
    }

    public void setCouponID(int couponID) {
        this.couponID = couponID;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }
}
