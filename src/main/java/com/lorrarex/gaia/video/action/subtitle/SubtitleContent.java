/*
 * Holds a subtitle's style and text, tagged SUBTITLE. Because the constructor is private, only the
 * Builder creates one, and the translation is added later through its setter.
 */
package com.lorrarex.gaia.video.action.subtitle;

import com.lorrarex.gaia.video.action.ActionContent;
import com.lorrarex.gaia.video.action.ActionType;

/**
 * A subtitle's style, its text and, for two-language styles, the translated text.
 */
public class SubtitleContent extends ActionContent {
    private static final long serialVersionUID = 1L;

    private SubtitleType subtitleType;

    private String content;

    /**
     * Null until setTranslateContent is called.
     */
    private String translateContent;

    private SubtitleContent() {
        super(ActionType.SUBTITLE);
    }

    public SubtitleType getSubtitleType() {
        return subtitleType;
    }

    public String getContent() {
        return content;
    }

    public String getTranslateContent() {
        return translateContent;
    }

    public void setTranslateContent(String translateContent) {
        this.translateContent = translateContent;
    }

    public static class Builder {
        /**
         * The builder writes into this one instance and build returns it, so using the builder
         * again after build changes the subtitle that was already returned.
         */
        private SubtitleContent subtitleContent = new SubtitleContent();

        public Builder setType(SubtitleType type) {
            subtitleContent.subtitleType = type;
            return this;
        }

        public Builder setText(String text) {
            subtitleContent.content = text;
            return this;
        }

        public SubtitleContent build() {
            return subtitleContent;
        }
    }
}
