/*
 * Carries the VideoContentTask whose sending has started; the final field fixes that task at
 * construction, and the event does nothing else.
 */
package com.lorrarex.gaia.event;

import com.lorrarex.gaia.video.task.VideoContentTask;

/**
 * 开始发送动态
 */
public class PostStartCallbackEvent {

    private final VideoContentTask videoContentTask;

    public PostStartCallbackEvent(VideoContentTask videoContentTask) {
        this.videoContentTask = videoContentTask;
    }

    public VideoContentTask getVideoContentTask() {
        return videoContentTask;
    }
}
