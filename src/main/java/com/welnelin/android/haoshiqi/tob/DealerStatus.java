/*
 * Gson fills mStatus from the JSON "status" field. The constants name the values the code compares
 * it against, and INVALID serves as the value before any status is known.
 */
package com.welnelin.android.haoshiqi.tob;

import com.google.gson.annotations.SerializedName;

public class DealerStatus {
    public static final int INVALID = -1;
    public static final int NOT_SUBMIT = 0;
    public static final int REVIEWING = 1;
    public static final int PASS = 2;
    public static final int REJECT = 3;

    @SerializedName("status")
    private int mStatus;

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        mStatus = status;
    }
}
