/*
 * Wraps a list of ImageInfo as one Serializable object; the list is kept and returned as given,
 * not copied, so it must itself be a Serializable list.
 */
package com.lorrarex.gaia.api.response;

import java.io.Serializable;
import java.util.List;

/**
 * The picked images, passed whole in a Bundle.
 */
public class ImageInfos implements Serializable {

    private static final long serialVersionUID = -5862315796203945013L;

    private final List<ImageInfo> imageInfos;

    public ImageInfos(List<ImageInfo> imageInfos) {
        this.imageInfos = imageInfos;
    }

    public List<ImageInfo> getImageInfos() {
        return imageInfos;
    }
}
