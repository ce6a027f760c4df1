/*
 * Singleton repository for app-wide requests. Every method follows one pattern: create a
 * MediatorLiveData, post a loading Resource, start the request through ApiManager, and post
 * success or error from the callback. The LiveData is returned at once, before the request
 * completes. Because postValue hands off to the main thread, a fast reply can replace the loading
 * value before observers see it.
 */
package com.welnelin.android.haoshiqi.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.welnelin.android.api.ApiResult;
import com.welnelin.android.haoshiqi.common.ApiManager;
import com.welnelin.android.haoshiqi.common.ApiResultListener;
import com.welnelin.android.haoshiqi.common.Resource;
import com.welnelin.android.haoshiqi.model.MemberSupernatantData;
import com.welnelin.android.haoshiqi.model.PersonalCommendData;

import java.util.HashMap;

/**
 * 应用全局仓库
 */
public class CommonRepository {
    /**
     * Created on the first getInstance call and reused after that.
     */
    public static CommonRepository instance;

    public static CommonRepository getInstance() {
        if (instance == null) {
            synchronized (CommonRepository.class) {
                instance = new CommonRepository();
            }
        }
        return instance;
    }

    /**
     * 获取网关接口数据
     */
    public LiveData<Resource<String>> getGatewayData(HashMap<String, String> params) {
        final MediatorLiveData<Resource<String>> result = new MediatorLiveData<>();
        result.postValue(Resource.<String>loading(null));
        ApiManager.post("/common/gateway", params, new ApiResultListener<String>() {
            @Override
            public void onResult(ApiResult<String> apiResult) {
                // Success needs both isSuccess() and a non-null payload. A successful reply with a
                // null payload is posted as an error with errorCode, errorMessage and a null
                // payload. For example, isSuccess=true with payload=null becomes Resource.error.
                if (apiResult.isSuccess() && apiResult.payload != null) {
                    String resultData = apiResult.payload;
                    result.postValue(Resource.success(apiResult.errorCode,
                            apiResult.errorMessage, resultData));
                    return;
                }
                result.postValue(Resource.error(apiResult.errorCode,
                        apiResult.errorMessage, apiResult.payload));
            }
        }, String.class, "");
        return result;
    }

    /**
     * 获取会员浮层数据
     */
    public LiveData<Resource<MemberSupernatantData>> getMemberSupernatant(HashMap<String, String> params) {
        final MediatorLiveData<Resource<MemberSupernatantData>> result = new MediatorLiveData<>();
        result.postValue(Resource.<MemberSupernatantData>loading(null));
        ApiManager.get("/member/membersupernatant", params, new ApiResultListener<MemberSupernatantData>() {
            @Override
            public void onResult(ApiResult<MemberSupernatantData> apiResult) {
                if (apiResult.isSuccess() && apiResult.payload != null) {
                    MemberSupernatantData resultData = apiResult.payload;
                    result.postValue(Resource.success(apiResult.errorCode,
                            apiResult.errorMessage, resultData));
                    return;
                }
                result.postValue(Resource.error(apiResult.errorCode,
                        apiResult.errorMessage, apiResult.payload));
            }
        }, MemberSupernatantData.class, "");
        return result;
    }

    /**
     * 设置个性化推荐
     */
    public LiveData<Resource<PersonalCommendData>> getPresonalRecomm(HashMap<String, String> params) {
        final MediatorLiveData<Resource<PersonalCommendData>> result = new MediatorLiveData<>();
        result.postValue(Resource.<PersonalCommendData>loading(null));
        ApiManager.post("/common/setpersonalrecommend", params, new ApiResultListener<PersonalCommendData>() {
            @Override
            public void onResult(ApiResult<PersonalCommendData> apiResult) {
                if (apiResult.isSuccess() && apiResult.payload != null) {
                    PersonalCommendData resultData = apiResult.payload;
                    result.postValue(Resource.success(apiResult.errorCode,
                            apiResult.errorMessage, resultData));
                    return;
                }
                result.postValue(Resource.error(apiResult.errorCode,
                        apiResult.errorMessage, apiResult.payload));
            }
        }, PersonalCommendData.class, "");
        return result;
    }
}
