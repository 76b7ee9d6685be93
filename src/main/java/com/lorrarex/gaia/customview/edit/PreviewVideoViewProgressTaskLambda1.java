package com.lorrarex.gaia.customview.edit;

/**
 * Calls updateProgress on the thread it is posted to, which the task makes the main looper.
 */
final class PreviewVideoViewProgressTaskLambda1 implements Runnable {
  private final PreviewVideoViewProgressTask owner;

  private PreviewVideoViewProgressTaskLambda1(PreviewVideoViewProgressTask owner) {
    this.owner = owner;
  }

  public static Runnable create(PreviewVideoViewProgressTask owner) {
    return new PreviewVideoViewProgressTaskLambda1(owner);
  }

  @Override
  public void run() {
    owner.updateProgress();
  }
}
