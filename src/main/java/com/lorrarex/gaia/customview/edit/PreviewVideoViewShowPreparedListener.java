package com.lorrarex.gaia.customview.edit;

import com.lorrarex.gaia.video.player.MediaPlayer;

/**
 * Same shape as PreviewVideoViewPlayPreparedListener but routes to onPreparedToShow, so the two
 * are not interchangeable.
 */
final class PreviewVideoViewShowPreparedListener implements MediaPlayer.OnPreparedListener {
  private final PreviewVideoView view;

  private PreviewVideoViewShowPreparedListener(PreviewVideoView view) {
    this.view = view;
  }

  public static MediaPlayer.OnPreparedListener create(PreviewVideoView view) {
    return new PreviewVideoViewShowPreparedListener(view);
  }

  @Override
  public void onPrepared(MediaPlayer mp) {
    view.onPreparedToShow(mp);
  }
}
