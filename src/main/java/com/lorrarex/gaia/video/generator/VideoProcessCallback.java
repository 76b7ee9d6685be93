/*
 * Reports a render's end: a failure message, or final file size and path.
 */
package com.lorrarex.gaia.video.generator;

/**
 * Result of VideoProcessControler.process.
 */
public interface VideoProcessCallback {

    void onFailed(String message);

    void onCompleted(long fileSize, String outputPath);
}
