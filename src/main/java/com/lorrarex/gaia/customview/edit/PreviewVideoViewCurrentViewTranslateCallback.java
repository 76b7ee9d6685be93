/*
 * Retrofit callback that applies a translation to whatever subtitle view the owner holds as
 * current. On success the string goes into the captured content and into the current action's
 * content. That view is redrawn, and it then saves its content image under the captured text. The
 * save listener returns the image through applyActionImage. failure is a no-op.
 */
package com.lorrarex.gaia.customview.edit;

import com.lorrarex.gaia.video.action.ActionImageData;
import com.lorrarex.gaia.video.action.subtitle.SubtitleContent;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class PreviewVideoViewCurrentViewTranslateCallback implements Callback<String> {
    final PreviewVideoView owner;
    final SubtitleContent content;
    final String text;

    PreviewVideoViewCurrentViewTranslateCallback(PreviewVideoView previewVideoView, SubtitleContent subtitleContent, String text) {
        this.owner = previewVideoView;
        this.content = subtitleContent;
        this.text = text;
    }

    @Override
    public void success(String s, Response response) {
        handleTranslation(s, response);
    }

    public final void handleTranslation(String s, Response response) {
        this.content.setTranslateContent(s);
        this.owner.currentSubtitleAction.getSubtitleContent().setTranslateContent(s);
        // owner.currentSubtitleContentView is read when the response arrives, so a view switched
        // in after the request would be the one updated.
        this.owner.currentSubtitleContentView.updateContent(this.content, true, true);
        this.owner.currentSubtitleContentView.saveContentImage(this.text, this.owner.contentImageSavePath, PreviewVideoViewCurrentViewTranslateImageSaveListener.create(this));
    }

    /**
     * Invoked by the save listener; the image is stored on the owner's current action as of that
     * call.
     */
    final void applyActionImage(ActionImageData actionImageData) {
        this.owner.currentSubtitleAction.setActionImageData(actionImageData);
    }

    @Override
    public void failure(RetrofitError error) {
    }
}
