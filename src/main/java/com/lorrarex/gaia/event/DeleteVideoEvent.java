/*
 * Carries just the post id string, set in the constructor and never changed.
 */
package com.lorrarex.gaia.event;

public class DeleteVideoEvent {
    private String postId;
    public DeleteVideoEvent(String postId){
        this.postId = postId;
    }
    public String getPostId() {
        return postId;
    }
}
