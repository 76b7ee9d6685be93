package com.lorrarex.gaia.video.action.videoTag;

import android.graphics.Typeface;

import java.io.Serializable;

/**
 * Text settings of a tag whose text sits inside its image. The typeface is kept as its style, so
 * the params stay serializable.
 */
public class InnerEditTextParams implements Serializable {
    private static final long serialVersionUID = 1L;

    private int textSize;
    private int textColor;
    private int typefaceStyle;
    private int height;
    private int paddingTop;

    public InnerEditTextParams(int textSize, int textColor, int typefaceStyle, int height, int paddingTop) {
        this.textSize = textSize;
        this.textColor = textColor;
        this.typefaceStyle = typefaceStyle;
        this.height = height;
        this.paddingTop = paddingTop;
    }

    public int getTextSize() {
        return textSize;
    }

    public int getTextColor() {
        return textColor;
    }

    public Typeface getTypeface() {
        return Typeface.defaultFromStyle(typefaceStyle);
    }

    public int getHeight() {
        return height;
    }

    public int getPaddingTop() {
        return paddingTop;
    }
}
