/*
 * Keeps the latest bill choice as Gson JSON in preferences under TAG_BILL and reads it back.
 */
package com.welnelin.android.haoshiqi.model;

import android.text.TextUtils;

import com.welnelin.android.haoshiqi.base.tools.PreferenceUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class Bill {
    public static final String TAG_BILL = "preTagLatestBill";
    public int billType;
    public String billNote;

    /**
     * Returns null when nothing was stored, since the lookup defaults to an empty string.
     */
    public static Bill getLatestBill() {
        String billString = PreferenceUtils.getPrefString(TAG_BILL, "");
        if (TextUtils.isEmpty(billString)) {
            return null;
        }

        return new Gson().fromJson(billString, new TypeToken<Bill>() {
        }.getType());
    }

    /**
     * A null bill is ignored, leaving the previously saved one in place.
     */
    public static void saveLatestBill(Bill bill) {
        if (bill == null) {
            return;
        }

        PreferenceUtils.setPrefString(TAG_BILL, new Gson().toJson(bill));
    }
}
