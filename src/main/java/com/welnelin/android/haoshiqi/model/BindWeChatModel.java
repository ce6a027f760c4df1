/*
 * Gson model for an account binding result; the nickname JSON key lands in wechatCode, the other
 * fields map by name, and each field has a plain getter and setter.
 */
package com.welnelin.android.haoshiqi.model;

import com.google.gson.annotations.SerializedName;

public class BindWeChatModel {
    public int bindBehaviour;
    /**
     * Holds whatever the nickname key carries, whatever the field name suggests.
     */
    @SerializedName("nickname")
    public String wechatCode;
    public String mergeSid;
    public boolean res;

    public int getBindBehaviour() {
        return bindBehaviour;
    }

    public void setBindBehaviour(int bindBehaviour) {
        this.bindBehaviour = bindBehaviour;
    }

    public String getMergeSid() {
        return mergeSid;
    }

    public void setMergeSid(String mergeSid) {
        this.mergeSid = mergeSid;
    }

    public boolean isRes() {
        return res;
    }

    public void setRes(boolean res) {
        this.res = res;
    }

    public String getWechatCode() {
        return wechatCode;
    }

    public void setWechatCode(String wechatCode) {
        this.wechatCode = wechatCode;
    }
}
