/*
 * Holds one text chat message read by Gson; it has getters only, so a parsed message does not
 * change.
 */
package com.lorrarex.gaia.api.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Serializable with a fixed serialVersionUID, so it can be written and read back with Java
 * serialization.
 */
public class TextChatMsg implements Serializable {

    private static final long serialVersionUID = -6720378523613004462L;

    @SerializedName(value = "id")
    private String id;

    @SerializedName(value = "text")
    private String text;

    @SerializedName(value = "createTime")
    private long createTime;

    @SerializedName(value = "mine")
    private boolean isMine;

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public long getCreateTime() {
        return createTime;
    }

    public boolean isMine() {
        return isMine;
    }
}
