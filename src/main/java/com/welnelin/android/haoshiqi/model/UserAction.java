package com.welnelin.android.haoshiqi.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson fills these from the "text" and "loc" keys. loc is what getTargetActivity matches against.
 */
public class UserAction {
    @SerializedName("text")
    public String activityTip;//个人活动提示
    @SerializedName("loc")
    public String actiivtyTag;//活动标签

}
