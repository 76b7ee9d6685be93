/*
 * Carries the Post whose favorite state changed, held in a final field set once.
 */
package com.lorrarex.gaia.event;

import com.lorrarex.gaia.api.response.Post;

public class FavoriteStateChangeEvent {
    private final Post post;

    public FavoriteStateChangeEvent(Post post) {
        this.post = post;
    }

    public Post getPost() {
        return post;
    }
}
