/*
 * Abstract paging base extended by ChatSessions, Comments, Feeds and other list types. It holds a
 * String nextCursor and a hasNext flag.
 */
package com.lorrarex.gaia.api.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public abstract class StringCursorListResponse implements Serializable {

    @SerializedName(value = "nextCursor")
    protected String nextCursor;

    @SerializedName(value = "hasNext")
    protected boolean hasNext;

    public String getNextCursor() {
        return nextCursor;
    }

    /**
     * Named isHasNext after the hasNext field. It also returns false when the key is absent, since
     * a primitive boolean defaults to false.
     */
    public boolean isHasNext() {
        return hasNext;
    }
}
