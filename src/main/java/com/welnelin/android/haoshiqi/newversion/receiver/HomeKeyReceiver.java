/*
 * Reacts to the system broadcast sent when system dialogs close, and records through TrackSPM when
 * the user left via the home or recent-apps key.
 */
package com.welnelin.android.haoshiqi.newversion.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welnelin.android.arch.tracker.TrackSPM;
import com.welnelin.android.log.Log;

/**
 * 功能描述：监听Home键（ACTION_CLOSE_SYSTEM_DIALOGS），用户按Home键或最近任务键离开时标记为主动操作
 */
public class HomeKeyReceiver extends BroadcastReceiver {
    public static final String TAG = "HomeKeyReceiver";
    public static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    public static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
    public static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Ignores null intents and any other action, so registering this receiver for more actions
        // changes nothing.
        if (intent == null || !Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
            return;
        }
        String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
        // A missing or other reason leaves tracking untouched.
        if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason) || SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)) {
            Log.info(TAG, "leave app by " + reason);
            TrackSPM.markActive();
        }
    }
}
