/*
 * Keeps a static reference to the running Application and a weak reference to the activity most
 * recently created or resumed. Lifecycle callbacks registered in onCreate update that reference,
 * and other code reads it through getInstance().getTopActivity(). The weak reference lets a
 * finished activity be collected even if no destroy callback clears it.
 */
package com.welnelin.android.arch.platform;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Application base: keeps the one instance and the activity on top (the one last resumed).
 */
public class BaseApplication extends Application {
    private static BaseApplication sInstance;
    private WeakReference<Activity> mTopActivity;

    /**
     * Set in the constructor as well as in onCreate, so getInstance returns this object even
     * before onCreate has run.
     */
    public BaseApplication() {
        sInstance = this;
    }

    public static BaseApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                setTopActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                setTopActivity(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Clears only when the destroyed activity is still the top one; destroying an
                // activity lower in the stack leaves the top unchanged.
                if (getTopActivity() == activity) {
                    mTopActivity = null;
                }
            }
        });
    }

    public Activity getTopActivity() {
        return mTopActivity == null ? null : mTopActivity.get();
    }

    public void setTopActivity(Activity activity) {
        mTopActivity = activity == null ? null : new WeakReference<>(activity);
    }
}
