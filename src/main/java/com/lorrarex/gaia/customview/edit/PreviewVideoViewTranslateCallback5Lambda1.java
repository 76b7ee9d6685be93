package com.lorrarex.gaia.customview.edit;

import com.lorrarex.gaia.video.action.ActionImageData;
import com.lorrarex.gaia.video.action.OnContentImageSaveSuccessListener;

/**
 * Passes the saved image back to the callback, which puts it on the view's currentSubtitleAction
 * as it stands when the save completes.
 */
final class PreviewVideoViewTranslateCallback5Lambda1 implements OnContentImageSaveSuccessListener {
  private final PreviewVideoViewTranslateCallback5 owner;

  private PreviewVideoViewTranslateCallback5Lambda1(PreviewVideoViewTranslateCallback5 owner) {
    this.owner = owner;
  }

  public static OnContentImageSaveSuccessListener create(PreviewVideoViewTranslateCallback5 owner) {
    return new PreviewVideoViewTranslateCallback5Lambda1(owner);
  }

  @Override
  public void onImageSaved(ActionImageData actionImageData) {
    owner.applyActionImage(actionImageData);
  }
}
