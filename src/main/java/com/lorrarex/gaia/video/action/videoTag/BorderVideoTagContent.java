/*
 * Tag content that also records which VideoTagType position was chosen for the tag, alongside the
 * source type and duration kept by the parent class.
 */
package com.lorrarex.gaia.video.action.videoTag;

import com.lorrarex.gaia.video.action.SourceType;

import java.io.Serializable;

public class BorderVideoTagContent extends VideoTagContent implements Serializable{
    private static final long serialVersionUID = -2756307358882870929L;
    private VideoTagType videoTagType;              //选择的位置

    public BorderVideoTagContent(SourceType imageSourceType,
                 int duration,VideoTagType videoTagType) {
        super(imageSourceType, duration);
        this.videoTagType = videoTagType;
    }

    public VideoTagType getVideoTagType(){
        return videoTagType;
    }
}
