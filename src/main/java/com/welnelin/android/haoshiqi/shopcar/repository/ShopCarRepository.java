/*
 * Wraps the shop-cart HTTP endpoints as LiveData streams of Resource values. Every request method
 * creates a new LiveData, sets it to loading, and starts an asynchronous ApiManager get or post
 * with a listener. It then returns the LiveData at once. Later the listener turns the ApiResult
 * into a success or error Resource and pushes it into that same LiveData. The shared instance
 * keeps no state between calls, so each returned stream is independent.
 */
package com.welnelin.android.haoshiqi.shopcar.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.welnelin.android.api.ApiResult;
import com.welnelin.android.haoshiqi.common.ApiManager;
import com.welnelin.android.haoshiqi.common.ApiResultListener;
import com.welnelin.android.haoshiqi.common.Resource;
import com.welnelin.android.haoshiqi.product.model.AddCarModel;
import com.welnelin.android.haoshiqi.shopcar.model.DiscountDetailModel;
import com.welnelin.android.haoshiqi.shopcar.model.ShopCarList;
import com.welnelin.android.haoshiqi.shopcar.model.fullreducemodel.FullReduceModel;
import com.welnelin.android.haoshiqi.shopcar.model.fullreducemodel.SelectedskusFullreduceModel;

import java.util.HashMap;

public class ShopCarRepository {

    /**
     * Created lazily on the first call to getInstance. The null check is repeated inside the class
     * lock so that two threads racing on the first call do not each build an instance.
     */
    public static ShopCarRepository instance;

    public static ShopCarRepository getInstance() {
        if (instance == null) {
            synchronized (ShopCarRepository.class) {
                if (instance == null) {
                    instance = new ShopCarRepository();
                }
            }
        }
        return instance;
    }

    public LiveData<Resource<AddCarModel>> addProduct(HashMap<String, String> hashMap) {
        final MediatorLiveData<Resource<AddCarModel>> result = new MediatorLiveData();
        // postValue hands the value to the main thread, so observers normally see loading first.
        // If the response is posted before the main thread runs, only the later value is delivered
        // and loading is skipped.
        result.postValue(Resource.loading(null));
        ApiManager.post("/user/addskutocartv1",
                hashMap, new ApiResultListener<AddCarModel>() {
                    @Override
                    public void onResult(ApiResult<AddCarModel> result1) {
                        // Success needs both the success flag and a non-null payload. A successful
                        // reply with no payload is reported as an error carrying that null
                        // payload.
                        if (result1.isSuccess() && result1.payload != null) {
                            // The request parameters are attached to the success Resource as a
                            // fourth argument, so observers receive the parameters that produced
                            // the result.
                            result.postValue(Resource.success(result1.errorCode, result1.errorMessage,
                                    result1.payload, hashMap));
                        } else {
                            result.postValue(Resource.error(result1.errorCode,  result1.errorMessage, result1.payload));
                        }
                    }
                }, AddCarModel.class, ShopCarRepository.class.getSimpleName());
        return result;
    }

    public LiveData<Resource<FullReduceModel>>getfullreducelist(HashMap<String, String> hashMap) {
        // No sources are ever added, so the MediatorLiveData acts here only as a plain settable
        // holder.
        final MediatorLiveData<Resource<FullReduceModel>> result = new MediatorLiveData();
        result.postValue(Resource.loading(null));
        // The query parameters are passed through unchanged, and the reply is parsed into
        // FullReduceModel.
        ApiManager.get("/product/collectbillsfullreducelist", hashMap, new ApiResultListener<FullReduceModel>() {
            @Override
            public void onResult(ApiResult<FullReduceModel> result1) {
                if (result1.isSuccess()&&result1.payload!=null){
                    result.postValue(Resource.success(result1.errorCode,result1.errorMessage,result1.payload));
                }else {
                    result.postValue(Resource.error(result1.errorCode,result1.errorMessage,result1.payload));
                }

            }
        },FullReduceModel.class,"");
        return result;


    }

