package com.lorrarex.gaia.httpengine.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Downloads one URL to a file on the calling thread. The file appears under its path only once
 * complete (it is written beside it as path.tmp first). Listeners hear about it on the main
 * thread; set them before download().
 */
public class Downloader {

    public enum DownloadStatus {
        STARTED, DOWNLOADING, FINISHED, STOPPED, ERROR
    }

    public interface OnStatusChangedListener {
        void onStatusChanged(DownloadStatus status, float progress, String path);
    }

    private static final OkHttpClient client = new OkHttpClient();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean stopped;
    private volatile DownloadListener downloadListener;
    private volatile OnStatusChangedListener statusListener;

    public void setDownloadListener(DownloadListener listener) {
        downloadListener = listener;
    }

    public void setDownloadListener(OnStatusChangedListener listener) {
        statusListener = listener;
    }

    /**
     * Tries up to attempts times; throws the last failure (after telling the listeners).
     */
    public void download(Context context, String url, String path, int attempts) throws IOException {
        for (int attempt = 1; ; attempt++) {
            try {
                transfer(url, path);
                return;
            } catch (IOException e) {
                if (stopped || attempt >= attempts) {
                    post(DownloadStatus.ERROR, 0f, path);
                    throw e;
                }
            }
        }
    }

    /**
     * Ends a running download; its partial file is deleted.
     */
    public void stop() {
        stopped = true;
    }

    private void transfer(String url, String path) throws IOException {
        Response response = client.newCall(new Request.Builder().url(url).build()).execute();
        if (!response.isSuccessful()) {
            response.body().close();
            throw new IOException("HTTP " + response.code() + " for " + url);
        }
        File temp = new File(path + ".tmp");
        try {
            post(DownloadStatus.STARTED, 0f, path);
            long total = response.body().contentLength();
            long done = 0;
            int lastPercent = 0;
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                for (int len; !stopped && (len = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, len);
                    done += len;
                    // 100 % is only reported once the file is in place.
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    if (percent != lastPercent && percent < 100) {
                        lastPercent = percent;
                        post(DownloadStatus.DOWNLOADING, percent / 100f, path);
                    }
                }
            }
            if (stopped) {
                post(DownloadStatus.STOPPED, done / (float) Math.max(total, 1), path);
            } else if (temp.renameTo(new File(path))) {
                post(DownloadStatus.FINISHED, 1f, path);
            } else {
                throw new IOException("cannot move " + temp + " to " + path);
            }
        } finally {
            temp.delete();
        }
    }

    private void post(DownloadStatus status, float progress, String path) {
        mainHandler.post(() -> deliver(status, progress, path));
    }

    private void deliver(DownloadStatus status, float progress, String path) {
        OnStatusChangedListener onStatusChanged = statusListener;
        if (onStatusChanged != null) {
            onStatusChanged.onStatusChanged(status, progress, path);
        }
        DownloadListener listener = downloadListener;
        if (listener != null) {
            switch (status) {
                case STARTED:
                    listener.onStart();
                    break;
                case DOWNLOADING:
                case FINISHED:
                    listener.onProgress(progress);
                    break;
                case STOPPED:
                    listener.onStop();
                    break;
                case ERROR:
                    listener.onError(-1, "download failed: " + path);
                    break;
            }
        }
    }
}
