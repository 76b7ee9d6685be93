package com.lorrarex.gaia.api.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Notification about a post: comment and favorite counts, the Post itself, and an unread flag, all
 * read by Gson.
 */
public class PostMsg implements Serializable {

    private static final long serialVersionUID = -1910249701846266264L;

    @SerializedName(value = "commentCount")
    private int commentCount;

    @SerializedName(value = "favCount")
    private int favCount;

    /**
     * It has no annotation, so Gson maps it by field name from the JSON key "post".
     */
    private Post post;

    @SerializedName(value = "unread")
    private boolean unread;

    public int getCommentCount() {
        return commentCount;
    }

    public int getFavCount() {
        return favCount;
    }

    public Post getPost() {
        return post;
    }

    public boolean isUnread() {
        return unread;
    }
}
