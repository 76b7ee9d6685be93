package com.lorrarex.gaia.customview.edit;

/**
 * Each run calls runQueuedAction on the same view.
 */
final class PreviewVideoViewRunnable3 implements Runnable {
  private final PreviewVideoView view;

  private PreviewVideoViewRunnable3(PreviewVideoView view) {
    this.view = view;
  }

  public static Runnable create(PreviewVideoView view) {
    return new PreviewVideoViewRunnable3(view);
  }

  @Override
  public void run() {
    view.runQueuedAction();
  }
}
