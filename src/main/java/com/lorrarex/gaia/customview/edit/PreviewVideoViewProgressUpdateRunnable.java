/*
 * Runnable posted to the main looper by the progress task; each run calls that task's
 * updateProgress, so the position reads and view updates happen on the main thread.
 */
package com.lorrarex.gaia.customview.edit;

final class PreviewVideoViewProgressUpdateRunnable implements Runnable {
  private final PreviewVideoViewProgressTask owner;

  private PreviewVideoViewProgressUpdateRunnable(PreviewVideoViewProgressTask owner) {
    this.owner = owner;
  }

  public static Runnable create(PreviewVideoViewProgressTask owner) {
    return new PreviewVideoViewProgressUpdateRunnable(owner);
  }

  @Override
  public void run() {
    owner.updateProgress();
  }
}
