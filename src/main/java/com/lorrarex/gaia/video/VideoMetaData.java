package com.lorrarex.gaia.video;

/**
 * Width, height (as stored, before rotation) and rotation in degrees of a video; kept as Gson JSON in PostVideo.
 */
public class VideoMetaData {

    private int width;
    private int height;
    private int rotation;

    public VideoMetaData() {
    }

    public VideoMetaData(int width, int height, int rotation) {
        this.width = width;
        this.height = height;
        this.rotation = rotation;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRotation() {
        return rotation;
    }
}
