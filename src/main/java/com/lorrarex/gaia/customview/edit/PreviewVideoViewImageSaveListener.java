/*
 * Instances come only from create because the constructor is private. The wrapped view is fixed
 * for the listener's lifetime, and every saved image is forwarded to it with no filtering.
 */
package com.lorrarex.gaia.customview.edit;

import com.lorrarex.gaia.video.action.ActionImageData;
import com.lorrarex.gaia.video.action.OnContentImageSaveSuccessListener;

/**
 * Routes a saved content image to onContentImageSaved on the view.
 */
final class PreviewVideoViewImageSaveListener implements OnContentImageSaveSuccessListener {
  private final PreviewVideoView view;

  private PreviewVideoViewImageSaveListener(PreviewVideoView view) {
    this.view = view;
  }

  public static OnContentImageSaveSuccessListener create(PreviewVideoView view) {
    return new PreviewVideoViewImageSaveListener(view);
  }

  @Override
  public void onImageSaved(ActionImageData imageData) {
    view.onContentImageSaved(imageData);
  }
}
