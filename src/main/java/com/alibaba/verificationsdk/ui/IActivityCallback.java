/*
 * Receives VerifyActivity's outcome. After either method is called the activity drops this
 * callback, so each start is reported at most once.
 */
package com.alibaba.verificationsdk.ui;

import java.util.Map;

/**
 * Told how a verification ended: code 1 with "sessionID" when passed, code 0 with "errorCode" and
 * "errorMsg" when it failed; onNotifyBackPressed when the user left it with Back.
 */
public interface IActivityCallback {
    void onResult(int code, Map result);

    void onNotifyBackPressed();
}
