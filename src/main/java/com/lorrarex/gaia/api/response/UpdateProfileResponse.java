/*
 * Result of a profile update holding a User and a Meta. Unlike the other envelopes, it is built
 * through a constructor that takes the user first.
 */
package com.lorrarex.gaia.api.response;

import java.io.Serializable;

public class UpdateProfileResponse implements Serializable {

    private static final long serialVersionUID = 1764113699488247080L;
    private User user;
    private Meta meta;

    public UpdateProfileResponse(User user, Meta meta) {
        this.user = user;
        this.meta = meta;
    }

    public User getUser() {
        return user;
    }

    public Meta getMeta() {
        return meta;
    }
}
