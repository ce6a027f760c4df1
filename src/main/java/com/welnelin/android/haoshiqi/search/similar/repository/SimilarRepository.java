/*
 * Fetches the similar-items list for a product from the server and exposes the outcome as LiveData
 * carrying a Resource. Callers share one repository from getInstance, and each getSimilarList call
 * sends its own request with a new LiveData that moves from loading to either success or error.
 */
package com.welnelin.android.haoshiqi.search.similar.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.welnelin.android.api.ApiResult;
import com.welnelin.android.haoshiqi.common.ApiManager;
import com.welnelin.android.haoshiqi.common.ApiResultListener;
import com.welnelin.android.haoshiqi.common.Resource;
import com.welnelin.android.haoshiqi.search.similar.model.SimilarityListModel;

import java.util.HashMap;

public class SimilarRepository {
    public static SimilarRepository instance;

    /**
     * Creates the shared instance on the first call and returns that same object afterwards.
     */
    public static SimilarRepository getInstance(){
        if (instance == null){
            synchronized (SimilarRepository.class){
                instance = new SimilarRepository();
            }
        }
        return instance;
    }

    public LiveData<Resource<SimilarityListModel>> getSimilarList(final HashMap<String, String> params){
        final MediatorLiveData<Resource<SimilarityListModel>> result = new MediatorLiveData<>();
        // postValue is used for the loading state and for the result, so the response callback may
        // arrive on any thread.
        result.postValue(Resource.<SimilarityListModel>loading(null));
        ApiManager.get("/product/similarityitemlist", params,
                new ApiResultListener<SimilarityListModel>() {
                    @Override
                    public void onResult(ApiResult<SimilarityListModel> apiResult) {
                        // A success flag with a null payload still counts as an error, so a
                        // success state always carries a payload; both outcomes carry the request
                        // parameters.
                        if (apiResult.isSuccess() && apiResult.payload != null){
                            result.postValue(Resource.<SimilarityListModel>success(apiResult.errorCode, apiResult.errorMessage, apiResult.payload, params));
                        }else {
                            result.postValue(Resource.<SimilarityListModel>error(apiResult.errorCode, apiResult.errorMessage, apiResult.payload, params));
                        }
                    }
                }, SimilarityListModel.class, "");
        return result;
    }
}
