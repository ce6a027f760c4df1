/*
 * Holds the query state for the similar-items screen and turns it into a stream of server results.
 * Callers set skuId, pageNum and recommend, then call getSimilarity, which packs them into a
 * parameter map and pushes it into listParam. switchMap reacts by asking the repository for a new
 * request, and observers of obverSimilarity receive that request's loading, success or error
 * states.
 */
package com.welnelin.android.haoshiqi.search.similar.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.arch.core.util.Function;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.welnelin.android.haoshiqi.common.Resource;
import com.welnelin.android.haoshiqi.search.similar.model.SimilarityListModel;
import com.welnelin.android.haoshiqi.search.similar.repository.SimilarRepository;

import java.util.HashMap;

public class SimilarViewModel extends AndroidViewModel {
    public int skuId;
    public int pageNum;
    public int recommend;
    public boolean buys;

    public boolean hasmore;
    public MutableLiveData<HashMap<String, String>> listParam = new MutableLiveData<>();
    public SimilarRepository repository;
    public LiveData<Resource<SimilarityListModel>> mSimilarityData;

    public SimilarViewModel(@NonNull Application application) {
        super(application);
        // hasmore starts true; within this class only setHasmore changes it.
        this.hasmore = true;
        this.repository = SimilarRepository.getInstance();
        // switchMap drops the LiveData of the previous request once a new parameter map arrives,
        // so observers see only results for the latest map.
        this.mSimilarityData = Transformations.switchMap(listParam, new Function<HashMap<String, String>, LiveData<Resource<SimilarityListModel>>>(){
            @Override
            public LiveData<Resource<SimilarityListModel>> apply(HashMap<String, String> input) {
                // A null map is replaced with an empty one so the repository always receives a
                // map.
                HashMap<String, String> paramMap = input == null ? new HashMap<String, String>() : input;
                return repository.getSimilarList(paramMap);
            }
        });
    }

    public int getPageNum() {
        return pageNum;
    }

    public int getRecommend() {
        return recommend;
    }

    public void getSimilarity() {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("skuId", String.valueOf(skuId));
        // Example: skuId 5, pageNum 2, recommend 0 gives skuId=5, pageLimit=10, pageNum=2,
        // recommend=0; with recommend 1 the pageLimit entry is left out.
        if (recommend != 1){
            paramMap.put("pageLimit", String.valueOf(10));
        }
        paramMap.put("pageNum", String.valueOf(pageNum));
        paramMap.put("recommend", String.valueOf(recommend));
        // setValue must run on the main thread; each call builds a new map and starts a new
        // request even when the values are unchanged.
        listParam.setValue(paramMap);
    }

    public int getSkuId() {
        return skuId;
    }

    public boolean isBuys() {
        return buys;
    }

    public boolean isHasmore() {
        return hasmore;
    }

    public LiveData<Resource<SimilarityListModel>> obverSimilarity(){
        return mSimilarityData;
    }

    public void setBuys(boolean buys) {
        this.buys = buys;
    }

    public void setHasmore(boolean hasmore) {
        this.hasmore = hasmore;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setRecommend(int recommend) {
        this.recommend = recommend;
    }

    public void setSkuId(int skuId) {
        this.skuId = skuId;
    }
}
