/*
 * Page of PostMsg entries from the JSON "list" key, exposed through getNotificationList(), with
 * String-cursor paging fields inherited.
 */
package com.lorrarex.gaia.api.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PostMsgs extends StringCursorListResponse implements Serializable {

    private static final long serialVersionUID = -6304073417435870400L;

    @SerializedName(value = "list")
    private List<PostMsg> notificationList;

    public List<PostMsg> getNotificationList() {
        return notificationList;
    }
}
