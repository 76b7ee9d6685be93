/*
 * Carries two Post objects for a successful creation, post and sendPost, in that constructor
 * order, both final.
 */
package com.lorrarex.gaia.event;

import com.lorrarex.gaia.api.response.Post;

/**
 * 创建动态成功
 */
public class PostSuccessCallbackEvent {

    private final Post post;
    private final Post sendPost;

    public PostSuccessCallbackEvent(Post post,Post sendPost) {
        this.post = post;
        this.sendPost=sendPost;
    }


    public Post getPost() {
        return post;
    }

    public Post getSendPost() {
        return sendPost;
    }
}
