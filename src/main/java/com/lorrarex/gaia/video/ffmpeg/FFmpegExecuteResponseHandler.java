package com.lorrarex.gaia.video.ffmpeg;

import android.content.Context;
import android.util.Log;

/**
 * The app's base handler for an FFmpegUtils command: every callback has a body, so a subclass overrides
 * only the ones it needs and calls super. A failure is logged.
 */
public class FFmpegExecuteResponseHandler implements com.github.hiteshsondhi88.libffmpeg.FFmpegExecuteResponseHandler {

    protected final Context context;

    public FFmpegExecuteResponseHandler(Context context) {
        this.context = context;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onProgress(String message) {
    }

    @Override
    public void onSuccess(String message) {
    }

    @Override
    public void onFailure(String message) {
        Log.e("FFmpeg", "failure: " + message);
    }

    @Override
    public void onFinish() {
    }
}
