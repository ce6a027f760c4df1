/*
 * Submits a confirmed order with a POST request, to "/order/submitorder" unless requestUrl
 * overrides it, and parses the reply into an Envelope of OrderSubmitFormat. Callers fill in the
 * address, notes, confirmation serial id, membership choice, coupons and recommendation-source
 * fields, and getRequestParams turns them into form parameters. Optional fields are added only
 * when non-empty. Coupons are handled when they are set: setCouponLinkedHashMap flattens the map
 * at once into comma-joined code and id strings. A change made to the map afterwards is therefore
 * not sent unless the setter is called again.
 */
package com.welnelin.android.haoshiqi.apirequest;

import android.text.TextUtils;

import com.welnelin.android.haoshiqi.base.network.ApiClient;
import com.welnelin.android.haoshiqi.base.network.BaseRequest;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.model.Coupon;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.model.OrderSubmitFormat;
import com.welnelin.android.haoshiqi.model.ShippingAddress;
import com.welnelin.android.haoshiqi.model.order.OrderInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public class OrderSubmitRequest extends BaseRequest<Envelope<OrderSubmitFormat>> {
    /**
     * Values for billType.
     */
    public static final int BILL_NONE = 1;
    public static final int BILL_PERSON = 2;
    public static final int BILL_COMPANY = 3;
    public static final int RE_INIT_CODE = 210003;
    public static final int RE_INIT_CODE1 = 9210003;
    public static final int RE_INIT_COUPON_EXPIRED = 9910002;
    public static final int RE_INIT_COUPON_DISABLE = 9210033;
    public static final int RE_INIT_NO_COUPON = 9210032;
    public static final int NO_DELIVERY_MODEL = 9710016;

    public ShippingAddress address;
    public JSONObject notes;
    public String billNotes;
    public int billType;
    public String orderSid;
    public String requestUrl;
    public OrderInfo orderInfo;
    /**
     * Defaults to 1 and is always sent as "orderType".
     */
    public int orderType = 1;
    public int isNewUser;
    public String couponCodes;
    public String couponIds;
    /**
     * Because a LinkedHashMap iterates in insertion order, the joined couponCodes and couponIds
     * line up entry by entry.
     */
    public LinkedHashMap<Integer, Coupon> couponLinkedHashMap = null;
    public boolean isCheckedMember;
    public String memberTemplateId;
    public String mDgRequestId;
    public String mDgPosition;
    public String mSelectedCouponData;

    public OrderSubmitRequest(DataCallback<Envelope<OrderSubmitFormat>> callback) {
        super(callback, true);
    }

    @Override
    public ApiClient.Method getRequestMethod() {
        return ApiClient.Method.POST;
    }

    @Override
    public String getRequestUrl() {
        // A null or empty requestUrl falls back to the default submit endpoint.
        return TextUtils.isEmpty(requestUrl) ? "/order/submitorder" : requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        // addressId is left out entirely when no address has been set.
        if (address != null) {
            params.put("addressId", address.id);
        }
        params.put("notes", notes);
        params.put("confirmOrderSerialId", orderSid);
        params.put("orderType", orderType);
        // isNewUser goes out under the key "conformNewUser", matching the key OrderInitRequest
        // uses.
        params.put("conformNewUser", isNewUser);
        params.put("isCheckedMember", isCheckedMember);
        params.put("memberTemplateId", memberTemplateId);
        // couponIds is sent only together with couponCodes, and both depend on the codes string
        // being non-empty.
        if (!TextUtils.isEmpty(couponCodes)) {
            params.put("couponCodes", couponCodes);
            params.put("couponIds", couponIds);
        }

        // These three optional fields are added only when non-empty.
        if (!TextUtils.isEmpty(mDgRequestId))
            params.put("requestId", mDgRequestId);
        if (!TextUtils.isEmpty(mDgPosition))
            params.put("recommendPageSource", mDgPosition);
        if (!TextUtils.isEmpty(mSelectedCouponData))
            params.put("couponCodeInfo", mSelectedCouponData);
        return params;
    }

    @Override
    public Envelope<OrderSubmitFormat> parseResult(String json) {
        return new Gson().fromJson(json, new TypeToken<Envelope<OrderSubmitFormat>>() {
        }.getType());
    }

    public void setAddress(ShippingAddress address) {
        this.address = address;
    }

    public void setNotes(JSONObject notes) {
        this.notes = notes;
    }

    public void setBillType(int billType) {
        this.billType = billType;
    }

    public void setBillNotes(String billNotes) {
        this.billNotes = billNotes;
    }

    public void setOrderSid(String orderSid) {
        this.orderSid = orderSid;
    }

    public OrderInfo getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public int getIsNewUser() {
        return isNewUser;
    }

    public void setIsNewUser(int isNewUser) {
        this.isNewUser = isNewUser;
    }

    /**
     * Joins each coupon's code and id with commas and then deletes the final trailing comma. For
     * example, codes A and B with ids 5 and 7 give "A,B" and "5,7". A null or empty map sets both
     * strings to null, so getRequestParams sends no coupon keys.
     */
    private void getCouponInfos() {
        if (couponLinkedHashMap == null || couponLinkedHashMap.size() == 0) {
            couponIds = couponCodes = null;
            return;
        }
        StringBuilder codesBuilder = new StringBuilder();
        StringBuilder idsBuilder = new StringBuilder();
        for (Coupon coupon : couponLinkedHashMap.values()) {
            codesBuilder.append(coupon.couponCode).append(",");
            idsBuilder.append(coupon.couponId).append(",");
        }
        couponCodes = codesBuilder.deleteCharAt(codesBuilder.length() - 1).toString();
        couponIds = idsBuilder.deleteCharAt(idsBuilder.length() - 1).toString();
    }

    public void setCouponLinkedHashMap(LinkedHashMap<Integer, Coupon> couponLinkedHashMap) {
        this.couponLinkedHashMap = couponLinkedHashMap;
        // The strings are recomputed immediately, which keeps couponCodes and couponIds in step
        // with the map passed here.
        getCouponInfos();
    }

    public void setCheckedMember(boolean checkedMember) {
        isCheckedMember = checkedMember;
    }

    public boolean isCheckedMember() {
        return isCheckedMember;
    }

    public void setMemberTemplateId(String memberTemplateId) {
        this.memberTemplateId = memberTemplateId;
    }

    public String getMemberTemplateId() {
        return memberTemplateId;
    }

    public void setDgRequestId(String mDgRequestId) {
        this.mDgRequestId = mDgRequestId;
    }

    public void setDgPosition(String mDgPosition) {
        this.mDgPosition = mDgPosition;
    }

    public void setSelectedCouponData(String mSelectedCouponData) {
        this.mSelectedCouponData = mSelectedCouponData;
    }
}
