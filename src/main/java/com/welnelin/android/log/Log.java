/*
 * Static logging front end that passes each entry to every registered LogWriter. Entries below
 * minLevel are dropped; entries below WARN are queued on taskQueue and written later by a daemon
 * thread started in the static initializer, while WARN and above are written at once on the
 * caller's thread with a filtered stack trace. Both paths hold writersLock while going through
 * writers, and addWriter takes it too, so registration does not run during a write through these
 * paths.
 */
package com.welnelin.android.log;

import java.util.ArrayList;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;

public class Log {

    public static class LogWriterTask {
        public int level;
        public String tag;
        public String message;
        public StackTraceElement[] stackTrace;

        public LogWriterTask(int level, String tag, String message, StackTraceElement[] stackTrace) {
            this.level = level;
            this.tag = tag;
            this.message = message;
            this.stackTrace = stackTrace;
        }

        public static int getLevel(LogWriterTask task) {
            return task.level;
        }

        public static String getTag(LogWriterTask task) {
            return task.tag;
        }

        public static String getMessage(LogWriterTask task) {
            return task.message;
        }

        public static StackTraceElement[] getStackTrace(LogWriterTask task) {
            return task.stackTrace;
        }
    }

    /**
     * Registered sinks in insertion order, read and changed under writersLock.
     */
    public static ArrayList<LogWriter> writers = new ArrayList<LogWriter>();
    public static BlockingDeque<LogWriterTask> taskQueue = new LinkedBlockingDeque<LogWriterTask>();
    public static Thread writerThread = null;
    public static final Object writersLock = new Object();
    /**
     * Checked only when take throws; the writer thread then exits if this is true and otherwise
     * keeps waiting.
     */
    public static boolean stopped = false;
    /**
     * Default INFO, so DEBUG and VERBOSE calls are dropped before any task is built.
     */
    public static int minLevel = android.util.Log.INFO;
    /**
     * Caps how many frames filterStackTrace keeps for WARN and above.
     */
    public static int maxStackDepth = 2;

    static  {
        writerThread = new Thread(new Runnable() {
            public void run() {
                LogWriterTask task;
                for (;;) {
                    try {
                        // Blocks until an entry arrives, so the thread waits while the queue is
                        // empty.
                        task = getTaskQueue().take();
                    } catch(Throwable ex) {
                        if (isStopped()) {
                            return;
                        }
                        continue;
                    }
                    synchronized (getWritersLock()) {
                        for (LogWriter item : getWriters()) {
                            try {
                                // 这里限制一个writer的异常不会影响其他的writer
                                item.log(
                                        LogWriterTask.getLevel(task),
                                        LogWriterTask.getTag(task),
                                        LogWriterTask.getMessage(task),
                                        LogWriterTask.getStackTrace(task));
                            } catch(Throwable ex) {
                                android.util.Log.wtf("LOG", ex);
                            }
                        }
                    }
                }
            }
        });
        writerThread.setName("LOG-WRITER");
        // As a daemon the thread does not keep the process alive.
        writerThread.setDaemon(true);
        writerThread.start();
    }

    public static BlockingDeque<LogWriterTask> getTaskQueue() {
        return taskQueue;
    }

    public static boolean isStopped() {
        return stopped;
    }

    public static Object getWritersLock() {
        return writersLock;
    }

    public static ArrayList<LogWriter> getWriters() {
        return writers;
    }

    public static void addWriter(LogWriter writer) {
        synchronized(writersLock) {
            // contains uses equals, so adding the same writer twice has no effect.
            if (!writers.contains(writer)) {
                writers.add(writer);
            }
        }
    }

    public static void error(String tag, String message) {
        log(android.util.Log.ERROR, tag, message);
    }

    public static void info(String tag, String message) {
        log(android.util.Log.INFO, tag, message);
    }

    public static void warn(String tag, String message) {
        log(android.util.Log.WARN, tag, message);
    }

    /**
     * debug never carries a stack trace: forceStackTrace is false and no exception is passed.
     */
    public static void debug(String tag, String message) {
        logInternal(android.util.Log.DEBUG, false, tag, message, null);
    }

    /**
     * With a throwable the entry carries the throwable's own trace instead of the caller's.
     */
    public static void error(String tag, String message, Throwable ex) {
        logInternal(android.util.Log.ERROR, false, tag, message, ex);
    }

    public static int log(int level, String tag, String message) {
        // WARN and above force a capture of the current thread's stack; for example error(tag,
        // msg) records where it was called, while info(tag, msg) records none.
        return logInternal(level, level >= android.util.Log.WARN, tag, message, null);
    }

    public static int logInternal(int level, boolean forceStackTrace, String tag, String message, Throwable ex) {
        if (level >= minLevel) {
            LogWriterTask task = new LogWriterTask(
                    level, tag, message,
                    forceStackTrace && ex == null
                            ? Thread.currentThread().getStackTrace() // 无异常信息时，记录当前线程堆栈
                            : (ex != null ? ex.getStackTrace() : null)); // 有异常时，记录异常堆栈

            // Queued tasks keep the raw trace, unfiltered, and the writer thread passes it on as
            // is.
            if (level < android.util.Log.WARN) {
                taskQueue.add(task);
            } else {
                // 警告和错误直接写入再处理
                StackTraceElement[] stackTrace = filterStackTrace(LogWriterTask.getStackTrace(task));
                synchronized(writersLock) {
                    for (LogWriter item : writers) {
                        try {
                            item.log(LogWriterTask.getLevel(task),
                                    LogWriterTask.getTag(task),
                                    LogWriterTask.getMessage(task),
                                    stackTrace);
                        } catch (Exception e) {
                            android.util.Log.wtf("LOG", e.getMessage(), e);
                        }
                    }
                }
            }
        }
        return 0;
    }

    public static StackTraceElement[] filterStackTrace(StackTraceElement[] src) {
        ArrayList<StackTraceElement> result = new ArrayList<StackTraceElement>();

        if (src != null) {
            // j counts the frames kept. With maxStackDepth at 2, at most two frames from outside
            // dalvik, android, java, javax and this class survive. Null input gives an empty array.
            for (int i = 0, j = 0; i < src.length && j < Log.maxStackDepth; i++) {
                // Skipped frames do not count toward maxStackDepth, so the kept frames are the
                // first ones outside the system and logging code.
                if (isSystemFrame(src[i])) {
                    continue;
                }
                j++;
                result.add(src[i]);
            }
        }

        return result.toArray(new StackTraceElement[result.size()]);
    }

    public static boolean isSystemFrame(StackTraceElement element) {
        // A frame counts as system when its class is in dalvik, android, java or javax, is exactly
        // this Log class, or is a println method in a file named Log.java.
        return element.getClassName().startsWith("dalvik.")
                || element.getClassName().startsWith("android.")
                || element.getClassName().startsWith("java.")
                || element.getClassName().startsWith("javax.")
                || "Log.java".equals(element.getFileName()) && "println".equals(element.getMethodName())
                || Log.class.getName().equals(element.getClassName());
    }

}
