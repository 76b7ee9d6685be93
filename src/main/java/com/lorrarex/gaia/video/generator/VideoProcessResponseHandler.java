package com.lorrarex.gaia.video.generator;

/**
 * Result of VideoMontageModifier.modify: the ffmpeg message, and the output path (null on failure).
 */
public interface VideoProcessResponseHandler {

    void onResult(String message, String filePath);
}
