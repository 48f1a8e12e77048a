/*
 * Two separate flows share the context. checkManually fetches the version list on an io thread,
 * then on the main thread saves it under a setting and opens the update page. download runs fetch
 * on a new thread, which streams the package into a fixed file and posts each progress step to the
 * main thread. The final result goes through the same handler after every progress post, so the
 * callback hears them in order.
 */
package com.daltedex.smartdialer.tools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.daltedex.andes.TPApplication;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.smartdialer.retrofit.NetHandler;
import com.daltedex.smartdialer.retrofit.model.DataResponse;
import com.daltedex.smartdialer.utils.ExternalStorage;
import com.google.gson.JsonArray;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Checks for a newer version of the app on request; downloads the app's new package, telling its
 * callback the progress (0 to 100) on the main thread, then hands the file to the package installer.
 */
public class AppUpdaterNew {
    private final Context mContext;
    /**
     * Main-looper handler whose posts run in the order they are made, which keeps every progress
     * step ahead of the final result.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Only onDownloadStart runs on the thread that calls download; the other calls made here run
     * on the main thread.
     */
    public interface UpdateCallback {
        void onDownloadStart();

        void onDownloadProgress(int progress);

        void onDownloadSuccess();

        void onDownloadFailed();

        void onDownloadCanceled();
    }

    public AppUpdaterNew(Context context) {
        mContext = context;
    }

    /**
     * The manual update check: asks the server for the versions newer than the running one, keeps
     * them for the update page and opens it (with none kept, the page tells there is no update).
     */
    public void checkManually() {
        NetHandler.getInst().fetchUpdateInfo(TPApplication.getCurVersionCode())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DataResponse<JsonArray>>() {
                    @Override
                    public void call(DataResponse<JsonArray> response) {
                        // A response that is not ok counts as no versions, the same as an error.
                        showUpdates(response.isOk() ? response.result : null);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        showUpdates(null);
                    }
                });
    }

    private void showUpdates(JsonArray versions) {
        // An empty list is saved as null, so the page cannot tell it from a failed check.
        PrefUtil.setKey("app_updater_info_manual", versions == null || versions.size() == 0 ? null : versions.toString());
        mContext.startActivity(new Intent(mContext, AppUpdateActivity.class));
    }

    /** Downloads the package at url; silent: without telling the user (the callback still hears). */
    public void download(final String url, boolean silent, final UpdateCallback callback) {
        // Called on the caller's thread, before the worker thread starts.
        callback.onDownloadStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File apk = fetch(url, callback);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (apk == null) {
                            callback.onDownloadFailed();
                            return;
                        }
                        // Sent here because the loop's last step need not be 100: with an unknown
                        // length every step is 0.
                        callback.onDownloadProgress(100);
                        callback.onDownloadSuccess();
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW)
                                .setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive")
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                });
            }
        }).start();
    }

    private File fetch(String url, final UpdateCallback callback) {
        File dir = ExternalStorage.getDirectory("update");
        if (dir == null) {
            return null;
        }
        // A fixed name, so each download overwrites the last one.
        File apk = new File(dir, "update.apk");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // This is -1 when the server sends no length, and progress then stays 0.
            int length = connection.getContentLength();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(apk)) {
                byte[] buffer = new byte[8192];
                int done = 0;
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    // Example: 4096 of 8192 bytes done gives 4096 * 100 / 8192 = 50.
                    final int progress = length > 0 ? done * 100 / length : 0;
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onDownloadProgress(progress);
                        }
                    });
                }
            } finally {
                connection.disconnect();
            }
            return apk;
        } catch (IOException e) {
            // Removes a partial file, and null makes download report failure; a missing storage
            // directory ends the same way.
            apk.delete();
            return null;
        }
    }
}
