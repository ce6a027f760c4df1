/*
 * Loads one page of the user's group-buy orders with a GET. The caller sets pageNum, type and
 * listType. These are sent unchanged with a fixed page size of 20, and Gson parses the reply into
 * an Envelope of GroupBuyOrderListModel.
 */
package com.welnelin.android.haoshiqi.apirequest;

import com.welnelin.android.haoshiqi.base.network.ApiClient;
import com.welnelin.android.haoshiqi.base.network.BaseRequest;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.groupbuy.GroupBuyOrderListModel;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

/**
 * 二聚人列表请求类
 */
public class GroupBuyOrderRequest extends BaseRequest<Envelope<GroupBuyOrderListModel>> {

    public int pageNum;
    public int type;
    public int listType;

    public GroupBuyOrderRequest(DataCallback<Envelope<GroupBuyOrderListModel>> callback) {
        super(callback, true);
    }

    @Override
    public ApiClient.Method getRequestMethod() {
        return ApiClient.Method.GET;
    }

    @Override
    public String getRequestUrl() {
        // Unlike the other endpoints here, this path ends with a slash.
        return "/user/usercouplelist/";
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        params.put("needPagination", true);
        params.put("pageNum", pageNum);
        params.put("pageLimit", String.valueOf(20));
        // type and listType are sent even when left at 0, so the caller must always set the values
        // it means.
        params.put("type", type);
        params.put("listType", listType);
        return params;
    }

    @Override
    public Envelope<GroupBuyOrderListModel> parseResult(String result) {
        return new Gson().fromJson(result, new TypeToken<Envelope<GroupBuyOrderListModel>>() {
        }.getType());
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setListType(int listType) {
        this.listType = listType;
    }
}
