/*
 * Login response envelope holding a Meta status block and a LoginUserData with the ticket and
 * user, both filled by deserialization.
 */
package com.lorrarex.gaia.api.response;

import java.io.Serializable;

public class LoginResponse implements Serializable {

    private static final long serialVersionUID = 7004023515900631527L;
    private Meta meta;
    private LoginUserData data;

    public Meta getMeta() {
        return meta;
    }

    public LoginUserData getData() {
        return data;
    }
}
