/*
 * Backs the product detail page. Callers set skuId, bizId and type, then call the request methods,
 * which each put a fresh parameter map into a MutableLiveData. A switchMap on each of those turns
 * every new map into a repository call and exposes that call's LiveData through the obver getters
 * and getMemberdata. Loaded results such as skuDetail, recommendData, timestamp and freightInfo
 * are stored back by callers through setters. saveHistory reads skuDetail and timestamp to decide
 * whether to record the product in browsing history.
 */
package com.welnelin.android.haoshiqi.product.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.arch.core.util.Function;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.welnelin.android.haoshiqi.common.Resource;
import com.welnelin.android.haoshiqi.history.HistoryHandler;
import com.welnelin.android.haoshiqi.model.ProductMemberData;
import com.welnelin.android.haoshiqi.model.recommendlist.RecommendData;
import com.welnelin.android.haoshiqi.product.model.ActivityPreheatData;
import com.welnelin.android.haoshiqi.product.model.CommentLabels;
import com.welnelin.android.haoshiqi.product.model.SkuDetailModel;
import com.welnelin.android.haoshiqi.product.model.TypedIndexItem;
import com.welnelin.android.haoshiqi.product.repository.ProductInfoRepository;
import com.welnelin.android.haoshiqi.shopcar.model.ChooseSkuBean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 商品详情页ViewModel
 */

public class ProductInfoViewModel extends AndroidViewModel {
    public static final String TAG = "ProductInfoViewModel";
    /**
     * skuId, bizId and type are read each time a request map is built, so they must be set before
     * calling the matching request method.
     */
    public String skuId;
    public ProductInfoRepository repository;
    public String bizId;
    public String type;
    /**
     * Compared with the preheat start and end times in saveHistory; left at 0 it counts as earlier
     * than any positive start time.
     */
    public long timestamp;

    public SkuDetailModel skuDetail;
    public RecommendData recommendData;
    public LiveData<Resource<ProductMemberData>> memberdata;
    /**
     * Each trigger below starts a request only through the switchMap built in the constructor;
     * setting an equal map again still fires a new request, since setValue always notifies.
     */
    public MutableLiveData<HashMap<String,String>> skuinfoPram=new MutableLiveData<>();
    public MutableLiveData<HashMap<String,String>> chooseskuPram=new MutableLiveData<>();
    public MutableLiveData<HashMap<String,String>> memberProductPram=new MutableLiveData<>();
    public MutableLiveData<HashMap<String,String>> commentLabelParam=new MutableLiveData<>();
    public String freightInfo;

    //商品详情信息返回数据

    public LiveData<Resource<SkuDetailModel>> skuinfodata;
    //商品选择数据返回。库存之类的
    public LiveData<Resource<ChooseSkuBean>> chooseskudata;

    public LiveData<Resource<CommentLabels>> commentLabelData;



    /**
     * Nothing in this class adds to the list; callers fill it through getTypedIndexList, and
     * getTypedIndexByPosition searches it.
     */
    public final ArrayList<TypedIndexItem> typedIndexList = new ArrayList<>();

    public ProductInfoViewModel(@NonNull Application application) {
        super(application);
        repository = ProductInfoRepository.getInstance();
        // switchMap runs apply only while skuinfodata has an active observer. Each new map
        // replaces the previous request's LiveData, so a late reply to an older map is no longer
        // delivered.
        skuinfodata= Transformations.switchMap(skuinfoPram, new Function<HashMap<String,String>, LiveData<Resource<SkuDetailModel>>>() {
            @Override
            public LiveData<Resource<SkuDetailModel>> apply(HashMap<String,String> skuprams) {
                return repository.getSkudetail(skuprams);
            }
        });
        memberdata=Transformations.switchMap(memberProductPram, new Function<HashMap<String,String>, LiveData<Resource<ProductMemberData>>>() {
            @Override
            public LiveData<Resource<ProductMemberData>> apply(HashMap<String,String> pram) {
                return repository.getMemberGuide(pram);
            }
        });


        chooseskudata=Transformations.switchMap(chooseskuPram, new Function<HashMap<String,String>, LiveData<Resource<ChooseSkuBean>>>() {
            @Override
            public LiveData<Resource<ChooseSkuBean>> apply(HashMap<String,String> pram) {
                return repository.getCanChooseSku(pram);
            }
        });

        commentLabelData=Transformations.switchMap(commentLabelParam, new Function<HashMap<String,String>, LiveData<Resource<CommentLabels>>>() {
            @Override
            public LiveData<Resource<CommentLabels>> apply(HashMap<String, String> skuprams) {
                return repository.getCommentLabels(skuprams);
            }
        });


    }

