/*
 * Keeps the state of an order confirmation screen and turns it into request parameters for three
 * BuyRepository calls: order init, the buy-one lookup and order submit. Each builder method fills
 * a HashMap and sets it on a MutableLiveData. A Transformations.switchMap on that LiveData calls
 * the repository, so mInitData, buyOneInitData and mSubmitData only carry results once a param is
 * set and they are observed. Each new param replaces the source of the earlier request. The
 * setters must fill fields such as skuList, orderType and the selected coupons before
 * orderInitData. orderSubmit also needs mOrderInfo, which comes from a finished init.
 */
package com.welnelin.android.haoshiqi.shopcar.buy.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.arch.core.util.Function;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.welnelin.android.haoshiqi.common.Resource;
import com.welnelin.android.haoshiqi.model.OrderSubmitFormat;
import com.welnelin.android.haoshiqi.shopcar.buy.model.BuyOneProductModel;
import com.welnelin.android.haoshiqi.shopcar.buy.model.BuyOrderInitInfo;
import com.welnelin.android.haoshiqi.shopcar.buy.model.BuySkuItem;
import com.welnelin.android.haoshiqi.shopcar.buy.repository.BuyRepository;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import timber.log.Timber;

public class BuyViewModel extends AndroidViewModel {
    public MutableLiveData<HashMap<String, String>> mInitParam = new MutableLiveData<>();
    public MutableLiveData<HashMap<String, String>> buyOneInitParam = new MutableLiveData<>();
    public MutableLiveData<HashMap<String, String>> mSubmitParam = new MutableLiveData<>();
    /**
     * Keys are sent as merchantId in couponCodeInfo. LinkedHashMap keeps the entries in insertion
     * order.
     */
    public LinkedHashMap<Integer, BuyOrderInitInfo.Coupon> mSelectedCoupon = new LinkedHashMap<>();
    @Nullable public BuyOneProductModel buyOneModel;

    public String templateId;
    public String topicType;

    public String addressId;
    public String orderType;
    public String sourceType;
    public boolean isCheckedMember;
    public String cardId;
    public HashMap<String, String> mMerchantNotes;
    public BuyOrderInitInfo mOrderInfo;
    /**
     * This is a boxed Boolean and is unboxed in orderInitData, so it must not be set to null
     * directly.
     */
    public Boolean isBuyOne = false;
    public int memberCoupon;
    public int orderId;
    public int canChangeNumber;

    /**
     * Sent as "isFastbuy" (1 or 0) with the order init request.
     */
    public boolean fastBuy;

    public ArrayList<BuySkuItem> skuList;
    public BuyRepository repository = BuyRepository.getInstance();

    /**
     * A null param is replaced by an empty map, so the repository always receives a map.
     */
    public LiveData<Resource<BuyOrderInitInfo>> mInitData = Transformations.switchMap(mInitParam,
            new Function<HashMap<String, String>, LiveData<Resource<BuyOrderInitInfo>>>() {
                @Override
                public LiveData<Resource<BuyOrderInitInfo>> apply(HashMap<String, String> input) {
                    if (input == null) {
                        input = new HashMap<>();
                    }
                    return repository.doOrderInit(input);
                }
            });

    public LiveData<Resource<BuyOneProductModel>> buyOneInitData = Transformations.switchMap(buyOneInitParam,
            new Function<HashMap<String, String>, LiveData<Resource<BuyOneProductModel>>>() {
                @Override
                public LiveData<Resource<BuyOneProductModel>> apply(HashMap<String, String> input) {
                    if (input == null) {
                        input = new HashMap<>();
                    }
                    return repository.getBuyOneInfo(input);
                }
            });

    public LiveData<Resource<OrderSubmitFormat>> mSubmitData = Transformations.switchMap(mSubmitParam,
            new Function<HashMap<String, String>, LiveData<Resource<OrderSubmitFormat>>>() {
                @Override
                public LiveData<Resource<OrderSubmitFormat>> apply(HashMap<String, String> input) {
                    if (input == null) {
                        input = new HashMap<>();
                    }
                    return repository.doOrderSubmit(input);
                }
            });

