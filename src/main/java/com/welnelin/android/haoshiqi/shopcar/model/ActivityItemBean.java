/*
 * Holds one cart promotion activity that Gson reads from JSON: its id, type, description, link,
 * tag and SKU list. It also holds a full-reduction model that has no annotated key and is set
 * through setUpdataFullreduce. Java serialization of this object succeeds only when the
 * SkuItemBean entries and that model are serializable too.
 */
package com.welnelin.android.haoshiqi.shopcar.model;

import com.welnelin.android.haoshiqi.shopcar.model.fullreducemodel.SelectedskusFullreduceModel;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ActivityItemBean implements Serializable {
    /**
     * 活动id
     */
    @SerializedName("activity_id")
    public int activityId;
    /**
     * 活动类型
     */
    @SerializedName("activity_type")
    public int activityType;
    /**
     * 活动描述
     */
    @SerializedName("activity_desc")
    public String activityDesc;
    /**
     * 活动跳转链接
     */
    @SerializedName("link")
    public String link;
    /**
     * 活动标签
     */
    @SerializedName("activity_tag")
    public String activityTag;
    public int linktype;
    @SerializedName("sku_list")
    public ArrayList<SkuItemBean> skuList;

    public SelectedskusFullreduceModel updataFullreduce;

    public void setUpdataFullreduce(SelectedskusFullreduceModel updataFullreduce) {
        this.updataFullreduce = updataFullreduce;
    }

    public String getActivityDesc() {
        return activityDesc;
    }

    public int getActivityId() {
        return activityId;
    }

    public String getActivityTag() {
        return activityTag;
    }

    public int getActivityType() {
        return activityType;
    }

    public String getLink() {
        return link;
    }
    public int getLinktype() {
        return linktype;
    }

    public ArrayList<SkuItemBean> getSkuList() {
        return skuList;
    }

    public SelectedskusFullreduceModel getUpdataFullreduce() {
        return updataFullreduce;
    }

    public void setActivityDesc(String activityDesc) {
        this.activityDesc = activityDesc;
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    public void setActivityTag(String activityTag) {
        this.activityTag = activityTag;
    }

    public void setActivityType(int activityType) {
        this.activityType = activityType;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setLinktype(int linktype) {
        this.linktype = linktype;
    }

    public void setSkuList(ArrayList<SkuItemBean> skuList) {
        this.skuList = skuList;
    }

    @Override
    public String toString() {
        // Null fields print as "null"; for example, id 5, type 2 and desc "sale" give "id: 5,
        // type: 2, desc: sale".
        return String.format("id: %s, type: %s, desc: %s", activityId, activityType, activityDesc);
    }
}
