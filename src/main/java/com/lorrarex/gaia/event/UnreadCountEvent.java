/*
 * Carries an UnreadCount response object, assigned in the constructor and never reassigned since
 * no setter exists.
 */
package com.lorrarex.gaia.event;

import com.lorrarex.gaia.api.response.UnreadCount;

public class UnreadCountEvent {
    private UnreadCount unreadCount;

    public UnreadCountEvent(UnreadCount unreadCount) {
        this.unreadCount = unreadCount;
    }

    public UnreadCount getUnreadCount() {
        return unreadCount;
    }
}
