/*
 * Lazily created singleton that holds four shared executors. The main-thread executor posts
 * through a Handler. The disk executor has a single thread, so disk tasks run one at a time in
 * submission order. Network work gets a three-thread pool and other background work a cached pool,
 * which three different getters all return.
 */
package com.welnelin.android.arch.platform.executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared executors: the main thread, disk IO (one thread), network IO and other background work (a pool).
 */
public class TaskExecutors {
    /**
     * volatile lets the double-checked locking in getInstance publish the fully built instance to
     * other threads.
     */
    private static volatile TaskExecutors sInstance;

    private final Executor mMainThread = new MainThreadExecutor();
    private final ExecutorService mDiskIO = Executors.newSingleThreadExecutor();
    private final ExecutorService mNetworkIO = Executors.newFixedThreadPool(3);
    private final ExecutorService mBackground = Executors.newCachedThreadPool();

    public static TaskExecutors getInstance() {
        if (sInstance == null) {
            synchronized (TaskExecutors.class) {
                if (sInstance == null) {
                    sInstance = new TaskExecutors();
                }
            }
        }
        return sInstance;
    }

    public static TaskExecutors get() {
        return getInstance();
    }

    public Executor mainThread() {
        return mMainThread;
    }

    public ExecutorService diskIO() {
        return mDiskIO;
    }

    public ExecutorService networkIO() {
        return mNetworkIO;
    }

    public ExecutorService backgroundExecutor() {
        return mBackground;
    }

    public ExecutorService getBackgroundExecutor() {
        return mBackground;
    }

    public ExecutorService getExecutor() {
        return mBackground;
    }

    private static class MainThreadExecutor implements Executor {
        private final Handler mHandler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            // Always posts to the main looper's queue, so the command runs later even when execute
            // is called from the main thread itself.
            mHandler.post(command);
        }
    }
}
