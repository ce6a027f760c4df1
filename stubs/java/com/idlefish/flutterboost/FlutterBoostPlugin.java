// Stand-in for flutter_boost's FlutterBoostPlugin (com.idlefish.flutterboost), because no registry
// serves flutter_boost: it keeps whether the (absent) Flutter app was told it is in the foreground.
package com.idlefish.flutterboost;

public class FlutterBoostPlugin {
    public boolean foreground;

    public void onForeground() {
        foreground = true;
    }

    public void onBackground() {
        foreground = false;
    }
}
