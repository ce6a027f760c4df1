/*
 * Holds the profile screen's request state and exposes repository results as LiveData. Each
 * MutableLiveData parameter field acts as a trigger. A trigger method builds a HashMap and sets
 * it, and the matching Transformations.switchMap then calls a ProfileRepository method and
 * switches observers over to the LiveData that method returns. The paging, page and business
 * fields are plain mutable state: callers set them through the setters before calling the trigger
 * methods that read them. Banner data is the exception, because its switchMap is built only when
 * obverBannerData is called.
 */
package com.welnelin.android.haoshiqi.profile.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.arch.core.util.Function;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.welnelin.android.haoshiqi.common.Resource;
import com.welnelin.android.haoshiqi.history.repository.HistoryRepository;
import com.welnelin.android.haoshiqi.model.BannerModel;
import com.welnelin.android.haoshiqi.model.GroupBuyModel;
import com.welnelin.android.haoshiqi.model.UserProfile;
import com.welnelin.android.haoshiqi.model.recommendlist.RecommendData;
import com.welnelin.android.haoshiqi.profile.model.DeliveryListModel;
import com.welnelin.android.haoshiqi.profile.model.MemberGuideInfo;
import com.welnelin.android.haoshiqi.profile.repository.ProfileRepository;
import com.welnelin.haoshiqi.common.provider.Settings;

import java.util.HashMap;

public class ProfileViewModel extends AndroidViewModel {
    /**
     * Every switchMap in this class calls into this single repository instance, taken from
     * ProfileRepository.getInstance().
     */
    public final ProfileRepository repository = ProfileRepository.getInstance();
    public MutableLiveData<HashMap<String, String>> mUserInfoParam = new MutableLiveData<>();
    public MutableLiveData<HashMap<String, String>> deliveryInfoParam = new MutableLiveData<>();
    public MutableLiveData<HashMap<String, String>> mRecommendParam = new MutableLiveData<>();
    public MutableLiveData<HashMap<String, String>> memberSaleGuidePram = new MutableLiveData<>();
    public MutableLiveData<HashMap<String, String>> recommendParam = new MutableLiveData<>();
    public MutableLiveData<HashMap<String, String>> personalRecommendParam = new MutableLiveData<>();
    public MutableLiveData<HashMap<String, String>> bannerParam = new MutableLiveData<>();
    public LiveData<Resource<BannerModel>> bannerData;
    /**
     * The input map is ignored, so any setValue on mUserInfoParam, even with an empty map, starts
     * a new getUserInfo request once userInfo is observed, and the previous request's LiveData is
     * dropped as the source.
     */
    public LiveData<Resource<UserProfile>> userInfo = Transformations.switchMap(mUserInfoParam, new Function<HashMap<String, String>, LiveData<Resource<UserProfile>>>() {
        @Override
        public LiveData<Resource<UserProfile>> apply(HashMap<String, String> input) {
            return repository.getUserInfo();
        }
    });
    /**
     * Like userInfo, this ignores the map. It is triggered by getDeliveryData and also by
     * getUserInfo.
     */
    public LiveData<Resource<DeliveryListModel>> deliveryInfo = Transformations.switchMap(deliveryInfoParam, new Function<HashMap<String, String>, LiveData<Resource<DeliveryListModel>>>() {
        @Override
        public LiveData<Resource<DeliveryListModel>> apply(HashMap<String, String> input) {
            return repository.getDeliveryInfo();
        }
    });

    /**
     * Unlike userInfo, this passes the input map on to the repository, so the map's contents shape
     * the request.
     */
    public LiveData<Resource<GroupBuyModel>> recommend = Transformations.switchMap(mRecommendParam, new Function<HashMap<String, String>, LiveData<Resource<GroupBuyModel>>>() {
        @Override
        public LiveData<Resource<GroupBuyModel>> apply(HashMap<String, String> input) {
            return repository.getRecommendData(input);
        }
    });

    public MemberGuideInfo mMemberGuideInfo;
    /**
     * Fed by getNewRecommendData, which fills the map with position, category, paging, biz and
     * switch values before setting it.
     */
    public LiveData<Resource<RecommendData>> recommenddata = Transformations.switchMap(recommendParam, new Function<HashMap<String, String>, LiveData<Resource<RecommendData>>>() {
        @Override
        public LiveData<Resource<RecommendData>> apply(HashMap<String, String> input) {
            return repository.getRecommendListV1(input);
        }
    });
    public static final String RECOMMEND_ORDER_LIST = "order_list";
    public static final String RECOMMEND_PRODUCT_DETAIL = "product_detail";
    public static final String RECOMMEND_USER_CART_LIST= "user_cart_list";
    public static final String RECOMMEND_DELIVERY_DETAIL = "delivery_detail";
    public static final String RECOMMEND_ACCESS_HISTORY = "access_history";
    public static final String RECOMMEND_PERSONAL_CENTER = "personal_center";
    public static final String RECOMMEND_ORDER_DETAIL = "order_detail";

