/*
 * Drives order actions for the order screens through seven request pipelines. Each public do/get
 * method builds a string parameter map and posts it to a trigger MutableLiveData. A switchMap then
 * turns each posted map into a repository LiveData, which the screen observes through the matching
 * accessor. The shared fields pageNum, type and searchTag are read by getOrderList and
 * getSearchList, so callers must set them before triggering. The repository is a shared singleton
 * obtained at construction.
 */
package com.welnelin.android.haoshiqi.order.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.arch.core.util.Function;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.welnelin.android.haoshiqi.common.Resource;
import com.welnelin.android.haoshiqi.model.BooleanResult;
import com.welnelin.android.haoshiqi.model.OrderCheckoutFormat;
import com.welnelin.android.haoshiqi.model.order.Order;
import com.welnelin.android.haoshiqi.model.order.OrderListFormat;
import com.welnelin.android.haoshiqi.order.repository.OrderRepository;
import com.welnelin.android.haoshiqi.shopcar.buy.model.DiscountcheckModel;

import java.util.HashMap;

import timber.log.Timber;

public class OrderViewModel extends AndroidViewModel {

    /**
     * Trigger inputs: setting a new map on any of these starts the paired switchMap pipeline built
     * in the constructor.
     */
    public MutableLiveData<HashMap<String,String>> cancelParam = new MutableLiveData<>();

    public MutableLiveData<HashMap<String,String>> statusParam = new MutableLiveData<>();

    public MutableLiveData<HashMap<String,String>> confirmParam = new MutableLiveData<>();
    public MutableLiveData<HashMap<String,String>> ordercheckPram = new MutableLiveData<>();
    public MutableLiveData<HashMap<String,String>> orderlistPram = new MutableLiveData<>();
    public MutableLiveData<HashMap<String,String>> ordersearchPram = new MutableLiveData<>();
    public MutableLiveData<HashMap<String,String>> orderDeletePram = new MutableLiveData<>();
    /**
     * Result streams; each one follows only the LiveData from the latest trigger value, so a
     * response from an earlier request stops reaching observers once a newer request is posted.
     */
    public LiveData<Resource<String>> mCancelOrder;
    public LiveData<Resource<OrderCheckoutFormat>> mOrderStatus;
    public LiveData<Resource<String>> mOrderConfirm;
    public LiveData<Resource<DiscountcheckModel>> mOrderCheck;
    public LiveData<Resource<OrderListFormat>> mOrderListData;
    public LiveData<Resource<OrderListFormat>> mOrdersearchData;

    public LiveData<Resource<BooleanResult>> mOrderDeleteData;
    public OrderRepository repository;
    public Order mOrder;
    /**
     * Order-list category, sent as the type parameter by getOrderList.
     */
    public int type;
    /**
     * Page number sent verbatim by getOrderList and getSearchList; it is never incremented here,
     * so callers advance it before requesting the next page.
     */
    public int pageNum;
    public String searchTag;
    public OrderViewModel(@NonNull Application application) {
        super(application);
        repository = OrderRepository.getInstance();
        // switchMap calls apply once per new trigger value and only while the result LiveData has
        // an active observer, so a map set before anything observes is sent when observation
        // begins.
        mCancelOrder = Transformations.switchMap(cancelParam,
                new Function<HashMap<String,String>, LiveData<Resource<String>>>() {
                    @Override
                    public LiveData<Resource<String>> apply(HashMap<String,String> input) {
                        return repository.cancelOrder(input);
                    }
                });
        mOrderStatus = Transformations.switchMap(statusParam,
                new Function<HashMap<String,String>, LiveData<Resource<OrderCheckoutFormat>>>() {
                    @Override
                    public LiveData<Resource<OrderCheckoutFormat>> apply(HashMap<String,String> input) {
                        return repository.checkOrderStatus(input);
                    }
                });
        mOrderConfirm = Transformations.switchMap(confirmParam,
                new Function<HashMap<String,String>, LiveData<Resource<String>>>() {
                    @Override
                    public LiveData<Resource<String>> apply(HashMap<String,String> input) {
                        return repository.orderConfirm(input);
                    }
                });
        mOrderCheck = Transformations.switchMap(ordercheckPram,
                new Function<HashMap<String,String>, LiveData<Resource<DiscountcheckModel>>>() {
                    @Override
                    public LiveData<Resource<DiscountcheckModel>> apply(HashMap<String,String> input) {
                        return repository.orderCheck(input);
                    }
                });
        mOrderListData = Transformations.switchMap(orderlistPram,
                new Function<HashMap<String,String>, LiveData<Resource<OrderListFormat>>>() {
                    @Override
                    public LiveData<Resource<OrderListFormat>> apply(HashMap<String,String> input) {
                        return repository.getOrdeListr(input);
                    }
                });
        mOrdersearchData = Transformations.switchMap(ordersearchPram,
                new Function<HashMap<String,String>, LiveData<Resource<OrderListFormat>>>() {
                    @Override
                    public LiveData<Resource<OrderListFormat>> apply(HashMap<String,String> input) {
                        Timber.i("viewmodel===searchlist");
                        return repository.getOrdeSearchListr(input);
                    }
                });
        mOrderDeleteData = Transformations.switchMap(orderDeletePram,
                new Function<HashMap<String,String>, LiveData<Resource<BooleanResult>>>() {
                    @Override
                    public LiveData<Resource<BooleanResult>> apply(HashMap<String,String> input) {
                        return repository.getOrderDelete(input);
                    }
                });

    }

