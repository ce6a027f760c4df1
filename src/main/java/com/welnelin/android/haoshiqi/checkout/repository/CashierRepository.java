/*
 * Wraps four checkout HTTP calls as LiveData streams of Resource: starting a business order
 * payment, fetching payment ways, reading agreement status, and confirming an order's payment.
 * Each method creates a fresh MediatorLiveData, posts a loading state, sends the request through
 * ApiManager, and posts success or error from the callback. Callers only observe the returned
 * LiveData. The class keeps no request state beyond the shared singleton.
 */
package com.welnelin.android.haoshiqi.checkout.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.welnelin.android.api.ApiResult;
import com.welnelin.android.haoshiqi.common.ApiManager;
import com.welnelin.android.haoshiqi.common.ApiResultListener;
import com.welnelin.android.haoshiqi.common.Resource;
import com.welnelin.android.haoshiqi.model.AgreementStatusModel;
import com.welnelin.android.haoshiqi.model.OrderCheckoutFormat;
import com.welnelin.android.haoshiqi.model.OrderPayResultModel;
import com.welnelin.android.haoshiqi.model.PaymentWayModel;

import java.util.HashMap;

import timber.log.Timber;

public class CashierRepository {
    public static CashierRepository instance;

    /**
     * Double-checked locking. The outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from creating two instances.
     */
    public static CashierRepository getInstance() {
        if (instance == null) {
            synchronized (CashierRepository.class) {
                if (instance == null) {
                    instance = new CashierRepository();
                }
            }
        }
        return instance;
    }

    /**
     * Returns before the response arrives. Observers see loading, then one success or error
     * carrying the request params. postValue lets the callback run on any thread. If the response
     * is posted before the main thread delivers the loading value, only the last posted value is
     * dispatched, so loading can be skipped.
     */
    public LiveData<Resource<OrderCheckoutFormat>> doPay(final HashMap<String, String> params) {
        final MediatorLiveData<Resource<OrderCheckoutFormat>> result = new MediatorLiveData<>();
        result.postValue(Resource.<OrderCheckoutFormat>loading(null));
        // The class argument gives ApiManager the type to read the payload as.
        ApiManager.post("/bussiness/bussinessorderpay", params, new ApiResultListener<OrderCheckoutFormat>() {
            @Override
            public void onResult(ApiResult<OrderCheckoutFormat> apiResult) {
                OrderCheckoutFormat data;
                // Success needs both an API-level success and a non-null payload. A successful
                // response with no payload is reported as an error with null data.
                if (apiResult.isSuccess() && apiResult.payload != null) {
                    data = apiResult.payload;
                    result.postValue(Resource.success(apiResult.errorCode, apiResult.errorMessage, data, params));
                } else {

                    result.postValue(Resource.error(apiResult.errorCode, apiResult.errorMessage, apiResult.payload, params));
                }
            }
        }, OrderCheckoutFormat.class,"");
        return result;
    }

    /**
     * Same pattern as doPay, but uses GET. Failures are also logged with the error code and
     * message.
     */
    public LiveData<Resource<PaymentWayModel>> getPaymentWay(HashMap<String, String> pram) {
        final MediatorLiveData<Resource<PaymentWayModel>> result = new MediatorLiveData<>();
        result.postValue(Resource.<PaymentWayModel>loading(null));
        ApiManager.get("/common/getpaymentway", pram, new ApiResultListener<PaymentWayModel>() {
            @Override
            public void onResult(ApiResult<PaymentWayModel> apiResult) {
                PaymentWayModel data;
                if (apiResult.isSuccess() && apiResult.payload != null) {
                    data = apiResult.payload;
                    result.postValue(Resource.success(apiResult.errorCode,apiResult.errorMessage,data,pram));
                }else {
                    Timber.d("支付方式失败==%s==%s",apiResult.errorCode,apiResult.errorMessage);
                    result.postValue(Resource.error(apiResult.errorCode,apiResult.errorMessage,apiResult.payload,pram));
                }
            }
        },PaymentWayModel.class,"");
        return result;
    }

    /**
     * Same loading/success/error sequence, applied to the member agreement status endpoint. The
     * request params are echoed in either result.
     */
    public LiveData<Resource<AgreementStatusModel>> getAgreementSyatus(HashMap<String,String> param){
        final MediatorLiveData<Resource<AgreementStatusModel>> result = new MediatorLiveData<>();
        result.postValue(Resource.<AgreementStatusModel>loading(null));
        ApiManager.get("/member/getagreementstatus", param, new ApiResultListener<AgreementStatusModel>() {
            @Override
            public void onResult(ApiResult<AgreementStatusModel> apiResult) {
                AgreementStatusModel data;
                if (apiResult.isSuccess() && apiResult.payload != null){
                    data = apiResult.payload;
                    result.postValue(Resource.success(apiResult.errorCode,apiResult.errorMessage,data,param));
                }else {
                    Timber.d("AgreementSyatus失败==%s==%s",apiResult.errorMessage,apiResult.errorCode);
                    result.postValue(Resource.error(apiResult.errorCode,apiResult.errorMessage,apiResult.payload,param));
                }
            }
        },AgreementStatusModel.class,"");
        return result;
    }

    /**
     * Same loading/success/error sequence, applied to the order payment confirmation endpoint. The
     * request params are echoed in either result.
     */
    public LiveData<Resource<OrderPayResultModel>> payStatus(HashMap<String,String> params) {
        final MediatorLiveData<Resource<OrderPayResultModel>> result = new MediatorLiveData<>();
        result.postValue(Resource.<OrderPayResultModel>loading(null));
        ApiManager.get("/order/orderpayconfirm", params, new ApiResultListener<OrderPayResultModel>() {
            @Override
            public void onResult(ApiResult<OrderPayResultModel> apiResult) {
                OrderPayResultModel data;
                if (apiResult.isSuccess() && apiResult.payload != null) {
                    data = apiResult.payload;
                    result.postValue(Resource.success(apiResult.errorCode, apiResult.errorMessage, data, params));
                } else {

                    result.postValue(Resource.error(apiResult.errorCode, apiResult.errorMessage, apiResult.payload, params));
                }
            }
        }, OrderPayResultModel.class,"");
        return result;


    }

}
