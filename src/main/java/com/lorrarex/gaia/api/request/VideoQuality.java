package com.lorrarex.gaia.api.request;

/**
 * Video quality sent with a new post as its int code.
 */
public enum VideoQuality {
    HIGH(1);

    private final int quality;

    VideoQuality(int quality) {
        this.quality = quality;
    }

    public int getQuality() {
        return quality;
    }
}
