/*
 * Page of comments from the JSON "list" array, paged by the String cursor and hasNext flag from
 * StringCursorListResponse.
 */
package com.lorrarex.gaia.api.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Comments extends StringCursorListResponse implements Serializable {

    private static final long serialVersionUID = 2008894988657920332L;

    @SerializedName(value = "list")
    private List<Comment> commentList;

    public List<Comment> getCommentList() {
        return commentList;
    }

}
