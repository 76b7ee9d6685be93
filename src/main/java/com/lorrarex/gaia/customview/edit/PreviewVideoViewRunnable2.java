package com.lorrarex.gaia.customview.edit;

/**
 * Each run calls runScheduledAction on the same view.
 */
final class PreviewVideoViewRunnable2 implements Runnable {
  private final PreviewVideoView view;

  private PreviewVideoViewRunnable2(PreviewVideoView view) {
    this.view = view;
  }

  public static Runnable create(PreviewVideoView view) {
    return new PreviewVideoViewRunnable2(view);
  }

  @Override
  public void run() {
    view.runScheduledAction();
  }
}
