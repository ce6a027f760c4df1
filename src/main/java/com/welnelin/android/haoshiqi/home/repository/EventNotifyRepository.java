/*
 * Fetches the recent events feed from "/common/recentpinevents" and gives it to callers as
 * LiveData that moves from loading to success or error. A lazily created shared instance is
 * reached through getInstance. Each getNotifyList call builds its own LiveData, so observers of
 * one request never see the results of another.
 */
package com.welnelin.android.haoshiqi.home.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.welnelin.android.api.ApiResult;
import com.welnelin.android.haoshiqi.common.ApiManager;
import com.welnelin.android.haoshiqi.common.ApiResultListener;
import com.welnelin.android.haoshiqi.common.Resource;
import com.welnelin.android.haoshiqi.home.model.EventNotifyModel;

import java.util.HashMap;

/**
 * Desc : 最近活动
 */
public class EventNotifyRepository {

    public static EventNotifyRepository instance;

    /**
     * Creates the instance on first use. The second null check, inside the class lock, stops two
     * threads that both passed the outer check from each creating one.
     */
    public static EventNotifyRepository getInstance() {
        if (instance == null) {
            synchronized (EventNotifyRepository.class) {
                if (instance == null) {
                    instance = new EventNotifyRepository();
                }
            }
        }
        return instance;
    }

    /**
     * 获取最近活动数据
     */
    public LiveData<Resource<EventNotifyModel>> getNotifyList(HashMap<String, String> params) {
        // A fresh holder is made for each call and returned before the request finishes; observers
        // get the outcome when the listener sets it. setValue is called right away, so this method
        // must run on the main thread.
        final MutableLiveData<Resource<EventNotifyModel>> data = new MutableLiveData<>();
        // set to loading
        data.setValue(Resource.loading(null));
        ApiManager.get("/common/recentpinevents", params, new ApiResultListener<EventNotifyModel>() {
            @Override
            public void onResult(ApiResult<EventNotifyModel> result) {
                try {
                    if (result.isSuccess()) {
                        data.setValue(
                                Resource.success(
                                        result.payload
                                )
                        );
                    } else {
                        data.setValue(
                                Resource.error(
                                        result.errorCode, result.errorMessage, result.payload
                                )
                        );
                    }
                } catch (Throwable e) {
                    // Any exception while building the result still ends the request as an error,
                    // carrying the server error code and the exception message, so observers are
                    // not left in loading.
                    e.printStackTrace();
                    data.setValue(Resource.error(result.errorCode, e.getMessage(), null));
                }
            }
        }, EventNotifyModel.class, EventNotifyRepository.class.getSimpleName());
        return data;
    }
}
