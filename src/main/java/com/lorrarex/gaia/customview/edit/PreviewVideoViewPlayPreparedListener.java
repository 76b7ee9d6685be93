package com.lorrarex.gaia.customview.edit;

import com.lorrarex.gaia.video.player.MediaPlayer;

/**
 * Passes the prepared player to onPreparedToPlay on the view and keeps the view alive while this
 * listener is held.
 */
final class PreviewVideoViewPlayPreparedListener implements MediaPlayer.OnPreparedListener {
  private final PreviewVideoView view;

  private PreviewVideoViewPlayPreparedListener(PreviewVideoView view) {
    this.view = view;
  }

  public static MediaPlayer.OnPreparedListener create(PreviewVideoView view) {
    return new PreviewVideoViewPlayPreparedListener(view);
  }

  @Override
  public void onPrepared(MediaPlayer mp) {
    view.onPreparedToPlay(mp);
  }
}
