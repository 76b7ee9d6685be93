/*
 * Ties one subtitle content to the placements recorded for it. Unlike Music, it starts with no
 * placement task, and getActionContent returns the same object as getSubtitleContent.
 */
package com.lorrarex.gaia.video.action.subtitle;

import com.lorrarex.gaia.video.action.Action;
import com.lorrarex.gaia.video.action.ActionContent;
import com.lorrarex.gaia.video.action.ActionImageData;

/**
 * 字幕: one subtitle and its recorded spans.
 */
public class Subtitle extends Action {

    private SubtitleContent content;

    public Subtitle(SubtitleContent content) {
        this.content = content;
    }

    public SubtitleContent getSubtitleContent() {
        return content;
    }

    /**
     * Writes the image into the content, so the saved PNG path travels with it.
     */
    public void setActionImageData(ActionImageData actionImageData) {
        content.setActionImageData(actionImageData);
    }

    @Override
    public ActionContent getActionContent() {
        return content;
    }
}
