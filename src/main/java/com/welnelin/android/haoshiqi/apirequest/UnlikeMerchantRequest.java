/*
 * POSTs merchants to unlike as one JSON array string in the merchantIdsJson form field, and
 * decodes the reply into an Envelope of BooleanResult. The array is built by hand into
 * merchantJson, either by setMerchantJson for one merchant or by setSelectMerchant for a list.
 * Whichever setter ran last decides what is sent, because getRequestParams only reads the stored
 * string.
 */
package com.welnelin.android.haoshiqi.apirequest;

import com.welnelin.android.haoshiqi.base.network.ApiClient;
import com.welnelin.android.haoshiqi.base.network.BaseRequest;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.model.BooleanResult;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.model.Merchant;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class UnlikeMerchantRequest extends BaseRequest<Envelope<BooleanResult>> {

    /**
     * Holds the built array, for example [{"merchantId":12,"sourceType":3}]. It stays null until
     * one of the setters runs.
     */
    public String merchantJson;
    public ArrayList<Merchant> selectMerchant;

    public UnlikeMerchantRequest(DataCallback<Envelope<BooleanResult>> callback) {
        super(callback);
    }

    @Override
    public ApiClient.Method getRequestMethod() {
        return ApiClient.Method.POST;
    }

    @Override
    public String getRequestUrl() {
        return "/user/unlikemerchant";
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        params.put("merchantIdsJson",merchantJson);
        return params;
    }

    @Override
    public Envelope<BooleanResult> parseResult(String result) {
        Gson gson = new Gson();
        Type type = new TypeToken<Envelope<BooleanResult>>() {}.getType();
        Envelope<BooleanResult> envelope = gson.fromJson(result, type);
        return envelope;
    }

    public void setMerchantJson(String merchantId,String sourceType){
        StringBuilder merchantIds = new StringBuilder();
        StringBuilder sbMerchantJson = new StringBuilder();
        sbMerchantJson.append("[");
        merchantIds.append(merchantId).append(",");
        // Both values are appended without quotes, so they land in the JSON as bare literals. For
        // example, "12" and "3" give {"merchantId":12,"sourceType":3}, before the trailing comma
        // is removed.
        sbMerchantJson.append("{\"merchantId\":").append(merchantId).append(",").append("\"sourceType\":").append(sourceType).append("},");
        merchantIds.deleteCharAt(merchantIds.length()-1);
        // Drops the comma after the single entry before the array is closed.
        sbMerchantJson.deleteCharAt(sbMerchantJson.length()-1);
        sbMerchantJson.append("]");
        this.merchantJson = sbMerchantJson.toString();
    }

    public void setSelectMerchant(ArrayList<Merchant> selectMerchants){
        this.selectMerchant = selectMerchants;
        // The string is built right away, so later edits to the list are not sent unless
        // setSelectMerchant is called again.
        getSelectMerchantInfo();
    }

    private void getSelectMerchantInfo() {
        // A null or empty list yields an empty array, so the request still carries valid JSON.
        if (this.selectMerchant==null||this.selectMerchant.size()==0) {
            merchantJson = "[]";
            return;
        }
        StringBuilder merchantIds = new StringBuilder();
        StringBuilder sbMerchantJson = new StringBuilder();
        sbMerchantJson.append("[");
        for (Merchant merchant : this.selectMerchant) {
            merchantIds.append(merchant.id).append(",");
            // Each merchant adds one object followed by a comma. For example, ids 5 and 7 with
            // sourceTypes 1 and 2 give
            // [{"merchantId":5,"sourceType":1},{"merchantId":7,"sourceType":2}] once the comma is
            // trimmed and the bracket is added.
            sbMerchantJson.append("{\"merchantId\":").append(merchant.id).append(",").append("\"sourceType\":").append(merchant.sourceType).append("},");
        }
        merchantIds.deleteCharAt(merchantIds.length()-1);
        // The list is non-empty at this point, so there is always a trailing comma to remove.
        sbMerchantJson.deleteCharAt(sbMerchantJson.length()-1);
        sbMerchantJson.append("]");
        this.merchantJson = sbMerchantJson.toString();
    }
}
