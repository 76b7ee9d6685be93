/*
 * One feed entry: an id, the Post it wraps, and an integer type code that getFeedType() converts
 * to FeedType.
 */
package com.lorrarex.gaia.api.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Feed implements Serializable {

    private static final long serialVersionUID = -1476733998464620995L;

    @SerializedName(value = "id")
    private String id;

    @SerializedName(value = "post")
    private Post post;

    @SerializedName(value = "type")
    private int type;

    public String getId() {
        return id;
    }

    public Post getPost() {
        return post;
    }

    /**
     * Decodes on each call. Codes other than 1 or 2, including a missing type left at 0, return
     * null.
     */
    public FeedType getFeedType() {
        return FeedType.valueOf(type);
    }
}
