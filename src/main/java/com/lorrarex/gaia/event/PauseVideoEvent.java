/*
 * Carries one long feed play id in a final field, read via getFeedPlayId.
 */
package com.lorrarex.gaia.event;

public class PauseVideoEvent {
    private final long feedPlayId;

    public PauseVideoEvent(long feedPlayId) {
        this.feedPlayId = feedPlayId;
    }

    public long getFeedPlayId() {
        return feedPlayId;
    }
}
