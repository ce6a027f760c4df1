/*
 * Holds the coupon-center screen state: paging calls build a request map from the common page
 * parameters, the logged-in user's id and the coupon type, then push it into a LiveData that
 * switch-maps to a repository fetch. Redeeming a code follows the same path through a second
 * parameter LiveData. Observers read couponList and addCoupon, and each new parameter value
 * replaces the request they were watching. The remaining fields are plain holders for a coupon
 * list, usage URL and coupon id that other code sets and reads.
 */
package com.welnelin.android.haoshiqi.user.discount.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.welnelin.android.haoshiqi.common.Resource;
import com.welnelin.android.haoshiqi.common.list.viewmodel.PageViewModel;
import com.welnelin.android.haoshiqi.model.Coupon;
import com.welnelin.android.haoshiqi.model.CouponData;
import com.welnelin.android.haoshiqi.model.User;
import com.welnelin.android.haoshiqi.user.discount.repository.CouponRepository;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 优惠券中心viewmodel
 * 需要在next() or refresh()前调用setCouponType()给type赋值，否则默认type为"1"
 */
public class CouponViewModel extends PageViewModel {
    public CouponRepository repository;
    public MutableLiveData<HashMap<String,String>> mListParam = new MutableLiveData<>();
    /**
     * The switchMap is built in a field initializer, before the constructor body assigns
     * repository, but apply only runs once a parameter value arrives while the result is observed,
     * so repository is assigned by then.
     */
    public LiveData<Resource<CouponData>> couponList = Transformations.switchMap(mListParam, new Function<HashMap<String, String>, LiveData<Resource<CouponData>>>() {
        @Override
        public LiveData<Resource<CouponData>> apply(HashMap<String, String> input) {
            return repository.getCouponList(input);
        }
    });

    public MutableLiveData<HashMap<String,String>> mAddParam = new MutableLiveData<>();
    public LiveData<Resource<String>> addCoupon = Transformations.switchMap(mAddParam, new Function<HashMap<String, String>, LiveData<Resource<String>>>() {
        @Override
        public LiveData<Resource<String>> apply(HashMap<String, String> input) {
            return repository.addCouponCode(input);
        }
    });

    @Override
    public void refresh() {
        // Super runs first so the base paging step happens before the common parameters are read;
        // when no user is logged in, the request simply carries no userId.
        super.refresh();
        HashMap<String, String> params = getCommonParams();
        User loginUser = User.getLoginUser();
        if (loginUser != null){
            params.put("userId", String.valueOf(loginUser.id));
        }
        params.put("type", type == null ? "1" : type);
        // setValue must be called on the main thread, and each call makes couponList drop the
        // previous request and follow the new one.
        mListParam.setValue(params);
    }

    @Override
    public void next() {
        // Same parameter building as refresh; only the base paging step differs, since it comes
        // from the super call.
        super.next();
        HashMap<String, String> params = getCommonParams();
        User loginUser = User.getLoginUser();
        if (loginUser != null){
            params.put("userId", String.valueOf(loginUser.id));
        }
        params.put("type", type == null ? "1" : type);
        mListParam.setValue(params);
    }

    public CouponViewModel(@NonNull Application application) {
        super(application);
        repository = CouponRepository.getInstance();
    }

    public LiveData<Resource<CouponData>> couponList(){
        return couponList;
    }

    public LiveData<Resource<String>> addCoupon(){
        return addCoupon;
    }

    public void doAddCoupon(String code){
        HashMap<String, String> params = new HashMap<>();
        params.put("code",code);
        // Redemption always sends type "1", whatever type was set for listing.
        params.put("type","1");
        mAddParam.setValue(params);
    }

    public String type;

    public String getCouponType() {
        return type;
    }

    public void setCouponType(String type) {
        this.type = type;
    }

    public ArrayList<Coupon> list;

    public ArrayList<Coupon> getCouponList() {
        return list;
    }

    public void setCouponList(ArrayList<Coupon> list) {
        this.list = list;
    }

    public String usageUrl;

    public String getUsageUrl() {
        return usageUrl;
    }

    public void setUsageUrl(String usageUrl) {
        this.usageUrl = usageUrl;
    }

    public int couponId;

    public int getCouponId() {
        return couponId;
    }

    public void setCouponId(int couponId) {
        this.couponId = couponId;
    }
}
