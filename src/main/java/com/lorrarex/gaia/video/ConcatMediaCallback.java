package com.lorrarex.gaia.video;

/**
 * Result of VideoUtils.concatMedia; exactly one method is called, on the main thread.
 */
public interface ConcatMediaCallback {

    void onSuccess(String outputPath);

    void onFailure(Throwable throwable);
}
