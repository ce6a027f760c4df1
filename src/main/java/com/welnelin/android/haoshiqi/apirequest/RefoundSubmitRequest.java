/*
 * POSTs a refund application to /order/userapplyrefund and parses the reply into an Envelope of
 * RefoundSubmit. The caller fills in the sub-order id, the description text and a list of photo
 * strings. getRequestParams sends them as subOrderId, refundReasonDetail and refundPics, after
 * getRefoundPhoto flattens the list into one JSON-style array string.
 */
package com.welnelin.android.haoshiqi.apirequest;

import com.welnelin.android.haoshiqi.base.network.ApiClient;
import com.welnelin.android.haoshiqi.base.network.BaseRequest;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.order.model.RefoundSubmit;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

public class RefoundSubmitRequest extends BaseRequest<Envelope<RefoundSubmit>> {

    public String questionDes;
    /**
     * Read only by getRefoundPhoto; null and an empty list both produce "[]".
     */
    public ArrayList<String> photoList;
    public int subOrderID;

    public RefoundSubmitRequest(DataCallback<Envelope<RefoundSubmit>> dataCallback, boolean needLogin) {
        super(dataCallback, needLogin);
    }

    /**
     * Wraps each entry in double quotes followed by a comma, then drops the final comma. For
     * example, entries a.jpg and b.jpg build ["a.jpg","b.jpg", and removing the last character
     * gives ["a.jpg","b.jpg"].
     */
    private String getRefoundPhoto() {
        // The empty case must return early: with no entries, deleteCharAt would strip the opening
        // bracket instead of a trailing comma.
        if(photoList==null || photoList.size()==0){
            return "[]";
        }
        StringBuilder sb=new StringBuilder();
        sb.append("[");
        for (String str:photoList) {
            sb.append("\"");
            sb.append(str);
            sb.append("\",");
        }
        sb.deleteCharAt(sb.length()-1);
        sb.append("]");
        return sb.toString();
    }

    @Override
    public ApiClient.Method getRequestMethod() {
        return ApiClient.Method.POST;
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        params.put("subOrderId", subOrderID);
        params.put("refundReasonDetail", questionDes);
        params.put("refundPics", getRefoundPhoto());
        return params;
    }

    @Override
    public Envelope<RefoundSubmit> parseResult(String content) {
        Gson gson = new Gson();
        return gson.fromJson(content, new TypeToken<Envelope<RefoundSubmit>>(){}.getType());
    }

    @Override
    public String getRequestUrl() {
        return "/order/userapplyrefund";
    }

    public void setRefoundContent(String questionDes) {
        this.questionDes = questionDes;
    }

    public void setPhotoList(ArrayList<String> photoList) {
        // Stores the caller's list itself, so later changes to that list show up the next time
        // getRequestParams runs.
        this.photoList = photoList;
    }

    public void setSubOrderID(int subOrderID) {
        this.subOrderID = subOrderID;
    }

}
