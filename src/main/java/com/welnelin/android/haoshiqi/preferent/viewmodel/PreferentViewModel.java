/*
 * Holds the special-offer screen's request state and turns parameter changes into repository
 * calls. Each of the three param MutableLiveData fields feeds a switchMap, so setting a new value
 * starts a fresh request and the matching output LiveData switches to that request's results. The
 * get methods set those params, and the obver methods return the outputs for the UI to observe.
 * The type and pageNum fields must be set before getDiscountProductData, which reads them when
 * building the request.
 */
package com.welnelin.android.haoshiqi.preferent.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.arch.core.util.Function;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.welnelin.android.haoshiqi.common.Resource;
import com.welnelin.android.haoshiqi.preferent.model.DiscountProductData;
import com.welnelin.android.haoshiqi.preferent.repository.PreferentRepository;

import java.util.HashMap;

/**
 * 特惠专区 ViewModel
 */
public class PreferentViewModel extends AndroidViewModel {

    /**
     * Writing to any of these three fields triggers the matching request through the switchMaps
     * built in the constructor.
     */
    public MutableLiveData<HashMap<String, String>> preferentParam = new MutableLiveData<>();
    public MutableLiveData<HashMap<String, String>> discountProductParam = new MutableLiveData<>();
    public MutableLiveData<HashMap<String, String>> signTaskParam = new MutableLiveData<>();

    public LiveData<Resource<String>> preferentData;
    public LiveData<Resource<DiscountProductData>> discountData;
    public LiveData<Resource<String>> signData;

    public int type;
    public int pageNum;
    public boolean hasMore;
    public boolean buys;

    public PreferentRepository repository;

    public PreferentViewModel(@NonNull Application application) {
        super(application);
        repository = PreferentRepository.getInstance();
        // switchMap only runs its function while the result has an active observer, but a param
        // set before observing still triggers the request once observed, since MutableLiveData
        // keeps its last value.
        preferentData = Transformations.switchMap(preferentParam, new Function<HashMap<String, String>, LiveData<Resource<String>>>() {
            @Override
            public LiveData<Resource<String>> apply(HashMap<String, String> input) {
                // A null param, as set by getPreferent, is replaced with an empty map so the
                // repository always receives a non-null map.
                if (input == null) {
                    input = new HashMap<String, String>();
                }
                return repository.getPreferentData(input);
            }
        });

        discountData = Transformations.switchMap(discountProductParam, new Function<HashMap<String, String>, LiveData<Resource<DiscountProductData>>>() {
            @Override
            public LiveData<Resource<DiscountProductData>> apply(HashMap<String, String> input) {
                if (input == null) {
                    input = new HashMap<String, String>();
                }
                return repository.getDiscountProductData(input);
            }
        });


        signData = Transformations.switchMap(signTaskParam, new Function<HashMap<String, String>, LiveData<Resource<String>>>() {
            @Override
            public LiveData<Resource<String>> apply(HashMap<String, String> input) {
                if (input == null) {
                    input = new HashMap<String, String>();
                }
                return repository.getSignTask(input);
            }
        });
    }


    public void getPreferent() {
        // Setting null still counts as a new value, so each call starts a new preferential-area
        // request with empty params.
        preferentParam.setValue(null);
    }

    public LiveData<Resource<String>> obverPreferent() {
        return preferentData;
    }



    public void getSignTask() {
        // A new empty map on each call, so every call requests the sign task again.
        HashMap<String, String> map = new HashMap<>();
        signTaskParam.setValue(map);
    }

    public LiveData<Resource<String>> obverSignTask() {
        return signData;
    }




    public void getDiscountProductData() {
        // Example: with type 2 and pageNum 3 the request params become {"type": "2", "pageNum":
        // "3"}.
        HashMap<String, String> map = new HashMap<>();
        map.put("type", String.valueOf(type));
        map.put("pageNum", String.valueOf(pageNum));
        // setValue must run on the main thread, as LiveData requires.
        discountProductParam.setValue(map);
    }

    public LiveData<Resource<DiscountProductData>> obverDiscountProduct() {
        return discountData;
    }



    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public boolean isBuys() {
        return buys;
    }

    public void setBuys(boolean buys) {
        this.buys = buys;
    }
}
