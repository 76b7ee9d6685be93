/*
 * Describes one video tag image and its state, tagged VIDEO_TAG so stored JSON is read back as
 * this class. Subclasses such as InnerVideoTagContent add the parts and text settings of the tag.
 */
package com.lorrarex.gaia.video.action.videoTag;

import com.lorrarex.gaia.video.action.ActionContent;
import com.lorrarex.gaia.video.action.ActionType;
import com.lorrarex.gaia.video.action.SourceType;

/**
 * A video tag: its image (a resource), whether it is the chosen one, and its text.
 */
public class VideoTagContent extends ActionContent {
    private static final long serialVersionUID = 1L;

    private SourceType sourceType;

    private int resId;

    /**
     * False until setSelected(true) is called, and VideoTagManager hands out new objects on each
     * call, so a mark does not carry over.
     */
    private boolean selected;

    /**
     * Null until setContent is called, and stored as given.
     */
    private String content;

    public VideoTagContent(SourceType imageSourceType, int resId) {
        super(ActionType.VIDEO_TAG);
        this.sourceType = imageSourceType;
        this.resId = resId;
    }

    public SourceType getSourceType() {
        return sourceType;
    }

    public int getResId() {
        return resId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
