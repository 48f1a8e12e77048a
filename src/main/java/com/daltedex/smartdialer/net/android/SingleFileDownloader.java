/*
 * Fetches a URL into a file on the shared pool of DownloadManager and reports the result to a
 * Handler. The bytes go to a file with ".part" added to the path, which is renamed to the target
 * only when the whole body has been read. The message's what is MSG_FINISHED or MSG_FAILED and its
 * arg1 the id, and it is handled on the Handler's thread.
 */
package com.daltedex.smartdialer.net.android;

import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file to its place, then sends the handler MSG_FINISHED (200), or MSG_FAILED.
 */
public class SingleFileDownloader {
    public static final int MSG_FINISHED = 200;
    public static final int MSG_FAILED = 400;
    private final String mUrl;
    private final File mFile;
    private final int mId;
    private final Handler mHandler;

    /** id: the download's number, sent back as the messages' arg1. */
    public SingleFileDownloader(String url, File file, int id, Handler handler) {
        mUrl = url;
        mFile = file;
        mId = id;
        mHandler = handler;
    }

    public void download() {
        DownloadManager.executor().execute(new Runnable() {
            @Override
            public void run() {
                mHandler.obtainMessage(fetch() ? MSG_FINISHED : MSG_FAILED, mId, 0).sendToTarget();
            }
        });
    }

    private boolean fetch() {
        File part = new File(mFile.getPath() + ".part");
        // Missing parent folders are created before the partial file is opened.
        mFile.getParentFile().mkdirs();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
            try (InputStream in = connection.getInputStream(); FileOutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } finally {
                connection.disconnect();
            }
            // A failed rename also counts as a failed download.
            return part.renameTo(mFile);
        } catch (IOException e) {
            // Any read or connect error, including an HTTP error status that makes getInputStream
            // throw, removes the partial file.
            part.delete();
            return false;
        }
    }
}
