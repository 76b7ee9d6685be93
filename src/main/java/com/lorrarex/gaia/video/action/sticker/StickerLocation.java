/*
 * Position of one sticker at one moment: a RecordLocation, the StickerImageData drawn there, and a
 * time in milliseconds, which Sticker fills with the creating task's time.
 */
package com.lorrarex.gaia.video.action.sticker;

import com.lorrarex.gaia.video.action.RecordLocation;

/**
 * 贴纸位置
 */
public class StickerLocation {

    private final RecordLocation location;

    private final StickerImageData imageData;

    private long timeMs;

    public StickerLocation(RecordLocation location, StickerImageData imageData, long timeMs) {
        this.location = location;
        this.imageData = imageData;
        this.timeMs = timeMs;
    }

    public RecordLocation getLocation() {
        return location;
    }

    public StickerImageData getImageData() {
        return imageData;
    }

    public long getTimeMs() {
        return timeMs;
    }
}
