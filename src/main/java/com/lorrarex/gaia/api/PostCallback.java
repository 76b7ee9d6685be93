/*
 * Receives the outcome of a post upload: the finished Post, progress reports along the way, or an
 * UploadError.
 */
package com.lorrarex.gaia.api;

import com.lorrarex.gaia.api.response.Post;
import com.lorrarex.gaia.api.response.UploadError;

/**
 * Callback for post upload
 */
public interface PostCallback {
    void onSuccess(Post post);
    void onProgress(Post post, double percent);
    void onError(UploadError error);
}
