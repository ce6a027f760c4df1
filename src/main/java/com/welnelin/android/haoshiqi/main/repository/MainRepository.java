/*
 * Fetches the top navigation tab list from the "/common/topnavigatelist" endpoint through
 * ApiManager and hands it back as LiveData. The LiveData first holds a loading resource, then a
 * success or error resource once the callback runs.
 */
package com.welnelin.android.haoshiqi.main.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.welnelin.android.api.ApiResult;
import com.welnelin.android.haoshiqi.common.ApiManager;
import com.welnelin.android.haoshiqi.common.ApiResultListener;
import com.welnelin.android.haoshiqi.common.Resource;
import com.welnelin.android.haoshiqi.main.model.TabListModel;

import java.util.HashMap;

public class MainRepository {
    public static MainRepository instance;

    /**
     * Creates the shared repository on the first call and returns that same object on later calls.
     */
    public static MainRepository getInstance() {
        if (instance == null) {
            synchronized (MainRepository.class) {
                instance = new MainRepository();
            }
        }
        return instance;
    }

    /**
     * Values are posted, not set, so the loading state and the callback result can come from any
     * thread. Success needs both isSuccess() and a non-null payload; otherwise the error resource
     * carries the code, the message and whatever payload came back.
     */
    public LiveData<Resource<TabListModel>> getTabList(HashMap<String, String> param) {
        final MediatorLiveData<Resource<TabListModel>> result = new MediatorLiveData<>();
        result.postValue(Resource.loading(null));
        ApiManager.get("/common/topnavigatelist", param, new ApiResultListener<TabListModel>() {
            @Override
            public void onResult(ApiResult<TabListModel> apiResult) {
                if (apiResult.isSuccess() && apiResult.payload != null) {
                    result.postValue((Resource.success(apiResult.errorCode, apiResult.errorMessage, apiResult.payload)));
                } else {
                    result.postValue((Resource.error(apiResult.errorCode, apiResult.errorMessage, apiResult.payload)));
                }
            }
        }, TabListModel.class, "");
        return result;
    }
}
