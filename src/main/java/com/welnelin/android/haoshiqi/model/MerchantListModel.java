/*
 * Wraps the list of MerchantCoupon objects held under the key list, with a plain getter and
 * setter.
 */
package com.welnelin.android.haoshiqi.model;

import java.io.Serializable;
import java.util.ArrayList;

public class MerchantListModel implements Serializable {
    public ArrayList<MerchantCoupon> list;

    public ArrayList<MerchantCoupon> getList() {
        return list;
    }

    public void setList(ArrayList<MerchantCoupon> list) {
        this.list = list;
    }
}
