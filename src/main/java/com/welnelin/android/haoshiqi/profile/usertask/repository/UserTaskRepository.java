/*
 * Fetches the user's task list from /task/mytasklist and reports progress as Resource values on a
 * LiveData: first loading, then success or error built from the ApiResult. Each call starts its
 * own request and returns its own MediatorLiveData, so a caller must observe the object it gets
 * back.
 */
package com.welnelin.android.haoshiqi.profile.usertask.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.welnelin.android.api.ApiResult;
import com.welnelin.android.haoshiqi.common.ApiManager;
import com.welnelin.android.haoshiqi.common.ApiResultListener;
import com.welnelin.android.haoshiqi.common.Resource;
import com.welnelin.android.haoshiqi.profile.usertask.model.UserTaskModel;

import java.util.HashMap;

public class UserTaskRepository {

    public static UserTaskRepository instance;

    public UserTaskRepository() {
    }

    /**
     * Creates the shared instance when it is found null and returns the same object after that.
     */
    public static UserTaskRepository getInstance() {
        if(instance == null) {
            synchronized (UserTaskRepository.class) {
                instance = new UserTaskRepository();
            }
        }
        return instance;
    }

    public LiveData<Resource<UserTaskModel>> getUserTaskList(final HashMap<String, String> params) {
        final MediatorLiveData<Resource<UserTaskModel>> data  = new MediatorLiveData<>();
        // postValue may be called from any thread; if the result is posted before the main thread
        // delivers loading, observers only see the later value.
        data.postValue(Resource.<UserTaskModel>loading(null));
        // Besides the path and params, ApiManager receives the class to parse the payload into and
        // a string holding this class's simple name.
        ApiManager.get("/task/mytasklist", params, new ApiResultListener<UserTaskModel>() {
            @Override
            public void onResult(ApiResult<UserTaskModel> apiResult) {
                // Both branches pass along the request params and whatever payload arrived, so an
                // error Resource can still carry a payload.
                if(apiResult.isSuccess()) {
                    data.postValue(Resource.success(
                            apiResult.errorCode,
                            apiResult.errorMessage,
                            apiResult.payload,
                            params));
                } else {
                    data.postValue(Resource.error(
                            apiResult.errorCode,
                            apiResult.errorMessage,
                            apiResult.payload,
                            params));
                }

            }
        }, UserTaskModel.class, UserTaskRepository.class.getSimpleName());
        return data;
    }

}
