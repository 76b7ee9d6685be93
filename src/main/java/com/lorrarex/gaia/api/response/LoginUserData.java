/*
 * Login payload with a ticket string and the User returned with it. It has no setters, so
 * deserialization fills both fields.
 */
package com.lorrarex.gaia.api.response;

import java.io.Serializable;

public class LoginUserData implements Serializable {

    private static final long serialVersionUID = -7061136030902499566L;
    private String ticket;
    private User user;

    public String getTicket() {
        return ticket;
    }

    public User getUser() {
        return user;
    }
}
