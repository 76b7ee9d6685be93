/*
 * Carries the ImageInfo item whose state changed, set in the constructor with no setter.
 */
package com.lorrarex.gaia.event;

import com.lorrarex.gaia.api.response.ImageInfo;

public class ImageToVideoItemStateChanged {
    private ImageInfo imageInfo;

    public ImageToVideoItemStateChanged(ImageInfo imageInfo) {
        this.imageInfo = imageInfo;
    }

    public ImageInfo getImageInfo() {
        return imageInfo;
    }
}
