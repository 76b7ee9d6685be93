/*
 * Carries the UserFollow record whose following state changed; the final field is set once in the
 * constructor.
 */
package com.lorrarex.gaia.event;

import com.lorrarex.gaia.api.response.UserFollow;

public class FollowingStateChangeEvent {
    private final UserFollow userFollow;

    public FollowingStateChangeEvent(UserFollow userFollow) {
        this.userFollow = userFollow;
    }

    public UserFollow getUserFollow() {
        return userFollow;
    }
}
