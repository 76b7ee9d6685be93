package com.lorrarex.gaia.video.task;

/**
 * Holds the video being edited, from the cut screen through the editors to posting.
 */
public class VideoContentTaskManager {
    private static VideoContentTaskManager instance;

    private VideoContentTask currentTask;

    public synchronized static VideoContentTaskManager getInstance() {
        if (instance == null) {
            instance = new VideoContentTaskManager();
        }
        return instance;
    }

    /**
     * Starts a new edit; the new task becomes the current one.
     */
    public VideoContentTask createTask() {
        currentTask = new VideoContentTask();
        return currentTask;
    }

    public VideoContentTask getCurrentTask() {
        return currentTask;
    }
}
