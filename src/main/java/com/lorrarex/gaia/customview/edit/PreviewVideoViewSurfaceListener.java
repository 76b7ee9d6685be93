/*
 * Texture view listener that calls onPreviewSurfaceAvailable on the preview view when its surface
 * appears. Size changes and frame updates are ignored.
 */
package com.lorrarex.gaia.customview.edit;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

class PreviewVideoViewSurfaceListener implements TextureView.SurfaceTextureListener {
    final PreviewVideoView owner;

    PreviewVideoViewSurfaceListener(PreviewVideoView previewVideoView) {
        this.owner = previewVideoView;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        this.owner.onPreviewSurfaceAvailable();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width,
                                            int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Returning false leaves releasing the SurfaceTexture to the app rather than to
        // TextureView.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
