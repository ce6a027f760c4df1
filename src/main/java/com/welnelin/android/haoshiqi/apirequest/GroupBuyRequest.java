/*
 * Loads one page of group-buy SKUs with a GET, sending only paging fields with a fixed page size
 * of 20. Gson parses the reply into an Envelope of GroupBuyModel.
 */
package com.welnelin.android.haoshiqi.apirequest;

import com.welnelin.android.haoshiqi.base.network.ApiClient;
import com.welnelin.android.haoshiqi.base.network.BaseRequest;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.model.GroupBuyModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

public class GroupBuyRequest extends BaseRequest<Envelope<GroupBuyModel>> {

    public int pageNum;

    /**
     * isDiyDoServer is passed straight to BaseRequest, so each caller picks that base setting,
     * where most other requests here fix it.
     */
    public GroupBuyRequest(DataCallback<Envelope<GroupBuyModel>> callback, boolean isDiyDoServer) {
        super(callback, isDiyDoServer);
    }

    @Override
    public ApiClient.Method getRequestMethod() {
        return ApiClient.Method.GET;
    }

    @Override
    public String getRequestUrl() {
        return "/product/coupleskulist";
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        params.put("needPagination", true);
        params.put("pageNum", pageNum);
        params.put("pageLimit", String.valueOf(20));
        return params;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    @Override
    public Envelope<GroupBuyModel> parseResult(String result) {
        return new Gson().fromJson(result, new TypeToken<Envelope<GroupBuyModel>>() {
        }.getType());
    }
}
