/*
 * Carries the PostMsg that a deletion concerns, fixed at construction with no setter to replace
 * it.
 */
package com.lorrarex.gaia.event;

import com.lorrarex.gaia.api.response.PostMsg;

public class DeleteMessageEvent {

    private PostMsg notification;

    public DeleteMessageEvent(PostMsg notification) {
        this.notification = notification;
    }

    public PostMsg getNotification() {
        return notification;
    }
}
