package com.lorrarex.gaia.video.action;

/**
 * Span of one recording on the video, in ms.
 */
public class TimeLine {

    private int startTime;

    private int endTime;

    public TimeLine(int startTime, int endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public int getStartTime() {
        return startTime;
    }

    public int getEndTime() {
        return endTime;
    }
}
