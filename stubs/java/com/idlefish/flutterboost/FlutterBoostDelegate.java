// Stand-in for flutter_boost's FlutterBoostDelegate (com.idlefish.flutterboost), because no
// registry serves flutter_boost: the app's handler for opening native and Flutter pages.
package com.idlefish.flutterboost;

public interface FlutterBoostDelegate {
    void pushNativeRoute(FlutterBoostRouteOptions options);

    void pushFlutterRoute(FlutterBoostRouteOptions options);
}
