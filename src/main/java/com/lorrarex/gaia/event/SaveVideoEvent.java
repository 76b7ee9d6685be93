/*
 * Carries a VideoContentTask reference for saving; it is final and set only in the constructor.
 */
package com.lorrarex.gaia.event;

import com.lorrarex.gaia.video.task.VideoContentTask;

public class SaveVideoEvent {
    private final VideoContentTask videoContentTask;

    public SaveVideoEvent(VideoContentTask videoContentTask) {
        this.videoContentTask = videoContentTask;
    }

    public VideoContentTask getVideoContentTask() {
        return videoContentTask;
    }
}
