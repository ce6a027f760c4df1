package com.welnelin.android.haoshiqi.location;

import android.app.Activity;

import com.amap.api.location.AMapLocation;

/**
 * Receives the result of LocationUtils.startLocate: onLocateSuc or onLocateFail, once per attempt.
 */
public interface LocationCallback {
    void onLocateSuc(AMapLocation aMapLocation);

    void onLocateFail();

    void onRefuse(Activity activity, Boolean finish);
}
