/*
 * Page of TextChatMsg items from the JSON "list" key, paged by the String cursor of
 * StringCursorListResponse.
 */
package com.lorrarex.gaia.api.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TextChatMsgs extends StringCursorListResponse implements Serializable {

    private static final long serialVersionUID = 7435646603603864801L;

    @SerializedName(value = "list")
    private List<TextChatMsg> textChatMsgList;

    /**
     * Null if "list" was absent from the response.
     */
    public List<TextChatMsg> getTextChatMsgList() {
        return textChatMsgList;
    }
}
