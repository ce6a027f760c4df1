/*
 * Carries one refund review step and is Parcelable, so steps can be handed between screens.
 */
package com.welnelin.android.haoshiqi.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A step of a refund's review: what happened and when (seconds).
 */
public class RefoundStepModel implements Parcelable {

    public String title;
    public long time;

    public RefoundStepModel() {
    }

    protected RefoundStepModel(Parcel in) {
        title = in.readString();
        time = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes title, then time. The Parcel constructor reads them back in the same order, so
        // any new field must be added at the same place in both.
        dest.writeString(title);
        dest.writeLong(time);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RefoundStepModel> CREATOR = new Creator<RefoundStepModel>() {
        @Override
        public RefoundStepModel createFromParcel(Parcel in) {
            return new RefoundStepModel(in);
        }

        @Override
        public RefoundStepModel[] newArray(int size) {
            return new RefoundStepModel[size];
        }
    };
}
