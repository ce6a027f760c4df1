/*
 * Callback for one download, run on the download thread, so UI work has to be moved to the main
 * thread.
 */
package com.welnelin.updater.net;

import java.io.File;

/**
 * Told how a download goes; called on the download thread.
 */
public interface INetDownloadCallBack {
    void success(File file);

    /** Percent done, 0 to 100. */
    void progress(int progress);

    void failure(Throwable throwable);
}
