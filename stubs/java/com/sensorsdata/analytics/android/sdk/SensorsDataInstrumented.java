// Stand-in for the Sensors analytics SDK's SensorsDataInstrumented annotation
// (com.sensorsdata.analytics). The SDK is served
// (com.sensorsdata.analytics.android:SensorsAnalyticsSDK), but it reports to the app owner's
// Sensors server, which can't be had here. It marks a listener the SDK's build plugin has
// instrumented.
package com.sensorsdata.analytics.android.sdk;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD})
public @interface SensorsDataInstrumented {
}
