// Stand-in for the Sensors analytics SDK's SensorsDataAutoTrackHelper (com.sensorsdata.analytics),
// because no registry serves it: no click is recorded or sent.
package com.sensorsdata.analytics.android.sdk;

import android.content.DialogInterface;
import android.view.View;

public class SensorsDataAutoTrackHelper {
    public static void trackViewOnClick(View view) {
    }

    public static void trackDialog(DialogInterface dialog, int which) {
    }
}
