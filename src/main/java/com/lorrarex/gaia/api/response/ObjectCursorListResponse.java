/*
 * Abstract paging base whose nextCursor is typed as Object, so it keeps whatever JSON type
 * arrives. With Gson, a numeric cursor such as 20 deserializes to the Double 20.0.
 */
package com.lorrarex.gaia.api.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public abstract class ObjectCursorListResponse implements Serializable {

    @SerializedName(value = "nextCursor")
    protected Object nextCursor;

    @SerializedName(value = "hasNext")
    protected boolean hasNext;

    public Object getNextCursor() {
        return nextCursor;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    /**
     * Prints only the cursor and flag, for example ObjectCursorListResponse{nextCursor=20.0,
     * hasNext=true}. Subclass fields are left out.
     */
    @Override
    public String toString() {
        return "ObjectCursorListResponse{" +
                "nextCursor=" + nextCursor +
                ", hasNext=" + hasNext +
                '}';
    }
}
