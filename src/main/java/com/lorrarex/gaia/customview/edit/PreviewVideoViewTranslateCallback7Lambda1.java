package com.lorrarex.gaia.customview.edit;

import com.lorrarex.gaia.video.action.ActionImageData;
import com.lorrarex.gaia.video.action.OnContentImageSaveSuccessListener;

/**
 * Passes the saved image back to the callback, which puts it on the view's currentSubtitleAction
 * as it stands when the save completes.
 */
final class PreviewVideoViewTranslateCallback7Lambda1 implements OnContentImageSaveSuccessListener {
  private final PreviewVideoViewTranslateCallback7 owner;

  private PreviewVideoViewTranslateCallback7Lambda1(PreviewVideoViewTranslateCallback7 owner) {
    this.owner = owner;
  }

  public static OnContentImageSaveSuccessListener create(PreviewVideoViewTranslateCallback7 owner) {
    return new PreviewVideoViewTranslateCallback7Lambda1(owner);
  }

  @Override
  public void onImageSaved(ActionImageData actionImageData) {
    owner.applyActionImage(actionImageData);
  }
}
