/*
 * One page of chat sessions read from the JSON "list" key, with nextCursor and hasNext inherited
 * from StringCursorListResponse.
 */
package com.lorrarex.gaia.api.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ChatSessions extends StringCursorListResponse implements Serializable {

    private static final long serialVersionUID = 5277538843381274214L;

    @SerializedName(value = "list")
    private List<ChatSession> chatSessionList;

    /**
     * Null if the response had no "list" key, because Gson leaves the field unset.
     */
    public List<ChatSession> getChatSessionList() {
        return chatSessionList;
    }
}
