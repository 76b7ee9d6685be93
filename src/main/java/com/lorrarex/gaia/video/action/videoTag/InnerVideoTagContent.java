package com.lorrarex.gaia.video.action.videoTag;

import com.lorrarex.gaia.video.action.SourceType;

/**
 * A tag whose text is typed inside its image, built from parts: left, text background, right, up
 * and down (0 keeps a part empty).
 */
public class InnerVideoTagContent extends VideoTagContent {
    private static final long serialVersionUID = 1L;

    private int[] componentResIds;

    private InnerEditTextParams innerEditTextParams;

    public InnerVideoTagContent(SourceType imageSourceType, int resId, int[] componentResIds,
                                InnerEditTextParams innerEditTextParams) {
        super(imageSourceType, resId);
        this.componentResIds = componentResIds;
        this.innerEditTextParams = innerEditTextParams;
    }

    public int[] getComponentResIds() {
        return componentResIds;
    }

    public InnerEditTextParams getInnerEditTextParams() {
        return innerEditTextParams;
    }
}
