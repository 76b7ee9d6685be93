/*
 * Gson-mapped chat session entry holding the latest text message, the other user, a raw integer
 * type code and an unread count.
 */
package com.lorrarex.gaia.api.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ChatSession implements Serializable {

    private static final long serialVersionUID = -4335731016362887555L;

    @SerializedName(value = "latestChatMsg")
    private TextChatMsg latestChatMsg;

    @SerializedName(value = "toUser")
    private User toUser;

    /**
     * Kept as the raw code. getType() converts it on each call.
     */
    @SerializedName(value = "type")
    private int type;

    @SerializedName(value = "unreadCount")
    private int unreadCount;

    public TextChatMsg getLatestChatMsg() {
        return latestChatMsg;
    }

    public User getToUser() {
        return toUser;
    }

    /**
     * Returns null when the code is neither 0 nor 1; for example, a stored 2 gives null.
     */
    public ChatMsgSessionType getType() {
        return ChatMsgSessionType.valueOf(type);
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    /**
     * The only setter, so the unread count can be changed locally after deserialization, for
     * example set to 0.
     */
    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }
}
