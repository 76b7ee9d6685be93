/*
 * Adapts a PreviewVideoViewCurrentViewTranslateCallback to OnContentImageSaveSuccessListener: each
 * saved image goes straight to the owner's applyActionImage. The constructor is private, so other
 * classes get instances only through create.
 */
package com.lorrarex.gaia.customview.edit;

import com.lorrarex.gaia.video.action.ActionImageData;
import com.lorrarex.gaia.video.action.OnContentImageSaveSuccessListener;

final class PreviewVideoViewCurrentViewTranslateImageSaveListener implements OnContentImageSaveSuccessListener {
  private final PreviewVideoViewCurrentViewTranslateCallback owner;

  private PreviewVideoViewCurrentViewTranslateImageSaveListener(PreviewVideoViewCurrentViewTranslateCallback owner) {
    this.owner = owner;
  }

  public static OnContentImageSaveSuccessListener create(PreviewVideoViewCurrentViewTranslateCallback owner) {
    return new PreviewVideoViewCurrentViewTranslateImageSaveListener(owner);
  }

  @Override
  public void onImageSaved(ActionImageData actionImageData) {
    // For example, the ActionImageData that SubtitleContentView.saveContentImage builds from the
    // saved PNG path.
    owner.applyActionImage(actionImageData);
  }
}
