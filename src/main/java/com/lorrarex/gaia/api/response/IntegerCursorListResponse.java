/*
 * Abstract base for paged list responses whose nextCursor is an Integer. Subclasses add their own
 * "list" field.
 */
package com.lorrarex.gaia.api.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public abstract class IntegerCursorListResponse implements Serializable {

    @SerializedName(value = "nextCursor")
    protected Integer nextCursor;

    @SerializedName(value = "hasNext")
    protected boolean hasNext;

    public Integer getNextCursor() {
        return nextCursor;
    }

    public boolean isHasNext() {
        return hasNext;
    }
}
