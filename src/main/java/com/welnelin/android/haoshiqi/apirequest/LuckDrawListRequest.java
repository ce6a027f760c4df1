/*
 * Requests one page of lottery activities with a GET to /market/lotteryactivitylist, and parses
 * the JSON into an Envelope of LuckDrawListModel with Gson. The page index is set before sending
 * and is passed straight through as pageNum, with a fixed page size of 20.
 */
package com.welnelin.android.haoshiqi.apirequest;

import com.welnelin.android.haoshiqi.base.network.ApiClient;
import com.welnelin.android.haoshiqi.base.network.BaseRequest;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.model.LuckDrawListModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

//抽奖列表
public class LuckDrawListRequest extends BaseRequest<Envelope<LuckDrawListModel>> {
    public int pageIndex;//页数

    public LuckDrawListRequest(DataCallback<Envelope<LuckDrawListModel>> callback) {
        super(callback);
    }

    @Override
    public ApiClient.Method getRequestMethod() {
        return ApiClient.Method.GET;
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        // Unlike ListPagerRequest, this sends no needPagination flag, only the page number and the
        // limit.
        params.put("pageNum", pageIndex);
        params.put("pageLimit", String.valueOf(20));
        return params;
    }

    @Override
    public Envelope<LuckDrawListModel> parseResult(String responseString) {
        Gson gson = new Gson();
        return gson.fromJson(responseString, new TypeToken<Envelope<LuckDrawListModel>>(){}.getType());
    }

    @Override
    public String getRequestUrl() {
        return "/market/lotteryactivitylist";
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }
}
