// Stand-in for the Sensors analytics SDK's SensorsDataInstrumented annotation
// (com.sensorsdata.analytics), because no registry serves it: it marks a listener the SDK's build
// plugin has instrumented.
package com.sensorsdata.analytics.android.sdk;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD})
public @interface SensorsDataInstrumented {
}
