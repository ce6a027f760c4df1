package com.welnelin.android.haoshiqi.location;

import android.app.Activity;
import android.app.AlertDialog;

import com.amap.api.location.AMapLocation;

/**
 * Receives the result of LocationUtils.startLocate: onLocateSuc or onLocateFail, once per attempt.
 */
public interface LocationCallback {
    void onLocateSuc(AMapLocation aMapLocation);

    void onLocateFail();

    /**
     * Location permission refused: offers the app settings. With finish true the top activity is
     * closed when the user goes to the settings.
     */
    default void onRefuse(Activity activity, Boolean finish) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("定位权限未开启")
                .setMessage("请在设置中开启定位权限，以便为您提供所在城市的商品和配送服务")
                .setPositiveButton("去设置", new LocationCallbackSettingsListener(this, activity, finish == null ? Boolean.FALSE : finish))
                .setNegativeButton("取消", new LocationCallbackCancelListener(this))
                .show();
    }
}
