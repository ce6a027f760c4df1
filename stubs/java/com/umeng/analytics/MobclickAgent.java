// Stand-in for the Umeng analytics SDK's MobclickAgent (com.umeng.analytics). The SDK is served
// (com.umeng.umsdk:common), but it reports to Umeng's own servers, which can't be had here: no
// event is recorded or sent.
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {
    public static void onEvent(Context context, String eventId, Map<String, String> map) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String pageName) {
    }

    public static void onPageEnd(String pageName) {
    }
}
