/*
 * Holds the state of a category screen by routing request parameters through LiveData to the
 * shared repository. refresh and getAdData post new parameter maps to listParam and adParam. Each
 * map drives a switchMap that calls the repository, and observers of categoryListData or adData
 * get the Resource stream for the latest request only. The caller stores the loaded list with
 * setCategoryList, and setCategoryAdData later attaches an ad banner to matching entries in that
 * stored list.
 */
package com.welnelin.android.haoshiqi.search.category.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.arch.core.util.Function;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.welnelin.android.haoshiqi.common.Resource;
import com.welnelin.android.haoshiqi.home.model.ImageInfo;
import com.welnelin.android.haoshiqi.home.model.ImageLink;
import com.welnelin.android.haoshiqi.search.category.model.Category;
import com.welnelin.android.haoshiqi.search.category.model.CategoryAd;
import com.welnelin.android.haoshiqi.search.category.model.CategoryAdModel;
import com.welnelin.android.haoshiqi.search.category.model.CategoryListFormat;
import com.welnelin.android.haoshiqi.search.category.repository.CategoryRepository;

import java.util.ArrayList;
import java.util.HashMap;

public class CategoryViewModel extends AndroidViewModel {
    public MutableLiveData<HashMap<String, String>> listParam = new MutableLiveData<>();
    public MutableLiveData<HashMap<String, String>> adParam = new MutableLiveData<>();
    public CategoryRepository repository = CategoryRepository.getInstance();
    /**
     * Each new listParam value swaps the observed source for a fresh repository call, so results
     * of an earlier request stop arriving. A null map is replaced by an empty one so the
     * repository always receives a map.
     */
    public LiveData<Resource<CategoryListFormat>> mCategoryListData = Transformations.switchMap(listParam, new Function<HashMap<String, String>, LiveData<Resource<CategoryListFormat>>>() {
        @Override
        public LiveData<Resource<CategoryListFormat>> apply(HashMap<String, String> input) {
            if (input == null) {
                input = new HashMap<>();
            }
            return repository.getCategoryList(input);
        }
    });

    /**
     * Follows the same pattern as the list: only the most recent adParam request is observed, and
     * a null map becomes an empty one.
     */
    public LiveData<Resource<CategoryAdModel>> adData = Transformations.switchMap(adParam, new Function<HashMap<String, String>, LiveData<Resource<CategoryAdModel>>>() {
        @Override
        public LiveData<Resource<CategoryAdModel>> apply(HashMap<String, String> input) {
            if (input == null) {
                input = new HashMap<>();
            }
            return repository.getCategoryAdList(input);
        }
    });

    public CategoryViewModel(@NonNull Application application) {
        super(application);
    }

    public ArrayList<Category> mCategoryList;
    public String hotSearchKey;

    public ArrayList<Category> getCategoryList() {
        return mCategoryList;
    }

    public void setCategoryList(ArrayList<Category> categoryList) {
        mCategoryList = categoryList;
    }

    public String getHotSearchKey() {
        return hotSearchKey;
    }

    public void setHotSearchKey(String hotSearchKey) {
        this.hotSearchKey = hotSearchKey;
    }

    public void setCategoryAdData(String id, final CategoryAd categoryAd) {
      // mCategoryList must be set before this is called, or the loop throws a
      // NullPointerException. Ids are compared as strings, so an id of "12" matches a category
      // whose id is 12, and every match gets the ad.
      for (Category category: mCategoryList) {
            if (id.equals(String.valueOf(category.id))) {
                ImageLink imageLink = new ImageLink();
                ImageInfo imageInfo = new ImageInfo() {
                    {
                        setUrl(categoryAd.getBannerUrl());
                        // The banner size is fixed at 750 by 320 and is not read from the ad.
                        setWidth(750);
                        setHeight(320);
                    }
                };
                imageLink.setImage(imageInfo);
                imageLink.setLink(categoryAd.getRedirectUrl());
                category.ad = imageLink;
            }
        }
    }

    public void refresh() {
        HashMap<String, String> param = new HashMap<>();
        param.put("sourceType", "1");
        // setValue must be called on the main thread. Observers are notified again even when the
        // map is the same as before, so the list reloads.
        listParam.setValue(param);
    }

    /**
     *
     * @param categoryId 分类ID
     */
    public void getAdData(String categoryId) {
        // A null or empty id returns early, so adParam is unchanged and adData keeps its last
        // result.
        if (TextUtils.isEmpty(categoryId)) {
            return;
        }
        HashMap<String, String> param = new HashMap<>();
        param.put("categoryId", categoryId);
        adParam.setValue(param);
    }

    public LiveData<Resource<CategoryAdModel>> adData () {
        return adData;
    }

    public LiveData<Resource<CategoryListFormat>> categoryListData() {
        return mCategoryListData;
    }
}
