package com.lorrarex.gaia.video.action.music;

import com.lorrarex.gaia.video.action.ActionContent;
import com.lorrarex.gaia.video.action.ActionType;

/**
 * Background music: the track, where in it to start (ms), how long it plays from the video's
 * start (ms), and the volumes of the track and of the video's own sound.
 */
public class MusicContent extends ActionContent {
    private static final long serialVersionUID = 1L;

    private String path;
    private int startPositionMs;
    private int endPositionMs;
    private float musicVolume;
    private float originalVolume;

    public MusicContent(String path, int startPositionMs, int endPositionMs, float musicVolume, float originalVolume) {
        super(ActionType.MUSIC);
        this.path = path;
        this.startPositionMs = startPositionMs;
        this.endPositionMs = endPositionMs;
        this.musicVolume = musicVolume;
        this.originalVolume = originalVolume;
    }

    public String getPath() {
        return path;
    }

    public int getStartPositionMs() {
        return startPositionMs;
    }

    public void setStartPositionMs(int startPositionMs) {
        this.startPositionMs = startPositionMs;
    }

    public int getEndPositionMs() {
        return endPositionMs;
    }

    public float getMusicVolume() {
        return musicVolume;
    }

    public float getOriginalVolume() {
        return originalVolume;
    }
}
