/*
 * Holds the home page's request state. Two parameter LiveData feed switchMap pipelines that call
 * HomeRepository: one for the home payload as a raw String and one for recommended products.
 * Callers start a load with the one-argument getHomeData or getRecommendData and observe the
 * result through the no-argument overloads. Paging and purchase flags and the last model string
 * are plain fields that callers set and read; this class never derives them.
 */
package com.welnelin.android.haoshiqi.home.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.arch.core.util.Function;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.welnelin.android.haoshiqi.common.Resource;
import com.welnelin.android.haoshiqi.home.model.ProductListModel;
import com.welnelin.android.haoshiqi.home.repository.HomeRepository;

import java.util.HashMap;

public class HomeViewModel extends AndroidViewModel {
    public static final String TAG = "HomeViewModel";

    public MutableLiveData<HashMap<String, String>> homeParam;
    public MutableLiveData<HashMap<String, String>> mRecommendParam;
    public LiveData<Resource<String>> home;
    public LiveData<Resource<ProductListModel>> recommend;


    public HomeRepository repository;
    /**
     * Only callers set and read these; nothing in this class updates them from loaded data.
     */
    public boolean hasMore;
    public int nextId;
    public boolean buys;
    public boolean recommendBuys;
    public String mModelData;

    public HomeViewModel(@NonNull Application application) {
        super(application);
        repository = new HomeRepository();
        homeParam = new MutableLiveData<>();
        mRecommendParam = new MutableLiveData<>();

        // Each new map set on homeParam replaces the previous repository LiveData, so observers
        // see only the latest request's results; apply runs only while home has an active
        // observer.
        home = Transformations.switchMap(homeParam, new Function<HashMap<String, String>, LiveData<Resource<String>>>() {
            @Override
            public LiveData<Resource<String>> apply(HashMap<String, String> input) {
                return repository.getHomeData(input);
            }
        });
        recommend = Transformations.switchMap(mRecommendParam, new Function<HashMap<String, String>, LiveData<Resource<ProductListModel>>>() {
            @Override
            public LiveData<Resource<ProductListModel>> apply(HashMap<String, String> input) {
                return repository.getRecommendData(input);
            }
        });
    }

    public LiveData<Resource<String>> getHomeData() {
        return home;
    }

    public LiveData<Resource<ProductListModel>> getRecommendData() {
        return recommend;
    }

    public String getModelData() {
        return mModelData;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public int getNextId() {
        return nextId;
    }

    public boolean isBuys() {
        return buys;
    }

    public boolean isRecommendBuys() {
        return recommendBuys;
    }

    /**
     * Null or empty maps are ignored, so observers keep the last result. setValue must be called
     * on the main thread.
     */
    public void getHomeData(HashMap<String, String> param) {
        if (param != null && !param.isEmpty()) {
            homeParam.setValue(param);
        }
    }

    /**
     * Uses the same guard as getHomeData: only a non-empty map starts a recommendation request.
     */
    public void getRecommendData(HashMap<String, String> params) {
        if (params != null && !params.isEmpty()) {
            mRecommendParam.setValue(params);
        }
    }

    public void refresh() {
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setModelData(String modelData) {
        mModelData = modelData;
    }

    public void setBuys(boolean buys) {
        this.buys = buys;
    }

    public void setRecommendBuys(boolean recommendBuys) {
        this.recommendBuys = recommendBuys;
    }

    public void setNextId(int nextId) {
        this.nextId = nextId;
    }
}
