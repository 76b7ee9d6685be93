/*
 * Carries the Post whose comment count was changed; receivers read it back through getPost.
 */
package com.lorrarex.gaia.event;

import com.lorrarex.gaia.api.response.Post;

/**
 * 修改评论数目
 */
public class PostCommentCountEvent {

    private final Post post;

    public PostCommentCountEvent(Post post) {
        this.post = post;
    }

    public Post getPost() {
        return post;
    }
}
