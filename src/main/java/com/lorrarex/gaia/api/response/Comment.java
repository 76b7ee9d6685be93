/*
 * One comment read by Gson: its text, its author as a User, two boolean flags and an id. It can
 * also be built directly through the constructor.
 */
package com.lorrarex.gaia.api.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Comment implements Serializable {

    private static final long serialVersionUID = 6238973106268392713L;

    private String content;

    @SerializedName(value = "author")
    private User user;

    /**
     * The JSON "isAuthor" flag, separate from the "author" object that fills user.
     */
    @SerializedName(value = "isAuthor")
    private boolean isAuthor;

    /**
     * Read from the JSON key "mine", not "isMine".
     */
    @SerializedName(value = "mine")
    private boolean isMine;

    private String id;

    public String getContent() {
        return content;
    }

    public User getUser() {
        return user;
    }

    public boolean isAuthor() {
        return isAuthor;
    }

    public boolean isMine() {
        return isMine;
    }

    public String getId() {
        return id;
    }

    /**
     * The argument order puts isMine before isAuthor, the reverse of the field declarations. Both
     * are boolean, so swapped arguments still compile.
     */
    public Comment(String content, User user, boolean isMine, boolean isAuthor, String id) {
        this.content = content;
        this.user = user;
        this.isMine = isMine;
        this.isAuthor = isAuthor;
        this.id = id;
    }

}
