/*
 * An action that places one shared tag content at recorded locations: getLocationsAt looks up the
 * position in each task's show-location map and pairs every hit with that content.
 */
package com.lorrarex.gaia.video.action.videoTag;

import com.lorrarex.gaia.video.action.Action;
import com.lorrarex.gaia.video.action.ActionContent;
import com.lorrarex.gaia.video.action.ActionImageData;
import com.lorrarex.gaia.video.action.RecordActionLocationTask;
import com.lorrarex.gaia.video.action.RecordLocation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VideoTag extends Action {

    private VideoTagContent content;

    public VideoTag(VideoTagContent content) {
        this.content = content;
    }

    /**
     * Returns one entry per task that stored a location under exactly this position key, so the
     * list is empty when no task recorded one.
     */
    public List<VideoTagLocation> getLocationsAt(int position) {
        List<VideoTagLocation> locations = new ArrayList<>();

        for (RecordActionLocationTask task : recordActionLocationTasks) {
            Map<Integer, RecordLocation> map = task.getShowLocationTaskMap();
            if (!map.isEmpty()) {
                RecordLocation location = map.get(position);
                if (location != null) {
                    locations.add(new VideoTagLocation(location, content));
                }
            }
        }

        return locations;
    }

    /**
     * Image data is set on the shared content, so every location already returned, and any
     * returned later, sees it.
     */
    public void setImageData(ActionImageData actionImageData) {
        content.setActionImageData(actionImageData);
    }


    @Override
    public ActionContent getActionContent() {
        return content;
    }
}
