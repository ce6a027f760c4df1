/*
 * Fetches product-page data from server endpoints and wraps each reply in a Resource inside a
 * LiveData. Every method returns its LiveData at once in a loading state, then the ApiManager.get
 * callback posts success or error with the server's code, message and payload. The methods share
 * no state besides the singleton instance, so each call starts a fresh request with its own
 * LiveData.
 */
package com.welnelin.android.haoshiqi.product.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.welnelin.android.api.ApiResult;
import com.welnelin.android.haoshiqi.common.ApiManager;
import com.welnelin.android.haoshiqi.common.ApiResultListener;
import com.welnelin.android.haoshiqi.common.Resource;
import com.welnelin.android.haoshiqi.model.ProductMemberData;
import com.welnelin.android.haoshiqi.product.model.CommentLabels;
import com.welnelin.android.haoshiqi.product.model.SkuDetailModel;
import com.welnelin.android.haoshiqi.shopcar.model.ChooseSkuBean;

import java.util.HashMap;

import timber.log.Timber;

public class ProductInfoRepository {
    public static ProductInfoRepository instance;

    /**
     * Lazy singleton with double-checked locking: the class lock is taken only while instance is
     * still null, and the second check stops two threads that both saw null from each building
     * one.
     */
    public static ProductInfoRepository getInstance() {
        if (instance == null) {
            synchronized (ProductInfoRepository.class) {
                if (instance == null)
                    instance = new ProductInfoRepository();
            }
        }
        return instance;
    }

    /**
     * MediatorLiveData serves here only as a settable LiveData; no sources are added to it.
     */
    public LiveData<Resource<ChooseSkuBean>>  getCanChooseSku(HashMap<String, String> chooseskupram){
        final MediatorLiveData<Resource<ChooseSkuBean>> chooseskudata=new MediatorLiveData<>();
        // postValue hands the value to the main thread later, so if the reply's postValue lands
        // before that dispatch, observers see only the reply and never the loading state.
        chooseskudata.postValue(Resource.<ChooseSkuBean>loading(null));
        try {
            ApiManager.get("/user/getcanchoosesku", chooseskupram, new ApiResultListener<ChooseSkuBean>() {
                @Override
                public void onResult(ApiResult<ChooseSkuBean> result) {
                    if (result.isSuccess()) {
                        // Success and error both carry the request map back, so an observer can
                        // tell which parameters a result belongs to.
                        chooseskudata.postValue(Resource.success(result.errorCode,result.errorMessage,result.payload,chooseskupram));
                    } else {
                        chooseskudata.postValue(Resource.error(result.errorCode, result.errorMessage, result.payload,chooseskupram));
                    }
                }
            }, ChooseSkuBean.class, getClass().getSimpleName());
        } catch (Throwable e) {
            // If ApiManager.get throws, the trace is printed and the returned LiveData stays in
            // loading with nothing further posted.
            e.printStackTrace();
        }
        return chooseskudata;
    }


    public LiveData<Resource<CommentLabels>>  getCommentLabels(HashMap<String, String> chooseskupram){
        final MediatorLiveData<Resource<CommentLabels>> chooseskudata=new MediatorLiveData<>();
        chooseskudata.postValue(Resource.<CommentLabels>loading(null));
        try {
            ApiManager.get("/ugc/ugctag", chooseskupram, new ApiResultListener<CommentLabels>() {
                @Override
                public void onResult(ApiResult<CommentLabels> result) {
                    if (result.isSuccess()) {
                        chooseskudata.postValue(Resource.success(result.errorCode,result.errorMessage,result.payload,chooseskupram));
                    } else {
                        chooseskudata.postValue(Resource.error(result.errorCode, result.errorMessage, result.payload,chooseskupram));
                    }
                }
            }, CommentLabels.class, getClass().getSimpleName());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return chooseskudata;
    }


    /**
     * Unlike the two methods above there is no try block, so an exception thrown by ApiManager.get
     * reaches the caller instead of leaving a LiveData stuck in loading.
     */
    public LiveData<Resource<ProductMemberData>> getMemberGuide(HashMap<String, String> memberProductPram) {
        final MediatorLiveData<Resource<ProductMemberData>> memberdata=new MediatorLiveData<>();
        memberdata.postValue(Resource.<ProductMemberData>loading(null));
        ApiManager.get("/member/hsqmemberproductsaleguide", memberProductPram, new ApiResultListener<ProductMemberData>() {
            @Override
            public void onResult(ApiResult<ProductMemberData> result) {
                if (result.isSuccess()){
                    memberdata.postValue(Resource.success(result.errorCode,result.errorMessage,result.payload,memberProductPram));

                }else {
                    memberdata.postValue(Resource.error(result.errorCode,result.errorMessage,result.payload,memberProductPram));
                }
            }

        }, ProductMemberData.class, ProductInfoRepository.class.getSimpleName());

        return memberdata;
    }


    public LiveData<Resource<SkuDetailModel>> getSkudetail(HashMap<String, String> skupram) {
        final MediatorLiveData<Resource<SkuDetailModel>> skuDetailData = new MediatorLiveData<>();
        // setValue delivers loading at once, but LiveData requires it on the main thread, so this
        // method must be called from there.
        skuDetailData.setValue(Resource.<SkuDetailModel>loading(null));
        ApiManager.get("/product/skudetail", skupram, new ApiResultListener<SkuDetailModel>() {
            @Override
            public void onResult(ApiResult<SkuDetailModel> result) {
                if (result.isSuccess()) {

                    // Only this success path forwards result.timestamp, alongside the request map;
                    // the error branch below passes neither.
                    skuDetailData.postValue(Resource.success(result.errorCode, result.errorMessage, result.payload,skupram,result.timestamp));

                } else {
                    skuDetailData.postValue(Resource.<SkuDetailModel>error(result.errorCode, result.errorMessage, result.payload));

                }
            }
        }, SkuDetailModel.class, ProductInfoRepository.class.getSimpleName());

        return skuDetailData;
    }

    /**
     * Hits the same /product/skudetail endpoint as getSkudetail, but its Resource carries no
     * request map or timestamp, and failures are also logged through Timber.
     */
    public LiveData<Resource<SkuDetailModel>> getproductdata(HashMap<String, String> skuDetailPram) {
        final MediatorLiveData<Resource<SkuDetailModel>> skuDetailData = new MediatorLiveData<>();
        skuDetailData.setValue(Resource.<SkuDetailModel>loading(null));
        ApiManager.get("/product/skudetail", skuDetailPram, new ApiResultListener<SkuDetailModel>() {
            @Override
            public void onResult(ApiResult<SkuDetailModel> result) {
                if (result.isSuccess()) {
                    skuDetailData.postValue(Resource.success(result.errorCode, result.errorMessage, result.payload));
                } else {
                    Timber.d("失败==%s==%s", result.errorCode, result.errorMessage);
                    skuDetailData.postValue(Resource.<SkuDetailModel>error(result.errorCode, result.errorMessage, result.payload));

                }
            }
        }, SkuDetailModel.class, ProductInfoRepository.class.getSimpleName());

        return skuDetailData;
    }



}
