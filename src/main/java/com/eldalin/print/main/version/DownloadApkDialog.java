/*
 * Downloads an apk on a background thread while a horizontal progress dialog shows 0 to 100
 * percent. Back on the UI thread it then dismisses the dialog, opens the installer on success and
 * tells the listener. createDownload builds the dialog, and star shows it and starts the work.
 * createDownloadFile gives the target path, so callers can find the same file the download writes.
 * Bytes go first to a sibling ".part" file, which is renamed onto the target only after the whole
 * body has been read.
 */
package com.eldalin.print.main.version;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Environment;

import com.eldalin.print.PrintApplication;
import com.eldalin.print.common.util.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads an apk of the chosen version, showing its progress, and hands it to the installer.
 */
public class DownloadApkDialog extends ProgressDialog {

    public interface OnDownloadListener {
        void onDownloaded(File file, boolean success);
    }

    private final Activity activity;
    private final String url;
    private final OnDownloadListener listener;

    /**
     * Private, so instances come from createDownload; a max of 100 makes setProgress take a
     * percentage.
     */
    private DownloadApkDialog(Activity activity, String url, boolean cancelable, OnDownloadListener listener) {
        super(activity);
        this.activity = activity;
        this.url = url;
        this.listener = listener;
        setCancelable(cancelable);
        setProgressStyle(STYLE_HORIZONTAL);
        setMax(100);
    }

    /** @return where the apk of this url is kept: its last path segment in the download folder */
    public static File createDownloadFile(String url) {
        File dir = PrintApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // getExternalFilesDir returns null when shared storage is unavailable, so the app's
        // internal files dir is used instead.
        if (dir == null) {
            dir = PrintApplication.getInstance().getFilesDir();
        }
        String name = Uri.parse(url).getLastPathSegment();
        return new File(dir, name == null ? "update.apk" : name);
    }

    public static DownloadApkDialog createDownload(Activity activity, String url, boolean cancelable, OnDownloadListener listener) {
        return new DownloadApkDialog(activity, url, cancelable, listener);
    }

    public void star() {
        show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File file = createDownloadFile(url);
                final boolean success = download(file);
                // The dismiss, the install and the callback run on the main thread; the listener
                // hears of failures as well as successes.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                        if (success) {
                            AppUtils.installAPK(activity, Uri.fromFile(file).toString());
                        }
                        if (listener != null) {
                            listener.onDownloaded(file, success);
                        }
                    }
                });
            }
        }, "DownloadApk").start();
    }

    private boolean download(File file) {
        File part = new File(file.getPath() + ".part");
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return false;
            }
            long total = response.body().contentLength();
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                    out.write(buffer, 0, n);
                    done += n;
                    // contentLength is -1 when the server sends no length, and then the bar stays
                    // at 0.
                    if (total > 0) {
                        // done is a long, so done * 100 cannot overflow: 5,000,000 of 20,000,000
                        // bytes gives 500,000,000 / 20,000,000 = 25.
                        setProgress((int) (done * 100 / total));
                    }
                }
            }
            // Success means the rename onto the target worked; a failed or empty response returns
            // false before the .part file is opened.
            return part.renameTo(file);
        } catch (IOException e) {
            part.delete();
            return false;
        }
    }
}
