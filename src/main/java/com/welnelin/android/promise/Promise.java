/*
 * Steps, callbacks and memory are plain lists filled on the caller's thread before start. start
 * hands runSteps to the background executor once, runSteps threads one result through the steps,
 * and deliver posts the outcome to the main thread. cancelled is read between steps and before
 * callbacks, so a step already running still finishes but its result is dropped.
 */
package com.welnelin.android.promise;

import android.util.SparseArray;

import com.welnelin.android.arch.platform.executor.TaskExecutors;

import java.util.ArrayList;
import java.util.List;

/**
 * A chain of steps run in order on a background thread once start() is called: then/map steps each
 * take the result of the one before. When they have all run, the done callbacks get the last result
 * on the main thread; when a step throws, the fail callbacks get the throwable there instead.
 * After cancel() no callback is called.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class Promise {
    // These lists are not synchronised, and runSteps iterates them on another thread, so add every
    // step and callback before start.
    private final List<Func> steps = new ArrayList<>();
    private final List<Func> doneCallbacks = new ArrayList<>();
    private final List<Func> failCallbacks = new ArrayList<>();
    private final SparseArray<Object> memory = new SparseArray<>();
    private volatile boolean started;
    private volatile boolean done;
    private volatile boolean cancelled;

    /** Adds a step. */
    public Promise then(Func func) {
        steps.add(func);
        return this;
    }

    /** Adds a step that turns the result so far into another. */
    public Promise map(Func func) {
        // Goes into the same list as then; the two differ only in name.
        return then(func);
    }

    /** Called on the main thread with the last result. */
    public Promise done(Func func) {
        doneCallbacks.add(func);
        return this;
    }

    /** Called on the main thread with what a step threw. */
    public Promise fail(Func<Throwable, ?> func) {
        failCallbacks.add(func);
        return this;
    }

    /** Runs the chain (once). */
    public Promise start() {
        // The synchronised check-and-set makes a second or concurrent start return without running
        // the chain again.
        synchronized (this) {
            if (started) {
                return this;
            }
            started = true;
        }
        TaskExecutors.getInstance().backgroundExecutor().execute(new Runnable() {
            @Override
            public void run() {
                runSteps();
            }
        });
        return this;
    }

    private void runSteps() {
        // The first step receives null.
        Object result = null;
        try {
            for (Func step : steps) {
                // Checked before each step, not during one.
                if (cancelled) {
                    finish();
                    return;
                }
                result = step.run(result, memory);
            }
        } catch (final Throwable throwable) {
            deliver(failCallbacks, throwable);
            return;
        }
        deliver(doneCallbacks, result);
    }

    private void deliver(final List<Func> callbacks, final Object value) {
        TaskExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Checked again on the main thread, because cancel may come after the
                    // background part has finished.
                    if (!cancelled) {
                        for (Func callback : callbacks) {
                            callback.run(value, memory);
                        }
                    }
                } finally {
                    // done is set even when a callback throws.
                    finish();
                }
            }
        });
    }

    private void finish() {
        done = true;
    }

    /** No callback is called after this. */
    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /** Whether the chain has run to its end (or was cancelled). */
    public boolean isDone() {
        return done || cancelled;
    }
}
