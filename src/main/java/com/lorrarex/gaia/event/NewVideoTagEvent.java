/*
 * Carries the VideoTagContent for a newly added tag; the final field is set once and read through
 * the getter.
 */
package com.lorrarex.gaia.event;

import com.lorrarex.gaia.video.action.videoTag.VideoTagContent;

/**
 * 新的标签事件
 */
public class NewVideoTagEvent {
    private final VideoTagContent videoTagContent;

    public NewVideoTagEvent(VideoTagContent videoTagContent) {
        this.videoTagContent = videoTagContent;
    }

    public VideoTagContent getVideoTagContent() {
        return videoTagContent;
    }
}
