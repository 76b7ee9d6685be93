/*
 * Surface listener that starts playback of one file once the texture view's surface exists. Only
 * the available event does anything; size changes and frame updates are ignored.
 */
package com.lorrarex.gaia.customview.edit;

import android.graphics.SurfaceTexture;
import android.util.Log;
import android.view.TextureView;

/**
 * Hands localPath to playPath once the surface becomes available. The path is fixed when the
 * listener is built.
 */
class PreviewVideoViewPathSurfaceListener implements TextureView.SurfaceTextureListener {
    final PreviewVideoView owner;
    final String localPath;

    PreviewVideoViewPathSurfaceListener(PreviewVideoView previewVideoView, String localPath) {
        this.owner = previewVideoView;
        this.localPath = localPath;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // Logged at error level under the tag "replay".
        Log.e("replay", "onSurfaceTextureAvailable");
        // This runs on every availability event while the listener is attached, so a surface that
        // is recreated replays the same path.
        this.owner.playPath(this.localPath);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width,
                                            int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Returning false tells TextureView not to release the SurfaceTexture itself on
        // destruction.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
