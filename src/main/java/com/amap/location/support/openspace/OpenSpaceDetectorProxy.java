/*
 * Sends open-space detection to a detector chosen by scene: car for scene 5, ride for scene 6, and
 * none for any other scene. Without a detector, every call does nothing and isOpenSpace returns
 * false. updateStatus passes on only network fixes whose loc type is 1. A type-0 location resets
 * the detector if it was fed since the last reset. Each method reads the detector field into a
 * local once, so a concurrent sceneChanged cannot null it between the check and the call.
 */
package com.amap.location.support.openspace;

import com.amap.location.support.bean.location.AmapLocation;
import com.amap.location.support.bean.location.AmapLocationNetwork;
import com.amap.location.support.log.ALLog;

public class OpenSpaceDetectorProxy implements IOpenSpaceDetector {

    public static final String TAG = "osd";

    public IOpenSpaceDetector mOpenSpaceDetectorProvider;
    /**
     * True once a fix has been passed to the detector; it clears on the next type-0 location.
     */
    public boolean mWork;

    @Override
    public boolean isOpenSpace() {
        IOpenSpaceDetector provider = mOpenSpaceDetectorProvider;
        if (provider == null) {
            return false;
        }
        return provider.isOpenSpace();
    }

    @Override
    public void reset() {
        IOpenSpaceDetector provider = mOpenSpaceDetectorProvider;
        if (provider == null) {
            return;
        }
        // Exceptions from the detector are logged and not rethrown.
        try {
            ALLog.s(TAG, "reset");
            provider.reset();
        } catch (Exception e) {
            ALLog.d(e);
        }
    }

    /**
     * A new detector is created on every call with scene 5 or 6, even when the scene has not
     * changed, so earlier history is lost.
     */
    public void sceneChanged(int scene) {
        if (scene == 5) {
            mOpenSpaceDetectorProvider = new OpenSpaceDetectorForCar();
            ALLog.s(TAG, "use car");
        } else if (scene == 6) {
            mOpenSpaceDetectorProvider = new OpenSpaceDetectorForRide();
            ALLog.s(TAG, "use ride");
        } else {
            if (mOpenSpaceDetectorProvider == null) {
                return;
            }
            mOpenSpaceDetectorProvider = null;
            ALLog.s(TAG, "no use");
        }
    }

    @Override
    public void setDebugLogger(StringBuffer logger) {
        IOpenSpaceDetector provider = mOpenSpaceDetectorProvider;
        if (provider == null) {
            return;
        }
        provider.setDebugLogger(logger);
    }

    @Override
    public void updateStatus(AmapLocation amapLocation) {
        IOpenSpaceDetector provider = mOpenSpaceDetectorProvider;
        if (provider == null) {
            return;
        }
        // A type-0 location stops feeding and resets the detector once; later type-0 locations
        // skip the reset because mWork is already false.
        if (amapLocation.getType() == 0) {
            if (mWork) {
                reset();
            }
            mWork = false;
            return;
        }
        // Other locations leave both the detector and mWork unchanged.
        if (amapLocation instanceof AmapLocationNetwork) {
            if (((AmapLocationNetwork) amapLocation).getLocType() == 1) {
                mWork = true;
                try {
                    provider.updateStatus(amapLocation);
                } catch (Exception e) {
                    ALLog.d(e);
                }
            }
        }
    }
}
