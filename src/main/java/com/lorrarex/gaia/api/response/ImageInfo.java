/*
 * A mutable record of one picked image: image and thumbnail paths, a position, x, y, width and
 * height values and an isChanged flag, each at Java's default (null, 0, false) until its setter
 * runs.
 */
package com.lorrarex.gaia.api.response;

import java.io.Serializable;

/**
 * A local image picked for the image-to-video screen, with the crop offset (x, y) the user chose.
 */
public class ImageInfo implements Serializable {

    /**
     * Fixed so an ImageInfo written with Java serialization still reads back after the class is
     * recompiled with the same fields.
     */
    private static final long serialVersionUID = 8455095213860478153L;

    private String imagePath;
    private String thumbnailPath;
    private int position;
    /**
     * x and y are plain ints with no range check in their setters.
     */
    private int x;
    private int y;
    private int width;
    private int height;
    private boolean isChanged;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public boolean isChanged() {
        return isChanged;
    }

    public void setIsChanged(boolean isChanged) {
        this.isChanged = isChanged;
    }
}
