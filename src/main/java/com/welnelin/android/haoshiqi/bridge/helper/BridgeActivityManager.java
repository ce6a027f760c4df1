/*
 * Keeps a stack of the activities opened through the JS bridge, so they can be closed later by
 * reference or from the top. A single eager instance holds the stack for the whole process. Pages
 * register themselves with addActivity and are removed when finished through either finishActivity
 * overload.
 */
package com.welnelin.android.haoshiqi.bridge.helper;

import android.app.Activity;

import java.util.Stack;

/**
 * Description : jsBridge页面栈, 页面打开时加入, 关闭时移除
 */
public class BridgeActivityManager {
    private static final BridgeActivityManager sInstance = new BridgeActivityManager();

    private final Stack<Activity> activityStack = new Stack<>();

    public static BridgeActivityManager getInstance() {
        return sInstance;
    }

    public void addActivity(Activity activity) {
        // Null and an activity already on the stack are ignored, so each page appears at most
        // once.
        if (activity != null && !activityStack.contains(activity)) {
            activityStack.add(activity);
        }
    }

    /**
     * 关闭指定页面并移出栈
     */
    public void finishActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        // The page is removed even when it is already finishing, so the stack never keeps a
        // closing page.
        activityStack.remove(activity);
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * 以resultCode关闭栈顶页面
     */
    public void finishActivity(int resultCode) {
        if (activityStack.isEmpty()) {
            return;
        }
        // The top is the most recently added page still registered.
        Activity activity = activityStack.pop();
        // The result is set before finish so the caller receives this resultCode.
        activity.setResult(resultCode);
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }
}
