/*
 * Loads one page of group-buy search results from the "/market/pinactivitiessearch" endpoint and
 * returns LiveData that is filled once the response arrives. On success it holds the payload with
 * the page number taken from the request's "pageNum" parameter; on failure it shows a toast and
 * holds an error with the server's code and message.
 */
package com.welnelin.android.haoshiqi.groupbuy.search.repo;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.welnelin.android.api.ApiResult;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.welnelin.android.haoshiqi.common.ApiManager;
import com.welnelin.android.haoshiqi.common.ApiResultListener;
import com.welnelin.android.haoshiqi.home.Resource;
import com.welnelin.android.haoshiqi.model.GroupBuyModel;

import java.util.HashMap;

public class SearchResultRepository {
    public LiveData<Resource<GroupBuyModel>> getPageData(HashMap<String, String> params) {
        // Never assigned, so error resources carry null data.
        final GroupBuyModel[] data = {null};
        final MutableLiveData<Resource<GroupBuyModel>> liveData = new MutableLiveData<>();
        ApiManager.get("/market/pinactivitiessearch", params, new ApiResultListener<GroupBuyModel>() {
            @Override
            public void onResult(ApiResult<GroupBuyModel> result) {
                try {
                    if (!result.isSuccess()) {
                        ToastUtils.makeToast(result.errorMessage);
                        liveData.setValue(Resource.error(result.errorCode, result.errorMessage, data[0]));
                    } else {
                        GroupBuyModel model = result.payload;
                        // A missing or non-numeric pageNum is reported as page 1.
                        liveData.setValue(Resource.success(model, toInt(params.get("pageNum"))));
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    // A throw while handling the result gives an error carrying the exception
                    // message with the result's error code.
                    liveData.setValue(Resource.error(result.errorCode, e.getMessage(), data[0]));
                }
            }
        }, GroupBuyModel.class, getClass().getSimpleName());
        return liveData;
    }

    /**
     * Parses the text, falling back to 1 on null or bad input: "3" gives 3, "abc" gives 1.
     */
    private int toInt(String data) {
        int i = 1;
        try {
            i = Integer.parseInt(data);
        } catch (Throwable e) {}
        return i;
    }
}
