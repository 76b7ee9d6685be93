/*
 * Abstract paging base with a Long nextCursor and a hasNext flag, mapped from JSON keys of those
 * names.
 */
package com.lorrarex.gaia.api.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public abstract class LongCursorListResponse implements Serializable {

    @SerializedName(value = "nextCursor")
    protected Long nextCursor;

    @SerializedName(value = "hasNext")
    protected boolean hasNext;

    public Long getNextCursor() {
        return nextCursor;
    }

    public boolean isHasNext() {
        return hasNext;
    }
}
