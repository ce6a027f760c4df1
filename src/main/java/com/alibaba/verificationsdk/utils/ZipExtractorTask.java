/*
 * Unpacks a zip archive into a directory on an AsyncTask background thread, with a horizontal
 * progress dialog when a Context is given. onPreExecute shows the dialog and notifies the
 * listener, then doInBackground runs unzip. Each write through ProgressReportingOutputStream
 * publishes the running byte total. The first publish also carries the total uncompressed size,
 * which becomes the dialog maximum. onPostExecute dismisses the dialog and reports to the listener
 * unless unzip returned -1.
 */
package com.alibaba.verificationsdk.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class ZipExtractorTask extends AsyncTask<Void, Integer, Long> {
    private final String TAG = "ZipExtractorTask";
    private final File inputFile;
    private final File outputFile;
    private ZIPExtracListener zipExtracListener;
    private final ProgressDialog progressDialog;
    private final Context context;
    /**
     * Byte count shared by every ProgressReportingOutputStream of this task and sent as dialog
     * progress; it is not reset between entries.
     */
    private int progress = 0;
    private int BUFFER_SIZE = 8192;
    private boolean replaceAll;

    public ZipExtractorTask(String in, String out, Context context, boolean replaceAll, ZIPExtracListener zipExtracListener) {
        this.inputFile = new File(in);
        this.outputFile = new File(out);
        this.zipExtracListener = zipExtracListener;

        if (!this.outputFile.exists() && !this.outputFile.mkdirs()) {
            Log.e("ZipExtractorTask", "Failed to make directories:" + this.outputFile.getAbsolutePath());
        }

        this.context = context;
        // Without a Context no dialog exists, and every UI callback skips its dialog steps.
        if (this.context != null) {
            this.progressDialog = new ProgressDialog(this.context);
        } else {
            this.progressDialog = null;
        }

        this.replaceAll = replaceAll;

    }


    @Override
    protected Long doInBackground(Void... params) {
        return unzip();
    }

    @Override
    protected void onPostExecute(Long aLong) {

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // unzip() gives -1 when the archive could not be read or an entry not written.
        if (zipExtracListener != null && aLong >= 0) {
            zipExtracListener.unzipFinished(inputFile,outputFile);
        }

        if (isCancelled()) {
            return;
        }
    }

    @Override
    protected void onPreExecute() {
        if (context != null && progressDialog != null) {
            progressDialog.setTitle("Extracting");
            progressDialog.setMessage(inputFile.getName());
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // Cancelling the dialog cancels the task, with thread interruption allowed.
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    ZipExtractorTask.this.cancel(true);
                }
            });
            progressDialog.show();
        }
        if (zipExtracListener != null) {
            zipExtracListener.unzipStart();
        }

    }


    @Override
    protected void onProgressUpdate(Integer... values) {

        if (progressDialog == null) {
            return;
        }
        // Two values come only from the first call in unzip, carrying the total as values[1]. For
        // example, publishProgress(0, 5000) sets max 5000, and a later publishProgress(4096) sets
        // progress 4096.
        if (values.length > 1) {
            int max = values[1];
            progressDialog.setMax(max);
        } else {
            progressDialog.setProgress(values[0]);
        }
    }


    private long unzip() {
        long extractedSize = 0L;
        ZipFile zin = null;
        try {
            zin = new ZipFile(inputFile);
            // The entries are walked once beforehand so the dialog maximum is known before any
            // bytes are written.
            long uncompressedSize = getOriginalSize(zin);
            publishProgress(0, (int) uncompressedSize);
            for (Enumeration<?> entries = zin.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                // Directory entries are skipped; their folders appear through the parent mkdirs of
                // the files inside them.
                if (entry.isDirectory()) {
                    continue;
                }
                File file = new File(outputFile, entry.getName());

                // Entry names may contain subfolders, so the parent is created before writing. The
                // mkdirs result is not checked.
                if (!file.getParentFile().exists()) {
                    Log.e("ZipExtractorTask", "make=" + file.getParentFile().getAbsolutePath());
                    file.getParentFile().mkdirs();
                }
                if (file.exists() && context != null) {
                    if (replaceAll) {

                    } else {

                    }
                }

                // reject entries that would be written outside the output directory
                if (!file.getCanonicalPath().startsWith(outputFile.getCanonicalPath() + File.separator)) {
                    // The trailing separator stops a sibling such as out-x from passing for out.
                    // The unchecked exception is not caught below, so it leaves unzip after the
                    // finally block closes the archive.
                    throw new SecurityException();
                }

                OutputStream out = new ProgressReportingOutputStream(file);
                // copy closes both streams itself and returns the entry's byte count.
                extractedSize += copy(zin.getInputStream(entry), out);
                out.close();

            }
        } catch (ZipException e) {
            e.printStackTrace();
            // Any failure turns the whole result into -1. Files already extracted stay on disk.
            extractedSize = -1L;
        } catch (IOException e) {
            e.printStackTrace();
            extractedSize = -1L;
        } finally {
            if (zin != null) {
                try {
                    zin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return extractedSize;
    }

    /**
     * Skips entries of unknown size (getSize returns -1), so the total can be lower than the bytes
     * actually written.
     */
    private long getOriginalSize(ZipFile file) {
        @SuppressWarnings("unchecked")
        Enumeration<ZipEntry> entries = (Enumeration<ZipEntry>) file.entries();
        long originalSize = 0;
        while (entries.hasMoreElements()) {
            ZipEntry entry = entries.nextElement();
            if (entry.getSize() >= 0) {
                originalSize += entry.getSize();
            }
        }
        return originalSize;
    }


    /**
     * Both streams are closed in finally whether or not the copy succeeded. An IOException is
     * logged and rethrown to unzip.
     */
    private int copy(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];

        BufferedInputStream in = new BufferedInputStream(input, BUFFER_SIZE);
        BufferedOutputStream out = new BufferedOutputStream(output, BUFFER_SIZE);
        int count = 0, n = 0;
        try {
            while ((n = in.read(buffer, 0, BUFFER_SIZE)) != -1) {
                out.write(buffer, 0, n);
                count += n;
            }
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {

            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return count;
    }


    /**
     * BufferedOutputStream in copy passes it data in chunks of up to 8192 bytes, so progress
     * updates arrive about once per buffer.
     */
    private final class ProgressReportingOutputStream extends FileOutputStream {


        public ProgressReportingOutputStream(File file)
                throws IOException {

            super(file);

        }

        @Override
        public void write(byte[] buffer, int byteOffset, int byteCount)
                throws IOException {
            super.write(buffer, byteOffset, byteCount);
            progress += byteCount;

            publishProgress(progress);

        }


    }
}
