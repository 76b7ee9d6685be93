/*
 * Page of Feed entries from the JSON "list" key, with nextCursor and hasNext from the
 * String-cursor base class.
 */
package com.lorrarex.gaia.api.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Feeds extends StringCursorListResponse implements Serializable {

    private static final long serialVersionUID = 7648852844907922332L;

    @SerializedName(value = "list")
    private List<Feed> feedList;

    public List<Feed> getFeedList() {
        return feedList;
    }
}
