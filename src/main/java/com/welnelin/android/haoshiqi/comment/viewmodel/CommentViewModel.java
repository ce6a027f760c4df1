/*
 * Collects an order review and submits it. submitComment packs the two scores into a map, plus the
 * sub-order list as JSON when there is one, and sets that map on submitParm. The switchMap reacts
 * by asking the repository for a new request, whose LiveData becomes the source behind submitData.
 * Observers get the loading, success and error states by subscribing to doCommentSubmit.
 */
package com.welnelin.android.haoshiqi.comment.viewmodel;

import android.app.Application;

import androidx.arch.core.util.Function;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.welnelin.android.haoshiqi.comment.model.SubmitData;
import com.welnelin.android.haoshiqi.comment.repository.CommentRepository;
import com.welnelin.android.haoshiqi.common.Resource;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 评论 viewModel
 **/
public class CommentViewModel extends AndroidViewModel {

    public final CommentRepository repository;
    public final LiveData<Resource<SubmitData>> submitData;
    public MutableLiveData<HashMap<String, String>> submitParm;
    public Long orderId;
    public String deliveryScore;
    public String merchantScore;
    public ArrayList<HashMap<String, String>> subOrderList;

    public ArrayList<HashMap<String, String>> getSubOrderList() {
        return subOrderList;
    }

    public void setSubOrderList(ArrayList<HashMap<String, String>> subOrderList) {
        this.subOrderList = subOrderList;
    }

    public String getDeliveryScore() {
        return deliveryScore;
    }

    public void setDeliveryScore(String deliveryScore) {
        this.deliveryScore = deliveryScore;
    }

    public String getMerchantScore() {
        return merchantScore;
    }

    public void setMerchantScore(String merchantScore) {
        this.merchantScore = merchantScore;
    }

    public Long getOrderId() {
        return orderId;
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

    public CommentViewModel(Application application) {
        super(application);
        submitParm = new MutableLiveData<>();
        repository = CommentRepository.getInstance();
        // Each new value on submitParm starts a new request and detaches the previous request's
        // LiveData, so observers see only the latest submission. A null value is sent as an empty
        // map.
        submitData = Transformations.switchMap(submitParm, new Function<HashMap<String, String>, LiveData<Resource<SubmitData>>>() {
            @Override
            public LiveData<Resource<SubmitData>> apply(HashMap<String, String> input) {
                HashMap<String, String> params;
                if (input == null) {
                    params = new HashMap<>();
                } else {
                    params = input;
                }
                return repository.getCommentSubmit(params);
            }
        });
    }

    /**
     * Always returns the same LiveData. switchMap only runs while it is observed, so a value set
     * before anyone subscribes is applied when the first observer arrives.
     */
    public LiveData<Resource<SubmitData>> doCommentSubmit() {
        return submitData;
    }

    public void submitComment() {

        HashMap<String, String> params = new HashMap<>();
        // HashMap accepts null values, so unset scores are put in as null rather than left out.
        params.put("deliveryScore", deliveryScore);
        params.put("merchantScore", merchantScore);

        // A list of two maps becomes one JSON array string holding two objects. A null or empty
        // list leaves the subOrderList key out entirely.
        if (subOrderList != null && !subOrderList.isEmpty()) {
            Gson gson = new Gson();
            params.put("subOrderList", gson.toJson(subOrderList));
        }

        // setValue must run on the main thread, and it triggers the switchMap above.
        submitParm.setValue(params);
    }

}
