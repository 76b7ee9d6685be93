/*
 * Holds in final fields one recorded location and the tag content to show there, as built by
 * VideoTag for a requested position.
 */
package com.lorrarex.gaia.video.action.videoTag;

import com.lorrarex.gaia.video.action.RecordLocation;

public class VideoTagLocation {

    private final RecordLocation location;

    private final VideoTagContent content;

    public VideoTagLocation(RecordLocation location, VideoTagContent content){
        this.location = location;
        this.content = content;
    }

    public RecordLocation getLocation() {
        return location;
    }

    public VideoTagContent getContent() {
        return content;
    }
}
