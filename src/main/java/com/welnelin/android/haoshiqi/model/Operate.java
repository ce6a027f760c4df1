/*
 * Carries one refund history entry and implements Parcelable, so a list of them can be handed to
 * another screen. writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.welnelin.android.haoshiqi.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One step of a refund's history, by whom (type: 1 merchant, 3 the user, 6 the user's own
 * application, others the platform): reason, method, amount (in fen) with its text, note,
 * photos, and when it was applied (seconds).
 */
public class Operate implements Parcelable {

    public int type;
    public long applyTime;
    public String reason;
    public String method;
    public int amount;
    public String amountDesc;
    public String note;
    /**
     * Photo references. Null stays null through the parcel, since writeStringArray and
     * createStringArray both handle a null array.
     */
    public String[] pics;

    public Operate() {
    }

    protected Operate(Parcel in) {
        type = in.readInt();
        applyTime = in.readLong();
        reason = in.readString();
        method = in.readString();
        amount = in.readInt();
        amountDesc = in.readString();
        note = in.readString();
        pics = in.createStringArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in exactly the order the Parcel constructor reads: type, applyTime, reason,
        // method, amount, amountDesc, note, pics. A mismatch reads values into the wrong fields.
        dest.writeInt(type);
        dest.writeLong(applyTime);
        dest.writeString(reason);
        dest.writeString(method);
        dest.writeInt(amount);
        dest.writeString(amountDesc);
        dest.writeString(note);
        dest.writeStringArray(pics);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires this static CREATOR; newArray lets arrays of Operate be read back.
     */
    public static final Creator<Operate> CREATOR = new Creator<Operate>() {
        @Override
        public Operate createFromParcel(Parcel in) {
            return new Operate(in);
        }

        @Override
        public Operate[] newArray(int size) {
            return new Operate[size];
        }
    };

    public int getType() {
        return type;
    }

    public long getApplyTime() {
        return applyTime;
    }

    public String getReason() {
        return reason;
    }

    public String getMethod() {
        return method;
    }

    public int getAmount() {
        return amount;
    }

    public String getAmountDesc() {
        return amountDesc;
    }

    public String getNote() {
        return note;
    }

    public String[] getPics() {
        return pics;
    }
}
