/*
 * Adapts PreviewVideoView.runQueuedAction to a Runnable for a handler or executor; the held view
 * stays reachable while a run is pending.
 */
package com.lorrarex.gaia.customview.edit;

/**
 * Each run calls runQueuedAction on the same view.
 */
final class PreviewVideoViewQueuedActionRunnable implements Runnable {
  private final PreviewVideoView view;

  private PreviewVideoViewQueuedActionRunnable(PreviewVideoView view) {
    this.view = view;
  }

  public static Runnable create(PreviewVideoView view) {
    return new PreviewVideoViewQueuedActionRunnable(view);
  }

  @Override
  public void run() {
    view.runQueuedAction();
  }
}
