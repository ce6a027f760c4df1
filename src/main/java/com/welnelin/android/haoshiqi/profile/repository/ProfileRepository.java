/*
 * Profile-screen data access. Each method starts a GET through ApiManager and returns a LiveData
 * that first holds a loading Resource and later a success or error Resource built from the
 * ApiResult. A cache hit in getRecommendListV1 is the one case that skips the request. Every
 * request passes this class's simple name as its last argument. The only shared state is
 * profileRecommendFirstPageData, which getRecommendListV1 fills after a network success and
 * consumes on the next matching call.
 */
package com.welnelin.android.haoshiqi.profile.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.welnelin.android.api.ApiResult;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.welnelin.android.haoshiqi.common.ApiManager;
import com.welnelin.android.haoshiqi.common.ApiResultListener;
import com.welnelin.android.haoshiqi.common.Resource;
import com.welnelin.android.haoshiqi.model.BannerModel;
import com.welnelin.android.haoshiqi.model.GroupBuyModel;
import com.welnelin.android.haoshiqi.model.UserProfile;
import com.welnelin.android.haoshiqi.model.recommendlist.RecommendData;
import com.welnelin.android.haoshiqi.profile.model.DeliveryListModel;
import com.welnelin.android.haoshiqi.profile.model.MemberGuideInfo;
import com.google.gson.Gson;

import java.util.HashMap;

public class ProfileRepository {
    public static ProfileRepository instance;
    /**
     * Raw JSON of the first personal-center recommendation page; cleared as soon as it is read
     * back, so a stored page is served once.
     */
    public String profileRecommendFirstPageData = null;

    /**
     * Creates the shared instance on the first call and returns the stored one afterwards.
     */
    public static ProfileRepository getInstance() {
        if (instance == null) {
            synchronized (ProfileRepository.class) {
                instance = new ProfileRepository();
            }
        }
        return instance;
    }

