// Stand-in for com.github.hiteshsondhi88.libffmpeg.FFmpegExecuteResponseHandler (libffmpeg, served by no registry).
package com.github.hiteshsondhi88.libffmpeg;

public interface FFmpegExecuteResponseHandler extends ResponseHandler {

    void onSuccess(String message);

    void onProgress(String message);

    void onFailure(String message);
}
