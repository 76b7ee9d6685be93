/*
 * Adapts PreviewVideoView.runScheduledAction to a Runnable for posting or scheduling; the held
 * view stays reachable while a run is pending.
 */
package com.lorrarex.gaia.customview.edit;

/**
 * Each run calls runScheduledAction on the same view.
 */
final class PreviewVideoViewScheduledActionRunnable implements Runnable {
  private final PreviewVideoView view;

  private PreviewVideoViewScheduledActionRunnable(PreviewVideoView view) {
    this.view = view;
  }

  public static Runnable create(PreviewVideoView view) {
    return new PreviewVideoViewScheduledActionRunnable(view);
  }

  @Override
  public void run() {
    view.runScheduledAction();
  }
}
