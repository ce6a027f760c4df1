/*
 * Login data source shared as one lazily created instance. doLogin sends the given parameters to
 * the login endpoint and returns a LiveData that starts as loading with no data. It then holds
 * either a success carrying the User, the original params and the server timestamp, or an error
 * with the server's code, message and payload.
 */
package com.welnelin.android.haoshiqi.user.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.welnelin.android.api.ApiResult;
import com.welnelin.android.haoshiqi.common.ApiManager;
import com.welnelin.android.haoshiqi.common.ApiResultListener;
import com.welnelin.android.haoshiqi.common.Resource;
import com.welnelin.android.haoshiqi.model.User;

import java.util.HashMap;

public class OneClickLoginRepository {

    public static volatile OneClickLoginRepository repository;

    public static OneClickLoginRepository getInstance() {
        // Double-checked locking: volatile lets the unsynchronized first check see a fully built
        // instance, and the second check stops two threads that both saw null from creating two.
        if (repository == null) {
            synchronized (OneClickLoginRepository.class) {
                if (repository == null) {
                    repository = new OneClickLoginRepository();
                }
            }
        }
        return repository;
    }

    public LiveData<Resource<User>> doLogin(final HashMap<String, String> params) {
        final MediatorLiveData<Resource<User>> response = new MediatorLiveData<>();
        response.setValue(Resource.<User>loading(null));
        ApiManager.get("/user/login", params, new ApiResultListener<User>() {
                    @Override
                    public void onResult(ApiResult<User> result) {
                        // postValue may be called from any thread, so the listener does not need
                        // to run on the main thread.
                        if (result.isSuccess()) {
                            response.postValue(Resource.success(result.errorCode, result.errorMessage,
                                    result.payload, params, result.timestamp));
                        } else {
                            response.postValue(Resource.<User>error(result.errorCode, result.errorMessage, result.payload));
                        }
                    }
                }, User.class,
                OneClickLoginRepository.class.getSimpleName());
        return response;
    }
}
