/*
 * Page of favorited Post items read from the JSON "list" key, with the String cursor and hasNext
 * flag inherited from StringCursorListResponse.
 */
package com.lorrarex.gaia.api.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class FavoritesVideo extends StringCursorListResponse implements Serializable {

    private static final long serialVersionUID = -828837354474356072L;

    @SerializedName(value = "list")
    private List<Post> postList;

    public List<Post> getPostList() {
        return postList;
    }

}
