package com.lorrarex.gaia.video.action;

import java.util.Map;

/**
 * One recorded placement of an action: its time line and where it was shown at each position
 * (ms) of the video. Stored as Gson JSON on the post's video row.
 */
public class RecordActionLocationTask {

    private TimeLine timeLine;

    private long createTimeMs;

    private Map<Integer, RecordLocation> showLocationTaskMap;

    private ActionContent actionContent;

    public RecordActionLocationTask(TimeLine timeLine, Map<Integer, RecordLocation> showLocationTaskMap) {
        this.timeLine = timeLine;
        this.showLocationTaskMap = showLocationTaskMap;
        this.createTimeMs = System.currentTimeMillis();
    }

    public TimeLine getTimeLine() {
        return timeLine;
    }

    public long getCreateTimeMs() {
        return createTimeMs;
    }

    public Map<Integer, RecordLocation> getShowLocationTaskMap() {
        return showLocationTaskMap;
    }

    public ActionContent getActionContent() {
        return actionContent;
    }

    public void setActionContent(ActionContent actionContent) {
        this.actionContent = actionContent;
    }
}
