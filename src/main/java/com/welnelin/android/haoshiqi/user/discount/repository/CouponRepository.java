/*
 * Wraps coupon-related HTTP calls in LiveData so a screen can observe each request. Every public
 * method creates a fresh MutableLiveData and sets it to a loading Resource at once. It then starts
 * a request through ApiManager and returns the LiveData before the reply arrives. The
 * ApiResultListener callback later replaces the value with a success or error Resource that also
 * carries the request params. A single shared instance is reached through getInstance.
 */
package com.welnelin.android.haoshiqi.user.discount.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.welnelin.android.api.ApiResult;
import com.welnelin.android.haoshiqi.common.ApiManager;
import com.welnelin.android.haoshiqi.common.ApiResultListener;
import com.welnelin.android.haoshiqi.common.Resource;
import com.welnelin.android.haoshiqi.history.model.BrowseskulistModel;
import com.welnelin.android.haoshiqi.model.CouponData;

import java.util.HashMap;

public class CouponRepository {

    public static CouponRepository instance;

    /**
     * Creates the instance lazily; the second null check inside the class lock stops two threads
     * that both passed the first check from each building an instance.
     */
    public static CouponRepository getInstance() {
        if (instance == null) {
            synchronized (CouponRepository.class) {
                if (instance == null)
                    instance = new CouponRepository();
            }
        }
        return instance;
    }

    /**
     * Fetches the coupon list with a GET. The params are sent with the request and echoed back in
     * the Resource so observers can match a result to its request.
     */
    public LiveData<Resource<CouponData>> getCouponList(final HashMap<String, String> params) {
        final MutableLiveData<Resource<CouponData>> data = new MutableLiveData<>();
        // Observers see the loading state immediately, before the request has even been sent.
        data.setValue(Resource.<CouponData>loading(null));
        ApiManager.get("/user/couponlist", params,
                new ApiResultListener<CouponData>() {
                    @Override
                    public void onResult(ApiResult<CouponData> result) {
                        try {
                            if (result.isSuccess()) {
                                // postValue queues the value for delivery on the main thread,
                                // while the setValue calls below deliver at once and must run on
                                // the main thread.
                                data.postValue(Resource.success(result.payload, params));
                            } else {
                                data.setValue(Resource.error(result.errorCode, result.errorMessage, result.payload, params));
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                            data.setValue(Resource.<CouponData>error(result.errorCode, e.getMessage(), null, params));
                        }
                    }
                }, CouponData.class, CouponRepository.class.getSimpleName());
        return data;
    }


    /**
     * Posts params to the reward endpoint and parses the reply payload as BrowseskulistModel; the
     * flow matches getCouponList apart from using setValue on success.
     */
    public LiveData<Resource<BrowseskulistModel>> getCouponSkuList(final HashMap<String, String> params) {
        final MutableLiveData<Resource<BrowseskulistModel>> data = new MutableLiveData<>();
        data.setValue(Resource.<BrowseskulistModel>loading(null));
        ApiManager.post("/reward/coderedeem", params,
                new ApiResultListener<BrowseskulistModel>() {
                    @Override
                    public void onResult(ApiResult<BrowseskulistModel> result) {
                        try {
                            if (result.isSuccess()) {
                                data.setValue(Resource.success(result.payload, params));
                            } else {
                                data.setValue(Resource.error(result.errorCode, result.errorMessage, result.payload, params));
                            }
                        } catch (Throwable e) {
                            data.setValue(Resource.<BrowseskulistModel>error(result.errorCode, e.getMessage(), null, params));
                        }
                    }
                }, BrowseskulistModel.class, CouponRepository.class.getSimpleName());
        return data;
    }

    /**
     * Posts params to the redeem endpoint and exposes the payload as a String; the last argument
     * to ApiManager.post is this class's simple name.
     */
    public LiveData<Resource<String>> addCouponCode(final HashMap<String, String> params) {
        final MutableLiveData<Resource<String>> data = new MutableLiveData<>();
        data.setValue(Resource.<String>loading(null));
        ApiManager.post("/reward/coderedeem", params,
                new ApiResultListener<String>() {
                    @Override
                    public void onResult(ApiResult<String> result) {
                        try {
                            if (result.isSuccess()) {
                                data.setValue(Resource.success(result.payload, params));
                            } else {
                                data.setValue(Resource.error(result.errorCode, result.errorMessage, result.payload, params));
                            }
                        } catch (Throwable e) {
                            data.setValue(Resource.<String>error(result.errorCode, e.getMessage(), null, params));
                        }
                    }
                }, String.class, CouponRepository.class.getSimpleName());
        return data;
    }
}
