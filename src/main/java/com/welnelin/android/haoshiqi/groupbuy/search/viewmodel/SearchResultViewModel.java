/*
 * Holds the state behind a search-result screen. A caller passes a parameter map to
 * getResult(params), which stores it in a MutableLiveData. A switchMap turns each stored map into
 * a new repository request, and getResult() exposes the outcome as LiveData of Resource. Banner
 * and category data are kept as plain fields with getters and setters, so they last as long as the
 * ViewModel does but are not observable.
 */
package com.welnelin.android.haoshiqi.groupbuy.search.viewmodel;

import android.app.Application;
import androidx.arch.core.util.Function;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.welnelin.android.haoshiqi.groupbuy.search.repo.SearchResultRepository;
import com.welnelin.android.haoshiqi.home.Resource;
import com.welnelin.android.haoshiqi.home.model.Banner;
import com.welnelin.android.haoshiqi.home.model.DataModel;
import com.welnelin.android.haoshiqi.model.GroupBuyModel;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchResultViewModel extends AndroidViewModel {
    private SearchResultRepository repository = new SearchResultRepository();
    private MutableLiveData<HashMap<String, String>> mRecommendParam = new MutableLiveData<>();
    /**
     * switchMap starts a new repository.getPageData call each time mRecommendParam changes, and
     * recommend then follows only the latest request's LiveData. The repository is only called
     * while recommend has an active observer.
     */
    private LiveData<Resource<GroupBuyModel>> recommend = Transformations.switchMap(mRecommendParam, new Function<HashMap<String, String>, LiveData<Resource<GroupBuyModel>>>() {
        @Override
        public LiveData<Resource<GroupBuyModel>> apply(HashMap<String, String> input) {
            return repository.getPageData(input);
        }
    });

    public SearchResultViewModel(Application application) {
        super(application);
    }

    public LiveData<Resource<GroupBuyModel>> getResult() {
        return recommend;
    }

    public void getResult(HashMap<String, String> params) {
        // A null or empty map is ignored, so no request is made and observers keep the last
        // result.
        if (params == null || params.isEmpty()) return;
        // setValue must run on the main thread, so this method must be called from the UI thread.
        mRecommendParam.setValue(params);
    }

    /**
     * Only set and read through the accessors below; nothing here observes or fills it.
     */
    private DataModel<Banner> mBannerData;

    public DataModel<Banner> getBannerData() {
        return mBannerData;
    }

    public void setBannerData(DataModel<Banner> bannerData) {
        mBannerData = bannerData;
    }

    private ArrayList<String> mCategoryData;

    public ArrayList<String> getCategoryData() {
        return mCategoryData;
    }

    public void setCategoryData(ArrayList<String> categoryData) {
        mCategoryData = categoryData;
    }

}
