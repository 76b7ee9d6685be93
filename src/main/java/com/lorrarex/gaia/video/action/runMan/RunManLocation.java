/*
 * Ties a RunManContent to the RecordLocation where it appears and to a time in milliseconds; all
 * three values are final and set once in the constructor.
 */
package com.lorrarex.gaia.video.action.runMan;

import com.lorrarex.gaia.video.action.RecordLocation;

/**
 * Save run man location.
 */
public class RunManLocation {

    private final RecordLocation location;

    private final RunManContent content;

    private final long timeMs;

    public RunManLocation(RecordLocation location, RunManContent content, long timeMs) {
        this.location = location;
        this.content = content;
        this.timeMs = timeMs;
    }

    public RecordLocation getLocation() {
        return location;
    }

    public RunManContent getContent() {
        return content;
    }
}
