/*
 * Bundles what is known when creating a post fails: the Post, the greenDAO PostVideo record and
 * the UploadError describing the failure, all held in final fields.
 */
package com.lorrarex.gaia.event;

import com.lorrarex.gaia.api.response.Post;
import com.lorrarex.gaia.api.response.UploadError;
import com.lorrarex.gaia.db.greendao.PostVideo;

/**
 * 创建动态失败
 */
public class PostFailureCallbackEvent {

    private final Post post;
    private final UploadError error;
    private final PostVideo postVideo;

    /**
     * Arguments come as post, postVideo, error, an order that differs from the field declarations.
     */
    public PostFailureCallbackEvent(Post post,PostVideo postVideo, UploadError error) {
        this.post = post;
        this.error=error;
        this.postVideo=postVideo;
    }


    public UploadError getError() {
        return error;
    }

    public Post getPost() {
        return post;
    }

    public PostVideo getPostVideo() {
        return postVideo;
    }
}
