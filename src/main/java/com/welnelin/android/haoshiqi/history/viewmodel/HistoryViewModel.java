/*
 * Exposes browse-history product data to the UI. A caller posts a parameter map through
 * getHistoryData(String), and switchMap asks the repository again for each new map, so observers
 * of the returned LiveData see the latest request's result. Stored history ids are read, removed
 * one at a time or cleared through the same repository instance that serves the query.
 */
package com.welnelin.android.haoshiqi.history.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.arch.core.util.Function;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.welnelin.android.haoshiqi.common.Resource;
import com.welnelin.android.haoshiqi.history.model.BrowseskulistModel;
import com.welnelin.android.haoshiqi.history.repository.HistoryRepository;

import java.util.HashMap;

public class HistoryViewModel extends AndroidViewModel {

    public MutableLiveData<HashMap<String, String>> param = new MutableLiveData<>();
    public HistoryRepository repository = new HistoryRepository();
    /**
     * switchMap stops forwarding the previous query's LiveData once a new map arrives. Nothing is
     * fetched until param is first set.
     */
    public LiveData<Resource<BrowseskulistModel>> data = Transformations.switchMap(param, new Function<HashMap<String, String>, LiveData<Resource<BrowseskulistModel>>>() {
        @Override
        public LiveData<Resource<BrowseskulistModel>> apply(HashMap<String, String> input) {
            return repository.getSkuList(input);
        }
    });

    public HistoryViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<Resource<BrowseskulistModel>> getHistoryData() {
        return data;
    }

    public void getRecommendData() {
    }

    public String getHistoryIds() {
        return repository.get();
    }

    public void removeAll() {
        repository.clear();
    }

    public void removeHistoryById(String id) {
        this.repository.remove(id);
    }

    public void getHistoryData(String ids) {
        HashMap<String, String> map = new HashMap<>();
        // Null or empty ids leave the map empty, but it is still posted, so the repository is
        // queried without a browseRecords entry.
        if (!TextUtils.isEmpty(ids)) {
            map.put("browseRecords", ids);
        }
        // setValue must run on the main thread. Each call dispatches the map to switchMap, which
        // calls getSkuList again.
        param.setValue(map);
    }


}