    public LiveData<Resource<ChooseSkuBean>> obverChooseSku(){
        return chooseskudata;
    }

    public LiveData<Resource<SkuDetailModel>> obverSkuinfodata(){
        return skuinfodata;
    }

    public LiveData<Resource<ProductMemberData>> getMemberdata() {
        return memberdata;
    }

    public LiveData<Resource<CommentLabels>> obverCommentLabels(){
        return commentLabelData;
    }

    /**
     * Uses setValue, so it must run on the main thread; the map keeps null for any of skuId, bizId
     * or type not yet set.
     */
    public void getChooseSku(){
        HashMap<String,String> chooseskupram = new HashMap<>();
        chooseskupram.put("skuId", skuId);
        chooseskupram.put("bizId", bizId);
        chooseskupram.put("type", type);
        chooseskuPram.setValue(chooseskupram);
    }

    public void getCommentLabels(){
        HashMap<String,String> chooseskupram = new HashMap<>();
        chooseskupram.put("skuId", skuId);
        commentLabelParam.setValue(chooseskupram);
    }

    /**
     * Sends only bizId and type; String.valueOf turns an unset field into the text "null" rather
     * than a null entry.
     */
    public void getSkuinfodata(){
        HashMap<String,String> skuprams=new HashMap<>();
        skuprams.put("bizId",String.valueOf(bizId));
        skuprams.put("type",String.valueOf(type));
        skuinfoPram.setValue(skuprams);
    }

    /**
     * A null map is dropped, so the switchMap never calls getMemberGuide with null.
     */
    public void getmember(HashMap<String,String> map){
        if (map==null){
            return;
        }
        memberProductPram.setValue(map);

    }


    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setSkuDetail(SkuDetailModel skuDetail) {
        this.skuDetail = skuDetail;
    }

    public SkuDetailModel getSkuDetail() {
        return this.skuDetail;
    }

    public RecommendData getRecommendData() {
        return recommendData;
    }

    public void setRecommendData(RecommendData recommendData) {
        this.recommendData = recommendData;
    }

    public ArrayList<TypedIndexItem> getTypedIndexList() {
        return typedIndexList;
    }

    /**
     * Linear scan returning the first item whose position matches, or null when the list is empty
     * or nothing matches.
     */
    public TypedIndexItem getTypedIndexByPosition(int position) {
        if (typedIndexList.isEmpty()) {
            return null;
        }
        for (TypedIndexItem typedIndex : typedIndexList) {
            if (typedIndex.getPosition() == position) {
                return typedIndex;
            }
        }
        return null;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getFreightInfo() {
        return freightInfo;
    }

    public void setFreightInfo(String freightInfo) {
        this.freightInfo = freightInfo;
    }

    public void saveHistory() {
        SkuDetailModel skuDetail = getSkuDetail();
        if (skuDetail == null) {
            return;
        }
        ActivityPreheatData activityPreheat = skuDetail.getActivityPreheat();
        // Only products with enabled equal to 1 are recorded. With a preheat whose activity price
        // is above 0, the product is saved before the start time, or before the end time while
        // preheat stock remains. For example, timestamp 1000 and start 2000 saves; start 500, end
        // 1500 and stock 3 saves; end 900 saves nothing. Without such a preheat, it is saved
        // whenever skuDetail's own stock is above 0.
        if (skuDetail.getEnabled() == 1) {
            // 1、预热期
            if (activityPreheat != null && activityPreheat.getActivityPrice() > 0) {
                if (activityPreheat.getStartTime() > timestamp) {
                    // The second argument is the skuId when bizType is 1, otherwise the pin
                    // activity id, or 0 when there is no pin activity.
                    new HistoryHandler().save(skuDetail.getProductId(), skuDetail.getBizType() == 1 ?
                            skuDetail.getSkuId() : skuDetail.getPinActivity() != null ? skuDetail.getPinActivity().getId() : 0, skuDetail.getBizType());
                    // 2、活动期间
                } else if (activityPreheat.getEndTime() > timestamp && skuDetail.getActivityPreheat().getLeftStock() > 0) {
                    new HistoryHandler().save(skuDetail.getProductId(), skuDetail.getBizType() == 1 ?
                            skuDetail.getSkuId() : skuDetail.getPinActivity() != null ? skuDetail.getPinActivity().getId() : 0, skuDetail.getBizType());
                }
                // 3、正常销售期间
            } else if (skuDetail.getLeftStock() > 0) {
                new HistoryHandler().save(skuDetail.getProductId(), skuDetail.getBizType() == 1 ?
                        skuDetail.getSkuId() : skuDetail.getPinActivity() != null ? skuDetail.getPinActivity().getId() : 0, skuDetail.getBizType());
            }
        }
    }
}