    /**
     * The current order is kept here for screens sharing this view model; nothing in this class
     * reads it.
     */
    public Order getmOrder() {
        return mOrder;
    }

    public void setmOrder(Order order) {
        this.mOrder = order;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }



    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }


    /**
     * The first argument is stored under orderId, not type, so callers pass the order id here;
     * setValue requires the main thread.
     */
    public void doCancelOrder(String type,String reason){
        HashMap<String,String> param = new HashMap<>();
        param.put("orderId",type);
        param.put("reason",reason);
        cancelParam.setValue(param);
    }
    /**
     * Returns the same LiveData instance on each call, so repeated observers share one result
     * stream.
     */
    public LiveData<Resource<String>> cancelOrder(){
        return mCancelOrder;
    }

    /**
     * Here type is sent as type and ids as orderIds, so one request checks the status of all
     * listed orders.
     */
    public void doCheckOrderStatus(String type,String ids){
        HashMap<String,String> param = new HashMap<>();
        param.put("type",type);
        param.put("orderIds",ids);
        statusParam.setValue(param);
    }
    public LiveData<Resource<OrderCheckoutFormat>> checkOrderStatus(){
        return mOrderStatus;
    }


    /**
     * The single argument becomes the orderId of the order to confirm.
     */
    public void doOrderConfirm(String type){
        HashMap<String,String> param = new HashMap<>();
        param.put("orderId",type);
        confirmParam.setValue(param);
    }
    public LiveData<Resource<String>> orderConfirm(){
        return mOrderConfirm;
    }
    public void doOrderCheck(String ids){
        HashMap<String,String> param = new HashMap<>();
        param.put("orderIds",ids);
        ordercheckPram.setValue(param);
    }
    public LiveData<Resource<DiscountcheckModel>> orderCheck(){
        return mOrderCheck;
    }
    /**
     * Builds a fixed-size page request from the shared fields; with pageNum 2 and type 1 it posts
     * pageNum 2, pageLimit 20, needPagination true and type 1, all as strings.
     */
    public void getOrderList(){
        HashMap<String, String> param = new HashMap<>();
        param.put("pageNum", String.valueOf(pageNum));
        param.put("pageLimit", String.valueOf(20));
        param.put("needPagination",String.valueOf(true));
        param.put("type",String.valueOf(type));
        orderlistPram.setValue(param);
    }
    public LiveData<Resource<OrderListFormat>> orderlist(){

        return mOrderListData;
    }
    /**
     * Logs each call and returns the search stream fed by getSearchList.
     */
    public LiveData<Resource<OrderListFormat>> searchlist(){
        Timber.i("viewmodel===return");
        return mOrdersearchData;
    }
    public LiveData<Resource<BooleanResult>> orderDelete(){
        return mOrderDeleteData;
    }
    /**
     * Posts the given ids string unchanged under the orderId key.
     */
    public void getOrderDelete(String ids){
        HashMap<String, String> param = new HashMap<>();
        param.put("orderId", ids);
        orderDeletePram.setValue(param);
    }
    /**
     * Unlike getOrderList it sends no type or needPagination; q is searchTag, which maps to null
     * if setSearchTag was never called.
     */
    public void getSearchList(){
        HashMap<String, String> param = new HashMap<>();
        param.put("q", searchTag);
        param.put("pageNum", String.valueOf(pageNum));
        param.put("pageLimit", String.valueOf(20));
        Timber.i("viewmodel==========pram：%s", param);
        ordersearchPram.setValue(param);
    }

    public String getSearchTag() {
        return searchTag;
    }

    public void setSearchTag(String searchTag) {
        this.searchTag = searchTag;
    }
}
