/*
 * Carries the User whose profile was updated, in a final field set once.
 */
package com.lorrarex.gaia.event;

import com.lorrarex.gaia.api.response.User;

public class UpdateProfileEvent {
    private final User user;

    public UpdateProfileEvent(User user) {
        this.user = user;
    }

    public User getUser() {
        return user;
    }
}
