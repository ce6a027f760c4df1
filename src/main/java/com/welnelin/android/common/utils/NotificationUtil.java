/*
 * Reports whether the app's notifications are enabled and treats any error as enabled.
 */
package com.welnelin.android.common.utils;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

public class NotificationUtil {
    public static boolean isNotificationEnabled(Context context) {
        try {
            return NotificationManagerCompat.from(context).areNotificationsEnabled();
        } catch (Throwable e) {
            return true;
        }
    }
}
