package com.lorrarex.gaia.httpengine.downloader;

/**
 * <p/>
 * 下载需要使用的listener
 */
public interface DownloadListener {

    void onStart();

    void onWaiting();

    /**
     * Progress is the downloaded fraction; 1.0 means the file is complete.
     */
    void onProgress(float progress);

    void onError(int errorCode, String message);

    void onPause();

    void onStop();


}
