package com.lorrarex.gaia.video.action;

/**
 * Where an action's image sits on the frame: its left, top, width and height, each a fraction of
 * the frame's width or height.
 */
public class RecordLocation {

    private float x;

    private float y;

    private float width;

    private float height;

    public RecordLocation(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}
