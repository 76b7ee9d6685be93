package com.lorrarex.gaia.video.action.music;

import com.lorrarex.gaia.util.sound.SoundFile;
import com.lorrarex.gaia.video.action.Action;
import com.lorrarex.gaia.video.action.RecordActionLocationTask;
import com.lorrarex.gaia.video.action.TimeLine;

import java.util.HashMap;

/**
 * Background music over the video from its start for endMs. The decoded track stays here; only
 * the content is stored.
 */
public class Music extends Action {

    private MusicContent content;

    private SoundFile soundFile;

    public Music(String path, int startMs, int endMs, float musicVolume, float originalVolume, SoundFile soundFile) {
        content = new MusicContent(path, startMs, endMs, musicVolume, originalVolume);
        this.soundFile = soundFile;
        recordActionLocationTasks.add(new RecordActionLocationTask(new TimeLine(0, endMs), new HashMap<>()));
    }

    public void setStartPositionMs(int startPositionMs) {
        content.setStartPositionMs(startPositionMs);
    }

    @Override
    public MusicContent getActionContent() {
        return content;
    }
}
