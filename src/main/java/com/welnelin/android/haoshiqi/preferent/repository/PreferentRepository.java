/*
 * Issues the special-offer network requests and hands each result back as LiveData wrapped in
 * Resource. Every request method creates its own MediatorLiveData, posts a loading state at once,
 * then calls ApiManager with an endpoint path and a listener. When the listener fires, a result
 * counts as success only if the call succeeded and the payload is non-null; otherwise an error
 * Resource with the same code, message and payload is posted. The request params are attached to
 * both outcomes.
 */
package com.welnelin.android.haoshiqi.preferent.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.welnelin.android.api.ApiResult;
import com.welnelin.android.haoshiqi.common.ApiManager;
import com.welnelin.android.haoshiqi.common.ApiResultListener;
import com.welnelin.android.haoshiqi.common.Resource;
import com.welnelin.android.haoshiqi.preferent.model.DiscountProductData;

import java.util.HashMap;

public class PreferentRepository {

    public static PreferentRepository instance;

    /**
     * Creates the shared instance lazily on the first call and returns that same object on later
     * calls.
     */
    public static PreferentRepository getInstance() {
        if (instance == null) {
            synchronized (PreferentRepository.class) {
                instance = new PreferentRepository();
            }
        }
        return instance;
    }


    /**
     * Posts to the preferential-area endpoint and delivers the raw payload as a String.
     */
    public LiveData<Resource<String>> getPreferentData(HashMap<String, String> params) {
        MediatorLiveData<Resource<String>> result = new MediatorLiveData<>();
        // postValue delivers on the main thread, so if the listener posts its result before this
        // loading value is dispatched, observers see only the result.
        result.postValue(Resource.loading(null));
        final String url = "/activity/preferentialarea";
        ApiManager.post(url, params, new ApiResultListener<String>() {
            @Override
            public void onResult(ApiResult<String> apiResult) {
                if (apiResult.isSuccess() && apiResult.payload != null) {
                    result.postValue(Resource.success(apiResult.errorCode,
                            apiResult.errorMessage, apiResult.payload, params));
                } else {
                    result.postValue(Resource.error(apiResult.errorCode,
                            apiResult.errorMessage, apiResult.payload, params));
                }
            }
        }, String.class, PreferentRepository.class.getSimpleName());
        return result;
    }



    /**
     * Same flow as getPreferentData, but the payload is parsed into DiscountProductData because
     * that class is passed to ApiManager.
     */
    public LiveData<Resource<DiscountProductData>> getDiscountProductData(HashMap<String, String> params) {
        MediatorLiveData<Resource<DiscountProductData>> result = new MediatorLiveData<>();
        result.postValue(Resource.loading(null));
        final String url = "/activity/activitydiscountproduct";
        ApiManager.post(url, params, new ApiResultListener<DiscountProductData>() {
            @Override
            public void onResult(ApiResult<DiscountProductData> apiResult) {
                if (apiResult.isSuccess() && apiResult.payload != null) {
                    result.postValue(Resource.success(apiResult.errorCode,
                            apiResult.errorMessage, apiResult.payload, params));
                } else {
                    result.postValue(Resource.error(apiResult.errorCode,
                            apiResult.errorMessage, apiResult.payload, params));
                }
            }
        }, DiscountProductData.class, PreferentRepository.class.getSimpleName());
        return result;
    }


    /**
     * Fetches the sign task with a GET rather than a POST, and unlike the two calls above, the
     * last ApiManager argument is an empty string instead of the class name.
     */
    public LiveData<Resource<String>> getSignTask(HashMap<String, String> params) {
        MediatorLiveData<Resource<String>> result = new MediatorLiveData<>();
        result.postValue(Resource.loading(null));
        final String url = "/activity/activitysigntask";
        ApiManager.get(url, params, new ApiResultListener<String>() {
            @Override
            public void onResult(ApiResult<String> apiResult) {
                if (apiResult.isSuccess() && apiResult.payload != null) {
                    result.postValue(Resource.success(apiResult.errorCode,
                            apiResult.errorMessage, apiResult.payload, params));
                } else {
                    result.postValue(Resource.error(apiResult.errorCode,
                            apiResult.errorMessage, apiResult.payload, params));
                }
            }
        }, String.class, "");
        return result;
    }


}
