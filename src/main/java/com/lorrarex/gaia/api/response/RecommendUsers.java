/*
 * Page of User entries from the JSON "list" key, paged by an Integer cursor from
 * IntegerCursorListResponse.
 */
package com.lorrarex.gaia.api.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RecommendUsers extends IntegerCursorListResponse implements Serializable {

    private static final long serialVersionUID = 5783330794176370697L;
    @SerializedName(value = "list")
    private List<User> userList;

    public List<User> getUserList() {
        return userList;
    }
}
