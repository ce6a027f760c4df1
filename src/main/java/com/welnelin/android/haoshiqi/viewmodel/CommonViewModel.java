/*
 * Runs three request pipelines to CommonRepository: member data, personal recommendations and a
 * gateway call. Each trigger method builds a parameter map and sets it on a MutableLiveData.
 * Transformations.switchMap turns each new map into a fresh repository LiveData, so observers of
 * the obver methods see only the latest request's result. personalRecommendValue and bizContent
 * must be set through their setters before the matching trigger, because the trigger reads them
 * when it is called.
 */
package com.welnelin.android.haoshiqi.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.arch.core.util.Function;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.welnelin.android.haoshiqi.common.Resource;
import com.welnelin.android.haoshiqi.model.MemberSupernatantData;
import com.welnelin.android.haoshiqi.model.PersonalCommendData;
import com.welnelin.android.haoshiqi.model.User;
import com.welnelin.android.haoshiqi.repository.CommonRepository;
import com.google.gson.Gson;

import java.util.HashMap;

public class CommonViewModel extends AndroidViewModel {

    public CommonRepository repository;
    public MutableLiveData<HashMap<String, String>> memberSuperParam;
    public MutableLiveData<HashMap<String, String>> personalRecommParam;
    public MutableLiveData<HashMap<String, String>> gatewayParam;
    public LiveData<Resource<MemberSupernatantData>> memberSuperData;
    public LiveData<Resource<PersonalCommendData>> personalRecommData;
    public LiveData<Resource<String>> gatewayData;
    public HashMap<String, Object> bizContent;
    public int personalRecommendValue;

    public CommonViewModel(@NonNull Application application) {
        super(application);
        repository = new CommonRepository();
        memberSuperParam = new MutableLiveData<>();
        personalRecommParam = new MutableLiveData<>();
        gatewayParam = new MutableLiveData<>();
        // switchMap calls apply only while memberSuperData has an active observer, and drops the
        // previous repository source when a new map arrives.
        memberSuperData = Transformations.switchMap(memberSuperParam, new Function<HashMap<String, String>, LiveData<Resource<MemberSupernatantData>>>() {
            @Override
            public LiveData<Resource<MemberSupernatantData>> apply(HashMap<String, String> input) {
                // A null map is replaced with an empty one, so the repository always receives a
                // map.
                if (input == null) {
                    input = new HashMap<>();
                }
                return repository.getMemberSupernatant(input);
            }
        });

        personalRecommData = Transformations.switchMap(personalRecommParam, new Function<HashMap<String, String>, LiveData<Resource<PersonalCommendData>>>() {
            @Override
            public LiveData<Resource<PersonalCommendData>> apply(HashMap<String, String> input) {
                if (input == null) {
                    input = new HashMap<>();
                }
                return repository.getPresonalRecomm(input);
            }
        });

        gatewayData = Transformations.switchMap(gatewayParam, new Function<HashMap<String, String>, LiveData<Resource<String>>>() {
            @Override
            public LiveData<Resource<String>> apply(HashMap<String, String> input) {
                if (input == null) {
                    input = new HashMap<>();
                }
                return repository.getGatewayData(input);
            }
        });

    }


    public void getMemberSupernatant() {
        HashMap<String, String> param = new HashMap<>();
        // setValue must run on the main thread; every call, even with an empty map, starts a new
        // request.
        memberSuperParam.setValue(param);
    }

    public void getPresonalRecommend() {
        HashMap<String, String> param = new HashMap<>();
        // The current field value is sent as a string, and is "0" if the setter was never called.
        param.put("personalRecommendValue", String.valueOf(personalRecommendValue));
        personalRecommParam.setValue(param);
    }

    public void getGatewayData() {
        User user = User.getLoginUser();
        HashMap<String, String> param = new HashMap<>();
        param.put("app_id", "YOUR_APP_ID");
        param.put("method", "user.feedback");
        // A logged-out user sends an empty user_id.
        param.put("user_id", user != null && !TextUtils.isEmpty(String.valueOf(user.id)) ? String.valueOf(user.id) : "");
        // bizContent is serialised when this is called; if no map was set, Gson writes the text
        // "null".
        param.put("biz_content", new Gson().toJson(bizContent));
        gatewayParam.setValue(param);
    }

    public void setPersonalRecommendValue(int value) {
        this.personalRecommendValue = value;
    }

    public void setBizContent(HashMap<String, Object> result) {
        bizContent = result;
    }

    /**
     * Observers subscribe here, while the get methods trigger requests; each LiveData emits the
     * Resource of the most recent request.
     */
    public LiveData<Resource<MemberSupernatantData>> obverMemberSupernatant() {
        return memberSuperData;
    }

    public LiveData<Resource<PersonalCommendData>> obverPresonalRecommend() {
        return personalRecommData;
    }

    public LiveData<Resource<String>> obverGateway() {
        return gatewayData;
    }

    public HashMap<String, Object> getBizContent() {
        return bizContent;
    }
}
