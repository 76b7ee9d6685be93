/*
 * Unread counters for chats, messages, followers and following. Each is mapped by @SerializedName
 * to the JSON key matching its field name.
 */
package com.lorrarex.gaia.api.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UnreadCount implements Serializable {

    private static final long serialVersionUID = -4098053132655262771L;

    /**
     * Primitive int fields default to 0 when a key is missing, so an absent counter reads as zero
     * unread rather than null.
     */
    @SerializedName(value = "unreadChatCount")
    private int unreadChatCount;

    @SerializedName(value = "unreadMsgCount")
    private int unreadMsgCount;

    @SerializedName(value = "unreadFollowerCount")
    private int unreadFollowerCount;

    @SerializedName(value = "unreadFollowingCount")
    private int unreadFollowingCount;

    public int getUnreadChatCount() {
        return unreadChatCount;
    }

    public int getUnreadMsgCount() {
        return unreadMsgCount;
    }

    public int getUnreadFollowerCount() {
        return unreadFollowerCount;
    }

    public int getUnreadFollowingCount() {
        return unreadFollowingCount;
    }
}
