/*
 * One sticker action: it wraps a StickerImageData in a StickerContent. From the location tasks
 * inherited from Action, it gathers where that sticker is shown for a given point index.
 */
package com.lorrarex.gaia.video.action.sticker;

import com.lorrarex.gaia.video.action.Action;
import com.lorrarex.gaia.video.action.ActionContent;
import com.lorrarex.gaia.video.action.RecordActionLocationTask;
import com.lorrarex.gaia.video.action.RecordLocation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 单个贴纸
 */
public class Sticker extends Action {

    // 贴纸内容
    private StickerContent content;

    public Sticker(StickerImageData stickerImageData) {
        content = new StickerContent(stickerImageData);
    }

    /**
     * Builds a new list on each call. For each recorded location task, the location stored under
     * pointIndex becomes a StickerLocation stamped with that task's creation time. Tasks with no
     * entry for the index are skipped, so the result may be empty, and its order follows the task
     * list.
     */
    public List<StickerLocation> getLocations(int pointIndex) {
        List<StickerLocation> stickerLocations = new ArrayList<>();
        for (RecordActionLocationTask recordActionLocationTask : recordActionLocationTasks) {
            Map<Integer, RecordLocation> showLocationTaskMap = recordActionLocationTask.getShowLocationTaskMap();
            if (!showLocationTaskMap.isEmpty()) {
                RecordLocation location = showLocationTaskMap.get(pointIndex);
                if (location != null) {
                    stickerLocations.add(new StickerLocation(location, content.getStickerImageData(), recordActionLocationTask.getCreateTimeMs()));
                }
            }
        }
        return stickerLocations;
    }

    public StickerImageData getStickerImageData() {
        return content.getStickerImageData();
    }

    @Override
    public ActionContent getActionContent() {
        return content;
    }
}