    /**
     * Fetches the user-center profile. mCacheData is a one-element array so the anonymous listener
     * can reassign it. It starts null, so the loading value carries no data. Because setValue is
     * used here and in the listener, both the call and the callback must happen on the main
     * thread.
     */
    public LiveData<Resource<UserProfile>> getUserInfo() {
        final UserProfile[] mCacheData = {null};
        final MutableLiveData<Resource<UserProfile>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(mCacheData[0]));
        ApiManager.get("/user/usercenter", new ApiResultListener<UserProfile>() {
            @Override
            public void onResult(ApiResult<UserProfile> result) {
                try {
                    if (!result.isSuccess()) {
                        data.setValue(Resource.error(result.errorCode, result.errorMessage, mCacheData[0]));
                        return;
                    }
                    mCacheData[0] = result.payload;
                    // A successful response with no payload is still an error unless a locally
                    // stored profile exists; in that case success is published with a null
                    // payload.
                    if (result.payload == null && UserProfile.getLocalProfile() == null) {
                        ToastUtils.makeToast(result.errorMessage);
                        data.setValue(Resource.error(result.errorCode, result.errorMessage, mCacheData[0]));
                        return;
                    }
                    data.setValue(Resource.success(mCacheData[0]));
                } catch (Throwable e) {
                    e.printStackTrace();
                    data.setValue(Resource.error(result.errorCode, e.getMessage(), mCacheData[0]));
                }
            }
        }, UserProfile.class, ProfileRepository.class.getSimpleName());
        return data;
    }

    /**
     * Loads the order logistics list. postValue is used, so this may be called from any thread.
     * Both outcomes forward the code, message and payload unchanged.
     */
    public LiveData<Resource<DeliveryListModel>> getDeliveryInfo() {
        final MediatorLiveData<Resource<DeliveryListModel>> data = new MediatorLiveData<>();
        data.postValue(Resource.loading(null));
        ApiManager.get("/tradecenter/logisticsexposure", new ApiResultListener<DeliveryListModel>() {
            @Override
            public void onResult(ApiResult<DeliveryListModel> result) {
                if (result.isSuccess()) {
                    data.postValue(Resource.success(result.errorCode, result.errorMessage, result.payload));
                } else {
                    data.postValue(Resource.error(result.errorCode, result.errorMessage, result.payload));
                }
            }
        }, DeliveryListModel.class, ProfileRepository.class.getSimpleName());
        return data;
    }

    /**
     * Same pattern for the product recommend list; the request params are attached to the Resource
     * so observers receive the query that produced it.
     */
    public LiveData<Resource<RecommendData>> getmRecommendData(HashMap<String, String> params) {
        final MediatorLiveData<Resource<RecommendData>> data = new MediatorLiveData<>();
        data.postValue(Resource.loading(null));
        ApiManager.get("/product/recommendlist", params, new ApiResultListener<RecommendData>() {
            @Override
            public void onResult(ApiResult<RecommendData> result) {
                if (result.isSuccess()) {
                    data.postValue(Resource.success(result.errorCode, result.errorMessage, result.payload, params));
                } else {
                    data.postValue(Resource.error(result.errorCode, result.errorMessage, result.payload, params));
                }
            }
        }, RecommendData.class, ProfileRepository.class.getSimpleName());
        return data;
    }

    public LiveData<Resource<RecommendData>> getRecommendListV1(HashMap<String, String> params) {
        final MediatorLiveData<Resource<RecommendData>> data = new MediatorLiveData<>();
        data.postValue(Resource.loading(null));
        // Cache hit only when a page is stored and the params ask for pageNum 1, categoryId 1 and
        // position personal_center. All three are compared as strings, so a missing key never
        // matches.
        if (profileRecommendFirstPageData != null && "1".equals(params.get("pageNum")) && "1".equals(params.get("categoryId")) && "personal_center".equals(params.get("position"))) {
            // Parses the stored JSON into a fresh object, then clears the cache so the next
            // identical request goes to the network.
            RecommendData recommendData = new Gson().fromJson(profileRecommendFirstPageData, RecommendData.class);
            profileRecommendFirstPageData = null;
            // Reported with code 0 and an empty message. If the loading value posted above has not
            // been dispatched yet, observers see only this success, because pending posted values
            // are replaced.
            data.postValue(Resource.success(0, "", recommendData, params));
            return data;
        }
        ApiManager.get("/common/personalrecommendlist_v1", params, new ApiResultListener<RecommendData>() {
            @Override
            public void onResult(ApiResult<RecommendData> result) {

                if (result.isSuccess()) {
                    data.postValue(Resource.success(result.errorCode, result.errorMessage, result.payload, params));
                    // After a network success for the same first-page query, result.data is kept
                    // as a string for the next such call, but only if nothing is stored yet.
                    if (profileRecommendFirstPageData == null && "1".equals(params.get("pageNum")) && "1".equals(params.get("categoryId")) && "personal_center".equals(params.get("position"))) {
                        profileRecommendFirstPageData = result.data;
                    }
                } else {
                    data.postValue(Resource.error(result.errorCode, result.errorMessage, result.payload, params));
                }
            }
        }, RecommendData.class, ProfileRepository.class.getSimpleName());
        return data;
    }

    /**
     * Same pattern, but the payload is requested as String.class and passed through without
     * parsing.
     */
    public LiveData<Resource<String>> getmPersonalRecommendData(HashMap<String, String> params) {
        final MediatorLiveData<Resource<String>> data = new MediatorLiveData<>();
        data.postValue(Resource.loading(null));
        ApiManager.get("/common/personalrecommendlist", params, new ApiResultListener<String>() {
            @Override
            public void onResult(ApiResult<String> result) {
                if (result.isSuccess()) {
                    data.postValue(Resource.success(result.errorCode, result.errorMessage, result.payload, params));
                } else {
                    data.postValue(Resource.error(result.errorCode, result.errorMessage, result.payload, params));
                }
            }

        }, String.class, ProfileRepository.class.getSimpleName());
        return data;
    }

    /**
     * Self-recommend list with the same handling as getUserInfo: setValue on the main thread,
     * errors carry mCacheData (null until a success stores a payload), and exceptions from
     * publishing become error Resources.
     */
    public LiveData<Resource<GroupBuyModel>> getRecommendData(HashMap<String, String> params) {
        final GroupBuyModel[] mCacheData = {null};
        final MutableLiveData<Resource<GroupBuyModel>> data = new MutableLiveData<>();
        data.setValue(Resource.loading(mCacheData[0]));
        ApiManager.get("/product/selfrecommendlist", params, new ApiResultListener<GroupBuyModel>() {
            @Override
            public void onResult(ApiResult<GroupBuyModel> result) {
                try {
                    if (!result.isSuccess()) {
                        data.setValue(Resource.error(result.errorCode, result.errorMessage, mCacheData[0]));
                        return;
                    }
                    mCacheData[0] = result.payload;
                    data.setValue(Resource.success(mCacheData[0]));
                } catch (Throwable e) {
                    e.printStackTrace();
                    data.setValue(Resource.error(result.errorCode, e.getMessage(), mCacheData[0]));
                }
            }
        }, GroupBuyModel.class, ProfileRepository.class.getSimpleName());
        return data;
    }

    public LiveData<Resource<BannerModel>> getBanner(HashMap<String, String> params) {
        final MediatorLiveData<Resource<BannerModel>> response = new MediatorLiveData<>();
        // Loading is set with setValue, so this call must be on the main thread; results are
        // posted.
        response.setValue(Resource.loading(null));
        ApiManager.get("/common/bannerlist", params, new ApiResultListener<BannerModel>() {
            @Override
            public void onResult(ApiResult<BannerModel> result) {
                if (result.isSuccess()) {
                    // Success also attaches the params and the response timestamp. longValue
                    // unboxes it, so a null timestamp makes the callback throw. Errors omit the
                    // params.
                    response.postValue(Resource.success(result.errorCode, result.errorMessage, result.payload, params, result.timestamp.longValue()));
                } else {
                    response.postValue(Resource.error(result.errorCode, result.errorMessage, result.payload));
                }
            }
        }, BannerModel.class, ProfileRepository.class.getSimpleName());
        return response;
    }

    /**
     * Member sales guide; same post-based pattern as getDeliveryInfo, with no parameters.
     */
    public LiveData<Resource<MemberGuideInfo>> getMemberGuoideData() {
        final MediatorLiveData<Resource<MemberGuideInfo>> data = new MediatorLiveData<>();
        data.postValue(Resource.loading(null));
        ApiManager.get("/member/hsgmembersaleguide", new ApiResultListener<MemberGuideInfo>() {

            @Override
            public void onResult(ApiResult<MemberGuideInfo> result) {
                if (result.isSuccess()) {
                    data.postValue(Resource.success(result.errorCode, result.errorMessage, result.payload));
                } else {
                    data.postValue(Resource.error(result.errorCode, result.errorMessage, result.payload));
                }
            }
        }, MemberGuideInfo.class, ProfileRepository.class.getSimpleName());
        return data;
    }
}