    public String orderId;
    public String pageName;
    public String prSkuIdNotIn;
    /**
     * Starts at 0 unless setPrPageNum is called. getPersonalRecommendDate sends it as the pageNum
     * string.
     */
    public int prPageNum;
    /**
     * Starts true, whereas the three canLoad flags below start false. In this class it is only
     * read and written through its accessors.
     */
    public boolean prCanLoadMore = true;

    /**
     * Fed by getPersonalRecommendDate. The repository result arrives as a Resource holding a
     * String rather than a parsed model.
     */
    public LiveData<Resource<String>> personalRecommenddata =  Transformations.switchMap(personalRecommendParam, new Function<HashMap<String, String>, LiveData<Resource<String>>>() {
        @Override
        public LiveData<Resource<String>> apply(HashMap<String, String> input) {
            return repository.getmPersonalRecommendData(input);
        }
    });

    /**
     * The map is only a trigger here: getMemberGuoideData takes no arguments.
     */
    public LiveData<Resource<MemberGuideInfo>> memberSaleGuideData = Transformations.switchMap(memberSaleGuidePram, new Function<HashMap<String, String>, LiveData<Resource<MemberGuideInfo>>>() {
        @Override
        public LiveData<Resource<MemberGuideInfo>> apply(HashMap<String, String> input) {
            return repository.getMemberGuoideData();
        }
    });

    public static final String PAGE_INDEX = "INDEX";
    public static final String PAGE_SEARCH_RESULT = "SEARCH_RESULT";
    public static final String PAGE_ORDER_LIST = "ORDER_LIST";
    public static final String PAGE_CART = "CART";
    public static final String FIRST_CATEGORY_ID = "1";
    public static final String FIRST_CATEGORY_PAGE_NUM = "1";

    /**
     * These are kept as strings. In getNewRecommendData, a null or empty categoryId or pageNum is
     * sent as "1" instead.
     */
    public String categoryId;
    public String position;
    public String pageNum;
    public String pageLoc;
    public String bizId;
    public String bizType;

    public boolean buys;
    public boolean canLoadRecommendMore;
    public boolean canLoadOrderMore;
    public boolean canLoadSearchMore;

    /**
     * Created on first use in clearHistoryCache and reused after that.
     */
    public HistoryRepository historyRepository;
    public RecommendData mRecommendData;

    public ProfileViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Reads pageLoc at call time, so setPageLoc must come first. A null pageLoc is still put into
     * the map, because HashMap accepts null values.
     */
    public void setBannerParam() {
        HashMap<String, String> map = new HashMap<>();
        map.put("pageLoc", getPageLoc());
        bannerParam.setValue(map);
    }
    public LiveData<Resource<MemberGuideInfo>> observeMemberGuideData() {
        return memberSaleGuideData;
    }

    public LiveData<Resource<DeliveryListModel>> observeDeliveryInfo() {
        return deliveryInfo;
    }



    /**
     * An empty map is enough, since deliveryInfo ignores its input. A new map each time makes
     * every call count as a fresh trigger.
     */
    public void getDeliveryData() {
        HashMap<String, String> map = new HashMap<>();
        deliveryInfoParam.setValue(map);
    }

    public void getMemberSaleGuideData() {
        HashMap<String, String> map = new HashMap<>();
        memberSaleGuidePram.setValue(map);
    }

    /**
     * Sets the same map on both triggers, so one call starts both the user info request and the
     * delivery request.
     */
    public void getUserInfo() {
        HashMap<String, String> map = new HashMap<>();
        mUserInfoParam.setValue(map);
        deliveryInfoParam.setValue(map);
    }

    /**
     * 获取个性化推荐
     */
    public void getPersonalRecommendDate() {
        // For example, orderId "A1", pageName "order_detail", an empty prSkuIdNotIn and prPageNum
        // 2 give orderId=A1, recommendPageName=order_detail, pageNum=2 and pageLimit=20, with no
        // skuIdNotIn key. Null orderId or pageName values are still put into the map.
        HashMap<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        params.put("recommendPageName", pageName);
        // The skuIdNotIn key is left out entirely when prSkuIdNotIn is null or "", rather than
        // being sent empty.
        if (!TextUtils.isEmpty(prSkuIdNotIn)) {
            params.put("skuIdNotIn", prSkuIdNotIn);
        }
        params.put("pageNum", String.valueOf(prPageNum));
        // The page size is fixed at 20 per request.
        params.put("pageLimit", "20");
        personalRecommendParam.setValue(params);
    }

