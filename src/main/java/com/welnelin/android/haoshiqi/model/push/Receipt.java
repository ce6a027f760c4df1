/*
 * Carries six identifiers parsed from JSON, with Gson mapping each snake_case key to a field
 * through @SerializedName, and lets Android pass them between components as a Parcelable. Only
 * sfAudienceId is numeric; the other five are strings.
 */
package com.welnelin.android.haoshiqi.model.push;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Receipt implements Parcelable {
    @SerializedName("sf_msg_id")
    public String sfMsgId;
    @SerializedName("sf_plan_id")
    public String sfPlanId;
    @SerializedName("sf_audience_id")
    public int sfAudienceId;
    @SerializedName("sf_plan_strategy_id")
    public String sfPlanStrategyId;
    @SerializedName("sf_strategy_unit_id")
    public String sfStrategyUnitId;
    @SerializedName("sf_plan_type")
    public String sfPlanType;

    /**
     * Reads in exactly the order writeToParcel writes: two strings, the int, then three strings.
     * Adding a field means updating both methods at the same position.
     */
    public Receipt(Parcel in) {
        sfMsgId = in.readString();
        sfPlanId = in.readString();
        sfAudienceId = in.readInt();
        sfPlanStrategyId = in.readString();
        sfStrategyUnitId = in.readString();
        sfPlanType = in.readString();
    }

    public static final Creator<Receipt> CREATOR = new Creator<Receipt>() {
        @Override
        public Receipt createFromParcel(Parcel in) {
            return new Receipt(in);
        }

        @Override
        public Receipt[] newArray(int size) {
            return new Receipt[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sfMsgId);
        dest.writeString(sfPlanId);
        dest.writeInt(sfAudienceId);
        dest.writeString(sfPlanStrategyId);
        dest.writeString(sfStrategyUnitId);
        dest.writeString(sfPlanType);
    }
}
