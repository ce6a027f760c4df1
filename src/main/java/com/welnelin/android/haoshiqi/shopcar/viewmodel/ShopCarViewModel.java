/*
 * Holds the cart screen's request state: each remote call has a MutableLiveData of request
 * parameters and a result LiveData derived from it with switchMap. Setting new parameters makes
 * the shared ShopCarRepository start a fresh call, and observers move over to that call's result.
 * The trigger methods fill the inputs and the observe/getter methods hand out the derived results;
 * a request only runs once something observes the derived LiveData. It also keeps a price-notify
 * flag and a full-reduce model that the screen can read back.
 */
package com.welnelin.android.haoshiqi.shopcar.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.arch.core.util.Function;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.welnelin.android.haoshiqi.common.Resource;
import com.welnelin.android.haoshiqi.product.model.AddCarModel;
import com.welnelin.android.haoshiqi.shopcar.buy.model.BuySkuItem;
import com.welnelin.android.haoshiqi.shopcar.model.DiscountDetailModel;
import com.welnelin.android.haoshiqi.shopcar.model.ShopCarList;
import com.welnelin.android.haoshiqi.shopcar.model.fullreducemodel.FullReduceModel;
import com.welnelin.android.haoshiqi.shopcar.model.fullreducemodel.SelectedskusFullreduceModel;
import com.welnelin.android.haoshiqi.shopcar.repository.ShopCarRepository;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

public class ShopCarViewModel extends AndroidViewModel {
    /**
     * Plain flag held for the view; nothing in this class reads it.
     */
    public boolean pricenotify;
    public static final String TYPE_DIFF = "1";
    public static final String TYPE_ALL = "2";

    public ShopCarViewModel(@NonNull Application application) {
        super(application);
    }
    public boolean isPricenotify() {
        return pricenotify;
    }

    public void setPricenotify(boolean pricenotify) {
        this.pricenotify = pricenotify;
    }

    /**
     * Changed only through the setter; the full-reduce request below does not write it.
     */
    public FullReduceModel fullReduceModel;
    /**
     * Parameter inputs, one per request. They stay declared above the switchMap fields that use
     * them because field initializers run top to bottom, and a later declaration would still be
     * null when switchMap reads it.
     */
    public MutableLiveData<HashMap<String, String>> mAddParam = new MutableLiveData<>();
    public MutableLiveData<HashMap<String, String>> carInfoPram = new MutableLiveData<>();
    public MutableLiveData<HashMap<String, String>> cartinvaildPram=new MutableLiveData<>();
    public MutableLiveData<HashMap<String, String>> cartdeletePram=new MutableLiveData<>();
    public MutableLiveData<HashMap<String, String>> fullreducePram=new MutableLiveData<>();
    public MutableLiveData<HashMap<String,  String>> selectedskufullreducePram=new MutableLiveData<>();
    public MutableLiveData<HashMap<String, String>> discountDetailParam=new MutableLiveData<>();
    /**
     * One repository instance serves every request in this model.
     */
    public ShopCarRepository repository = ShopCarRepository.getInstance();

    public LiveData<Resource<AddCarModel>> addCar() {
        return mAddData;
    }

    /**
     * Always publishes a new map, so calling it twice with the same values repeats the add
     * request.
     */
    public void doAddCar(String skuId, String amount, String type) {
        HashMap<String, String > params =new HashMap<>();
        params.put("skuId",skuId);
        params.put("amount",amount);
        params.put("type",type);
        mAddParam.setValue(params);
    }

    public LiveData<Resource<AddCarModel>> mAddData = Transformations.switchMap(mAddParam, new Function<HashMap<String, String>, LiveData<Resource<AddCarModel>>>() {
        @Override
        public LiveData<Resource<AddCarModel>> apply(HashMap<String, String> param) {
            // mAddParam is public and can be set to null from outside; in that case an empty map
            // is sent instead of null to the repository.
            if (param == null) {
                param=new HashMap<>();
            }
            return repository.addProduct(param);
        }
    });

    public FullReduceModel getFullReduceModel() {
        return fullReduceModel;
    }

    public void setFullReduceModel(FullReduceModel fullReduceModel) {
        this.fullReduceModel = fullReduceModel;
    }

    public void getcarinfoData(HashMap<String, String> params) {
        // Null or empty parameters are ignored, so no request runs and observers keep the last
        // result; the triggers below use the same guard.
        if (params != null && !params.isEmpty()) {
            carInfoPram.setValue(params);
        }
    }