    public LiveData<Resource<String>> obversePersonalRecommendData() {
        return personalRecommenddata;
    }

    public void getNewRecommendData() {
        HashMap<String, String> params = new HashMap<>();
        // Position is put into the map even when it is null, unlike the optional biz fields below.
        params.put("position", position);
        // For example, categoryId "" and pageNum null give categoryId=1 and pageNum=1, while
        // categoryId "7" and pageNum "3" are passed through unchanged.
        if (!TextUtils.isEmpty(categoryId)) {
            params.put("categoryId", categoryId);
        } else {
            params.put("categoryId", String.valueOf(1));
        }
        if (!TextUtils.isEmpty(pageNum)) {
            params.put("pageNum", pageNum);
        } else {
            params.put("pageNum", String.valueOf(1));
        }

        // BizId and bizType are only added when non-empty, so absent values leave their keys out
        // of the request.
        if (!TextUtils.isEmpty(bizId)) {
            params.put("bizId", String.valueOf(bizId));
        }
        if (!TextUtils.isEmpty(bizType)) {
            params.put("bizType", String.valueOf(bizType));
        }
        // Reads the "recommend.opened" setting, which defaults to true, and sends it as "1" or
        // "0".
        params.put("recommendSwitch", Settings.getBoolean("recommend.opened", true) ? "1" : "0");
        recommendParam.setValue(params);
    }


    public LiveData<Resource<RecommendData>> obverseRecommendData() {
        return recommenddata;
    }

    public LiveData<Resource<BannerModel>> obverBannerData() {
        // Each call builds a new switchMap and overwrites bannerData. Because bannerParam keeps
        // its last value, a newly observed result picks up the latest pageLoc map and requests the
        // banner again.
        bannerData = Transformations.switchMap(bannerParam, new Function<HashMap<String, String>, LiveData<Resource<BannerModel>>>() {
            @Override
            public LiveData<Resource<BannerModel>> apply(HashMap<String, String> input) {
                return repository.getBanner(input);
            }
        });
        return bannerData;
    }
    public LiveData<Resource<UserProfile>> observeUserInfo() {
        return userInfo;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getPageNum() {
        return pageNum;
    }

    public void setPageNum(String pageNum) {
        this.pageNum = pageNum;
    }

    public boolean isBuys() {
        return buys;
    }

    public void setBuys(boolean buys) {
        this.buys = buys;
    }

    public boolean isCanLoadRecommendMore() {
        return canLoadRecommendMore;
    }

    public void setCanLoadRecommendMore(boolean canLoadRecommendMore) {
        this.canLoadRecommendMore = canLoadRecommendMore;
    }

    public boolean isCanLoadOrderMore() {
        return canLoadOrderMore;
    }

    public void setCanLoadOrderMore(boolean canLoadOrderMore) {
        this.canLoadOrderMore = canLoadOrderMore;
    }

    public boolean isCanLoadSearchMore() {
        return canLoadSearchMore;
    }

    public void setCanLoadSearchMore(boolean canLoadSearchMore) {
        this.canLoadSearchMore = canLoadSearchMore;
    }

    public String getPageLoc() {
        return pageLoc;
    }

    public void setPageLoc(String pageLoc) {
        this.pageLoc = pageLoc;
    }


    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }


    /**
     * The repository is created lazily on the first call, and later calls reuse the same instance.
     */
    public void clearHistoryCache() {
        if (historyRepository == null) {
            historyRepository = new HistoryRepository();
        }
        historyRepository.clear();
    }
    public MemberGuideInfo getmMemberGuideInfo() {
        return mMemberGuideInfo;
    }

    /**
     * This only stores the value passed in. Nothing in this class fills it from
     * memberSaleGuideData.
     */
    public void setmemberGuideInfo(MemberGuideInfo memberGuideInfo) {
        this.mMemberGuideInfo = memberGuideInfo;
    }


    public RecommendData getmRecommendData() {
        return mRecommendData;
    }

    public void setmRecommendData(RecommendData mRecommendData) {
        this.mRecommendData = mRecommendData;
    }



    public boolean isPrCanLoadMore() {
        return prCanLoadMore;
    }

    public void setPrCanLoadMore(boolean prCanLoadMore) {
        this.prCanLoadMore = prCanLoadMore;
    }

    public int getPrPageNum() {
        return prPageNum;
    }

    public void setPrPageNum(int prPageNum) {
        this.prPageNum = prPageNum;
    }


    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setPrSkuIdNotIn(String prSkuIdNotIn) {
        this.prSkuIdNotIn = prSkuIdNotIn;
    }

    public String getPageName() {
        return pageName;
    }

    public String getPrSkuIdNotIn() {
        return prSkuIdNotIn;
    }
}
