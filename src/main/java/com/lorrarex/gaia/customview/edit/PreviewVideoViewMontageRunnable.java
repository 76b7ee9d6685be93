package com.lorrarex.gaia.customview.edit;

import com.lorrarex.gaia.video.action.montage.MontageType;

/**
 * The montage type is fixed at creation, and every run passes that same value to showMontage.
 */
final class PreviewVideoViewMontageRunnable implements Runnable {
  private final PreviewVideoView view;

  private final MontageType type;

  private PreviewVideoViewMontageRunnable(PreviewVideoView view, MontageType type) {
    this.view = view;
    this.type = type;
  }

  public static Runnable create(PreviewVideoView view, MontageType type) {
    return new PreviewVideoViewMontageRunnable(view, type);
  }

  @Override
  public void run() {
    view.showMontage(type);
  }
}
