/*
 * Tree node that holds a list of SKU child nodes under one activity. setSkuData stores the payload
 * and then builds the children with the abstract initSkuChildList, which subclasses supply. It
 * also holds a merchant id set from outside.
 */
package com.welnelin.android.haoshiqi.shopcar.model.bean;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import timber.log.Timber;

public abstract class ActivityList<D> extends TreeRoot<D> {
    @SerializedName("sku_list")
    public List<TreeRoot> skuList;

    public int mMerchantid;

    public int getChildCount() {
        // A null list counts as zero children, so callers get a count without a null check.
        return skuList == null ? 0 : skuList.size();
    }

    /**
     * Despite the name, it returns the int merchant id stored by setMerchantItemBean.
     */
    public int getMerchantItemBean() {
        return mMerchantid;
    }

    @Nullable
    public List<TreeRoot> getSkuChild() {
        return skuList;
    }

    public List<TreeRoot> getSkuList() {
        return skuList;
    }

    public void setMerchantItemBean(int merchantid) {
        mMerchantid = merchantid;
    }

    public void setSkuChild(List<TreeRoot> skuList) {
        this.skuList = skuList;
    }

    public void setSkuData(D data) {
        // Runs first, and through virtual dispatch, so any subclass override of setData also runs
        // here.
        setData(data);
        // 初始化其子数据
        this.skuList = initSkuChildList(data);
        Timber.d("=================%s=========%s", data, skuList);
    }

    public void setSkuList(List<TreeRoot> skuList) {
        this.skuList = skuList;
    }

    @Nullable
    public abstract List<TreeRoot> initSkuChildList(D data);
}
