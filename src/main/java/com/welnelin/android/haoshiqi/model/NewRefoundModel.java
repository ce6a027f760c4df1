/*
 * Describes one refund application: amount, reason, method, note, picture URLs, two timestamps and
 * several int flags, passed as a Parcelable and nested inside NewRefoundInfoModel as its
 * refundInfo. Unlike the outer class, canComplaint and canAgree are exposed as raw ints with no
 * boolean conversion. The parcel order begins with id and does not follow the field declaration
 * order, so the constructor and writeToParcel must be kept in step with each other, not with the
 * field list.
 */
package com.welnelin.android.haoshiqi.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class NewRefoundModel implements Parcelable {

    public int amount;
    public String method;
    public String reason;
    public String note;
    public ArrayList<String> pics;
    /**
     * applyTime and complaintTime are longs and are parceled with writeLong; nothing in this class
     * converts or formats them.
     */
    public long applyTime;
    public long id;
    public int canComplaint;
    public long complaintTime;
    public int type;
    public int deliveryAmount;
    public int canAgree;
    public int refundType;
    public String amountDesc;

    /**
     * Named values for refundType, 1 and 2; nothing in this class compares refundType against
     * them.
     */
    public static final int REFUND_TYPE_ALL = 1;
    public static final int REFUND_TYPE_PART = 2;

    /**
     * Reads id first, then reason and method, matching writeToParcel rather than the order the
     * fields are declared in.
     */
    public NewRefoundModel(Parcel in) {
        id = in.readLong();
        reason = in.readString();
        method = in.readString();
        amount = in.readInt();
        note = in.readString();
        applyTime = in.readLong();
        complaintTime = in.readLong();
        pics = in.createStringArrayList();
        canComplaint = in.readInt();
        type = in.readInt();
        deliveryAmount = in.readInt();
        canAgree = in.readInt();
        refundType = in.readInt();
        amountDesc = in.readString();
    }

    /**
     * Android finds this static field by the name CREATOR; NewRefoundInfoModel reads its
     * refundInfo through it.
     */
    public static final Creator<NewRefoundModel> CREATOR = new Creator<NewRefoundModel>() {
        @Override
        public NewRefoundModel createFromParcel(Parcel in) {
            return new NewRefoundModel(in);
        }

        @Override
        public NewRefoundModel[] newArray(int size) {
            return new NewRefoundModel[size];
        }
    };

    public int getAmount() {
        return amount;
    }

    public String getAmountDesc() {
        return amountDesc;
    }

    public long getApplyTime() {
        return applyTime;
    }

    public int getCanAgree() {
        return canAgree;
    }

    public int getCanComplaint() {
        return canComplaint;
    }

    public long getComplaintTime() {
        return complaintTime;
    }

    public int getDeliveryAmount() {
        return deliveryAmount;
    }

    public long getId() {
        return id;
    }

    public String getMethod() {
        return method;
    }

    public String getNote() {
        return note;
    }

    public ArrayList<String> getPics() {
        return pics;
    }

    public String getReason() {
        return reason;
    }

    public int getRefundType() {
        return refundType;
    }

    public int getType() {
        return type;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setAmountDesc(String amountDesc) {
        this.amountDesc = amountDesc;
    }

    public void setApplyTime(long applyTime) {
        this.applyTime = applyTime;
    }

    public void setCanAgree(int canAgree) {
        this.canAgree = canAgree;
    }

    public void setCanComplaint(int canComplaint) {
        this.canComplaint = canComplaint;
    }

    public void setComplaintTime(long complaintTime) {
        this.complaintTime = complaintTime;
    }

    public void setDeliveryAmount(int deliveryAmount) {
        this.deliveryAmount = deliveryAmount;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setPics(ArrayList<String> pics) {
        this.pics = pics;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setRefundType(int refundType) {
        this.refundType = refundType;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here must stay identical to the constructor: id, reason, method, amount, note,
        // applyTime, complaintTime, pics, then the four ints and amountDesc.
        dest.writeLong(id);
        dest.writeString(reason);
        dest.writeString(method);
        dest.writeInt(amount);
        dest.writeString(note);
        dest.writeLong(applyTime);
        dest.writeLong(complaintTime);
        dest.writeStringList(pics);
        dest.writeInt(canComplaint);
        dest.writeInt(type);
        dest.writeInt(deliveryAmount);
        dest.writeInt(canAgree);
        dest.writeInt(refundType);
        dest.writeString(amountDesc);
    }
}
