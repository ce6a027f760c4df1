/*
 * Holds the cashier screen's inputs (cashier type, pay channel, card, template and scene ids) and
 * exposes four result streams backed by the singleton repository. Each action method builds a
 * parameter map from the current fields and sets it on a trigger MutableLiveData. switchMap reacts
 * by calling the matching repository method and forwarding its LiveData. The setters must run
 * before an action method, because the maps read the fields at call time. The repository call is
 * made only while the exposed LiveData has an active observer.
 */
package com.welnelin.android.haoshiqi.checkout.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.arch.core.util.Function;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.welnelin.android.haoshiqi.checkout.repository.CashierRepository;
import com.welnelin.android.haoshiqi.common.Resource;
import com.welnelin.android.haoshiqi.model.AgreementStatusModel;
import com.welnelin.android.haoshiqi.model.OrderCheckoutFormat;
import com.welnelin.android.haoshiqi.model.OrderPayResultModel;
import com.welnelin.android.haoshiqi.model.PaymentWayModel;

import java.util.HashMap;

import timber.log.Timber;

public class CashierViewModel extends AndroidViewModel {
    public static final String  CASHIER_TYPE_ORDER = "order";
    public static final String  CASHIER_TYPE_MEMBER = "1";
    public String type; //跟单模板 挂单 order 1模板
    public String scene;
    public String payChannelId;
    public String payChannelName;
    public String id;
    public String templateId;
    public int orderType;
    public int price;
    public int cardId;
    public int needDo;

    /**
     * Trigger sources for the switchMaps below. A new value replaces the previous request's
     * LiveData, so an older response no longer reaches observers. setValue must be called on the
     * main thread.
     */
    public MutableLiveData<HashMap<String,String>> payParam = new MutableLiveData<>();
    public MutableLiveData<HashMap<String,String>> payStatusParam = new MutableLiveData<>();
    public MutableLiveData<HashMap<String,String>> agreementParm = new MutableLiveData<>();
    public MutableLiveData<HashMap<String,String>> paymentwayPram = new MutableLiveData<>();

    public final CashierRepository repository;
    public final LiveData<Resource<OrderCheckoutFormat>> pay;
    public final LiveData<Resource<OrderPayResultModel>> payStatus;
    public final LiveData<Resource<PaymentWayModel>> paymentWayData;
    public final LiveData<Resource<AgreementStatusModel>> agreementData;
    public CashierViewModel(@NonNull Application application) {
        super(application);
        repository = CashierRepository.getInstance();
        // A null trigger value is replaced with an empty map, so doPay always receives a map. The
        // payStatus mapping below does the same, while the agreement and payment-way mappings pass
        // their value unchanged.
        pay = Transformations.switchMap(payParam, new Function<HashMap<String, String>, LiveData<Resource<OrderCheckoutFormat>>>() {
            @Override
            public LiveData<Resource<OrderCheckoutFormat>> apply(HashMap<String, String> pay) {
                if (pay == null) {
                    pay = new HashMap<>();
                }
                return CashierViewModel.this.repository.doPay(pay);
            }
        });
        payStatus = Transformations.switchMap(payStatusParam, new Function<HashMap<String, String>, LiveData<Resource<OrderPayResultModel>>>() {
            @Override
            public LiveData<Resource<OrderPayResultModel>> apply(HashMap<String, String> payStatus) {
                if (payStatus == null) {
                    payStatus = new HashMap<>();
                }
                return CashierViewModel.this.repository.payStatus(payStatus);
            }
        });

        agreementData = Transformations.switchMap(agreementParm, new Function<HashMap<String, String>, LiveData<Resource<AgreementStatusModel>>>() {
            @Override
            public LiveData<Resource<AgreementStatusModel>> apply(HashMap<String, String> agreePram) {
                return CashierViewModel.this.repository.getAgreementSyatus(agreePram);
            }
        });

        paymentWayData = Transformations.switchMap(paymentwayPram, new Function<HashMap<String, String>, LiveData<Resource<PaymentWayModel>>>() {
            @Override
            public LiveData<Resource<PaymentWayModel>> apply(HashMap<String, String> paymentWay) {
                return CashierViewModel.this.repository.getPaymentWay(paymentWay);
            }
        });
    }

