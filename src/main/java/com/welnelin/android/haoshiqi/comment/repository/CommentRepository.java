/*
 * Sends a comment submission to the server and exposes its outcome as LiveData. getCommentSubmit
 * returns a new MediatorLiveData at once, holding a loading state. It then posts a success or
 * error state when the ApiManager callback fires. One shared instance comes from getInstance.
 */
package com.welnelin.android.haoshiqi.comment.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.welnelin.android.api.ApiResult;
import com.welnelin.android.haoshiqi.comment.model.SubmitData;
import com.welnelin.android.haoshiqi.common.ApiManager;
import com.welnelin.android.haoshiqi.common.ApiResultListener;
import com.welnelin.android.haoshiqi.common.Resource;

import java.util.HashMap;

public class CommentRepository {

    public static CommentRepository instance;

    public static CommentRepository getInstance() {
        if (instance == null) {
            synchronized (CommentRepository.class) {
                if (instance == null) {
                    instance = new CommentRepository();
                }
            }
        }
        return instance;
    }


    /**
     * Each call starts its own request and returns its own LiveData. Success needs both isSuccess
     * and a non-null payload, so a successful response with no payload is reported as an error.
     * The original params travel with either result.
     */
    public LiveData<Resource<SubmitData>> getCommentSubmit(final HashMap<String, String> params) {
        final MediatorLiveData<Resource<SubmitData>> result = new MediatorLiveData<>();
        // postValue may be called from any thread and delivers the value on the main thread. The
        // callback's later posts therefore reach observers in order after this loading state.
        result.postValue(Resource.loading(null));

        ApiManager.post("/ugc/usercommentv2", params, new ApiResultListener<SubmitData>() {
            @Override
            public void onResult(ApiResult<SubmitData> apiResult) {
                if (apiResult.isSuccess() && apiResult.payload != null) {
                    Resource<SubmitData> success = Resource.success(apiResult.errorCode, apiResult.errorMessage, apiResult.payload, params);
                    result.postValue(success);
                } else {
                    Resource<SubmitData> error = Resource.error(apiResult.errorCode, apiResult.errorMessage, apiResult.payload, params);
                    result.postValue(error);
                }
            }
        }, SubmitData.class, CommentRepository.class.getSimpleName());

        return result;
    }


}
