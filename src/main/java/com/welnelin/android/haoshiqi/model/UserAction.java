/*
 * Gson model for one profile activity entry: tip text plus the tag getTargetActivity matches.
 */
package com.welnelin.android.haoshiqi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserAction implements Serializable {
    @SerializedName("text")
    public String activityTip;//个人活动提示
    @SerializedName("loc")
    public String actiivtyTag;//活动标签

}
