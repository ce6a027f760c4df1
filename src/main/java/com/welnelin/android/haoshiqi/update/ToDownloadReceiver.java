/*
 * Declares a broadcast receiver whose onReceive takes no action, so delivered intents are ignored.
 */
package com.welnelin.android.haoshiqi.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ToDownloadReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
