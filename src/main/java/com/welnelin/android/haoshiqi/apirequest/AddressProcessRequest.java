/*
 * Saves a shipping address, either by updating an existing one or by adding a new one, and parses
 * the saved address from the reply. Whether preAddress is set decides both the endpoint
 * (/user/updateaddress or /user/addaddress) and the parameter set. Each region part is sent only
 * when set, as an id plus its display value. Contact name and detail are always sent.
 */
package com.welnelin.android.haoshiqi.apirequest;

import com.welnelin.android.haoshiqi.base.network.ApiClient;
import com.welnelin.android.haoshiqi.base.network.BaseRequest;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.model.Address;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.model.ShippingAddress;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

/**
 * Description: 地址添加修改接口
 */

public class AddressProcessRequest extends BaseRequest<Envelope<ShippingAddress>> {

    /**
     * The address being edited; null means a new address is created.
     */
    public ShippingAddress preAddress;
    public String name;
    public String mobile;
    public String detail;
    public Address province;
    public Address city;
    public Address district;

    public AddressProcessRequest(DataCallback<Envelope<ShippingAddress>> callback) {
        super(callback, true);
    }

    @Override
    public ApiClient.Method getRequestMethod() {
        return ApiClient.Method.POST;
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        if (preAddress != null) {
            // Update path: the record being edited is identified by its id.
            params.put("addressId", preAddress.id);

            if (province != null) {
                params.put("provinceId", province.id);
                params.put("province", province.getValue());
            }
            if (city != null) {
                params.put("cityId", city.id);
                params.put("city", city.getValue());
            }
            if (district != null) {
                params.put("districtId", district.id);
                params.put("district", district.getValue());
            }

            params.put("contacter", name);

            // On update, mobile is sent only when it differs from the stored number, so an
            // unchanged number leaves the key out. mobile must be non-null here because equals is
            // called on it.
            if (!mobile.equals(preAddress.getMobile())) {
                params.put("mobile", mobile);
            }

            params.put("detailAddress", detail);
        } else {
            // Add path: region handling matches the update branch, but mobile is always sent
            // because there is no stored value to compare against.
            if (province != null) {
                params.put("provinceId", province.id);
                params.put("province", province.getValue());
            }
            if (city != null) {
                params.put("cityId", city.id);
                params.put("city", city.getValue());
            }
            if (district != null) {
                params.put("districtId", district.id);
                params.put("district", district.getValue());
            }

            params.put("contacter", name);
            params.put("mobile", mobile);
            params.put("detailAddress", detail);
        }
        return params;
    }

    @Override
    public String getRequestUrl() {
        // This must agree with the preAddress check in getRequestParams, so that only the update
        // endpoint receives addressId.
        if (preAddress != null) {
            return "/user/updateaddress";
        }
        return "/user/addaddress";
    }

    @Override
    public Envelope<ShippingAddress> parseResult(String result) {
        Gson gson = new Gson();
        Envelope<ShippingAddress> model = gson.fromJson(result, new TypeToken<Envelope<ShippingAddress>>(){}.getType());
        return model;
    }

    public void setCity(Address city) {
        this.city = city;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setDistrict(Address district) {
        this.district = district;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPreAddress(ShippingAddress address) {
        this.preAddress = address;
    }

    public void setProvince(Address province) {
        this.province = province;
    }
}
