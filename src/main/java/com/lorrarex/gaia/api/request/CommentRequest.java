/*
 * Carries the paging cursor, page size and post id for a comment-list request, all fixed at
 * construction. The nested Builder collects the same three values through chained setters and
 * hands them to the constructor in build().
 */
package com.lorrarex.gaia.api.request;

import java.io.Serializable;

public class CommentRequest implements Serializable {

    private static final long serialVersionUID = 593367807415186925L;
    private final String cursor;
    private final int count;
    private final String postId;

    public CommentRequest(String cursor, int count, String postId) {
        this.cursor = cursor;
        this.count = count;
        this.postId = postId;
    }

    public int getCount() {
        return count;
    }

    public String getCursor() {
        return cursor;
    }

    public String getPostId() {
        return postId;
    }

    /**
     * Unset fields keep Java defaults, so build() with no setter calls yields a null cursor, a
     * null post id and a count of 0. Nothing is validated here.
     */
    public static class Builder {

        private String cursor;
        private int count;
        private String postId;

        public Builder setCursor(String cursor) {
            this.cursor = cursor;
            return this;
        }

        public Builder setCount(int count) {
            this.count = count;
            return this;
        }

        public Builder setPostId(String postId) {
            this.postId = postId;
            return this;
        }

        public CommentRequest build() {
            return new CommentRequest(cursor, count, postId);
        }
    }
}
