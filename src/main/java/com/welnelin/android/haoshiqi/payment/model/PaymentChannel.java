/*
 * Gson maps the id, name, icon, remark and recommend keys of a channel object onto the public
 * fields. The getters and setters read and write those same fields, so callers can use either one.
 * Because the class is Serializable, a channel can be put into an Intent or a Bundle.
 */
package com.welnelin.android.haoshiqi.payment.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One way to pay offered by the server (or built from the local pay ways): its id, name, icon
 * url, a remark line and whether it is the recommended one.
 */
public class PaymentChannel implements Serializable {
    @SerializedName("id")
    public String id;
    @SerializedName("name")
    public String name;
    @SerializedName("icon")
    public String icon;
    @SerializedName("remark")
    public String remark;
    /**
     * A missing recommend key leaves this at false.
     */
    @SerializedName("recommend")
    public boolean recommend;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public boolean isRecommend() {
        return recommend;
    }

    public void setRecommend(boolean recommend) {
        this.recommend = recommend;
    }
}
