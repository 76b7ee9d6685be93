/*
 * Holds a chat box layout in dp and hands it out in pixels, converting on every read with the
 * density from the system display metrics. A serialized child therefore carries dp and adapts to
 * whichever screen reads it.
 */
package com.lorrarex.gaia.video.action.chatBox;

import android.content.res.Resources;
import android.graphics.Color;

import java.io.Serializable;

/**
 * One chat box: its drawable and, in dp of its design box, its size and the rectangle its text
 * goes in. The getters give pixels.
 */
public class ChatBoxChild implements Serializable {
    private static final long serialVersionUID = 1L;

    private int iconImageResId;
    private int width;
    private int height;
    private int contentX;
    private int contentY;
    private int contentMaxWidth;
    private int contentMaxHeight;
    private int contentColor;

    /**
     * Shorthand that gives the text the colour Color.BLACK.
     */
    public ChatBoxChild(int iconImageResId, int width, int height, int contentX, int contentY,
                        int contentMaxWidth, int contentMaxHeight) {
        this(iconImageResId, width, height, contentX, contentY, contentMaxWidth, contentMaxHeight, Color.BLACK);
    }

    public ChatBoxChild(int iconImageResId, int width, int height, int contentX, int contentY,
                        int contentMaxWidth, int contentMaxHeight, int contentColor) {
        this.iconImageResId = iconImageResId;
        this.width = width;
        this.height = height;
        this.contentX = contentX;
        this.contentY = contentY;
        this.contentMaxWidth = contentMaxWidth;
        this.contentMaxHeight = contentMaxHeight;
        this.contentColor = contentColor;
    }

    /**
     * Multiplies by the system display density: 100 dp at a density of 3.0 gives 300.0 px, and a
     * density of 1.0 leaves the value unchanged.
     */
    private static float px(int dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    /**
     * The resource id and the text colour are returned as stored, with no density conversion.
     */
    public int getIconImageResId() {
        return iconImageResId;
    }

    public float getWidth() {
        return px(width);
    }

    public float getHeight() {
        return px(height);
    }

    public float getContentX() {
        return px(contentX);
    }

    public float getContentY() {
        return px(contentY);
    }

    /**
     * These are the bounds for the text inside the box, also converted from dp.
     */
    public float getContentMaxWidth() {
        return px(contentMaxWidth);
    }

    public float getContentMaxHeight() {
        return px(contentMaxHeight);
    }

    public int getContentColor() {
        return contentColor;
    }
}
