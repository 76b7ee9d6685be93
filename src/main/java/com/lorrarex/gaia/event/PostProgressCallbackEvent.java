package com.lorrarex.gaia.event;

import com.lorrarex.gaia.api.response.Post;

/**
 * 发送动态进度
 */
public class PostProgressCallbackEvent {

    private final Post sendPost;
    /**
     * 0..1 of the whole send: processing up to 0.7, the video upload from 0.7 to 1.
     */
    private final double percent;

    public PostProgressCallbackEvent(Post sendPost, double percent) {
        this.sendPost = sendPost;
        this.percent = percent;
    }

    public Post getSendPost() {
        return sendPost;
    }

    public double getPercent() {
        return percent;
    }
}
