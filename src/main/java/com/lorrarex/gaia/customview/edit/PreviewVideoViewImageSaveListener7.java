package com.lorrarex.gaia.customview.edit;

import com.lorrarex.gaia.video.action.ActionImageData;
import com.lorrarex.gaia.video.action.OnContentImageSaveSuccessListener;

/**
 * Routes a saved content image to access$3800; each numbered listener targets a different
 * accessor.
 */
final class PreviewVideoViewImageSaveListener7 implements OnContentImageSaveSuccessListener {
  private final PreviewVideoView view;

  private PreviewVideoViewImageSaveListener7(PreviewVideoView view) {
    this.view = view;
  }

  /**
   * The constructor is private, so create is the only way to get one.
   */
  public static OnContentImageSaveSuccessListener create(PreviewVideoView view) {
    return new PreviewVideoViewImageSaveListener7(view);
  }

  @Override
  public void onImageSaved(ActionImageData imageData) {
    PreviewVideoView.access$3800(view, imageData);
  }
}
