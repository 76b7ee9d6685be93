package com.lorrarex.gaia.video.action;

/**
 * Told when a content view has been saved as an image.
 */
public interface OnContentImageSaveSuccessListener {
    void onImageSaved(ActionImageData actionImageData);
}