    public LiveData<Resource<SelectedskusFullreduceModel>>getselectedskufullreduce(HashMap<String, String> hashMap) {
        final MediatorLiveData<Resource<SelectedskusFullreduceModel>> result = new MediatorLiveData();
        result.postValue(Resource.loading(null));
        ApiManager.get("/activity/selectedskusfullreduce", hashMap, new ApiResultListener<SelectedskusFullreduceModel>() {
            @Override
            public void onResult(ApiResult<SelectedskusFullreduceModel> result1) {
                if (result1.isSuccess()&&result1.payload!=null){
                    // On success, the message slot receives result1.body instead of errorMessage.
                    // Errors still carry errorMessage.
                    result.postValue(Resource.success(result1.errorCode,result1.body,result1.payload));

                }else {
                    result.postValue(Resource.error(result1.errorCode,result1.errorMessage,result1.payload));

                }

            }
        },SelectedskusFullreduceModel.class,"");


        return result;
    }


    public LiveData<Resource<ShopCarList>> getShopCarData(HashMap<String, String> hashMap) {
        final MediatorLiveData<Resource<ShopCarList>> value = new MediatorLiveData();
        value.postValue(Resource.loading(null));
        ApiManager.get("/user/getusercartv1", null, new ApiResultListener<ShopCarList>() {
            @Override
            public void onResult(ApiResult<ShopCarList> result) {
                try {

                    if (result.isSuccess() && result.payload != null) {
                        value.postValue(Resource.success(result.errorCode, result.errorMessage,
                                result.payload));

                    } else {
                        value.postValue(Resource.success(result.errorCode, result.errorMessage,
                                result.payload));
                    }
                }catch (Throwable throwable){
                    throwable.printStackTrace();
                    value.postValue(Resource.success(result.errorCode, result.errorMessage,
                            result.payload));
                }

            }
        }, ShopCarList.class, ShopCarRepository.class.getSimpleName());
        return value;
    }
    public LiveData<Resource<DiscountDetailModel>> getDiscountDetail(HashMap<String, String> hashMap) {
        final MediatorLiveData<Resource<DiscountDetailModel>> value = new MediatorLiveData();
        value.postValue(Resource.loading(null));
        ApiManager.get("/order/skudiscountcalc", hashMap, new ApiResultListener<DiscountDetailModel>() {
            @Override
            public void onResult(ApiResult<DiscountDetailModel> result) {
                if (result.isSuccess() && result.payload != null) {
                    // As in getselectedskufullreduce, the success message slot carries the raw
                    // body.
                    value.postValue(Resource.success(result.errorCode, result.body,
                            result.payload));

                } else {
                    value.postValue(Resource.error(result.errorCode, result.errorMessage,
                            result.payload));
                }

            }
        }, DiscountDetailModel.class, "");

        return value;
    }
    /**
     * Uses setValue rather than postValue, so this must be called on the main thread. The loading
     * value is already stored when the LiveData is returned.
     */
    public LiveData<Resource<String>> getcartdelete(HashMap<String, String> hashMap) {
        // A one-element array so the anonymous listener can reach it. It is never assigned, so
        // every Resource sent here has null data. Observers get only the state and, on error, the
        // code and message.
        final String[] mcartdelete = {null};
        final MutableLiveData<Resource<String>> cartdeletedata = new MutableLiveData<>();
        cartdeletedata.setValue(Resource.loading(mcartdelete[0]));
        // The listener is raw, so the payload is untyped. Success still requires a non-null
        // payload.
        ApiManager.post("/cart/delete", hashMap, new ApiResultListener() {
            @Override
            public void onResult(ApiResult result) {
                if (result.isSuccess() && result.payload != null) {
                    cartdeletedata.setValue(Resource.success(mcartdelete[0]));

                } else {
                    cartdeletedata.setValue(Resource.error(result.errorCode, result.errorMessage, mcartdelete[0]));
                }

            }
        }, String.class, ShopCarRepository.class.getSimpleName());


        return cartdeletedata;
    }

    public LiveData<Resource<String>> getCarInvalideData(HashMap<String, String> mHashMap) {
        // Same pattern as getcartdelete: the holder stays null, and only the state, code and
        // message reach observers.
        final String[] mCarInvalidData = {null};
        final MutableLiveData<Resource<String>> carinvalidata = new MutableLiveData<>();
        carinvalidata.setValue(Resource.loading(mCarInvalidData[0]));
        ApiManager.get("/cart/invalid", mHashMap, new ApiResultListener() {
            @Override
            public void onResult(ApiResult result) {
                if (result.isSuccess() && result.payload != null) {
                    carinvalidata.setValue(Resource.success(mCarInvalidData[0]));
                } else {
                    carinvalidata.setValue(Resource.error(result.errorCode, result.errorMessage, mCarInvalidData[0]));
                }

            }
        }, String.class, ShopCarRepository.class.getSimpleName());
        return carinvalidata;
    }
}
