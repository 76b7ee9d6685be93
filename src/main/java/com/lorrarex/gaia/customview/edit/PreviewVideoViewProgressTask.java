/*
 * Timer task that drives playback progress. Each tick posts an update runnable to the main thread,
 * and that runnable calls updateProgress. updateProgress reads the player position and, when it
 * has changed, reports it and shows actions. It shares lastPosition, positionOffset and
 * pendingOffset with the owner view.
 */
package com.lorrarex.gaia.customview.edit;

import android.os.Handler;
import android.os.Looper;

import java.util.TimerTask;

class PreviewVideoViewProgressTask extends TimerTask {
    final PreviewVideoView owner;

    PreviewVideoViewProgressTask(PreviewVideoView previewVideoView) {
        this.owner = previewVideoView;
    }

    @Override
    public void run() {
        // Progress is updated on the main thread.
        Handler handler = new Handler(Looper.getMainLooper());
        // A new main-looper Handler is built on every tick.
        handler.post(PreviewVideoViewProgressUpdateRunnable.create(this));
    }

    final void updateProgress() {
        if (this.owner.mediaPlayer != null) {
            int currentPositionMillis = (int) this.owner.mediaPlayer.getCurrentPosition();
            // A position equal to the last one is skipped, so a stalled player causes no repeated
            // callbacks.
            if (currentPositionMillis != this.owner.lastPosition) {
                this.owner.lastPosition = currentPositionMillis;
                if (currentPositionMillis == 0) {
                    this.owner.positionOffset = 0;
                    this.owner.pendingOffset = 0;
                }
                if (!this.owner.progressUpdatePaused) {
                    if (this.owner.progressListenerEnabled && this.owner.progressListener != null && this.owner.mediaPlayer != null) {
                        // Example: duration 10000, extra 2000, offset 3000 and position 1500
                        // report (12000, 4500).
                        this.owner.progressListener.onProgress(this.owner.videoDuration + this.owner.extraDuration, this.owner.positionOffset + currentPositionMillis);
                    }
                    // This still runs when progressListenerEnabled is false; only
                    // progressUpdatePaused stops it.
                    this.owner.showActionsAt(this.owner.positionOffset + currentPositionMillis);
                }
            }
        }
    }
}
