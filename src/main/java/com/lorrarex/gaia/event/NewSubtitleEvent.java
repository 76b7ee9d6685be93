/*
 * Carries one SubtitleContent, fixed at construction because the field is final; the event holds
 * no other state and does no work.
 */
package com.lorrarex.gaia.event;

import com.lorrarex.gaia.video.action.subtitle.SubtitleContent;

/**
 * 添加一条新的字幕事件
 */
public class NewSubtitleEvent {

    private final SubtitleContent subtitleContent;

    public NewSubtitleEvent(SubtitleContent subtitleContent) {
        this.subtitleContent = subtitleContent;
    }

    public SubtitleContent getSubtitleContent() {
        return subtitleContent;
    }
}
