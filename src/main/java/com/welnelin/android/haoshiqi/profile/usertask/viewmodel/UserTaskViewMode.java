/*
 * Holds the paging and status settings for the user task list and turns each request into a
 * LiveData result. Callers set status, pageLimit and pageNum, call getUserTask to publish a new
 * parameter map, and observe the stream that observeUserTask returns. switchMap then hands each
 * map to the repository and forwards that request's Resource values.
 */
package com.welnelin.android.haoshiqi.profile.usertask.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.arch.core.util.Function;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.welnelin.android.haoshiqi.common.Resource;
import com.welnelin.android.haoshiqi.profile.usertask.model.UserTaskModel;
import com.welnelin.android.haoshiqi.profile.usertask.repository.UserTaskRepository;

import java.util.HashMap;

public class UserTaskViewMode extends AndroidViewModel {

    /**
     * A separate repository for each view model, made with the public constructor rather than
     * getInstance.
     */
    public UserTaskRepository repository = new UserTaskRepository();

    public MutableLiveData<HashMap<String, String>> userTaskParam = new MutableLiveData<>();

    /**
     * switchMap calls the repository only while userTaskData has an active observer, and once a
     * new map arrives it stops forwarding the earlier request's LiveData, so late results for an
     * older page are dropped.
     */
    public LiveData<Resource<UserTaskModel>> userTaskData = Transformations.switchMap(userTaskParam,
            new Function<HashMap<String, String>, LiveData<Resource<UserTaskModel>>>(){
                @Override
                public LiveData<Resource<UserTaskModel>> apply(HashMap<String, String> input){
                    return repository.getUserTaskList(input);
                }
            });

    /**
     * 页码
     */
    public int pageNum;

    /**
     * 分页大小
     */
    public int pageLimit;


    public boolean canLoadmoreTask;

    /**
     * 状态
     */
    public int status;

    public boolean buys;

    public int getPageLimit() {
        return pageLimit;
    }

    public int getPageNum() {
        return pageNum;
    }

    public int getStatus() {
        return status;
    }

    public boolean isBuys() {
        return buys;
    }

    public boolean isCanLoadmoreTask() {
        return canLoadmoreTask;
    }

    public void setBuys(boolean buys) {
        this.buys = buys;
    }

    public void setCanLoadmoreTask(boolean canLoadmoreTask) {
        this.canLoadmoreTask = canLoadmoreTask;
    }

    public void setPageLimit(int pageLimit) {
        this.pageLimit = pageLimit;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public UserTaskViewMode(@NonNull Application application) {
        super(application);
    }

    /**
     * Sends every value as a string: status 0, pageLimit 10 and pageNum 1 become "0", "10" and
     * "1", and fields never set go as "0". setValue must run on the main thread.
     */
    public void getUserTask() {
        HashMap<String, String> params = new HashMap<>();
        params.put("status", String.valueOf(status));
        params.put("pageLimit", String.valueOf(pageLimit));
        params.put("pageNum", String.valueOf(pageNum));
        userTaskParam.setValue(params);
    }

    /**
     * Returns the same switchMap result on every call, so all observers share one stream.
     */
    public LiveData<Resource<UserTaskModel>> observeUserTask() {
        return userTaskData;
    }
}
