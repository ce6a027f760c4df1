/*
 * Carries the refund details of one sub-order, read from JSON through Gson's SerializedName keys
 * and passed between Android components as a Parcelable. The Parcel constructor must read fields
 * in exactly the order and types that writeToParcel writes them, so the two must always be changed
 * together. The class nests one NewRefoundModel and typed lists of Operate and RefoundStepModel,
 * and each is unpacked through its own CREATOR. The complaint and reapply flags are stored as ints
 * but exposed as booleans.
 */
package com.welnelin.android.haoshiqi.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class NewRefoundInfoModel implements Parcelable {
    public String title;
    public String content;
    @SerializedName("order_id")
    public long orderId;
    @SerializedName("sub_order_id")
    public int subOrderId;
    public int amount;
    @SerializedName("refund_status")
    public int refundStatus;
    /**
     * Kept as the raw int from JSON; isCanComplaint treats only exactly 1 as true, so 0, 2 or -1
     * all read as false.
     */
    @SerializedName("can_complaint")
    public int canComplaint;
    @SerializedName("can_reapply")
    public int canReapply;
    public ArrayList<Operate> operate;
    /**
     * Has no SerializedName, so Gson matches the JSON key by the field name refundInfo as written.
     */
    public NewRefoundModel refundInfo;
    public ArrayList<RefoundStepModel> auditList;
    @SerializedName("refund_order_id")
    public long refundOrderId;
    @SerializedName("refund_method")
    public String refundMethod;
    @SerializedName("reason_id")
    public String reasonId;
    public String comment;
    @SerializedName("amount_desc")
    public String amountDesc;
    public String reasonType;

    /**
     * Restores an instance written by writeToParcel; a single swapped or missing read shifts every
     * later value, for example reading subOrderId with readLong would consume amount's bytes too.
     */
    public NewRefoundInfoModel(Parcel in) {
        title = in.readString();
        content = in.readString();
        orderId = in.readLong();
        subOrderId = in.readInt();
        amount = in.readInt();
        refundStatus = in.readInt();
        canComplaint = in.readInt();
        canReapply = in.readInt();
        operate = in.createTypedArrayList(Operate.CREATOR);
        refundInfo = in.readParcelable(NewRefoundModel.class.getClassLoader());
        auditList = in.createTypedArrayList(RefoundStepModel.CREATOR);
        refundOrderId = in.readLong();
        refundMethod = in.readString();
        reasonId = in.readString();
        comment = in.readString();
        amountDesc = in.readString();
        reasonType = in.readString();
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild instances, including when
     * another model reads this class from a parcel.
     */
    public static final Creator<NewRefoundInfoModel> CREATOR = new Creator<NewRefoundInfoModel>() {
        @Override
        public NewRefoundInfoModel createFromParcel(Parcel in) {
            return new NewRefoundInfoModel(in);
        }

        @Override
        public NewRefoundInfoModel[] newArray(int size) {
            return new NewRefoundInfoModel[size];
        }
    };

    public int getAmount() {
        return amount;
    }

    public String getAmountDesc() {
        return amountDesc;
    }

    public ArrayList<RefoundStepModel> getAuditList() {
        return auditList;
    }

    public String getContent() {
        return content;
    }

    public ArrayList<Operate> getOperate() {
        return operate;
    }

    public long getOrderId() {
        return orderId;
    }

    public NewRefoundModel getRefundInfo() {
        return refundInfo;
    }

    public long getRefundOrderId() {
        return refundOrderId;
    }

    public int getRefundStatus() {
        return refundStatus;
    }

    public int getSubOrderId() {
        return subOrderId;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Only the value 1 counts as allowed; any other stored int gives false.
     */
    public boolean isCanComplaint() {
        return canComplaint == 1;
    }

    public boolean isCanReapply() {
        return canReapply == 1;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setAmountDesc(String amountDesc) {
        this.amountDesc = amountDesc;
    }

    public void setAuditList(ArrayList<RefoundStepModel> auditList) {
        this.auditList = auditList;
    }

    /**
     * Stores 1 or 0 so that a value set here reads back unchanged through isCanComplaint and
     * survives parceling as an int.
     */
    public void setCanComplaint(boolean canComplaint) {
        this.canComplaint = canComplaint ? 1 : 0;
    }

    public void setCanReapply(boolean canReapply) {
        this.canReapply = canReapply ? 1 : 0;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setOperate(ArrayList<Operate> operate) {
        this.operate = operate;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public void setRefundInfo(NewRefoundModel refundInfo) {
        this.refundInfo = refundInfo;
    }

    public void setRefundOrderId(long refundOrderId) {
        this.refundOrderId = refundOrderId;
    }

    public void setRefundStatus(int refundStatus) {
        this.refundStatus = refundStatus;
    }

    public void setSubOrderId(int subOrderId) {
        this.subOrderId = subOrderId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the order used by the Parcel constructor: title, content, orderId, subOrderId,
     * amount, refundStatus, both flags, operate, refundInfo, auditList, refundOrderId and the five
     * trailing strings.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
        dest.writeLong(orderId);
        dest.writeInt(subOrderId);
        dest.writeInt(amount);
        dest.writeInt(refundStatus);
        dest.writeInt(canComplaint);
        dest.writeInt(canReapply);
        dest.writeTypedList(operate);
        // Passes the caller's flags on to the nested NewRefoundModel's own writeToParcel.
        dest.writeParcelable(refundInfo, flags);
        dest.writeTypedList(auditList);
        dest.writeLong(refundOrderId);
        dest.writeString(refundMethod);
        dest.writeString(reasonId);
        dest.writeString(comment);
        dest.writeString(amountDesc);
        dest.writeString(reasonType);
    }
}
