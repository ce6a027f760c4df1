/*
 * Builds a POST to /user/clearinvalidcartskus carrying the logged-in user's id and turns the JSON
 * reply into an Envelope of ClearResult. The overrides give BaseRequest the method, path,
 * parameters and parsing.
 */
package com.welnelin.android.haoshiqi.apirequest;

import com.welnelin.android.haoshiqi.base.network.ApiClient;
import com.welnelin.android.haoshiqi.base.network.BaseRequest;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.model.ClearResult;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.model.User;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

/**
 * 清空失效的购物车商品
 */
public class ClearInvalidateRequest extends BaseRequest<Envelope<ClearResult>> {

	public ClearInvalidateRequest(DataCallback<Envelope<ClearResult>> callback) {
		super(callback);
	}

	@Override
	protected Envelope<ClearResult> parseResult(String result) {
		Gson gson = new Gson();
		// The anonymous TypeToken subclass keeps the full generic type, so Gson fills the payload
		// as ClearResult.
		Envelope<ClearResult> envelope = gson.fromJson(result, new TypeToken<Envelope<ClearResult>>() {
		}.getType());
		return envelope;
	}

	@Override
	protected ApiClient.Method getRequestMethod() {
		return ApiClient.Method.POST;
	}

	@Override
	protected String getRequestUrl() {
		return "/user/clearinvalidcartskus";
	}

	@Override
	protected RequestParams getRequestParams() {
		RequestParams params = new RequestParams();
		User user = User.getLoginUser();
		// With no logged-in user, the parameters stay empty and the request is still built.
		if (user != null) {
			params.put("userId", user.id);
		}
		return params;
	}
}
