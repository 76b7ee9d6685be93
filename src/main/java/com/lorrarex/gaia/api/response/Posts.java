/*
 * A serializable page of posts read by Gson: the JSON "list" key fills postList, and the remaining
 * fields come from StringCursorListResponse.
 */
package com.lorrarex.gaia.api.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Posts extends StringCursorListResponse implements Serializable {

    private static final long serialVersionUID = 2307462861563394158L;

    @SerializedName(value = "list")
    private List<Post> postList;

    public Posts(List<Post> postList) {
        this.postList = postList;
    }

    public List<Post> getPostList() {
        return postList;
    }
}
