package com.lorrarex.gaia.customview.edit;

import com.lorrarex.gaia.video.player.MediaPlayer;

/**
 * Same shape as listener 1 but routes to onPreparedToShow, so the two are not interchangeable.
 */
final class PreviewVideoViewPreparedListener5 implements MediaPlayer.OnPreparedListener {
  private final PreviewVideoView view;

  private PreviewVideoViewPreparedListener5(PreviewVideoView view) {
    this.view = view;
  }

  public static MediaPlayer.OnPreparedListener create(PreviewVideoView view) {
    return new PreviewVideoViewPreparedListener5(view);
  }

  @Override
  public void onPrepared(MediaPlayer mp) {
    view.onPreparedToShow(mp);
  }
}
