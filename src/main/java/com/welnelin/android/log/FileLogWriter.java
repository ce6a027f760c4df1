/*
 * Appends log entries to text files under logDir, keeping ERROR entries in a file series apart
 * from all other levels. log formats the stack frames, writeByLevel picks the series, and
 * writeToFile or writeErrorFile opens a file through createLogFile when none is held, appends one
 * entry through appendToFile, and clears the file reference once it reaches 2 MiB so the next
 * entry starts a new file. currentFile and currentErrorFile are the state carried between calls; a
 * failed write clears them too, so the next call looks up a file again.
 */
package com.welnelin.android.log;

import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class FileLogWriter implements LogWriter {

    public static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.sss", Locale.getDefault());
    public static final SimpleDateFormat DAY_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    /**
     * When this is null or not writable, createLogFile returns null and every write returns -1.
     */
    public File logDir;
    /**
     * A null or empty prefix turns its series off: the matching write method returns 0 without
     * touching any file.
     */
    public String fileNamePrefix;
    public String errorFileNamePrefix;
    /**
     * The file now being appended to; null means the next write asks createLogFile for one.
     */
    public File currentFile;
    public File currentErrorFile;

    public FileLogWriter(
            File logDir,
            String fileNamePrefix,
            String errorFileNamePrefix,
            File currentFile,
            File currentErrorFile) {
        this.logDir = logDir;
        this.fileNamePrefix = fileNamePrefix;
        this.errorFileNamePrefix = errorFileNamePrefix;
        this.currentFile = currentFile;
        this.currentErrorFile = currentErrorFile;
    }

    public int log(int level, String tag, String msg, StackTraceElement[] stk) {
        StringBuilder stackInfo = new StringBuilder();
        if (stk != null && stk.length > 0) {
            for (StackTraceElement item : stk) {
                stackInfo
                        .append(getSimpleClassName(item.getClassName()))
                        .append(".").append(item.getMethodName())
                        .append("(").append(item.getFileName())
                        .append(":").append(item.getLineNumber())
                        .append(" ");
            }
        }
        return writeByLevel(level, tag, msg, stackInfo.toString());
    }

    public final String getSimpleClassName(String name) {
        return name.substring(name.lastIndexOf(".") + 1);
    }

    public final int writeToFile(int level, String tag, String msg, String stackInfo) {
        // Returns 0, the same code as a successful write, when no prefix is set.
        if (TextUtils.isEmpty(fileNamePrefix)) {
            return 0;
        }
        if (currentFile == null) {
            currentFile = createLogFile(fileNamePrefix);
        }
        if (appendToFile(currentFile, level, tag, msg, stackInfo) == 0) {
            // 2 * 1024 * 1024 is 2097152 bytes; once the file reaches it the reference is cleared
            // and createLogFile picks the next index.
            if (currentFile.length() >= 2 * 1024 * 1024) {
                currentFile = null;//<===将当前文件丢弃，下次将在另一个新文件中记录日志
            }
            return 0;
        } else {
            // 写入失败
            currentFile = null;
            return -1;
        }
    }

    public final int writeByLevel(int level, String tag, String msg, String stackInfo) {
        // Only ERROR goes to the error series; VERBOSE through WARN, and ASSERT, share the regular
        // file.
        if (level == android.util.Log.ERROR) {
            return writeErrorFile(tag, msg, stackInfo);
        } else {
            return writeToFile(level, tag, msg, stackInfo);
        }
    }

    /**
     * 将error级别的日志写入error日志文件
     */
    public final int writeErrorFile(String tag, String msg, String stackInfo) {
        if (TextUtils.isEmpty(errorFileNamePrefix)) {
            return 0;
        }
        if (currentErrorFile == null) {
            currentErrorFile = createLogFile(errorFileNamePrefix);
        }
        if (appendToFile(currentErrorFile, android.util.Log.ERROR, tag, msg, stackInfo) == 0) {
            if (currentErrorFile.length() >= 2 * 1024 * 1024) {
                currentErrorFile = null;//<===将当前文件丢弃，下次将在另一个新文件中记录日志
            }
            return 0;
        } else {
            // 写入失败
            currentErrorFile = null;
            return -1;
        }
    }

    public final void closeQuietly(Closeable out) {
        if (out == null) {
            return;
        }
        try {
            out.close();
        } catch(Exception ex) {
            // Do nothing
        }
    }

    /**
     * Opens the file in append mode for each entry, so no handle stays open between calls; returns
     * 0 on success and -1 on a null file or an IOException. Each entry is "[time][LEVEL][tag]", a
     * tab, the message, a newline, the stack text and a newline.
     */
    public final int appendToFile(File currentFile, int level, String tag, String msg, String stackInfo) {
        if (currentFile == null) {
            return -1;
        }
        FileWriter writer = null;
        try {
            writer  = new FileWriter(currentFile, true);
            writer.write(String.format("[%s][%s][%s]\t%s\n%s\n",
                    DATE_TIME_FORMAT.format(System.currentTimeMillis()), levelName(level), tag, msg, stackInfo));
            writer.flush();
            writer.close();
        } catch(IOException ex) {
            if (writer != null) {
                closeQuietly(writer);
            }
            return -1;
        } finally {
            if (writer != null) {
                closeQuietly(writer);
            }
        }
        return 0;
    }

    public final File createLogFile(String fileNamePrefix) {
        if (logDir == null || !logDir.canWrite()) {
            return null;
        }
        File newFile = null;
        // For prefix "app" the pattern is "<logDir>/app_<day>", and the candidates are
        // app_<day>_0.log, app_<day>_1.log and so on.
        String filePattern = String.format("%s/%s_%s", logDir.getAbsolutePath(), fileNamePrefix, DAY_FORMAT.format(System.currentTimeMillis()));
        for (int i = 0; i < Integer.MAX_VALUE; i++) {
            newFile = new File(String.format(Locale.getDefault(), "%s_%d.log", filePattern, i));
            // The first index that does not exist, or exists but is under 2 MiB, is chosen, so a
            // partly filled file from earlier is reused; a new day starts again at index 0.
            if (newFile.exists()) {
                if (newFile.length() >= 2 * 1024 * 1024) { //<=== 文件超过两兆，则继续生成新的文件
                    continue;
                }
            }
            break;
        }
        return newFile;
    }

    /**
     * Maps levels to the names written in the entry header; VERBOSE, ASSERT and unknown levels
     * become "PLAIN".
     */
    public final String levelName(int level) {
        String levelName;
        switch (level) {
            case android.util.Log.DEBUG:
                levelName = "DEBUG";
                break;
            case android.util.Log.INFO:
                levelName = "INFO";
                break;
            case android.util.Log.WARN:
                levelName = "WARN";
                break;
            case android.util.Log.ERROR:
                levelName = "ERROR";
                break;
            default:
                levelName = "PLAIN";
                break;
        }
        return levelName;
    }
}
