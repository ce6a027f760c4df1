/*
 * Holds the order id and order for a detail screen, and exposes order-detail loading as LiveData.
 * getOrderDetail puts the current orderId into a parameter map and posts it to detailParam.
 * switchMap then passes that map to the repository, and observers of orderDetail() receive the
 * results. setOrderId has to be called first, or the map carries a null id.
 */
package com.welnelin.android.haoshiqi.order.detail.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.arch.core.util.Function;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.welnelin.android.haoshiqi.common.Resource;
import com.welnelin.android.haoshiqi.model.order.Order;
import com.welnelin.android.haoshiqi.order.repository.OrderRepository;

import java.util.HashMap;

public class OrderDetailViewModel extends AndroidViewModel {

    public Order order;
    public String orderId;
    public MutableLiveData<HashMap<String, String>> detailParam = new MutableLiveData<>();
    public OrderRepository mOrderRepository =  OrderRepository.getInstance();
    /**
     * switchMap drops the previous repository LiveData each time detailParam changes, so observers
     * only see the latest request's result.
     */
    public LiveData<Resource<Order>> mOrderDetail= Transformations.switchMap(detailParam, new Function<HashMap<String, String>, LiveData<Resource<Order>>>() {
        @Override
        public LiveData<Resource<Order>> apply(HashMap<String, String> input) {
            return  mOrderRepository.getOrderDetail(input);
        }
    });

    public OrderDetailViewModel(@NonNull Application application) {
        super(application);
    }

    public Order getOrder() {
        return order;
    }

    public String getOrderId() {
        return orderId;
    }

    public LiveData<Resource<Order>> orderDetail() {
        return mOrderDetail;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public void getOrderDetail() {
        HashMap<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        // setValue is the main-thread LiveData update, so this must be called from the UI thread.
        detailParam.setValue(params);
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
