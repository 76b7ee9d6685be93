package com.lorrarex.gaia.video.action;

import java.util.ArrayList;
import java.util.List;

/**
 * One edit action and the placements recorded for it.
 */
public abstract class Action {

    protected List<RecordActionLocationTask> recordActionLocationTasks = new ArrayList<>();

    public List<RecordActionLocationTask> getRecordActionLocationTasks() {
        return recordActionLocationTasks;
    }

    public abstract ActionContent getActionContent();
}
