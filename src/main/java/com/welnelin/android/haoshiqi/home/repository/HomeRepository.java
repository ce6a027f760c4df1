/*
 * Loads the home page content from "/common/index_v3" as a raw string, and a recommended product
 * list from "/product/coupleskulist_v1". Each result is wrapped in LiveData that starts in loading
 * and ends in success or error. Both methods follow the same path. They post loading and issue the
 * GET through ApiManager. In the listener they either toast the server message and post an error,
 * or store the payload and post success.
 */
package com.welnelin.android.haoshiqi.home.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.welnelin.android.api.ApiResult;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.welnelin.android.haoshiqi.common.ApiManager;
import com.welnelin.android.haoshiqi.common.ApiResultListener;
import com.welnelin.android.haoshiqi.common.Resource;
import com.welnelin.android.haoshiqi.home.model.ProductListModel;

import java.util.HashMap;

/**
 * 数据请求处理
 */
public class HomeRepository {
    /**
     * 获取主页面全部数据
     */
    public LiveData<Resource<String>> getHomeData(HashMap<String, String> params) {
        // A one-element array lets the anonymous listener overwrite the value. It starts null, so
        // loading and a plain failure both carry null data. An exception thrown after the payload
        // was stored still carries that payload in the error.
        final String[] homeData = {null};
        final MutableLiveData<Resource<String>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(homeData[0]));
        ApiManager.get("/common/index_v3", params, new ApiResultListener<String>() {
            @Override
            public void onResult(ApiResult<String> result) {
                try {
                    if (!result.isSuccess()) {
                        ToastUtils.makeToast(result.errorMessage);
                        data.setValue(Resource.error(result.errorCode, result.errorMessage, homeData[0]));
                        return;
                    }
                    homeData[0] = result.payload;
                    // Unlike the recommend request, success also carries the request params, so
                    // observers receive them together with the data.
                    data.setValue(Resource.success(homeData[0], params));
                } catch (Throwable e) {
                    e.printStackTrace();
                    data.setValue(Resource.error(result.errorCode, e.getMessage(), homeData[0]));
                }
            }
        }, String.class, HomeRepository.class.getSimpleName());
        return data;
    }

    public LiveData<Resource<ProductListModel>> getRecommendData(HashMap<String, String> params) {
        // Same holder pattern as homeData. The array is created per call, so nothing is kept
        // between calls and a failure here never shows an earlier list.
        final ProductListModel[] cacheData = {null};
        final MutableLiveData<Resource<ProductListModel>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(cacheData[0]));
        ApiManager.get("/product/coupleskulist_v1", params, new ApiResultListener<ProductListModel>() {
            @Override
            public void onResult(ApiResult<ProductListModel> result) {
                try {
                    if (!result.isSuccess()) {
                        ToastUtils.makeToast(result.errorMessage);
                        data.setValue(Resource.error(result.errorCode, result.errorMessage, cacheData[0]));
                        return;
                    }
                    cacheData[0] = result.payload;
                    data.setValue(Resource.success(cacheData[0]));
                } catch (Throwable e) {
                    e.printStackTrace();
                    data.setValue(Resource.error(result.errorCode, e.getMessage(), cacheData[0]));
                }
            }
        }, ProductListModel.class, HomeRepository.class.getSimpleName());
        return data;
    }
}
