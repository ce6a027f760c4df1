/*
 * A process-wide static map holds Bundles under string keys, so one component can store data and
 * another can fetch or remove it later.
 */
package com.welnelin.android.haoshiqi.common;

import android.os.Bundle;

import java.util.HashMap;

public class DataTransferUtils {

    public static HashMap<String, Bundle> mTransferData = new HashMap<>();

    public static Bundle getTransferData(String key) {
        return mTransferData.get(key);
    }

    public static Bundle removeTransferData(String key) {
        return mTransferData.remove(key);
    }

    /**
     * Saving under an existing key replaces the earlier Bundle; get and remove return null for
     * unknown keys.
     */
    public static void saveTransferData(String key, Bundle data) {
        mTransferData.put(key, data);
    }
}
