/*
 * Keeps up to 30 history keys, newest first, in a static list mirrored as a JSON array in
 * preferences. get reloads the list from preferences and returns it comma-joined. save, remove and
 * clear change the list and write it back. getSkuList separately fetches sku details as LiveData.
 */
package com.welnelin.android.haoshiqi.history.repository;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.welnelin.android.api.ApiResult;
import com.welnelin.android.haoshiqi.base.tools.PreferenceUtils;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.welnelin.android.haoshiqi.common.ApiManager;
import com.welnelin.android.haoshiqi.common.ApiResultListener;
import com.welnelin.android.haoshiqi.common.Resource;
import com.welnelin.android.haoshiqi.history.model.BrowseskulistModel;
import com.welnelin.android.haoshiqi.history.model.History;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

public class HistoryRepository {

    public static final String KEY_HISTORY = "key.history.cache";
    public static final int MAX_SIZE = 30;

    /**
     * The list is static, so every instance shares it.
     */
    public static ArrayList<String> cache = new ArrayList<>();

    public String get() {

        String str = PreferenceUtils.getPrefString(KEY_HISTORY, "");
        if(TextUtils.isEmpty(str)) {
            return null;
        } else {
            // This replaces the shared list wholesale; a stored "[]" yields an empty list and so a
            // null result.
            cache = new Gson().fromJson(str, new TypeToken<ArrayList<String>>(){}.getType());

            if(cache.isEmpty()) {
                return null;
            }

            StringBuilder builder = new StringBuilder();

            for(String v : cache) {
                builder.append(v).append(',');
            }

            // Drops the trailing comma, so ["a","b"] becomes "a,b".
            builder.setLength(builder.length() - 1);
            return builder.toString();
        }
    }

    public void remove(String key) {
        cache.remove(key);
        PreferenceUtils.putString(KEY_HISTORY, new Gson().toJson(cache));
    }

    public void clear() {
        cache.clear();
        // An empty string makes get return null rather than parse anything.
        PreferenceUtils.putString(KEY_HISTORY, "");
    }

    public void save(History history) {
        // The list is reloaded only when empty, so preference changes made while it holds entries
        // are not seen.
        if(cache.isEmpty()) {
            get();
        }
        // Removing before inserting at index 0 moves a repeated key to the front instead of
        // duplicating it.
        cache.remove(history.getSkuId());
        cache.add(0, history.getSkuId());

        // Copies the first 30 entries, dropping the oldest at the tail; 31 entries become 30.
        if(cache.size() > MAX_SIZE) {
            ArrayList<String> tmp = new ArrayList<>();
            String v;

            for(int i = 0; i < cache.size(); ++i) {
                v = cache.get(i);

                if(i >= MAX_SIZE) {
                    break;
                }

                tmp.add(v);
            }

            cache = tmp;
        }

        PreferenceUtils.putString(KEY_HISTORY, new Gson().toJson(cache));
    }

    public LiveData<Resource<BrowseskulistModel>> getSkuList(HashMap<String, String> params) {
        // The one-element array lets the listener replace the payload, since captured locals must
        // be effectively final. It starts null, so the loading state carries no data.
        final BrowseskulistModel[] mCacheData = {null};
        MutableLiveData<Resource<BrowseskulistModel>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(mCacheData[0]));
        ApiManager.get("/product/newbrowseskulist", params, new ApiResultListener<BrowseskulistModel>() {
            @Override
            public void onResult(ApiResult<BrowseskulistModel> result) {
                try {
                    // A failure shows a toast and publishes an error with whatever payload is
                    // held, which is null here.
                    if(!result.isSuccess()) {
                        ToastUtils.makeToast(result.errorMessage);
                        data.setValue(Resource.error(result.errorCode, result.errorMessage, mCacheData[0]));
                    } else {
                        mCacheData[0] = result.payload;
                        data.setValue(Resource.success(mCacheData[0]));
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    // Any exception while handling the result becomes an error state carrying the
                    // exception's message.
                    data.setValue(Resource.error(result.errorCode, e.getMessage(), mCacheData[0]));
                }
            }
        }, BrowseskulistModel.class, HistoryRepository.class.getSimpleName());

        return data;
    }
}
