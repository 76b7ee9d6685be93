/*
 * Adapts a PreviewVideoViewBackgroundTranslateCallback to OnContentImageSaveSuccessListener: each
 * saved image goes straight to the owner's applyActionImage. The constructor is private, so other
 * classes get instances only through create.
 */
package com.lorrarex.gaia.customview.edit;

import com.lorrarex.gaia.video.action.ActionImageData;
import com.lorrarex.gaia.video.action.OnContentImageSaveSuccessListener;

final class PreviewVideoViewBackgroundTranslateImageSaveListener implements OnContentImageSaveSuccessListener {
  private final PreviewVideoViewBackgroundTranslateCallback owner;

  private PreviewVideoViewBackgroundTranslateImageSaveListener(PreviewVideoViewBackgroundTranslateCallback owner) {
    this.owner = owner;
  }

  public static OnContentImageSaveSuccessListener create(PreviewVideoViewBackgroundTranslateCallback owner) {
    return new PreviewVideoViewBackgroundTranslateImageSaveListener(owner);
  }

  @Override
  public void onImageSaved(ActionImageData actionImageData) {
    // For example, the ActionImageData that SubtitleContentView.saveContentImage builds from the
    // saved PNG path.
    owner.applyActionImage(actionImageData);
  }
}
