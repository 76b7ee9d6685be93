/*
 * Describes a sticker's frames, preview files and sound, and is filled only through its Builder,
 * which writes straight into one instance. Fields that are never set keep the Java defaults: null
 * for references and 0 for the frame rate and sound id.
 */
package com.lorrarex.gaia.video.action.sticker;

import com.lorrarex.gaia.video.action.SourceType;

import java.io.Serializable;
import java.util.List;

/**
 * A sticker's frames (asset paths, played at frameRate), its preview image and gif, and its
 * sound (-1 for none).
 */
public class StickerImageData implements Serializable {
    private static final long serialVersionUID = 1L;

    private SourceType sourceType;
    private int frameRate;
    private List<String> frames;
    private String gifPath;
    private String previewPath;
    private int soundResId;

    public SourceType getSourceType() {
        return sourceType;
    }

    public int getFrameRate() {
        return frameRate;
    }

    /**
     * Returns the very list that was passed to setFrames.
     */
    public List<String> getStickerImagePathList() {
        return frames;
    }

    /**
     * Reads the gifPath field, while the next getter reads previewPath.
     */
    public String getPreviewGifPath() {
        return gifPath;
    }

    public String getPreviewImagePath() {
        return previewPath;
    }

    public int getSoundResId() {
        return soundResId;
    }

    /**
     * Each setter returns the builder so calls can be chained, and a later call to the same setter
     * replaces the earlier value.
     */
    public static class Builder {
        private StickerImageData data = new StickerImageData();

        public Builder setSourceType(SourceType sourceType) {
            data.sourceType = sourceType;
            return this;
        }

        public Builder setFrameRate(int frameRate) {
            data.frameRate = frameRate;
            return this;
        }

        public Builder setFrames(List<String> frames) {
            data.frames = frames;
            return this;
        }

        public Builder setGifPath(String gifPath) {
            data.gifPath = gifPath;
            return this;
        }

        public Builder setPreviewPath(String previewPath) {
            data.previewPath = previewPath;
            return this;
        }

        public Builder setSoundResId(int soundResId) {
            data.soundResId = soundResId;
            return this;
        }

        /**
         * Returns the same instance every time, so setters called after build still change the
         * object that was already handed out.
         */
        public StickerImageData build() {
            return data;
        }
    }
}