    public BuyViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Sends the init request, then the buy-one lookup with no history ids. With an empty but
     * non-null skuList, init returns early, but buyOneInit still runs and sends empty skuIds with
     * orderPrice "0".
     */
    public void orderInit() {
        orderInitData();
        if (skuList == null) {
            return;
        }
        buyOneInit(null);
    }

    public void orderInitData() {
        if (skuList == null || skuList.isEmpty()) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("orderType", orderType);
        map.put("sourceType", sourceType);
        if (!TextUtils.isEmpty(addressId)) {
            map.put("addressId", addressId);
        }

        // Copies the list so the extra handy item below is never added to skuList itself.
        ArrayList<BuySkuItem> list = new ArrayList();
        list.addAll(skuList);
        // When buy-one is on and a model is set, a one-unit handy item built from that model is
        // appended.
        if (isBuyOne && buyOneModel != null) {
            BuySkuItem item = new BuySkuItem();
            item.setAmount(1);
            item.setSkuId(String.valueOf(buyOneModel.sku_id));
            item.setPrice(buyOneModel.price);
            item.isHandy = true;
            list.add(item);
        }

        map.put("skusInfo", new Gson().toJson(list));
        map.put("isFastbuy", "" + (fastBuy ? 1 : 0));

        // couponCodeInfo is omitted when no coupons are stored. Stored but deselected coupons are
        // still sent, with status "0".
        ArrayList<HashMap<String, Object>> couponList = getSelectedCouponCodes();
        if (null != couponList && !couponList.isEmpty()) {
            map.put("couponCodeInfo", new Gson().toJson(couponList));
        }

        // Init always sends "true" or "false", whereas submit sends the member fields only when
        // the flag is true.
        map.put("isCheckedMember", String.valueOf(isCheckedMember));
        if (!TextUtils.isEmpty(cardId)) {
            map.put("cardId", cardId);
        }

        if (!TextUtils.isEmpty(templateId)) {
            map.put("templateId", templateId);
        }

        if(!TextUtils.isEmpty(topicType)) {
            map.put("topicType", topicType);
        }

        // 通过 setValue() 进行数据填充，mInitData 中接收 Resource(Repository返回的LiveData) 类型的数据
        mInitParam.setValue(map);
    }

    /**
     * Does nothing unless an init result with an address is present. The confirmOrderSerialId
     * comes from that result.
     */
    public void orderSubmit() {
        if (mOrderInfo == null || mOrderInfo.address == null) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("confirmOrderSerialId", mOrderInfo.orderSerialId);
        map.put("orderType", orderType);
        map.put("addressId", String.valueOf(mOrderInfo.address.id));

        // For voucher orders, the consignee name and phone are taken from the init address.
        if (mOrderInfo.pkg.is_voucher_order) {
            map.put("consignee", String.valueOf(mOrderInfo.address.contact));
            map.put("consigneePhone", String.valueOf(mOrderInfo.address.mobile));
        }

        // Requires setMerchantNotes to have been called with a map before submit. An empty map
        // adds no notes field.
        ArrayList<HashMap<String, String>> merchantNotes = getMerchantNotes();
        if (!merchantNotes.isEmpty()) {
            map.put("notes", new Gson().toJson(merchantNotes));
        }

        ArrayList<HashMap<String, Object>> couponList = getSelectedCouponCodes();

        if (!couponList.isEmpty()) {
            map.put("couponCodeInfo", new Gson().toJson(couponList));
        }
        if (isCheckedMember) {
            map.put("isCheckedMember", String.valueOf(true));
            // Member template and card come from the init result's memberOpenInfo, not from the
            // cardId field.
            map.put("memberTemplateId", String.valueOf(mOrderInfo.memberOpenInfo.templateId));
            map.put("cardId", String.valueOf(mOrderInfo.memberOpenInfo.card_id));
        }

        mSubmitParam.setValue(map);
    }

