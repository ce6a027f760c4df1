/*
 * Gson model that maps JSON "text" to activityTip and "loc" to actiivtyTag.
 */
package com.welnelin.android.haoshiqi.model;

import com.google.gson.annotations.SerializedName;

public class UserActivity {
    @SerializedName("text")
    public String activityTip;

    @SerializedName("loc")
    public String actiivtyTag;

}
