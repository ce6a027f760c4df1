/*
 * Builds a GET to /merchant/merchantinfo for one merchant and parses the reply into an Envelope of
 * Merchant. The merchant id and optional schema parameters are set through setters before
 * BaseRequest asks for the parameters. Each schema parameter becomes one extra request key.
 */
package com.welnelin.android.haoshiqi.apirequest;

import com.welnelin.android.haoshiqi.base.network.ApiClient;
import com.welnelin.android.haoshiqi.base.network.BaseRequest;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.model.Merchant;
import com.welnelin.android.haoshiqi.model.SchemaParam;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

/**
 * 获取店铺详情
 */
public class MerchantInfoRequest extends BaseRequest<Envelope<Merchant>> {


    /**
     * Stays 0 when setMerchantId is never called, and 0 is then sent.
     */
    private int merchantId;

    private ArrayList<SchemaParam> schemaParams;


    public void setMerchantId(int merchantId){
        this.merchantId=merchantId;
    }

    public void setSchemaParams(ArrayList<SchemaParam> schemaParams){
        this.schemaParams=schemaParams;
    }

    public MerchantInfoRequest(DataCallback<Envelope<Merchant>> callback) {
        super(callback, true);
    }


    @Override
    protected Envelope<Merchant> parseResult(String result) {
        Gson gson = new Gson();
        Envelope<Merchant> nodeEnvelope = gson.fromJson(result, new TypeToken<Envelope<Merchant>>() {
        }.getType());

        return nodeEnvelope;
    }

    @Override
    protected ApiClient.Method getRequestMethod() {
        return ApiClient.Method.GET;
    }

    @Override
    protected String getRequestUrl() {
        return "/merchant/merchantinfo";
    }

    @Override
    protected RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        params.put("merchantId",merchantId);
        // A null or empty list adds only merchantId.
        if(schemaParams!=null&&schemaParams.size()>0){
            for(SchemaParam param :schemaParams){
                // The key comes from param.key with param.values as its value, written after
                // merchantId.
                params.put(param.key, param.values);
            }
        }
        return params;
    }
}
