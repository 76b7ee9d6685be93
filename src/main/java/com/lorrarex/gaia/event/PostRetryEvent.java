/*
 * Pairs a greenDAO PostVideo record with a VideoContentTask.ProcessState value; both references
 * are final and read through getters.
 */
package com.lorrarex.gaia.event;

import com.lorrarex.gaia.db.greendao.PostVideo;
import com.lorrarex.gaia.video.task.VideoContentTask;

public class PostRetryEvent {
    private final PostVideo postVideo;
    private final VideoContentTask.ProcessState processState;

    public PostRetryEvent(PostVideo postVideo, VideoContentTask.ProcessState state) {
        this.postVideo = postVideo;
        // No this prefix is needed here because the parameter is named state, not processState.
        processState = state;
    }

    public PostVideo getPostVideo() {
        return postVideo;
    }

    public VideoContentTask.ProcessState getProcessState() {
        return processState;
    }
}
