/*
 * Describes a follow-list request: a cursor typed as Object, a page size and a user id, all final
 * after construction. A nested chaining Builder feeds the constructor.
 */
package com.lorrarex.gaia.api.request;

import java.io.Serializable;

public class FollowRequest implements Serializable {

    private static final long serialVersionUID = 593367807415186925L;
    /**
     * Typed as Object rather than String, so a cursor of any type, such as one from
     * ObjectCursorListResponse.getNextCursor(), can be passed back without conversion.
     */
    private final Object cursor;
    private final int count;
    private final String userId;

    public FollowRequest(Object cursor, int count, String userId) {
        this.cursor = cursor;
        this.count = count;
        this.userId = userId;
    }

    public int getCount() {
        return count;
    }

    public Object getCursor() {
        return cursor;
    }

    public String getUserId() {
        return userId;
    }

    public static class Builder {

        private Object cursor;
        private int count;
        private String userId;

        public Builder setCursor(Object cursor) {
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
         * Unset builder fields reach the constructor as a null cursor, a null user id and a count
         * of 0.
         */
        public FollowRequest build() {
            return new FollowRequest(cursor, count, userId);
        }
    }
}
