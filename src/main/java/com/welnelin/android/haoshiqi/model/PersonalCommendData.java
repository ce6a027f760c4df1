/*
 * Wraps the single int under the JSON key personal_recommend through Gson; it is Serializable, and
 * the value passes through unchanged.
 */
package com.welnelin.android.haoshiqi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PersonalCommendData implements Serializable {

    @SerializedName("personal_recommend")
    public int personalRecommend;

    public int getPersonalRecommend() {
        return personalRecommend;
    }

    public void setPersonalRecommend(int personalRecommend) {
        this.personalRecommend = personalRecommend;
    }
}
