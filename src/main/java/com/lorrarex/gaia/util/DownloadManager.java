/*
 * Downloads a URL into a local file on a ThreadPool worker and reports the local path through a
 * Retrofit Callback. downloadFile only schedules doFileDownload. That method reuses an existing
 * file when its size matches the server's Content-Length; otherwise it deletes the file and
 * streams the body to disk. Every outcome is posted to the main looper, so the callback runs on
 * the UI thread, with a null Response on success and a null RetrofitError on failure.
 */
package com.lorrarex.gaia.util;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.OkUrlFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import retrofit.Callback;

public class DownloadManager{
    public static void downloadFile(final String fileUrl,final String name,
                             final Callback<String> callback) {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                doFileDownload(name,fileUrl,callback);
            }
        });
    }

    static void doFileDownload(String name,String fileUrl,Callback callback){
        HttpURLConnection conn = null;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            OkHttpClient client = new OkHttpClient();
            OkUrlFactory okUrlFactory = new OkUrlFactory(client);
            boolean isLarge = false;
            String localPath = FileUtils.getDownloadPath(name, fileUrl, true);
            File localFile = new File(localPath);
            URL url = new URL(fileUrl);
            conn = okUrlFactory
                    .open(url);
            // The timeout is set before getContentLength, because reading a header opens the
            // connection.
            conn.setConnectTimeout(30 * 1000);
            if (localFile.exists()) {
                // getContentLength returns -1 when the server sends no length, so a cached file is
                // reused only when a length is reported and it equals the file size.
                if (localFile.length() == conn.getContentLength()) {
                    conn.disconnect();
                    // Cleared so that the finally block does not disconnect a second time.
                    conn = null;
                    (new Handler(Looper.getMainLooper())).post(()
                            -> reportCachedSuccess(callback,localPath));
                    return;
                } else {
                    localFile.delete();
                }
            }
            conn.connect();
            inputStream = conn.getInputStream();
            byte[] buffer = new byte[1024];
            int len;
            // Opened in append mode; any stale file was deleted above, so writing starts from an
            // empty file.
            outputStream = new FileOutputStream(localPath, true);
            long totalBytesRead = localFile.length();
            while ((len = inputStream.read(buffer)) != -1) {
                if(!isLarge){
                    totalBytesRead += len;
                    // isLarge flips once more than 2048000 bytes have been counted, including any
                    // bytes already in the file, and it only triggers a log line.
                    if(totalBytesRead > 2048000){
                        isLarge = true;
                        Log.e("video","video");
                    }
                }
                outputStream.write(buffer, 0, len);
            }
            (new Handler(Looper.getMainLooper())).post(()
                    -> reportDownloadSuccess(callback,localPath));
            return;
        } catch (IOException e) {
            e.printStackTrace();
            (new Handler(Looper.getMainLooper())).post(()
                    -> reportFailure(callback));
            return;
        } finally {
            // Cleanup runs in finally on the cache-hit path, the completed download and an
            // IOException alike.
            if (conn != null) {
                conn.disconnect();
            }
            if (outputStream != null) {
                try {
                    outputStream.flush();
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    static void reportCachedSuccess(Callback callback,String localPath){
        callback.success(localPath,null);
    }

    static void reportDownloadSuccess(Callback callback,String localPath){
        callback.success(localPath,null);
    }

    static void reportFailure(Callback callback){
        callback.failure(null);
    }
}
