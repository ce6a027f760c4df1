package com.welnelin.updater.net;

import java.io.File;

/**
 * Downloads files for the updater.
 */
public interface INetManager {
    /**
     * Downloads url into target in the background. tag identifies the download for cancel.
     */
    void download(String url, File target, INetDownloadCallBack callBack, Object tag);

    /** Stops the downloads started with tag. */
    void cancel(Object tag);
}
