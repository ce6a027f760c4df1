// Stand-in for the Sensors analytics SDK's SensorsDataAutoTrackHelper (com.sensorsdata.analytics).
// The SDK is served (com.sensorsdata.analytics.android:SensorsAnalyticsSDK), but it reports to the
// app owner's Sensors server, which can't be had here: no click is recorded or sent.
package com.sensorsdata.analytics.android.sdk;

import android.content.DialogInterface;
import android.view.View;

public class SensorsDataAutoTrackHelper {
    public static void trackViewOnClick(View view) {
    }

    public static void trackDialog(DialogInterface dialog, int which) {
    }
}
