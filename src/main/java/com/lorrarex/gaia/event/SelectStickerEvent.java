/*
 * Carries the chosen StickerImageData in a public final field, readable directly as well as
 * through getStickerImageData.
 */
package com.lorrarex.gaia.event;

import com.lorrarex.gaia.video.action.sticker.StickerImageData;

public class SelectStickerEvent {
    public final StickerImageData stickerImageData;

    public SelectStickerEvent(StickerImageData stickerImageData) {
        this.stickerImageData = stickerImageData;
    }

    public StickerImageData getStickerImageData() {
        return stickerImageData;
    }
}
