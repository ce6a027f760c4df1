/*
 * Listens for system broadcasts and only logs them at debug level: time zone changes with the new
 * zone's display name, clock changes, and connectivity changes with the network type from
 * PhoneUtils. No state is kept.
 */
package com.welnelin.android.haoshiqi.base.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;

import com.welnelin.android.haoshiqi.base.tools.PhoneUtils;

import java.util.TimeZone;

public class DeviceEventReceiver extends BroadcastReceiver {

    private static final String TAG = DeviceEventReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {

        // A null intent or action is dropped early; any other action passes all three checks and
        // does nothing.
        if (intent == null || intent.getAction() == null) {
            return;
        }

        if (Intent.ACTION_TIMEZONE_CHANGED.equals(intent.getAction())) {
            Log.d(TAG, "timezone changed: " + TimeZone.getDefault().getDisplayName());
        } else if (Intent.ACTION_TIME_CHANGED.equals(intent.getAction())) {
            Log.d(TAG, "time changed.");
        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            String currentNetworkType = PhoneUtils.getCurrentNetworkType(context);
            Log.d(TAG, "connectivity changed. " + currentNetworkType);
        }
    }
}
