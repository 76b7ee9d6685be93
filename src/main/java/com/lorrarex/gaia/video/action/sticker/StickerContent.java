/*
 * Wraps one sticker's image data and tags it STICKER, so stored JSON is read back as this subclass
 * with its frames, paths and sound restored.
 */
package com.lorrarex.gaia.video.action.sticker;

import com.lorrarex.gaia.video.action.ActionContent;
import com.lorrarex.gaia.video.action.ActionType;

/**
 * The sticker an action shows.
 */
public class StickerContent extends ActionContent {
    private static final long serialVersionUID = 1L;

    private StickerImageData stickerImageData;

    public StickerContent(StickerImageData stickerImageData) {
        super(ActionType.STICKER);
        this.stickerImageData = stickerImageData;
    }

    public StickerImageData getStickerImageData() {
        return stickerImageData;
    }
}
