/*
 * Keeps at most one pending finish task on a single-thread scheduler. The constructor schedules
 * it, onActivity cancels and reschedules it, and shutdown cancels it and stops the scheduler. The
 * task itself only posts activity.finish() to the UI thread rather than calling it on the
 * scheduler's thread.
 */
package com.welnelin.android.haoshiqi.zxing.decoding;

import android.app.Activity;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Closes the scan screen after five minutes without a scan, so the camera is not left running.
 * Each onActivity starts the five minutes again.
 */
public final class InactivityTimer {
    private static final int INACTIVITY_DELAY_SECONDS = 5 * 60;

    private final ScheduledExecutorService inactivityTimer = Executors.newSingleThreadScheduledExecutor();
    private final Activity activity;
    private ScheduledFuture<?> inactivityFuture = null;

    public InactivityTimer(Activity activity) {
        this.activity = activity;
        onActivity();
    }

    public void onActivity() {
        cancel();
        // After shutdown, schedule would throw RejectedExecutionException, so onActivity then does
        // nothing.
        if (!inactivityTimer.isShutdown()) {
            inactivityFuture = inactivityTimer.schedule(new Runnable() {
                @Override
                public void run() {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.finish();
                        }
                    });
                }
            }, INACTIVITY_DELAY_SECONDS, TimeUnit.SECONDS);
        }
    }

    private void cancel() {
        if (inactivityFuture != null) {
            // True interrupts the task if it is already running; a finish already posted to the UI
            // thread is not taken back.
            inactivityFuture.cancel(true);
            inactivityFuture = null;
        }
    }

    public void shutdown() {
        cancel();
        // shutdownNow drops queued tasks, and a shut-down scheduler cannot restart, so the timer
        // cannot be used again afterwards.
        inactivityTimer.shutdownNow();
    }
}
