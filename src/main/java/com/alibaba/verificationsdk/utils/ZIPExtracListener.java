/*
 * Callback for an unzip job: told when it starts, then given the source archive and the output
 * location.
 */
package com.alibaba.verificationsdk.utils;

import java.io.File;

/**
 * Told when ZipExtractorTask starts and when it has unpacked in into out.
 */
public interface ZIPExtracListener {
    void unzipStart();

    void unzipFinished(File in, File out);
}
