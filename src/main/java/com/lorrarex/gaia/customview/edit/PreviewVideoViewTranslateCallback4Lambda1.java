package com.lorrarex.gaia.customview.edit;

import com.lorrarex.gaia.video.action.ActionImageData;
import com.lorrarex.gaia.video.action.OnContentImageSaveSuccessListener;

/**
 * Passes the saved image back to the callback, which puts it on the view's currentSubtitleAction
 * as it stands when the save completes.
 */
final class PreviewVideoViewTranslateCallback4Lambda1 implements OnContentImageSaveSuccessListener {
  private final PreviewVideoViewTranslateCallback4 owner;

  private PreviewVideoViewTranslateCallback4Lambda1(PreviewVideoViewTranslateCallback4 owner) {
    this.owner = owner;
  }

  public static OnContentImageSaveSuccessListener create(PreviewVideoViewTranslateCallback4 owner) {
    return new PreviewVideoViewTranslateCallback4Lambda1(owner);
  }

  @Override
  public void onImageSaved(ActionImageData actionImageData) {
    owner.applyActionImage(actionImageData);
  }
}
