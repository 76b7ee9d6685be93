package com.lorrarex.gaia.api.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The "list" key fills userList, and paging uses the Object cursor from the superclass.
 */
public class Users extends ObjectCursorListResponse implements Serializable {

    private static final long serialVersionUID = -4021935771232745189L;

    @SerializedName(value = "list")
    private List<User> userList;

    public Users(List<User> userList) {
        this.userList = userList;
    }

    public List<User> getUserList() {
        return userList;
    }
}
