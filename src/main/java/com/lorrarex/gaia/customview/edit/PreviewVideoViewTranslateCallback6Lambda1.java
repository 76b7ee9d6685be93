package com.lorrarex.gaia.customview.edit;

import com.lorrarex.gaia.video.action.ActionImageData;
import com.lorrarex.gaia.video.action.OnContentImageSaveSuccessListener;

/**
 * Passes the saved image back to the callback, which puts it on the view's currentSubtitleAction
 * as it stands when the save completes.
 */
final class PreviewVideoViewTranslateCallback6Lambda1 implements OnContentImageSaveSuccessListener {
  private final PreviewVideoViewTranslateCallback6 owner;

  private PreviewVideoViewTranslateCallback6Lambda1(PreviewVideoViewTranslateCallback6 owner) {
    this.owner = owner;
  }

  public static OnContentImageSaveSuccessListener create(PreviewVideoViewTranslateCallback6 owner) {
    return new PreviewVideoViewTranslateCallback6Lambda1(owner);
  }

  @Override
  public void onImageSaved(ActionImageData actionImageData) {
    owner.applyActionImage(actionImageData);
  }
}
