/*
 * Retrofit callback for a translation that belongs to a background subtitle view. On success it
 * stores the translated string on the captured content and on the owner's current subtitle action.
 * It then redraws the captured view and has the owner's current subtitle view save its content
 * image. The save listener brings the image back through applyActionImage. failure does nothing,
 * so the content keeps no translation.
 */
package com.lorrarex.gaia.customview.edit;

import com.lorrarex.gaia.video.action.ActionImageData;
import com.lorrarex.gaia.video.action.subtitle.SubtitleContent;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class PreviewVideoViewBackgroundTranslateCallback implements Callback<String> {
    final PreviewVideoView owner;
    final SubtitleContent content;
    final BackgroundSubtitleContentView contentView;
    final String text;

    PreviewVideoViewBackgroundTranslateCallback(PreviewVideoView previewVideoView, SubtitleContent subtitleContent, BackgroundSubtitleContentView backgroundSubtitleContentView, String text) {
        this.owner = previewVideoView;
        this.content = subtitleContent;
        this.contentView = backgroundSubtitleContentView;
        this.text = text;
    }

    @Override
    public void success(String s, Response response) {
        handleTranslation(s, response);
    }

    public final void handleTranslation(String s, Response response) {
        this.content.setTranslateContent(s);
        this.owner.currentSubtitleAction.getSubtitleContent().setTranslateContent(s);
        this.contentView.updateContent(this.content, true, true);
        // The image is saved from owner.currentSubtitleContentView rather than contentView. It
        // uses the text captured at construction and owner.contentImageSavePath.
        this.owner.currentSubtitleContentView.saveContentImage(this.text, this.owner.contentImageSavePath, PreviewVideoViewBackgroundTranslateImageSaveListener.create(this));
    }

    /**
     * Called by the save listener once the image is saved; it reads owner.currentSubtitleAction at
     * that moment, not at request time.
     */
    final void applyActionImage(ActionImageData actionImageData) {
        this.owner.currentSubtitleAction.setActionImageData(actionImageData);
    }

    @Override
    public void failure(RetrofitError error) {
    }
}