    /**
     * Requires skuList to be set. Example: items (price 1000, amount 2) and (500, 1) with ids 11
     * and 12 give skuIds "11,12" and orderPrice "2500". History ids {5, 7} give ",5,7", because a
     * comma precedes each id. A null set gives an empty string.
     */
    public void buyOneInit(@Nullable Set<Integer> historyBuyEasilySkuIds) {
        StringBuilder builder = new StringBuilder();
        int price = 0;
        for (BuySkuItem skuItem : skuList) {
            if (builder.length() > 0) {
                builder.append(",");
            }
            builder.append(skuItem.getSkuId());
            price += skuItem.getPrice() * skuItem.getAmount();
        }
        StringBuilder idBuilder = new StringBuilder();
        if (historyBuyEasilySkuIds != null) {
            for (Integer id : historyBuyEasilySkuIds) {
                idBuilder.append(",");
                idBuilder.append(id);
            }
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("skuIds", builder.toString());
        params.put("orderPrice", String.valueOf(price));
        params.put("historyBuyEasilySkuIds", idBuilder.toString());
        buyOneInitParam.setValue(params);
    }

    @NonNull
    private ArrayList<HashMap<String, String>> getMerchantNotes() {
        ArrayList<HashMap<String, String>> notes = new ArrayList<>();
        for (Map.Entry<String, String> entry : mMerchantNotes.entrySet()) {
            HashMap<String, String> note = new HashMap<>();
            note.put("merchantId", entry.getKey());
            note.put("note", entry.getValue());
            notes.add(note);
        }
        return notes;
    }

    @NonNull
    private ArrayList<HashMap<String, Object>> getSelectedCouponCodes() {
        if (mSelectedCoupon == null || mSelectedCoupon.isEmpty()) {
            return new ArrayList<>();
        }
        ArrayList<HashMap<String, Object>> couponList = new ArrayList<>();
        for (Integer key: mSelectedCoupon.keySet()) {
            BuyOrderInitInfo.Coupon coupon = mSelectedCoupon.get(key);
            if (coupon != null) {
                HashMap<String, Object> couponMap = new HashMap<>();
                couponMap.put("merchantId", key);
                couponMap.put("couponCode", coupon.couponCode);
                couponMap.put("status", coupon.isSelected() ? "1" : "0");
                couponMap.put("memberCoupon", coupon.memberCoupon);
                Timber.d("couponList==%s", couponMap);
                couponList.add(couponMap);
            }
        }
        return couponList;
    }

    public LiveData<Resource<BuyOrderInitInfo>> getInitData() {
        return mInitData;
    }

    public LiveData<Resource<OrderSubmitFormat>> getSubmitData() {
        return mSubmitData;
    }

    public LiveData<Resource<BuyOneProductModel>> getBuyOneData() {
        return buyOneInitData;
    }

    public String getAddressId() {
        return addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public BuyOrderInitInfo getOrderInfo() {
        return mOrderInfo;
    }

    public void setOrderInfo(BuyOrderInitInfo orderInfo) {
        mOrderInfo = orderInfo;
    }

    public void setCheckedMember(boolean checkedMember) {
        isCheckedMember = checkedMember;
    }

    public void setFastBuy(boolean fastBuy) {
        this.fastBuy = fastBuy;
    }

    public void setMerchantNotes(HashMap<String, String> notes) {
        mMerchantNotes = notes;
    }

    public LinkedHashMap<Integer, BuyOrderInitInfo.Coupon> getSelectedCoupon() {
        return mSelectedCoupon;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getOrderType() {
        return orderType;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public boolean isCheckedMember() {
        return isCheckedMember;
    }

    public boolean isFastBuy() {
        return fastBuy;
    }

    public void setMemberCoupon(int memberCoupon) {
        this.memberCoupon = memberCoupon;
    }

    public int getMemberCoupon() {
        return memberCoupon;
    }

    public void setIsBuyOne(boolean isBuyOne) {
        this.isBuyOne = isBuyOne;
    }

    public boolean getIsBuyOne() {
        return isBuyOne;
    }

    public void setBuyOneModel(@Nullable BuyOneProductModel buyOneModel) {
        this.buyOneModel = buyOneModel;
        // Clearing the model also switches buy-one off, so orderInitData stops appending the handy
        // item.
        if (buyOneModel == null) {
            isBuyOne = false;
        }
    }

    @Nullable
    public BuyOneProductModel getBuyOneModel() {
        return buyOneModel;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public ArrayList<BuySkuItem> getSkuList() {
        return skuList;
    }

    public void setSkuList(ArrayList<BuySkuItem> skuList) {
        this.skuList = skuList;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getTopicType() {
        return topicType;
    }

    public void setTopicType(String topicType) {
        this.topicType = topicType;
    }
}
