/*
 * Holds the cart list that Gson reads from JSON: merchant groups under the key "list", invalid
 * SKUs, the counts sent as single_sku_cnt and total_sku_cnt, and the cart jump URL. Java
 * serialization of it succeeds only when MerchantItemBean and InvalidSkuItemBean are serializable
 * as well.
 */
package com.welnelin.android.haoshiqi.shopcar.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShopCarList implements Serializable {
    @SerializedName("list")
    public List<MerchantItemBean> merchantLists;
    @SerializedName("invalid_sku_list")
    public ArrayList<InvalidSkuItemBean> invalidSkuLists;
    @SerializedName("single_sku_cnt")
    public int singleskucnt;
    @SerializedName("total_sku_cnt")
    public int totalskucnt;
    @SerializedName("cart_jump_url")
    public String gojumpurl;

    public String getGojumpurl() {
        return gojumpurl;
    }

    public ArrayList<InvalidSkuItemBean> getInvalidSkuLists() {
        return invalidSkuLists;
    }

    public List<MerchantItemBean> getMerchantLists() {
        return merchantLists;
    }

    public int getSingleskucnt() {
        return singleskucnt;
    }

    public int getTotalskucnt() {
        return totalskucnt;
    }

    public void setGojumpurl(String gojumpurl) {
        this.gojumpurl = gojumpurl;
    }

    public void setInvalidSkuLists(ArrayList<InvalidSkuItemBean> invalidSkuLists) {
        this.invalidSkuLists = invalidSkuLists;
    }

    /**
     * The field is declared as a List, but this setter accepts only an ArrayList; getMerchantLists
     * still returns it as a List.
     */
    public void setMerchantLists(ArrayList<MerchantItemBean> merchantLists) {
        this.merchantLists = merchantLists;
    }

    public void setSingleskucnt(int singleskucnt) {
        this.singleskucnt = singleskucnt;
    }

    public void setTotalskucnt(int totalskucnt) {
        this.totalskucnt = totalskucnt;
    }
}
