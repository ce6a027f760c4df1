/*
 * Loads one page of comments for a SKU with a GET to the UGC list endpoint. The caller sets skuId,
 * pageNum and commentLabel, and getRequestParams turns them into paging fields plus a JSON "where"
 * filter. Gson parses the reply into an Envelope of CommentListFormat.
 */
package com.welnelin.android.haoshiqi.apirequest;

import com.welnelin.android.haoshiqi.base.network.ApiClient;
import com.welnelin.android.haoshiqi.base.network.BaseRequest;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.model.CommentListFormat;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * 获取评论列表数据
 */
public class CommentListRequest extends BaseRequest<Envelope<CommentListFormat>> {

    /**
     * Sent as-is as pageNum, with no clamping, so the caller decides where numbering starts.
     */
    public int pageNum;
    public int skuId;
    public int commentLabel;

    public CommentListRequest(DataCallback<Envelope<CommentListFormat>> callback) {
        super(callback, true);
    }

    @Override
    public ApiClient.Method getRequestMethod() {
        return ApiClient.Method.GET;
    }

    @Override
    public String getRequestUrl() {
        return "/ugc/ugclist";
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        params.put("skuId", skuId);
        params.put("needPagination", true);
        params.put("pageNum", pageNum);
        // Page size is fixed at 20 and sent as a string; other list requests here use the same
        // value.
        params.put("pageLimit", String.valueOf(20));
        // JSONObject.put can throw, so the filter is built inside try. On failure the error is
        // printed and the params go out without "where" rather than failing the request.
        try {
            JSONObject jsonObject = new JSONObject();
            // commentLabel becomes the tag_type filter, for example commentLabel 3 gives
            // where={"tag_type":3}. It is sent even when left at its default of 0.
            jsonObject.put("tag_type", commentLabel);
            params.put("where", jsonObject);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return params;
    }

    @Override
    public Envelope<CommentListFormat> parseResult(String result) {
        return new Gson().fromJson(result, new TypeToken<Envelope<CommentListFormat>>() {
        }.getType());
    }

    public void setSkuId(int skuId) {
        this.skuId = skuId;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setCommentLabel(int commentLabel) {
        this.commentLabel = commentLabel;
    }
}
