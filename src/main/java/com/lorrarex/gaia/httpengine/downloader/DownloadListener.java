package com.lorrarex.gaia.httpengine.downloader;

/**
 * <p/>
 * 下载需要使用的listener
 */
public interface DownloadListener {

    void onStatusChanged(int status);

    /**
     * Progress is a plain int; no range is fixed here.
     */
    void onProgress(int progress);


}
