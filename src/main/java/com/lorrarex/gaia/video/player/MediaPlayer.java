/*
 * Adapts one platform player, made with the object, to the app's listener interfaces, which hand
 * back this wrapper or just the numbers. The prepared listener is kept here instead of on the
 * platform player, since prepare() itself calls it.
 */
package com.lorrarex.gaia.video.player;

import android.content.Context;
import android.view.Surface;

import java.io.IOException;

/**
 * The video player of the feed, the detail page and the editor preview: android.media.MediaPlayer
 * with positions in long milliseconds, mute, and listeners that receive this wrapper. prepare() is
 * synchronous and tells the prepared listener when it returns.
 */
public class MediaPlayer {

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer player);
    }

    public interface OnCompletionListener {
        void onCompletion(MediaPlayer player);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(int width, int height);
    }

    public interface OnBufferUpdateListener {
        void onBufferUpdate(int percent);
    }

    /**
     * Ended by release(); after that the platform player cannot be used again.
     */
    private final android.media.MediaPlayer player = new android.media.MediaPlayer();
    private OnPreparedListener onPreparedListener;

    public MediaPlayer(Context context) {
    }

    /**
     * Only stored: a later prepare() calls it, so setting it after preparing has no effect until
     * the next prepare.
     */
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        // Each setter replaces the platform player's previous listener of that kind.
        player.setOnCompletionListener(mp -> listener.onCompletion(this));
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        player.setOnVideoSizeChangedListener((mp, width, height) -> listener.onVideoSizeChanged(width, height));
    }

    public void setOnBufferUpdateListener(OnBufferUpdateListener listener) {
        player.setOnBufferingUpdateListener((mp, percent) -> listener.onBufferUpdate(percent));
    }

    public void setDataSource(String path) throws IOException {
        player.setDataSource(path);
    }

    /**
     * Blocks until the source is ready; the listener then runs on this same thread, and not at all
     * when prepare throws.
     */
    public void prepare() throws IOException {
        player.prepare();
        if (onPreparedListener != null) {
            onPreparedListener.onPrepared(this);
        }
    }

    public void setSurface(Surface surface) {
        player.setSurface(surface);
    }

    public void start() {
        player.start();
    }

    public void pause() {
        player.pause();
    }

    public void stop() {
        player.stop();
    }

    public void release() {
        player.release();
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public void seekTo(long millis) {
        // Narrowed to int, so positions past Integer.MAX_VALUE ms wrap.
        player.seekTo((int) millis);
    }

    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public void setLooping(boolean looping) {
        player.setLooping(looping);
    }

    public void setMuted(boolean muted) {
        // Both channels at once, either silent or at full volume, nothing between.
        player.setVolume(muted ? 0f : 1f, muted ? 0f : 1f);
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
        player.setScreenOnWhilePlaying(screenOn);
    }
}
