package com.lorrarex.gaia.customview.edit;

import com.lorrarex.gaia.video.player.MediaPlayer;

/**
 * Passes the prepared player to onPreparedToPlay on the view and keeps the view alive while this
 * listener is held.
 */
final class PreviewVideoViewPreparedListener1 implements MediaPlayer.OnPreparedListener {
  private final PreviewVideoView view;

  private PreviewVideoViewPreparedListener1(PreviewVideoView view) {
    this.view = view;
  }

  public static MediaPlayer.OnPreparedListener create(PreviewVideoView view) {
    return new PreviewVideoViewPreparedListener1(view);
  }

  @Override
  public void onPrepared(MediaPlayer mp) {
    view.onPreparedToPlay(mp);
  }
}
