// Stand-in for the AMap location SDK's AMapLocationClient (com.amap.api.location). The SDK is
// served (com.amap.api:location), but it locates through AMap's own servers, which can't be had
// here. There is no positioning service here: startLocation reports, on the main thread, the
// location a test has set with setTestLocation, or else a location failure (error 12).
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private static AMapLocation testLocation;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    public AMapLocationClient(Context context) {
    }

    /** For tests: the location every client reports from now on (null: a location failure). */
    public static synchronized void setTestLocation(AMapLocation location) {
        testLocation = location;
    }

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    public void startLocation() {
        started = true;
        // Posts one report per startLocation call, and the interval option is never read, so with
        // onceLocation false this stub still reports only once, unlike AMap's client, which keeps
        // reporting every interval milliseconds until stopLocation.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!started || listener == null) {
                    return;
                }
                if (option.onceLocation) {
                    started = false;
                }
                AMapLocation location;
                synchronized (AMapLocationClient.class) {
                    location = testLocation;
                }
                if (location == null) {
                    location = new AMapLocation("lbs");
                    location.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
                    location.setErrorInfo("location service not available");
                }
                listener.onLocationChanged(location);
            }
        });
    }

    public void stopLocation() {
        started = false;
    }

    public void onDestroy() {
        started = false;
        listener = null;
    }
}
