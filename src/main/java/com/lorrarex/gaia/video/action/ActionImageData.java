package com.lorrarex.gaia.video.action;

import java.io.Serializable;

/**
 * A content view saved as a PNG file, laid over the video when it is rendered.
 */
public class ActionImageData implements Serializable {
    private static final long serialVersionUID = 1L;

    private String imagePath;

    public ActionImageData(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImagePath() {
        return imagePath;
    }
}
