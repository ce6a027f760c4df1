/*
 * Holds the data for starting a refund: a refund type kept as a string, an amount with its
 * description, and NameIDModel lists for the reasons and the refund methods. Its accessors only
 * read or replace fields and lists.
 */
package com.welnelin.android.haoshiqi.model;

import java.util.ArrayList;

public class RefoundInitModel {
    /**
     * A String here, while NewRefoundModel.refundType is an int, so the two cannot be compared
     * directly.
     */
    public String salesRefundType;
    public int amount;
    public String amountDesc;
    public ArrayList<NameIDModel> reasonList;
    public ArrayList<NameIDModel> refundMethodList;

    public int getAmount() {
        return amount;
    }

    public String getAmountDesc() {
        return amountDesc;
    }

    public ArrayList<NameIDModel> getReasonList() {
        return reasonList;
    }

    public ArrayList<NameIDModel> getRefundMethodList() {
        return refundMethodList;
    }

    public String getSalesRefundType() {
        return salesRefundType;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setAmountDesc(String amountDesc) {
        this.amountDesc = amountDesc;
    }

    public void setReasonList(ArrayList<NameIDModel> reasonList) {
        this.reasonList = reasonList;
    }

    public void setRefundMethodList(ArrayList<NameIDModel> refundMethodList) {
        this.refundMethodList = refundMethodList;
    }

    public void setSalesRefundType(String salesRefundType) {
        this.salesRefundType = salesRefundType;
    }
}