    /**
     * Any type other than "order" or "1" returns without a request. For those two types, an empty
     * parameter map is set, which still triggers the confirmation call.
     */
    public void checkPayStatus() {
        final HashMap<String, String> param = new HashMap<>();
        if (CASHIER_TYPE_ORDER.equals(type)) {
            Timber.d("暂不支持");
        }else if (CASHIER_TYPE_MEMBER.equals(type)) {
            Timber.d("暂不支持");
        }else {
            return;
        }
        payStatusParam.setValue(param);

    }

    public LiveData<Resource<AgreementStatusModel>> doAgreement(){
        return agreementData;
    }

    /**
     * For type "1", id is sent as templateId along with bussinessType "1". For "order", only a log
     * line is written, and the common keys are still added. For example, type "1", id "12",
     * payChannelId "3", cardId 5 gives {templateId=12, bussinessType=1, type=3, cardId=5}. Any
     * other type sends nothing.
     */
    public void doPay(){
        final HashMap<String, String> params = new HashMap<>();
        if (CASHIER_TYPE_ORDER.equals(type)) {
            Timber.d("暂不支持");
        }else if (CASHIER_TYPE_MEMBER.equals(type)) {
            params.put("templateId", id);
            params.put("bussinessType", "1");
        }else {
            return;
        }
        params.put("type", payChannelId);
        params.put("cardId", String.valueOf(cardId));
        Timber.d("bussinessorderpay==%s",params);
        payParam.setValue(params);
    }

    /**
     * Returns the same LiveData every time. Observe it to receive the results of each doPay call.
     */
    public LiveData<Resource<OrderCheckoutFormat>> pay() {
        return this.pay;
    }

    public LiveData<Resource<PaymentWayModel>> doPaymentWay(){
        return this.paymentWayData;
    }

    /**
     * Uses the id field as templateId, while getPaymentWay uses the templateId field. needDo and
     * cardId are sent as decimal strings.
     */
    public void getAgreement(){
        final HashMap<String, String> param = new HashMap<>();
        param.put("needDo", String.valueOf(this.needDo));
        param.put("templateId", this.id);
        param.put("cardId", String.valueOf(cardId));
        Timber.d("getagreementstatus==%s",param);
        agreementParm.setValue(param);
    }

    /**
     * scene and templateId are put in the map even when null. cardId defaults to 0 if it was never
     * set.
     */
    public void getPaymentWay(){
        final HashMap<String, String> param = new HashMap<>();
        param.put("scene", this.scene);
        param.put("templateId", this.templateId);
        param.put("cardId", String.valueOf(cardId));
        Timber.d("getPaymentWay==%s",param);
        paymentwayPram.setValue(param);
    }

    public int getCardId() {
        return cardId;
    }

    public String getId() {
        return id;
    }

    public int getNeedDo() {
        return needDo;
    }

    public int getOrderType() {
        return orderType;
    }

    public String getPayChannelId() {
        return payChannelId;
    }

    public String getPayChannelName() {
        return payChannelName;
    }

    public int getPrice() {
        return price;
    }

    public String getScene() {
        return scene;
    }

    public String getTemplateId() {
        return templateId;
    }

    public String getType() {
        return type;
    }

    /**
     * None of these setters starts a request. They only change what the next action method puts in
     * its map.
     */
    public void setCardId(int cardId) {
        this.cardId = cardId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNeedDo(int needDo) {
        this.needDo = needDo;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public void setPayChannelId(String payChannelId) {
        this.payChannelId = payChannelId;
    }

    public void setPayChannelName(String payChannelName) {
        this.payChannelName = payChannelName;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public void setType(String type) {
        this.type = type;
    }
}
