/*
 * ViewModel for one-click login that stores values from the login flow and turns a request map
 * into observable login results. The call order matters. doLogin must run before observerUserData,
 * otherwise that returns null. setShanYanToken should run before setUserRequest, whose new map
 * value makes the switchMap call the repository. The repository is only invoked while userResponse
 * has an active observer.
 */
package com.welnelin.android.haoshiqi.user.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.arch.core.util.Function;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.welnelin.android.haoshiqi.common.Resource;
import com.welnelin.android.haoshiqi.model.User;
import com.welnelin.android.haoshiqi.user.repository.OneClickLoginRepository;

import java.util.HashMap;

public class OneclickLioinViewModel extends AndroidViewModel{

    public String TAG = "OneclickLioinViewModel";
    /**
     * These are plain holders set through their setters. Of them, only shanYanToken is read by
     * code in this class.
     */
    public String serviceUrl ,phoneNumber, serviceInfo, service ,shanYanToken;

    public OneClickLoginRepository repository;
    /**
     * Each new value pushed here is mapped by switchMap into a fresh repository login call. The
     * previous call's LiveData is dropped.
     */
    public MutableLiveData<HashMap<String, String>> userRequest = new MutableLiveData<>();
    /**
     * This stays null until doLogin assigns it.
     */
    public LiveData<Resource<User>> userResponse;

    public OneclickLioinViewModel(@NonNull Application application) {
        super(application);
        repository = OneClickLoginRepository.getInstance();
    }

    public String getServiceUrl() {
        return serviceUrl;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getService() {
        return service;
    }

    public String getServiceInfo() {
        return serviceInfo;
    }

    public String getShanYanToken() {
        return shanYanToken;
    }

    public void setServiceUrl(String serviceUrl) {
        this.serviceUrl = serviceUrl;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setService(String service) {
        this.service = service;
    }

    public void setServiceInfo(String serviceInfo) {
        this.serviceInfo = serviceInfo;
    }

    public void setShanYanToken(String token) {
        this.shanYanToken = token;
    }

    public void setUserRequest() {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", String.valueOf(16));
        // If setShanYanToken was never called, the map carries a null token.
        map.put("shanYanToken", shanYanToken);
        // LiveData.setValue must be called on the main thread.
        userRequest.setValue(map);
    }

    public void doLogin() {
        // Each call builds a new LiveData. Observers of an earlier userResponse stay on the old
        // chain and see no new results.
        userResponse = Transformations.switchMap(userRequest, new Function<HashMap<String, String>, LiveData<Resource<User>>>() {
                    @Override
                    public LiveData<Resource<User>> apply(HashMap<String, String> request) {
                        return repository.doLogin(request);
                    }
                });
    }

    public LiveData<Resource<User>> observerUserData() {
        return userResponse;
    }
}