    /**
     * Recomputed on each new carInfoPram value. switchMap drops the previous repository LiveData,
     * so a slower earlier response no longer reaches observers.
     */
    public LiveData<Resource<ShopCarList>> carinfo = Transformations.switchMap(carInfoPram, new Function<HashMap<String, String>, LiveData<Resource<ShopCarList>>>() {
        @Override
        public LiveData<Resource<ShopCarList>> apply(HashMap<String, String> skuId) {
            return repository.getShopCarData(skuId);
        }
    });
    public LiveData<Resource<ShopCarList>> getcarinfoData() {
        return carinfo;
    }

    public void getCarinvaild(HashMap<String, String> params){
        if (params != null && !params.isEmpty()) {
            cartinvaildPram.setValue(params);
        }

    }
    public LiveData<Resource<String>> cartinvalid=Transformations.switchMap(cartinvaildPram, new Function<HashMap<String,String>, LiveData<Resource<String>>>() {
        @Override
        public LiveData<Resource<String>> apply(HashMap<String, String> params) {
            return repository.getCarInvalideData(params);
        }
    });
    public LiveData<Resource<String>> getCartinvalid(){
        return cartinvalid;
    }

    public void getcartdelete(HashMap<String, String> params){
        if (params != null && !params.isEmpty()) {
            cartdeletePram.setValue(params);
        }

    }
    public LiveData<Resource<String>> cartdelete=Transformations.switchMap(cartdeletePram, new Function<HashMap<String,String>, LiveData<Resource<String>>>() {
        @Override
        public LiveData<Resource<String>> apply(HashMap<String, String> params) {
            return repository.getcartdelete(params);
        }
    });
    public LiveData<Resource<String>> getCartdelete(){
        return cartdelete;
    }

    public void getFullReducelist(HashMap<String, String> params){
        if (params != null && !params.isEmpty()) {
            fullreducePram.setValue(params);
        }
    }

    /**
     * Results of getFullReducelist arrive here; fullReduceModel is not updated from them.
     */
    public LiveData<Resource<FullReduceModel>> observeFullReducelist(){
        return fullreduceData;
    }

    public LiveData<Resource<FullReduceModel>> fullreduceData = Transformations.switchMap(fullreducePram, new Function<HashMap<String, String>, LiveData<Resource<FullReduceModel>>>() {
        @Override
        public LiveData<Resource<FullReduceModel>> apply(HashMap<String, String> params) {
            return repository.getfullreducelist(params);
        }
    });

    public void getselectedskufullreduce(HashMap<String, String> params){
        if (params != null && !params.isEmpty()) {
            selectedskufullreducePram.setValue(params);
        }
    }
    public LiveData<Resource<SelectedskusFullreduceModel>> observeSelectedskuFullreduce(){
        return selectedskufullreduceData;
    }
    public LiveData<Resource<SelectedskusFullreduceModel>> selectedskufullreduceData=Transformations.switchMap(selectedskufullreducePram, new Function<HashMap<String, String>, LiveData<Resource<SelectedskusFullreduceModel>>>() {
        @Override
        public LiveData<Resource<SelectedskusFullreduceModel>> apply(HashMap<String, String> params) {
            return repository.getselectedskufullreduce(params);
        }
    });
    /**
     * Unlike the other triggers this one always fires. With no items the map is sent empty with no
     * skusInfo key; otherwise the items are serialized into one JSON string.
     */
    public void getDiscountDetail(ArrayList<BuySkuItem> skuItems) {
        HashMap<String, String> params = new HashMap<>();
        if (skuItems != null && !skuItems.isEmpty()) {
            params.put("skusInfo", new Gson().toJson(skuItems));
        }
        discountDetailParam.setValue(params);
    }

    public LiveData<Resource<DiscountDetailModel>> observeDiscountDetail() {
        return discountDetailData;
    }

    public LiveData<Resource<DiscountDetailModel>> discountDetailData = Transformations.switchMap(discountDetailParam, new Function<HashMap<String, String>, LiveData<Resource<DiscountDetailModel>>>() {
        @Override
        public LiveData<Resource<DiscountDetailModel>> apply(HashMap<String, String> params) {
            return repository.getDiscountDetail(params);
        }
    });

}
