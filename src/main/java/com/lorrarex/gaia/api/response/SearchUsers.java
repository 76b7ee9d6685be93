/*
 * Same list shape as RecommendUsers, but paged by a String cursor, so their cursors need different
 * handling.
 */
package com.lorrarex.gaia.api.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SearchUsers extends StringCursorListResponse implements Serializable {

    private static final long serialVersionUID = 5783330794176370697L;
    @SerializedName(value = "list")
    private List<User> userList;

    public List<User> getUserList() {
        return userList;
    }
}
