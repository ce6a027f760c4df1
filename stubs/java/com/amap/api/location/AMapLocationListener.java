// Stand-in for the AMap location SDK's AMapLocationListener (com.amap.api.location). The SDK is
// served (com.amap.api:location), but it locates through AMap's own servers, which can't be had
// here.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
