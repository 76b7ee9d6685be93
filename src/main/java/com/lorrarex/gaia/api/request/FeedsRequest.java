/*
 * Holds the cursor, page size and user id for a feed-list request as final fields. Instances come
 * from the constructor or from the nested Builder, whose setters each return the same builder so
 * calls can be chained before build().
 */
package com.lorrarex.gaia.api.request;

import java.io.Serializable;

public class FeedsRequest implements Serializable {

    private static final long serialVersionUID = 593367807415186925L;
    private final String cursor;
    private final int count;
    private final String userId;

    public FeedsRequest(String cursor, int count, String userId) {
        this.cursor = cursor;
        this.count = count;
        this.userId = userId;
    }

    public int getCount() {
        return count;
    }

    public String getCursor() {
        return cursor;
    }

    public String getUserId() {
        return userId;
    }

    public static class Builder {

        private String cursor;
        private int count;
        private String userId;

        public Builder setCursor(String cursor) {
            this.cursor = cursor;
            return this;
        }

        public Builder setCount(int count) {
            this.count = count;
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        /**
         * Each call makes a new request from the builder's values at that moment, so later setter
         * calls leave earlier requests unchanged. Unset values stay null or 0.
         */
        public FeedsRequest build() {
            return new FeedsRequest(cursor, count, userId);
        }
    }
}
