/*
 * Wraps two GET requests made through ApiManager. Each method returns a LiveData at once, posts a
 * loading Resource first, and later posts a success or error Resource built from the ApiResult.
 * The request params map goes to the call and is also attached to the final Resource. getInstance
 * hands out one shared instance.
 */
package com.welnelin.android.haoshiqi.search.category.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.welnelin.android.api.ApiResult;
import com.welnelin.android.haoshiqi.common.ApiManager;
import com.welnelin.android.haoshiqi.common.ApiResultListener;
import com.welnelin.android.haoshiqi.common.Resource;
import com.welnelin.android.haoshiqi.search.category.model.CategoryAdModel;
import com.welnelin.android.haoshiqi.search.category.model.CategoryListFormat;

import java.util.HashMap;

public class CategoryRepository {

    public static CategoryRepository instance;

    /**
     * Creates the shared instance lazily on the first call and returns the same object after that.
     */
    public static CategoryRepository getInstance() {
        if (instance == null) {
            synchronized (CategoryRepository.class) {
                instance = new CategoryRepository();
            }
        }
        return instance;
    }

    /**
     * Returns before the request finishes; the result arrives later through the listener below.
     */
    public LiveData<Resource<CategoryAdModel>> getCategoryAdList(final HashMap<String, String> params) {
        final MediatorLiveData<Resource<CategoryAdModel>> result = new MediatorLiveData<>();
        // postValue is asynchronous. If the result is posted before the main thread dispatches
        // this value, observers may see only the final Resource and never the loading state.
        result.postValue(Resource.<CategoryAdModel>loading(null));
        ApiManager.get("/category/categoryadlist", params, new ApiResultListener<CategoryAdModel>
                () {

            @Override
            public void onResult(ApiResult<CategoryAdModel> response) {
                Resource<CategoryAdModel> value;
                // A successful response with a null payload still counts as an error, so every
                // success value built here carries a non-null payload.
                if (response.isSuccess() && response.payload != null) {
                    value = Resource.success(response.errorCode, response.errorMessage, response
                                    .payload, params);
                } else {
                    value = Resource.error(response.errorCode, response.errorMessage, response
                            .payload, params);
                }
                // The result is posted rather than set, so this callback may run off the main
                // thread.
                result.postValue(value);
            }
        }, CategoryAdModel.class, "");
        return result;
    }

    public LiveData<Resource<CategoryListFormat>> getCategoryList(final HashMap<String, String> params) {
        final MediatorLiveData<Resource<CategoryListFormat>> result = new MediatorLiveData<>();
        // Same loading-first pattern as getCategoryAdList, with the same risk that loading is
        // skipped when the result comes back quickly.
        result.postValue(Resource.<CategoryListFormat>loading(null));
        ApiManager.get("/category/categorylist_v1", params, new ApiResultListener<CategoryListFormat>() {
            @Override
            public void onResult(ApiResult<CategoryListFormat> response) {
                Resource<CategoryListFormat> value;
                // Success needs both isSuccess and a non-null payload; anything else becomes an
                // error that keeps the code, message and params.
                if (response.isSuccess() && response.payload != null) {
                    value = Resource.success(response.errorCode, response.errorMessage, response.payload, params);
                } else {
                    value = Resource.error(response.errorCode, response.errorMessage, response.payload, params);
                }
                result.postValue(value);
            }
        }, CategoryListFormat.class, "");
        return result;
    }

}
